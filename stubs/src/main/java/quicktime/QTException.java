/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime;

/** Failure of a QuickTime stand-in operation. */
public class QTException extends Exception {
  public QTException( final String message ) {
    super(message);
  }
}
