package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.ImageContentHandler;
import com.lorsalix.chemsense.note.ImageEditor;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;

import javax.activation.DataHandler;
import javax.swing.ImageIcon;

/**
 * Image Editor bean provides a document oriented means to interact with images
 */
public class ImageEditorBean extends ChemSenseBean {

   /**
    * Current image that is being viewed
    */
   protected Image mCurrentImage;

   /**
    * Constructor
    */
   public ImageEditorBean() {
      this(true);
   }

   /**
    * Constructor
    * @param allowImport flag indicating whether we're allowed to import documents
    */
   public ImageEditorBean(boolean allowImport) {
      this("Image Editor", allowImport);
   }

   /**
    * Constructor
    */
   public ImageEditorBean(String name, boolean allowImport) {
      super(name, new ImageContentHandler(), new ImageEditor(allowImport));
      // Gives the editor a back reference to this bean before the dirty flag is reset and the
      // editor is laid out.
      mEditor.setBean(this);
      setDirty(false);

      setLayout(new BorderLayout(1, 1));
      add(mEditor, BorderLayout.CENTER);
   }

   public Image getImage() {
      return mCurrentImage;
   }

   /**
    * Sets the current image for caching
    */
   public void setImage(Image image, String mime) {
      mCurrentImage = image;
      // When no data handler is set, getContentType reports the mime given here.
      mContentHandler.setMime(mime);
   }

   /**
    * For bean drag/drop, we need to have a default specified size
    */
   public Dimension getPreferredSize() {
      return new Dimension(200, 250);
   }

   /**
    * Standard Finalizer
    */
   protected void finalize() {
      // cleanUp checks both fields for null, so it tolerates a partly built object.
      cleanUp();
   }

   /**
    * Cleanup after ourselves
    */
   public void cleanUp() {
      if (mEditor != null) {
         ((ImageEditor) mEditor).cleanUp();
      }

      if (mCurrentImage != null) {
         // Image.flush releases the image's cached pixel resources. The Image object itself stays
         // usable.
         mCurrentImage.flush();
      }
   }

   /**
    * Gets the content object of the ImageEditorBean
    *
    * @return The content object
    */
   public Object getContent() {
      return mCurrentImage;
   }

   /**
    * Sets the commandContext attribute of the ImageEditorBean object
    *
    * @param verb The new commandContext value
    * @param dh   The new commandContext value
    * @exception IOException
    *
    */
   public void setCommandContext(String verb, DataHandler dh) throws IOException {
      mVerb = verb;
      mDataHandler = dh;

      if (mDataHandler == null) {
         DebugUtils.println("No content to view, must be new document");
         return;
      }

      try {
         Image image = loadFromStream(mDataHandler.getInputStream());

         // was there really a change in image content
         if (image != mCurrentImage) {
            // This is an identity comparison, so the icon and dirty flag change only when
            // loadFromStream returns a different object.
            mCurrentImage = image;
            ((ImageEditor) mEditor).setIcon(new ImageIcon(mCurrentImage));
            setDirty(false);
         }
      } catch (IOException ex) {
         DebugUtils.println("Error setting image document source");
         ex.printStackTrace(System.err);
         throw ex;
      }
   }

   /**
    * Loads the image from the input stream
    *
    * @param is The InputStream
    * @return The loaded image
    */
   public static Image loadFromStream(InputStream is) throws IOException {
      try {
         return ImageUtils.readImage(is);
      } finally {
         // The stream is closed whether or not reading succeeded, so it cannot be reused
         // afterwards.
         is.close();
      }
   }
}
