/*
 * Editing variant of the canvas viewer: it passes ChemDraw's default tool list so the drawing gets
 * tools, uses a 500x300 preferred size, and passes dirty state through to the drawing.
 */
package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.Dimension;

import javax.swing.JFrame;

public class CanvasEditorBean extends CanvasViewerBean
{
    public CanvasEditorBean() throws Exception
    {
        super("Canvas Editor", ChemDraw.DEFAULT_TOOLS);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(500, 300);
    }

    public boolean isDirty()
    {
        return getSimpleChemDraw().isDirty();
    }

    public void setDirty(boolean b)
    {
        getSimpleChemDraw().setDirty(b);
    }

    /**
     * Standalone launcher that shows the editor bean in a 500x500 frame.
     */
    public static void main(String argv[]) throws Exception
    {
        CanvasEditorBean bean = new CanvasEditorBean();
        DebugUtils.println("showing bean");
        JFrame frame = new JFrame("canvas editor bean");
        frame.getContentPane().add( bean );
        frame.setSize(500,500);
        frame.setVisible(true);
    }
}
