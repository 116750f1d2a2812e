/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.util;

import quicktime.QTException;

/** Encoded image data, written into the bytes of a {@link QTHandle}. */
public class RawEncodedImage {
  private QTHandle mHandle;

  private RawEncodedImage( final QTHandle handle ) {
    mHandle = handle;
  }

  public static RawEncodedImage fromQTHandle( final QTHandle handle ) {
    return new RawEncodedImage(handle);
  }

  /** Copies {@code data} to the start of the handle's bytes. */
  public void write( final byte[] data ) throws QTException {
    if (mHandle == null) {
      throw new QTException("RawEncodedImage already disposed");
    }
    final byte[] target = mHandle.getBytes();
    if (data.length > target.length) {
      throw new QTException("Encoded frame of " + data.length + " bytes does not fit in " + target.length);
    }
    System.arraycopy(data, 0, target, 0, data.length);
  }

  public void disposeQTObject() {
    mHandle = null;
  }
}
