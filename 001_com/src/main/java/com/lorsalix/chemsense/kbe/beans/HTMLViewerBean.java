package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.HTMLContentHandler;
import com.lorsalix.chemsense.note.SimpleHTMLPane;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataHandler;

/**
 * This is a Html Viewer (no control)
 * The DataHandler associated with this bean should provide HTMLContent
 * data to the contentHandler and associate it with the document
 *
 */
public class HTMLViewerBean
    extends ChemSenseBean
{
    private SimpleHTMLPane mBrowser = new SimpleHTMLPane(true);

    /** constructor
     */
    public HTMLViewerBean()
    {
        super("HTML Viewer", 
              new HTMLContentHandler(), 
              new SimpleHTMLPane(true));

        mBrowser.setEditable(false);
        mContentHandler = new HTMLContentHandler();
        setLayout(new BorderLayout(1, 1));
        add(mBrowser, BorderLayout.CENTER);
    }

    public Dimension getPreferredSize() {
        return new Dimension(200, 300);
    }

    // no control.
    public boolean isDirty() {
        return false;
    }

    public void setDirty(boolean b) {
        // no op
    }

    public Object getContent() { 
        return mBrowser.getTextComponent().getText(); 
    }

    public void setCommandContext(String verb, DataHandler dh)
            throws IOException {
        mVerb = verb;
        mDataHandler = dh;

        if (mDataHandler == null){
            DebugUtils.println("No content to view, must be new document");
            return;
        }
        
        try {
            mBrowser.loadFromStream(mDataHandler.getInputStream());
        } 
        catch (IOException ex) {
            DebugUtils.println("Error setting HTML document source");
            ex.printStackTrace(System.err);
        }
    }

}
