package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.note.SimpleTextEditor;

/**
 * Non-editable form of the text editor bean
 */
public class TextViewerBean
    extends TextEditorBean
{

    /**
     * Constructor
     */
    public TextViewerBean() {
        super("Text Editor");
        ((SimpleTextEditor) getEditor()).setEditable(false);
        getEditor().getTextComponent().setBackground(
            Config.LIGHT_BLUE);
    }

    public String getString() {
        return "Text Viewer";
    }

    // no control
    /**
     * The viewer is never dirty
     *
     * @return always false
     */
    public boolean isDirty() {
        return false;
    }

    /**
     * Ignored, the viewer is never dirty
     *
     * @param b ignored
     */
    public void setDirty(boolean b) {
        // no op
    }

}
