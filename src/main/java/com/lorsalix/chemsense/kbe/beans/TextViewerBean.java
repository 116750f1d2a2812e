package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.note.SimpleTextEditor;

public class TextViewerBean
    extends TextEditorBean
{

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
    public boolean isDirty() {
        return false;
    }

    public void setDirty(boolean b) {
        // no op
    }

}
