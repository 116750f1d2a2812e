/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.qd;

import java.awt.image.BufferedImage;

/** An offscreen graphics world: an RGB image the size of its rectangle. */
public class QDGraphics {
  private final BufferedImage mImage;

  public QDGraphics( final QDRect bounds ) {
    mImage = new BufferedImage(bounds.getWidth(), bounds.getHeight(), BufferedImage.TYPE_INT_RGB);
  }

  public PixMap getPixMap() {
    return new PixMap(mImage);
  }

  /** @return the image that is drawn into */
  public BufferedImage getImage() {
    return mImage;
  }
}
