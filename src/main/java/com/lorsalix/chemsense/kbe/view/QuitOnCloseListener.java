/*
 * Quits the ChemClient application when the user asks to close the window it listens to.
 */
package com.lorsalix.chemsense.kbe.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class QuitOnCloseListener extends WindowAdapter {
  private final ChemClient client;

  QuitOnCloseListener( final ChemClient client ) {
    this.client = client;
  }

  public void windowClosing( final WindowEvent e ) {
    client.quitApplication();
  }
}
