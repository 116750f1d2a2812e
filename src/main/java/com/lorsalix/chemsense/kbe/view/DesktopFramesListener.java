/*
 * Passes every component added to or removed from the container it listens to on to the
 * ChemClient's windowContainerChanged, with the event unchanged.
 */
package com.lorsalix.chemsense.kbe.view;

import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

class DesktopFramesListener implements ContainerListener {
  private final ChemClient client;

  DesktopFramesListener( final ChemClient client ) {
    this.client = client;
  }

  public void componentAdded( final ContainerEvent e ) {
    client.windowContainerChanged(e);
  }

  public void componentRemoved( final ContainerEvent e ) {
    client.windowContainerChanged(e);
  }
}
