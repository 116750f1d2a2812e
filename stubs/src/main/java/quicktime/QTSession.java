/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime;

/** The QuickTime session: movies can only be created while it is open. */
public final class QTSession {
  private static boolean sOpen;

  private QTSession() {
  }

  public static synchronized void open() {
    sOpen = true;
  }

  /** Closes the session; closing a session that is not open does nothing. */
  public static synchronized void close() {
    sOpen = false;
  }

  /** @return true between {@link #open()} and {@link #close()} */
  public static synchronized boolean isOpen() {
    return sOpen;
  }
}
