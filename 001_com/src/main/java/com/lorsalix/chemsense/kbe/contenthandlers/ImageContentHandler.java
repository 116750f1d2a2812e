package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.DataSource;

/**
 * Content handler for images
 */
public class ImageContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String JPEG_MIMETYPE = "image/jpeg";
	public static final String PNG_MIMETYPE = "image/png";
	public static final String GIF_MIMETYPE = "image/gif";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "Image";

	public ImageContentHandler() {
		super(JPEG_MIMETYPE, DESCRIP);
	}
	
	public Object getContent(DataSource ds) throws IOException 
	{
        try {
            return ImageUtils.readImage(ds.getInputStream());
        } catch (Exception ioe) {
            DebugUtils.println("Can't get image input stream");
            return null;
        }
	
	}

	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException
	{
		if (JPEG_MIMETYPE.equalsIgnoreCase(mimeType))
		{
			Image image = (Image) obj;
			ImageUtils.writeJpeg (image, os);
		}
		else
			if (GIF_MIMETYPE.equalsIgnoreCase(mimeType))
			{
				Image image = (Image) obj;
				ImageUtils.writeGif (image, os);
			}
			else
				if (PNG_MIMETYPE.equalsIgnoreCase(mimeType))
				{
					Image image = (Image) obj;
					ImageUtils.writePNG (image, os);
				}
				else
				{
					DebugUtils.println("Can't save image, '"
							+ mimeType + "' is not the expected mime-type");
				}
	}
}
