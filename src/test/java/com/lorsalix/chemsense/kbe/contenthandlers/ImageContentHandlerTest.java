/*
 * Checks ImageContentHandler in both directions. writeTo encodes an image in the MIME type asked
 * for, and getContent decodes a file data source back into a BufferedImage. The second transfer
 * flavor hands out the data source's raw stream. Each case writes a temp file that is deleted on
 * exit.
 */
package com.lorsalix.chemsense.kbe.contenthandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.datatransfer.DataFlavor;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.activation.FileDataSource;

import org.junit.Test;

/**
 * Images saved and loaded in each format through the image content handler
 * (ImageUtils.writeJpeg/writePNG/writeGif and readImage), and handed on as a stream.
 */
public class ImageContentHandlerTest {

    @Test
    public void imagesRoundTripAsJpegPngAndGif() throws Exception {
        BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 40, 30);
        g.setColor(Color.red);
        // The left half is red and the right half white, so a colour check on each side shows that
        // the picture survived, not just its size.
        g.fillRect(0, 0, 20, 30);
        g.dispose();

        ImageContentHandler handler = new ImageContentHandler();
        String[] types = {ImageContentHandler.JPEG_MIMETYPE, ImageContentHandler.PNG_MIMETYPE,
                          ImageContentHandler.GIF_MIMETYPE};
        for (int i = 0; i < types.length; i++) {
            File file = File.createTempFile("image", ".img");
            file.deleteOnExit();
            OutputStream os = new FileOutputStream(file);
            // The MIME type picks the encoder, and one handler instance serves all three formats.
            handler.writeTo(image, types[i], os);
            os.close();

            // Every file ends in .img whatever its format, so reading back cannot rely on a
            // format-specific extension.
            BufferedImage back = (BufferedImage) handler.getContent(new FileDataSource(file));
            assertEquals(types[i], 40, back.getWidth());
            assertEquals(types[i], 30, back.getHeight());
            Color left = new Color(back.getRGB(5, 15));
            Color right = new Color(back.getRGB(35, 15));
            // Loose thresholds rather than exact values allow for lossy JPEG and for GIF's
            // palette. Sampling at x=5 and x=35 stays clear of the colour edge at x=20.
            assertTrue(types[i] + " " + left, left.getRed() > 200 && left.getGreen() < 60);
            assertTrue(types[i] + " " + right, right.getGreen() > 200 && right.getBlue() > 200);
        }
    }

    @Test
    public void streamFlavorGivesTheDataSourceStream() throws Exception {
        File file = File.createTempFile("image", ".jpg");
        file.deleteOnExit();
        // The three bytes are not an image; the stream flavor is expected to pass data through
        // without decoding it.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ImageContentHandler handler = new ImageContentHandler();
        // Index 1 of the handler's flavors is taken to be the stream flavor.
        DataFlavor stream = handler.getTransferDataFlavors()[1];
        InputStream in = (InputStream) handler.getTransferData(stream, new FileDataSource(file));
        assertEquals(3, in.readAllBytes().length);
        in.close();
    }
}
