/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.app.image;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Something that a {@link QTImageDrawer} asks to paint. */
public interface Paintable {
  /** Tells the paintable the size it now paints at. */
  void newSizeNotified( QTImageDrawer drawer, Dimension size );

  /** Paints; returns the rectangles that were painted. */
  Rectangle[] paint( Graphics g );
}
