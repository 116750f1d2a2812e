/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.qd;

/** A rectangle at the origin, of the given width and height. */
public class QDRect {
  private final int mWidth;
  private final int mHeight;

  public QDRect( final float width, final float height ) {
    mWidth = Math.round(width);
    mHeight = Math.round(height);
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }
}
