package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.kbe.contenthandlers.AnimationContentHandler;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;

import javax.activation.DataHandler;
import javax.swing.JMenu;

/**
 * Bean that shows an AnimatorPanel. It keeps no dirty state, so isDirty is always false and
 * setDirty does nothing.
 */
public class AnimationViewerBean extends ChemSenseBean
{
    protected AnimatorPanel mAnimator;
    public static final int WIDTH_DEFAULT  =   400;
    public static final int HEIGHT_DEFAULT =   370;

    public AnimationViewerBean()
    {
        this("Animation Viewer");
    }

    public AnimationViewerBean(String name)
    {
        super(name, new AnimationContentHandler(), null);
        setLayout(new BorderLayout(1,1));
        // createAnimator is called from inside this constructor, before any subclass field
        // initializers have run, so an override must not rely on its own fields.
        mAnimator = createAnimator();
        add(mAnimator, BorderLayout.CENTER);
    }

    public AnimatorPanel createAnimator()
    {
        return new AnimatorPanel(false);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(WIDTH_DEFAULT, HEIGHT_DEFAULT);
    }

    public AnimatorPanel getAnimator()
    {
        return mAnimator;
    }

    /**
     * Runs cleanUp when the object is collected. cleanUp checks for a null animator, which is the
     * state left behind if createAnimator threw.
     */
    protected void finalize() throws Throwable
    {
        cleanUp();
    }

    /**
     * get the ChemSenseBean's file menu.
     * @return the first menu of the animator's menu bar
     */
    public JMenu getFileMenu()
    {
        // Assumes component 0 of the animator's menu bar is a JMenu; any other component there
        // throws ClassCastException.
        return (JMenu)(mAnimator.getAnimatee().getAnimatorMenuBar().getComponent(0));
    }

    public boolean isDirty()
    {
        return false;
    }

    public void setDirty(boolean b)
    {
    }

    /**
     * cleanUp - cleans up the animator bean, freeing all resources
     */
    public void cleanUp()
    {
        if ( mAnimator != null ) mAnimator.cleanUp();
    }

    /**
     * getContent - returns the animator panel itself as the content.
     * @return the animator panel
     */
    public Object getContent()
    {
        return mAnimator;
    }

    /**
     * setCommandContext - loads the animation from the data handler, or an
     * empty animation if there is none.
     * @param verb the verb
     * @param dh the data handler, possibly with content
     * @throws java.io.IOException
     */
    public void setCommandContext(String verb, DataHandler dh) throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;
        if ( mDataHandler == null)
        {
            DebugUtils.println("No content to view, must be new document");
            try {
                // The cast selects the File overload of loadMementos, so a missing data handler
                // loads an empty animation.
                mAnimator.loadMementos((File)null);
            } catch ( Exception e ) {
                // Only the message is carried into the IOException.
                throw new IOException(e.getMessage());
            }
            return;

        }
        Reader reader = null;
        try {
        	Object input = mDataHandler.getContent();
        	
        	if (input instanceof String) {
        		reader = new StringReader((String)input);
        	}
        	else if (input instanceof InputStream) {
        		// Decodes with the platform default charset.
        		reader = new InputStreamReader((InputStream)input);
        	}
        
        	try {
                mAnimator.loadMementos(reader);
            } catch(Exception e) {
                e.printStackTrace();
                throw new IOException(e.getMessage());
            }
            setDirty(false);
        }
        catch (IOException ex) {
            DebugUtils.println("Error setting canvas document source");
            ex.printStackTrace(System.err);
            throw ex;
        }
        finally {
        	// Closing the reader also closes the data handler's stream when the content was an
        	// InputStream.
        	if (reader != null) {
        		reader.close();
        	}
        }
    }

    /**
     * makes this animation viewer visible; the argument is ignored.
     * @param b ignored
     */
    public void setVisible(boolean b)
    {
        DebugUtils.println("The AnimatorBean is being made visible", DebugUtils.VERBOSE);
        super.setVisible(true);
    }
}
