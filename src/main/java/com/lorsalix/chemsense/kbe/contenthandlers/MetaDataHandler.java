/*
 * Binds a data source, as a JavaBeans Activation DataHandler, to a node ID and an optional tree
 * node, and opens that node through OpenActionListener with the "view" or "edit" command found
 * among its preferred commands. Whether editing is offered also depends on the Config edit
 * permission for the node ID.
 */
package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.tree.OpenActionListener;

import javax.activation.CommandInfo;
import javax.activation.DataHandler;
import javax.swing.tree.DefaultMutableTreeNode;

public class MetaDataHandler extends DataHandler
{
	
	private String mMyNodeID;
	private DefaultMutableTreeNode mMyTreeNode;
	
	public MetaDataHandler(String nodeID, MimeAwareURLDataSource ds)
	{
		super(ds);
		mMyNodeID = nodeID;
		// With this constructor the tree node stays null, so getTreeNode returns null.
		mMyTreeNode = null;
	}

	public MetaDataHandler(String nodeID, DefaultMutableTreeNode treenode, MimeAwareURLDataSource ds)
	{
		super(ds);
		mMyNodeID = nodeID;
		mMyTreeNode = treenode;
	}
	
	public String getNodeID() { return mMyNodeID; }
	public DefaultMutableTreeNode getTreeNode() { return mMyTreeNode; }

	
	public boolean isViewable()
	{
		CommandInfo cmdInfo = findCommand("view");
		return cmdInfo != null;
	}

	public void viewNode()
	{
		CommandInfo cmdInfo = findCommand("view");
		if (cmdInfo != null)
		{
			OpenActionListener action = new OpenActionListener(this, cmdInfo);
			action.displayNode();
		}
	}
	
	/**
	 * Matches names case-insensitively; if several commands share a name the last one in the array
	 * wins, and null means none matched.
	 */
	private CommandInfo findCommand(String cmd)
	{
		CommandInfo result = null;
		CommandInfo[] cmdInfo = getPreferredCommands();
		for (int i = 0; i < cmdInfo.length; i++) {
			if (cmdInfo[i].getCommandName().equalsIgnoreCase(cmd))
			{
				result = cmdInfo[i];
			}
		}
		return result;
	}
	
	
	public boolean isEditable()
	{
		boolean userHasPermissionToEdit = Config.getInstance().userHasEditPermission(this.getNodeID());
		// Permission is checked first, so the command lookup is skipped for users without it.
		if (!userHasPermissionToEdit)
			return false;
		
		CommandInfo cmdInfo = findCommand("edit");
		return cmdInfo != null;
	}

	public void editNode()
	{
		CommandInfo cmdInfo = findCommand("edit");
		if (cmdInfo != null)
		{
			OpenActionListener action = new OpenActionListener(this, cmdInfo);
			action.displayNode();
		}
	}

	
}
