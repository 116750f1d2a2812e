/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.io;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import quicktime.QTException;

/** A movie file opened for writing; {@code Movie.addResource} writes into it. */
public class OpenMovieFile {
  private final OutputStream mOut;

  private OpenMovieFile( final OutputStream out ) {
    mOut = out;
  }

  public static OpenMovieFile asWrite( final QTFile file ) throws QTException {
    try {
      return new OpenMovieFile(new BufferedOutputStream(new FileOutputStream(file)));
    } catch (IOException e) {
      throw new QTException("Cannot open " + file + " for writing: " + e.getMessage());
    }
  }

  /** @return the stream that the movie is written to */
  public OutputStream getOutputStream() {
    return mOut;
  }

  public void close() throws QTException {
    try {
      mOut.close();
    } catch (IOException e) {
      throw new QTException("Cannot close movie file: " + e.getMessage());
    }
  }
}
