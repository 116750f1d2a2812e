/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.image;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import quicktime.QTException;
import quicktime.io.QTFile;
import quicktime.qd.QDGraphics;
import quicktime.std.movies.media.DataRef;

/** Reads an image (a file, or bytes behind a {@link DataRef}) and draws it into a graphics world. */
public class GraphicsImporter {
  private QTFile mFile;
  private byte[] mData;
  private QDGraphics mGWorld;
  private String mFileType = "file";

  /** Imports from a file. */
  public GraphicsImporter( final QTFile file ) {
    mFile = file;
  }

  /** Imports files of the given type (e.g. 'PNGf'); the data comes from {@link #setDataReference}. */
  public GraphicsImporter( final int fileType ) {
    mFileType = "'" + (char) (fileType >>> 24) + (char) ((fileType >> 16) & 0xFF)
        + (char) ((fileType >> 8) & 0xFF) + (char) (fileType & 0xFF) + "'";
  }

  public void setDataReference( final DataRef ref ) throws QTException {
    mData = ref.getHandle().getBytes().clone();
    mFile = null;
  }

  public void setGWorld( final QDGraphics gworld, final Object device ) {
    mGWorld = gworld;
  }

  /** Decodes the image and draws it at the top left of the graphics world. */
  public void draw() throws QTException {
    if (mGWorld == null) {
      throw new QTException("GraphicsImporter has no graphics world");
    }
    final BufferedImage image;
    try {
      final byte[] data = (mFile != null) ? Files.readAllBytes(mFile.toPath()) : mData;
      image = (data == null) ? null : ImageIO.read(new ByteArrayInputStream(data));
    } catch (IOException e) {
      throw new QTException("Cannot read image: " + e.getMessage());
    }
    if (image == null) {
      throw new QTException("No " + mFileType + " image to import");
    }
    final Graphics2D g = mGWorld.getImage().createGraphics();
    g.drawImage(image, 0, 0, null);
    g.dispose();
  }
}
