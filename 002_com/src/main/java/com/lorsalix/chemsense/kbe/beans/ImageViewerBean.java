package com.lorsalix.chemsense.kbe.beans;

/**
 * Image viewer bean provides a non-editable form of the image document
 */
public class ImageViewerBean extends ImageEditorBean {

   /**
    * Standard constructor
    */
   public ImageViewerBean() {
      super("Image Viewer", false);
   }

   public boolean isDirty() {
      return false;
   }

   public void setDirty(boolean b) {
   }
}
