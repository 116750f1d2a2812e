package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.ChemSenseAccess;
import com.lorsalix.chemsense.kbe.contenthandlers.ChemSenseContentHandler;
import com.lorsalix.chemsense.note.AbstractEditor;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataContentHandler;
import javax.activation.DataHandler;
import javax.swing.JMenu;
import javax.swing.JPanel;

/**
 * <p>Title: ChemSenseBean</p>
 * <p>Description: Main superclass to various visual editors for embedding in kb nodes.</p>
 */
public class ChemSenseBean extends JPanel implements ChemSenseAccess
{
    protected String mVerb;
    protected ChemSenseContentHandler mContentHandler;
    protected DataHandler mDataHandler;
    protected AbstractEditor mEditor;

    /**
     * Constructor
     * @param name bean name, or identifier
     */
    public ChemSenseBean( String name, ChemSenseContentHandler contentHandler, AbstractEditor editor )
    {
        mName = name;
        mContentHandler = contentHandler;
        mEditor = editor;
    }

    /**
     * Leaves the content handler and editor null. The null checks in isDirty, setDirty,
     * getContent, getContentType, setCommandContext and getFileMenu exist for beans built this
     * way.
     */
    public ChemSenseBean( String name )
    {
        mName = name;
        mContentHandler = null;
        mEditor = null;
    }

    /**
     * get the name field
     * @return the name
     */
    public String getName()
    {
        // Overrides Component.getName with the private mName, so the bean does not use Swing's own
        // name property.
        return mName;
    }

    public String getString()
    {
        return mName;
    }

    /**
     * get the preferred panel size
     */
    public Dimension getPreferredSize()
    {
        return new Dimension(200,200);
    }

    /**
     * getEditor
     * @return the text editor object
     */
    protected AbstractEditor getEditor()
    {
        return mEditor;
    }

    /**
     * setEditor
     * @param editor the text editor object
     */
    protected void setEditor(AbstractEditor editor)
    {
        mEditor = editor;
    }

    /**
     * is this nodes text dirty?
     * @return true if the text of this node has been changed and not persisted
     */
    public boolean isDirty()
    {
        boolean result = false;
        if ( mEditor != null )
        {
            result = mEditor.isDirty();
        }
        return result;
    }

    /**
     * set the state of this nodes text to be dirty or not
     * @param b true indicates dirty, false indicates clean
     */
    public void setDirty(boolean b)
    {
        if ( mEditor != null )
        {
            mEditor.setDirty(b);
        }
    }

    /**
     * get the data handler associated with this bean
     * @return the data handler that was last set on this bean,
     * or null if none has been set.
     */
    public DataHandler getDataHandler()
    {
        return mDataHandler;
    }

    /**
     * set the data handler associated with this bean
     */
    public void setDataHandler( DataHandler dh )
    {
        mDataHandler = dh;
    }

    /**
     * get's the text content of this bean
     * @return the text of this bean's editor, or null if there is none or it is empty.
     */
    public Object getContent()
    {
        String content = null;
        if ( mEditor != null )
        {
            content = mEditor.getTextComponent().getText();
        }
        // Empty editor text is returned as null, so callers see the same result for no text and
        // for no editor.
        if ( content != null && content.equalsIgnoreCase("") ) content = null;
        return content;
    }

    /**
     * get the mime type of this bean. Queries the DataHandler if the handler exists,
     * or returns the mime type of the content handler.
     * @return the mime type of this bean
     */
    public String getContentType()
    {
        // The data handler's type is checked first. Without a data handler the content handler's
        // mime is used, and with neither the result is "text/plain".
        String mimetype = "text/plain";
        if ( mDataHandler == null )
        {
            if ( mContentHandler != null ) mimetype = mContentHandler.getMime();
        } else {
            mimetype = mDataHandler.getContentType();
        }
        return mimetype;
    }

    /**
     * get the content handler associated with this bean
     * @return the content handler
     */
    public DataContentHandler getContentHandler()
    {
        return mContentHandler;
    }

    /**
     * setCommandContext - used by recycling that recycles beans for display.
     * The content is read through the content handler as a string and set
     * as the editor's text.
     * @param verb the verb - not used in this version
     * @param dh the data handler, possibly with content
     */
    public void setCommandContext( String verb, DataHandler dh ) throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;
        // Without a content handler the data cannot be decoded, so the editor is left unchanged.
        if ( mDataHandler == null || mContentHandler == null)
        {
            DebugUtils.println("No content to view, must be new document");
            return;
        }
        try {
        	// Requires the content handler to return a String, and requires mEditor to be set
        	// whenever mContentHandler is.
        	String text = (String)mContentHandler.getContent(mDataHandler.getDataSource());
            mEditor.getTextComponent().setText(text);
            // Cleared after setText so the freshly loaded text is not reported as unsaved.
            setDirty(false);
        } catch (IOException ex) {
            DebugUtils.println("Error setting Text document source");
            ex.printStackTrace(System.err);
            throw ex;
        }
    }

    /**
     * nothing to clean up by default
     */
    public void cleanUp()
    {
    }

    /**
     * get the ChemSenseBean's file menu.
     * @return the first menu of the editor's menu bar, or null if there is none
     */
    public JMenu getFileMenu()
    {
        JMenu result = null;
        if ( mEditor != null && mEditor.getMenuBar() != null )
        {
            // Assumes the first component of the menu bar is a JMenu.
            result =  (JMenu)mEditor.getMenuBar().getComponent(0);
        }
        return result;
    }

    //------------------- implementation ------------------//

    private String mName;
    public void setName(String name)
    {
        // Sets only mName. Unlike Component.setName, it fires no property change.
        mName = name;
    }
}
