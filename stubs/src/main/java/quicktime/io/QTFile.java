/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.io;

import java.io.File;

/** A file that QuickTime reads or writes. */
public class QTFile extends File {
  public QTFile( final String path ) {
    super(path);
  }

  public QTFile( final File file ) {
    super(file.getPath());
  }
}
