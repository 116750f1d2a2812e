package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * Handler for HTML data.
 */
public class HTMLContentHandler extends ChemSenseContentHandler {

  // ============================================================
  // Constants

  public static final String MIMETYPE = "text/html";
  private static final String DESCRIP = "HTML Text";

  // ============================================================
  // Constructors

  public HTMLContentHandler() {
    super(HTMLContentHandler.MIMETYPE, DESCRIP);
  }

  /**
   * returns data in ds based on "preferred" data flavor
   * 
   * @param ds the data source where the content is
   * @return content
   * @throws IOException
   */
  @Override
  public Object getContent(DataSource ds) throws IOException {
    // Returns the raw stream rather than text, so the caller must read and close it. The inherited
    // getTransferData returns this stream for the String flavor too.
    try {
      return ds.getInputStream();
    } catch (Exception e) {
      DebugUtils.println("Can't get html input stream");
      // Only the message of the original failure is kept.
      throw new IOException(e.getMessage());
    }
  }
}
