/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.app.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;

/** Has a {@link Paintable} paint into a graphics world (or onto a canvas). */
public class QTImageDrawer {
  private final Paintable mPaintable;
  private Dimension mSize;
  private QDGraphics mGWorld;
  private boolean mRedrawing;
  private boolean mPainted;

  public QTImageDrawer( final Paintable paintable, final Dimension size, final int redrawMode ) {
    mPaintable = paintable;
    mSize = new Dimension(size);
    paintable.newSizeNotified(this, mSize);
  }

  /** When off, {@link #redraw} paints once and then keeps that picture. */
  public void setRedrawing( final boolean redrawing ) {
    mRedrawing = redrawing;
  }

  public void setGWorld( final QDGraphics gworld ) {
    mGWorld = gworld;
    mPainted = false;
  }

  public void setDisplayBounds( final QDRect bounds ) {
    mSize = new Dimension(bounds.getWidth(), bounds.getHeight());
    mPaintable.newSizeNotified(this, mSize);
  }

  public Dimension getSize() {
    return new Dimension(mSize);
  }

  /** Clears the graphics world to white and has the paintable paint into it. */
  public void redraw( final Object region ) {
    if (mGWorld == null || (mPainted && !mRedrawing)) {
      return;
    }
    final Graphics2D g = mGWorld.getImage().createGraphics();
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, mSize.width, mSize.height);
    g.clipRect(0, 0, mSize.width, mSize.height);
    paint(g);
    g.dispose();
    mPainted = true;
  }

  /** Has the paintable paint onto {@code g}. */
  public void paint( final Graphics g ) {
    mPaintable.paint(g);
  }
}
