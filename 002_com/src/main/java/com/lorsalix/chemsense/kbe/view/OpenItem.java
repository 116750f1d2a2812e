package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.async.AbstractTask;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Component;

import javax.activation.CommandInfo;
import javax.activation.CommandObject;
import javax.swing.SwingUtilities;

public class OpenItem extends AbstractTask {
  protected MetaDataHandler mDataHandler;
  protected CommandInfo mCommandChoice;

  public OpenItem(MetaDataHandler dataHandler, CommandInfo commandchoice) {
    mDataHandler = dataHandler;
    mCommandChoice = commandchoice;
  }

  public void run() {
    Config.getInstance().setWaitingCursor();
    String nodeID = mDataHandler.getNodeID();

    String command = "";
    try {
      command = mCommandChoice.getCommandName();
      NodeMetaData node = (NodeMetaData) Config.getInstance().getItem(nodeID);
      if (DebugUtils.sDebugLevel >= 3) {
        DebugUtils.println("Looking for a JAF-aware bean to " + command + " " +
                           node.getTitle() +
                           " with mime type " + node.getMimeType() +
                           " with ID " + nodeID + "...", 3);
      }

      ClassLoader loader = this.getClass().getClassLoader();
      Object cmdBean = mCommandChoice.getCommandObject(mDataHandler, loader);
      if (cmdBean instanceof CommandObject) {
        if (DebugUtils.sDebugLevel >= 3) {
          DebugUtils.println("Found a JAF-aware bean: " + cmdBean.toString() +
                             " for " + node.getTitle(), 3);
        }
      }
      else {
        DebugUtils.println("Found a bean " + cmdBean.toString() +
                           " but its not JAF-aware");
        // Fall back to reading the node's data into an Externalizable bean
        if (cmdBean instanceof java.io.Externalizable) {
          try {
            ( (java.io.Externalizable) cmdBean).readExternal(new
                java.io.ObjectInputStream(mDataHandler.getInputStream()));
          }
          catch (Exception ex) {
            DebugUtils.println("Can't read the Externalized data in the bean");
          }
        }
      }


      final String command2 = command;
      Runnable doRun = new Runnable() {
        public void run() {

          try {
            if (command2.equalsIgnoreCase("edit")) {
              Config.getInstance().getClient().displayEditNode(mDataHandler,
                  (Component) cmdBean);
            }
            else {
              Config.getInstance().getClient().displayViewNode(mDataHandler,
                  (Component) cmdBean);
            }
          }
          catch (Throwable t) {
            SwingUtils.showClientErrorAlert("Cannot " + command2 +
                                 " node with ID: " +
                                 mDataHandler.getNodeID() + " because: " +
                                 t.getClass().getName() + "/" +
                                 t.getMessage());
            Config.getInstance().setNormalCursor();
          }
        }
      };
      SwingUtilities.invokeLater(doRun);

    } // end try
    catch (Throwable t) {
      String prob = "Cannot " + command + " node because: " +
                    t.getClass().getName() +
                    ", " + t.getMessage();
      SwingUtils.showClientErrorAlert(prob);
      DebugUtils.println(prob + " for node ID: " + nodeID);
      t.printStackTrace();
    }
    Config.getInstance().setNormalCursor();
    invokeCallback(this,true);
  }

} // end class OpenItem
