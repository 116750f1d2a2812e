/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.util.RawEncodedImage;

/**
 * A compression sequence: each frame drawn into the graphics world is encoded
 * as a whole PNG image, so every frame is a key frame.
 */
public class CSequence {
  private final ImageDescription mDescription;

  public CSequence( final QDGraphics src, final QDRect srcRect, final int colorDepth, final int codecType,
      final CodecComponent codec, final int spatialQuality, final int temporalQuality, final int keyFrameRate,
      final Object colorTable, final int flags ) {
    mDescription = new ImageDescription(codecType, srcRect.getWidth(), srcRect.getHeight(), colorDepth);
  }

  public ImageDescription getDescription() {
    return mDescription;
  }

  /** Encodes the {@code rect} part of {@code src} as PNG into {@code data}. */
  public CompressedFrameInfo compressFrame( final QDGraphics src, final QDRect rect, final int flags,
      final RawEncodedImage data ) throws QTException {
    final BufferedImage image = src.getImage().getSubimage(0, 0,
        Math.min(rect.getWidth(), src.getImage().getWidth()), Math.min(rect.getHeight(), src.getImage().getHeight()));
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      throw new QTException("Cannot encode frame: " + e.getMessage());
    }
    final byte[] png = out.toByteArray();
    data.write(png);
    return new CompressedFrameInfo(png.length, 0);
  }
}
