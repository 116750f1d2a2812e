/*
 * Routes mouse input from the tree browser. A right-button press or a press with Control held asks
 * it to show command options. A click whose count is above one asks it to view the node.
 */
package com.lorsalix.chemsense.kbe.tree;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class TreeBrowserMouseListener extends MouseAdapter {

        private final TreeBrowser treeBrowser;

        TreeBrowserMouseListener(TreeBrowser treeBrowser) {
            this.treeBrowser = treeBrowser;
        }

        @Override
        public void mousePressed(MouseEvent e) {
            if (SwingUtilities.isRightMouseButton(e) || e.isControlDown()) {
                treeBrowser.showCommandOptions(e);
            }
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() > 1) {
                treeBrowser.viewNode(e);
            }
        }
    }
