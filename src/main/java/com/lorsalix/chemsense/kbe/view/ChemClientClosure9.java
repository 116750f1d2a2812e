package com.lorsalix.chemsense.kbe.view;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ChemClientClosure9 extends WindowAdapter {
  private final ChemClient client;

  ChemClientClosure9( final ChemClient client ) {
    this.client = client;
  }

  public void windowClosing( final WindowEvent e ) {
    client.quitApplication();
  }
}
