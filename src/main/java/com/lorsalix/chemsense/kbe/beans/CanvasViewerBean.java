/*
 * Wraps a SimpleMementoChemDraw in a scrollable panel so it can serve as a ChemSenseBean. Content
 * goes in through CanvasContentHandler as an XML string handed to the drawing, and comes back out
 * as the drawing's figures in XML. The viewer never reports unsaved changes, and setDirty does
 * nothing. The editor subclass overrides both and supplies a tool list. Construction builds the
 * drawing first and then the UI, which depends on the drawing's enclosing panel.
 */
package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.draw.SimpleMementoChemDraw;
import com.lorsalix.chemsense.kbe.contenthandlers.CanvasContentHandler;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataHandler;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class CanvasViewerBean extends ChemSenseBean
{
    protected SimpleMementoChemDraw mChemDraw;

    public CanvasViewerBean() throws Exception
    {
        // A null tool list gives the viewer its drawing with no tool list supplied.
        this("Canvas Viewer", null);
    }

    protected CanvasViewerBean( String name, String [] toolList ) throws Exception
    {
        super( name, new CanvasContentHandler(), null );
        // The failure is printed and rethrown, so the constructor aborts before setupUI runs and
        // mChemDraw stays null.
        try
        {
            mChemDraw = new SimpleMementoChemDraw( toolList );
        } catch ( Exception e ) {
            e.printStackTrace();
            throw e;
        }
        setupUI();
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(300, 332);
    }

    public SimpleMementoChemDraw getSimpleChemDraw()
    {
        return mChemDraw;
    }

    protected void setupUI()
    {
        // set up the canvas.
        JPanel panel = mChemDraw.getEnclosingPanel();
        // The scroll pane sizes its view from this preferred size, so scrollbars appear only when
        // the viewport is smaller than 100x100.
        panel.setPreferredSize(new Dimension(100, 100));
        JScrollPane scrollPane = new JScrollPane(panel);
        setLayout(new BorderLayout(1,1));
        add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Also runs on beans whose constructor failed, which is why cleanUp checks mChemDraw for null.
     */
    protected void finalize()
    {
        cleanUp();
    }

    /**
     * get the ChemSenseBean's file menu.
     * @return the first menu of the drawing's menu bar
     */
    public JMenu getFileMenu()
    {
        // Assumes the first component of the drawing's menu bar is a JMenu; any other type raises
        // a ClassCastException.
        return (JMenu)(mChemDraw.getAnimatorMenuBar().getComponent(0));
    }

    public boolean isDirty()
    {
        return false;
    }

    public void setDirty(boolean b)
    {
    }

    /**
     * cleanUp - cleans up the Chemdraw bean, freeing all resources
     */
    public void cleanUp()
    {
        if ( mChemDraw != null ) mChemDraw.destroy();
    }

    /**
     * getContent - gets the figures of the drawing.
     * @return the figures of the drawing as XML
     */
    public Object getContent()
    {
        return mChemDraw.getView().getDrawing().getFiguresAsXML();
    }

    /**
     * setCommandContext - sets the drawing's figures from the data handler's content.
     * @param verb the verb
     * @param dh the data handler, possibly with content
     * @throws java.io.IOException
     */
    public void setCommandContext(String verb, DataHandler dh) throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;
        // A null handler leaves the current drawing unchanged and treats the bean as a new
        // document.
        if ( mDataHandler == null)
        {
            DebugUtils.println("No content to view, must be new document");
            return;
        }
        try {
            // The content handler's result is cast to String; any failure, including a failed
            // cast, is rethrown as an IOException carrying only the message.
            getSimpleChemDraw().getView().getDrawing().setFiguresFromXML((String)mContentHandler.getContent(mDataHandler.getDataSource()));
        } catch (Exception ex) {
            DebugUtils.println("Error setting canvas document source");
            ex.printStackTrace(System.err);
            throw new IOException(ex.getMessage());
        }
    }

    public static void main(String argv[]) throws Exception
    {
        // Uses the protected constructor to build a viewer that still has the default tools.
        CanvasViewerBean panel = new CanvasViewerBean("Canvas Viewer", ChemDraw.DEFAULT_TOOLS);
        DebugUtils.println("showing bean");
        JFrame frame = new JFrame("canvas viewer bean");
        frame.getContentPane().add( panel );
        frame.setSize(500,500);
        frame.setVisible(true);
    }

    /**
     * Returns the same drawing as getSimpleChemDraw.
     */
    public SimpleMementoChemDraw getChemDraw()
    {
        return mChemDraw;
    }
}
