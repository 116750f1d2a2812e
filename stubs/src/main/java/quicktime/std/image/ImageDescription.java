/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

/** Describes the images of a compression sequence. */
public class ImageDescription {
  private final int mCodecType;
  private final int mWidth;
  private final int mHeight;
  private final int mDepth;

  ImageDescription( final int codecType, final int width, final int height, final int depth ) {
    mCodecType = codecType;
    mWidth = width;
    mHeight = height;
    mDepth = depth;
  }

  public String toString() {
    return "ImageDescription[PNG (asked codec " + mCodecType + "), " + mWidth + "x" + mHeight
        + ", depth " + mDepth + "]";
  }
}
