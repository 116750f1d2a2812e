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
 * This displays the editor for  Image/JPEG documents.
 * The DataHandler associated with this bean should provide JPEG data
 * to the contentHandler and associate it with the document
 *
 */
public class ImageEditorBean
    extends ChemSenseBean
{
    protected Image mCurrentImage;

    public ImageEditorBean() {
        this(true);
    }

    public ImageEditorBean(boolean allowImport)
    {
        this("Image Editor", allowImport);
    }

    public ImageEditorBean(String name, boolean allowImport) {
        super(name, 
              new ImageContentHandler(),
              new ImageEditor(allowImport)
              );

        mEditor.setBean(this);
        setDirty(false);
        setLayout(new BorderLayout(1, 1));
        add(mEditor, BorderLayout.CENTER);
    }

    public Image getImage() { return mCurrentImage; }

    public void setImage(Image i, String mime)  { 
        mCurrentImage = i; 
        mContentHandler.setMime(mime);
    }

     public Dimension getPreferredSize() {
        return new Dimension(200, 250);
    }

    /**
     * cleanup stuff
     *
     */
    protected void finalize() {
        cleanUp();
    }

    public void cleanUp() {
        if (mEditor != null)
            ((ImageEditor) mEditor).cleanUp();
        if (mCurrentImage != null)
            mCurrentImage.flush();
    }

    public Object getContent() { 
        return mCurrentImage;
    }

    public void setCommandContext(String verb, DataHandler dh)
        throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;

        if (mDataHandler == null){
            DebugUtils.println("No content to view, must be new document");
            return;
        }
        
        try {
            Image newImage = loadFromStream(mDataHandler.getInputStream());
            if (newImage != mCurrentImage) {
                mCurrentImage = newImage;
                ((ImageEditor) mEditor).
                    setIcon(new ImageIcon(mCurrentImage));
                
                // indicate we have no changes yet despite the loading of image
                setDirty(false);
            }
        } 
        catch (IOException ex) {
            DebugUtils.println("Error setting image document source");
            ex.printStackTrace(System.err);
        }
    }
  
    /** 
     * load up the image from the stream
     */
    static public Image loadFromStream(InputStream is)
        throws IOException
    {
        Image image = ImageUtils.readImage(is);                
        is.close();
        return  image;               
    }


}
