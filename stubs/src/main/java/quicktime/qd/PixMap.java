/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.qd;

import java.awt.image.BufferedImage;

/** The pixels of a {@link QDGraphics}. */
public class PixMap {
  private final BufferedImage mImage;

  PixMap( final BufferedImage image ) {
    mImage = image;
  }

  /** @return bits per pixel */
  public int getPixelSize() {
    return mImage.getColorModel().getPixelSize();
  }
}
