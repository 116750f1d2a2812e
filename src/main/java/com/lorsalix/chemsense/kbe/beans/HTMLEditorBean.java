package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.HTMLContentHandler;
import com.lorsalix.chemsense.note.SimpleHTMLEditor;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataHandler;

/**
 * This is an  Editor (with control)
 * The DataHandler associated with this bean should provide HTMLContent
 * data to the contentHandler and associate it with the document passed in
 *
 */
public class HTMLEditorBean
    extends ChemSenseBean
{
    /** constructor
     *       
     */
    public HTMLEditorBean()
    {
        // The editor created here becomes the whole content of the bean, and getEditor returns it.
        super("HTML Editor", 
              new HTMLContentHandler(),
              new SimpleHTMLEditor(false));

        setLayout(new BorderLayout(1, 1));
        add(getEditor(), BorderLayout.CENTER);       
    }

    /**
     * Gets the preferred size attribute of the HTMLEditorBean object
     *
     * @return The preferredSize value
     */
    public Dimension getPreferredSize() {
        return new Dimension(200, 300);
    }

    /**
     * Sets the commandContext attribute of the HTMLEditorBean object
     *
     * @param verb The new commandContext value
     * @param dh   The new commandContext value
     * @exception IOException
     *
     */
    public void setCommandContext(String  verb, DataHandler dh)
        throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;

        if (mDataHandler == null){
            DebugUtils.println("No content to view, must be new document");
            return;
        }
        
        // Reads directly from the data handler's stream instead of going through the content
        // handler.
        try {
            ((SimpleHTMLEditor) mEditor).
                loadFromStream(mDataHandler.getInputStream());
            // Cleared after loading so the loaded page is not reported as unsaved.
            setDirty(false);
        } 
        catch (IOException ex) {
            DebugUtils.println("Error setting HTML document source");
            ex.printStackTrace(System.err);
            throw ex;
        }
    }

}
