/*
 * Read-only grapher bean: it builds the graph editor with editing turned off, always reports
 * clean, and ignores setDirty.
 */
package com.lorsalix.chemsense.kbe.beans;

/**
 * JavaBean for the grapher.
 *
 */
public class GraphViewerBean extends GraphEditorBean
{
  public GraphViewerBean()
  {
      super("Graph Viewer", false);
  }

  public boolean isDirty()
  {
    return false;
  }

  public void setDirty(boolean b)
  {
  }
}
