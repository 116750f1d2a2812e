/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;

/** Image helpers. */
public final class QTImage {
  private QTImage() {
  }

  /**
   * @return a size that any frame of {@code rect} encoded by {@link CSequence}
   *         fits in: PNG never needs much more than the raw pixels (at most 4 bytes
   *         each), a filter byte per row and its headers
   */
  public static int getMaxCompressionSize( final QDGraphics src, final QDRect rect, final int colorDepth,
      final int quality, final int codecType, final CodecComponent codec ) {
    final long raw = (long) rect.getWidth() * rect.getHeight() * 4 + rect.getHeight();
    return (int) Math.min(Integer.MAX_VALUE - 8, raw + raw / 100 + 4096);
  }
}
