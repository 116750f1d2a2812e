package com.lorsalix.chemsense.util;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Loads icons and images from the jar (or from local files, relative to the
 * folder the client runs in, when {@link #sGetImagesLocally} is set), and
 * reads and writes images as JPEG, PNG and GIF.
 */
public class ImageUtils
{
   // true: load images from local files instead of the jar
   public static boolean sGetImagesLocally = false;

   /**
    * @param path resource path, e.g. "images/iconsnew/search.gif"
    * @return the icon, or null if it cannot be found
    */
   public static Icon getIconFromJar(String path)
   {
      Image image = getImageFromJar(path);
      if (image == null)
      {
         return null;
      }
      return new ImageIcon(image);
   }

   public static Image getImageFromJar(String path)
   {
      return getImageFromJar(path, null);
   }

   /**
    * @param path resource path
    * @param loader the class loader to load from; null for this class's loader
    * @return the image, or null if it cannot be found or read
    */
   public static Image getImageFromJar(String path, ClassLoader loader)
   {
      try
      {
         URL url;
         if (sGetImagesLocally)
         {
            url = new File(System.getProperty("user.dir"), path).toURI().toURL();
         }
         else
         {
            if (loader == null)
            {
               loader = ImageUtils.class.getClassLoader();
            }
            url = loader.getResource(path);
         }
         if (url != null)
         {
            return ImageIO.read(url);
         }
      }
      catch (IOException e)
      {
         DebugUtils.printStackTrace(e);
      }
      DebugUtils.println("Can't load image " + path);
      return null;
   }

   /**
    * @return the image in the local file, or null if it cannot be read
    */
   public static Image getImageFromFilename(String filePath)
   {
      try
      {
         return ImageIO.read(new File(filePath));
      }
      catch (IOException e)
      {
         DebugUtils.println("Can't read image file " + filePath);
         return null;
      }
   }

   /**
    * Reads a JPEG, PNG or GIF image.
    * @throws IOException if the stream holds no image in these formats
    */
   public static Image readImage(InputStream is) throws IOException
   {
      Image image = ImageIO.read(is);
      if (image == null)
      {
         throw new IOException("unknown image format");
      }
      return image;
   }

   /**
    * Paints the component into an image of its size.
    * @return the image, or null if the component has no size
    */
   public static Image makeImage(Component component)
   {
      if (component.getWidth() <= 0 || component.getHeight() <= 0)
      {
         return null;
      }
      BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(),
                                              BufferedImage.TYPE_INT_RGB);
      Graphics2D g = image.createGraphics();
      component.paint(g);
      g.dispose();
      return image;
   }

   public static void writeJpeg(Image image, OutputStream os) throws IOException
   {
      // JPEG holds no alpha channel
      write(toBufferedImage(image, BufferedImage.TYPE_INT_RGB), "jpeg", os);
   }

   public static void writeGif(Image image, OutputStream os) throws IOException
   {
      write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "gif", os);
   }

   public static void writePNG(Image image, OutputStream os) throws IOException
   {
      write(toBufferedImage(image, BufferedImage.TYPE_INT_ARGB), "png", os);
   }

   private static void write(BufferedImage image, String format, OutputStream os)
      throws IOException
   {
      if (!ImageIO.write(image, format, os))
      {
         throw new IOException("no writer for " + format);
      }
      os.flush();
   }

   // copies the image, waiting for it to load, unless it already is of this type
   private static BufferedImage toBufferedImage(Image image, int type)
   {
      if (image instanceof BufferedImage && ((BufferedImage) image).getType() == type)
      {
         return (BufferedImage) image;
      }
      image = new ImageIcon(image).getImage();
      BufferedImage buffered = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
      Graphics2D g = buffered.createGraphics();
      g.drawImage(image, 0, 0, null);
      g.dispose();
      return buffered;
   }
}
