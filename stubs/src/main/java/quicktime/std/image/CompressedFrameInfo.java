/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

/** What {@link CSequence#compressFrame} produced. */
public class CompressedFrameInfo {
  private final int mDataSize;
  private final int mSimilarity;

  CompressedFrameInfo( final int dataSize, final int similarity ) {
    mDataSize = dataSize;
    mSimilarity = similarity;
  }

  /** @return the number of encoded bytes */
  public int getDataSize() {
    return mDataSize;
  }

  /** @return 0 when the frame stands alone (a key frame) */
  public int getSimilarity() {
    return mSimilarity;
  }
}
