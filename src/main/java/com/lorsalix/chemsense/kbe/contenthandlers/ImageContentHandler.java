package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Handler for images
 */
public class ImageContentHandler extends ChemSenseContentHandler {

  // ============================================================
  // Constants

  public static final String JPEG_MIMETYPE = "image/jpeg";
  
  public static final String PNG_MIMETYPE = "image/png";
  
  public static final String GIF_MIMETYPE = "image/gif";
  
  private static final String DESCRIP = "Image";

  // ============================================================
  // Constructors

  public ImageContentHandler() {
    // Flavors are built for image/jpeg only, so getTransferData matches JPEG alone, while writeTo
    // accepts JPEG, GIF and PNG.
    super(JPEG_MIMETYPE, DESCRIP);
  }

  /**
   * returns the Image for data in ds based on "preferred" data flavor. 
   * The data source holds a Jpeg, Png, or Gif.
   * 
   * @param ds the data source where the content is
   * @return content
   * @throws IOException
   */
  @Override
  public Object getContent(DataSource ds) throws IOException {
    try {
      // Any open or decode failure is rethrown as an IOException carrying only its message.
      return ImageUtils.readImage(ds.getInputStream());
    } catch (Exception e) {
      DebugUtils.println("Can't get image input stream");
      throw new IOException(e.getMessage());
    }
  }

  /**
   * writes obj of type mimeType to os
   * 
   * @param obj object containing data to be saved
   * @param mimeType type of obj to save
   * @param os outputStream where obj is being saved
   * @throws IOException
   */
  @Override
  public void writeTo(Object obj, String mimeType, OutputStream os)
      throws IOException {
    // Case-insensitive match, unlike the superclass's exact match. obj must be an java.awt.Image.
    // Unknown types are only logged and nothing is written.
    if (JPEG_MIMETYPE.equalsIgnoreCase(mimeType)) {
      ImageUtils.writeJpeg((Image) obj, os);
    } else if (GIF_MIMETYPE.equalsIgnoreCase(mimeType)){
      ImageUtils.writeGif((Image)obj, os);
    } else if (PNG_MIMETYPE.equalsIgnoreCase(mimeType)){
      ImageUtils.writePNG((Image)obj, os);
    } else {
      DebugUtils.println("Can't save image, '" + mimeType +"' is not the expected mime-type");
    }
  }
}
