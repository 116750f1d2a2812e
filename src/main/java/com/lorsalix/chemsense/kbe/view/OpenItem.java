/*
 * Opens a tree node in a bean as a background task. It fetches the node's metadata from Config and
 * asks the JAF CommandInfo for a bean bound to the node's data handler. If the bean is not a
 * CommandObject but is Externalizable, its state is read from the handler's input stream. Display
 * is then posted to the Swing event thread, where an "edit" command opens the editor and any other
 * command opens the viewer. The waiting cursor is set at the start and reset at the end, and
 * failures are reported in an error alert.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.async.AbstractTask;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Component;
import java.io.Externalizable;
import java.io.ObjectInputStream;

import javax.activation.CommandInfo;
import javax.activation.CommandObject;
import javax.swing.SwingUtilities;

/**
 * OpenItem: class that loads bean for editing/viewing. Normally called from the
 * main menu or from the popup menu.
 */
public class OpenItem extends AbstractTask {

    //--------------------------------------------------------------
    //                      instance members
    //--------------------------------------------------------------
    protected MetaDataHandler mDataHandler;
    protected CommandInfo mCommandChoice;

    /** 
     * Ctor
     * 
     * @param dataHandler is the datahandler for this operation
     * @param commandChoice describes this operation
     */
    public OpenItem(MetaDataHandler dataHandler, CommandInfo commandChoice) {
        mDataHandler = dataHandler;
        mCommandChoice = commandChoice;

    }

    /**
     * run does the opening work
     */
    public void run() {
        Config.getInstance().setWaitingCursor();
        String nodeID = mDataHandler.getNodeID();
        // Declared outside the try so that the outer catch can name the command; it only takes the
        // real name once getCommandName returns.
        String commandName = "";
        try {
            final String command = mCommandChoice.getCommandName();
            commandName = command;
            
            // If no item is found, the debug message or the later title lookup throws, and the
            // outer catch reports the failure.
            final NodeMetaData node = (NodeMetaData) Config.getInstance().getItem(nodeID);
            
            // Checking the level first avoids building the long message when verbose output is
            // off.
            if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
                DebugUtils.println(
                    "Looking for a JAF-aware bean to " + command
                     + " " + node.getTitle() 
                     + " with mime type " + node.getMimeType()
                     + " with ID " + nodeID + "..."
                 ,DebugUtils.VERBOSE);
            }
            
            // JAF creates the bean using this class's loader; a CommandObject bean receives the
            // data handler through JAF itself.
            final Object cmdBean = mCommandChoice.getCommandObject(mDataHandler, 
                                        this.getClass().getClassLoader());
            
            if (cmdBean instanceof CommandObject) {
                if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
                    DebugUtils.println("Found a JAF-aware bean: " + 
                            cmdBean.toString() + " for " + node.getTitle(), DebugUtils.VERBOSE);
                }
            } else {
                DebugUtils.println("Found a bean " + cmdBean.toString()
                             + " but its not JAF-aware");
            
                if (cmdBean instanceof Externalizable) {
                    // The stream is closed by try-with-resources; the rethrow sends the failure to
                    // the outer catch, so the bean is never displayed.
                    try (ObjectInputStream in = new ObjectInputStream(
                                        mDataHandler.getInputStream())) {
                        ((Externalizable) cmdBean).readExternal(in);
                    } catch (Exception ex) {
                        DebugUtils.println("Can't read the Externalized data in the bean");
                        throw ex;
                    }
                }
            }

            //display the bean on the Swing thread
            Runnable doRun = new Runnable() {
                public void run() {
                    try {
                        // The comparison ignores case, so "Edit" and "edit" both open the editor,
                        // while every other command name falls through to the viewer.
                        if (command.equalsIgnoreCase("edit")) {
                            Config.getInstance().getClient().displayEditNode(mDataHandler, (Component)cmdBean);
                        } else {
                            Config.getInstance().getClient().displayViewNode(mDataHandler, (Component)cmdBean);
                        }
                    } catch (Throwable e) {
                        SwingUtils.showClientErrorAlert(
                                "Cannot " + command + " node with ID: "
                                            + mDataHandler.getNodeID() 
                                            + " because: " + e.getClass().getName()
                                            + "/" + e.getMessage()
                                           );
                        // Resets the cursor on the event thread when display fails, because the
                        // reset at the end of run may already have happened before this code runs.
                        Config.getInstance().setNormalCursor();
                    }
                }
            };
            // invokeLater does not wait, so run continues and reaches the cursor reset and the
            // callback before the bean is actually shown.
            SwingUtilities.invokeLater(doRun);
        } catch (Throwable ex) {
            String error = "Cannot " + commandName + " node because: "
                        + ex.getClass().getName() 
                        + ", " + ex.getMessage() ;
            SwingUtils.showClientErrorAlert(error);
            DebugUtils.println(error + " for node ID: " + nodeID);
			ex.printStackTrace();
        }
        Config.getInstance().setNormalCursor();
        // The callback is made with true on every path, including after the outer catch has
        // reported an error.
        invokeCallback(this, true);
    }
}
