/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.util;

import quicktime.QTException;

/** A block of memory holding bytes (image data, a PNG file, a compressed frame). */
public class QTHandle {
  private byte[] mBytes;

  /** A block of {@code size} bytes, zero-filled (Java always clears, so {@code clear} changes nothing). */
  public QTHandle( final int size, final boolean clear ) {
    mBytes = new byte[size];
  }

  /** A block holding a copy of {@code data}. */
  public QTHandle( final byte[] data ) {
    mBytes = data.clone();
  }

  /** Java arrays never move, so a handle is always locked; kept for the callers. */
  public void lock() throws QTException {
    getBytes();
  }

  /** @return the block's bytes (not a copy) */
  public byte[] getBytes() throws QTException {
    if (mBytes == null) {
      throw new QTException("QTHandle already disposed");
    }
    return mBytes;
  }

  public void disposeQTObject() {
    mBytes = null;
  }
}
