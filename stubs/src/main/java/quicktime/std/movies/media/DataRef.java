/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.movies.media;

import quicktime.util.QTHandle;

/** A reference to data held in memory. */
public class DataRef {
  private final QTHandle mHandle;

  public DataRef( final QTHandle handle ) {
    mHandle = handle;
  }

  public QTHandle getHandle() {
    return mHandle;
  }
}
