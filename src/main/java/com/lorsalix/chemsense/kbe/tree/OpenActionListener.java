/*
 * Action listener that opens a node's content as a background task. The constructor looks up the
 * node's metadata once to build a log message. Each action then runs an OpenItem, built from the
 * stored handler and command, through BackgroundTask.
 */
package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.view.OpenItem;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.activation.CommandInfo;
import javax.activation.DataHandler;

public class OpenActionListener implements ActionListener {

    MetaDataHandler mDataHandler;
    CommandInfo mCommandChoice;
    String mMessage;

    public OpenActionListener(DataHandler dh, CommandInfo ci) {
        super();
        // The handler must be a MetaDataHandler, or this cast throws ClassCastException.
        mDataHandler = (MetaDataHandler) dh;
        mCommandChoice = ci;
        NodeMetaData node = (NodeMetaData) Config.getInstance().getItem(mDataHandler.getNodeID());
        // The message is the command name followed by "ing" and the title, so the verb "edit"
        // gives "editing" plus the node title.
        mMessage = mCommandChoice.getCommandName() + "ing " + node.getTitle();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        displayNode();
    }

    public void displayNode() {
        DebugUtils.println(mMessage);
        OpenItem open = new OpenItem(mDataHandler, mCommandChoice);
        BackgroundTask.runInBackground(open);
    }
}
