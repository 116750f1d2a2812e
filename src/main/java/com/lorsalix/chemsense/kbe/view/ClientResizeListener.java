/*
 * On each resize, re-applies the ChemClient's preview and explorer pane settings, taking each
 * shown state from the selection of the client's matching item.
 */
package com.lorsalix.chemsense.kbe.view;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ClientResizeListener extends ComponentAdapter {
  private final ChemClient client;

  ClientResizeListener( final ChemClient client ) {
    this.client = client;
  }

  public void componentResized( final ComponentEvent e ) {
    client.showPreviewPane(client.mShowPreviewItem.isSelected());
    client.showExplorerPane(client.mShowExplorerItem.isSelected());
  }
}
