package com.lorsalix.chemsense.kbe.beans;

/**
 * This displays the editor for  Image/JPEG documents.
 * The DataHandler associated with this bean should provide JPEG data
 * to the contentHandler and associate it with the document
 *
 */
public class ImageViewerBean
    extends ImageEditorBean
{

    /**
     * Standard constructor
     */
    public ImageViewerBean()
    {
        super("Image Viewer", false);
    }

    // nocontrol
    public boolean isDirty() {
        return false;
    }

    public void setDirty(boolean b) {
        // no op
    }
  
}
