/*
 * Action that views the currently selected tree node by calling viewNode on that node's
 * MetaDataHandler.
 */
package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ViewNodeAction extends AbstractAction {

        private final TreeBrowser treeBrowser;

        ViewNodeAction(TreeBrowser treeBrowser) {
            this.treeBrowser = treeBrowser;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            try {
                // With no selection, getSelectionPath returns null. The resulting
                // NullPointerException, like a failed cast, is caught below and printed.
                GeneralTreeNode node = (GeneralTreeNode) treeBrowser.getTree().getSelectionPath().getLastPathComponent();
                // A node without a data handler is skipped silently.
                if (node != null && node.getDataHandler() != null) {
                    ((MetaDataHandler) node.getDataHandler()).viewNode();
                }
            } catch (Exception ex) {
                System.out.println("exception occurred in key event = " + ex.toString());
            }
        }
    }
