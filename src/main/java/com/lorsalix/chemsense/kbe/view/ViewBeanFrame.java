/*
 * Shows a node in a frame titled from the node's metadata, with a white footer label giving the
 * last-modified time and owner. The constructor records the handler and node id first, because
 * init() looks the metadata up by getNodeID().
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ViewBeanFrame extends BeanFrame {
	public ViewBeanFrame(MetaDataHandler dataHandler) {
		super("Untitled");
		setNodeDataHandler(dataHandler);
		setNodeId(dataHandler.getNodeID());
		
		init();
	}
			
	private void init() {
		JLabel dateLabel = new JLabel("", JLabel.LEFT);
		dateLabel.setFont(Config.TEXT_FONT);		
		dateLabel.setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
		dateLabel.setBackground(Color.white);
		
		// If no metadata is found for this node, the title stays "Untitled" and the footer label
		// stays blank, but it is still added.
		NodeMetaData nmd = (NodeMetaData) Config.getInstance().getItem(getNodeID());
		if (nmd != null) {
			setTitle(nmd.getTitle());
			String t = PreviewPanel.getDateString(nmd.getLastModified());
			dateLabel.setText("Last modified " + t + " by " + nmd.getOwnerUsername());
		}
		
		JPanel containerPanel = new JPanel(new BorderLayout(5, 1));
		containerPanel.add(dateLabel, BorderLayout.CENTER);
		containerPanel.setBackground(Color.white);
		getBeanPane().add(containerPanel, BorderLayout.SOUTH);		
		// Extra height and minimum width make room for the footer strip added beneath the bean
		// pane.
		setExtraHeight(50);
		setMinWidth(450);
	}
}
