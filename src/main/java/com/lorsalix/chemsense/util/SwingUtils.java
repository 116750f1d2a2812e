package com.lorsalix.chemsense.util;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Window helpers for the client.
 */
public class SwingUtils
{
   /**
    * Logs the message and shows it in a modal error dialog.
    */
   public static void showClientErrorAlert(String message)
   {
      DebugUtils.println(message);
      JOptionPane.showMessageDialog(null, message, "ChemSense Error",
                                    JOptionPane.ERROR_MESSAGE);
   }

   /**
    * Sizes the frame to fill the screen, less the task bars.
    */
   public static void maximizeFrameOnScreen(Frame frame)
   {
      frame.setBounds(GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds());
   }
}
