package com.lorsalix.chemsense.kbe.view;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class ChemClientClosure implements ContainerListener {
  private final ChemClient client;

  ChemClientClosure( final ChemClient client ) {
    this.client = client;
  }

  public void componentAdded( final ContainerEvent e ) {
    client.windowContainerChanged(e);
  }

  public void componentRemoved( final ContainerEvent e ) {
    client.windowContainerChanged(e);
  }
}
