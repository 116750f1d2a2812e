package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import quicktime.app.image.Paintable;
import quicktime.app.image.QTImageDrawer;

/**
 *  FramePainter is used to draw the contents of a frame of an animation into a quicktime movie.
 */
public class FramePainter implements Paintable {
  /** the memento storing the state of the animatee that we should paint */
  private ChemDrawingMemento mMemento;

  private ChemDrawInternal mInternalEditor;

  private Rectangle[] mDirtyDrawRect = new Rectangle[1];

  private Dimension mCanvasSize;

  private int mFrameNum;

  /**
   * Every memento must be a ChemDrawingMemento, or the cast throws. The dirty rectangle starts as
   * the whole canvas, anchored at 0,0.
   */
  public FramePainter( final Memento memento, final Dimension size ) {
    mMemento = (ChemDrawingMemento) memento;
    mInternalEditor = new ChemDrawInternal(null, false, mMemento.getDrawing());
    mCanvasSize = size;
    mDirtyDrawRect[0] = new Rectangle(size.width, size.height);
    mFrameNum = 0;
  }

  /**
   * QuickTime reports a resize here. The dirty rectangle is rebuilt so that paint keeps reporting
   * the full new canvas.
   */
  public void newSizeNotified( final QTImageDrawer drawer, final java.awt.Dimension d ) {
    mCanvasSize = d;
    mDirtyDrawRect[0] = new Rectangle(d.width, d.height);
  }

  /**
   * Paint the contents of this frame.
   */
  public Rectangle[] paint( Graphics g ) {
    // Paint the contents of the Memento into the Graphics context
    DebugUtils.println("Painting frame " + mFrameNum, DebugUtils.VERBOSE);
    // Counts paint calls for the debug line only.
    mFrameNum++;

    // Update the internal editor
    mInternalEditor.view().setDrawing(mMemento.getDrawing());
    // Re-reading the drawing on every paint picks up edits made to the memento since construction.
    // The size is set before painting so the view lays out to the canvas.
    mInternalEditor.getView().setSize(mCanvasSize);

    // render the drawing onto the graphics
    mInternalEditor.getView().paintComponent(g);

    // The same one-element array is returned every time, marking the whole frame as changed.
    return mDirtyDrawRect;
  }
}
