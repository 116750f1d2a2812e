/*
 * Builds a plain-text editing bean that pairs a TextContentHandler with a SimpleTextEditor, which
 * fills the whole bean area.
 */
package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.TextContentHandler;
import com.lorsalix.chemsense.note.SimpleTextEditor;

import java.awt.BorderLayout;

public class TextEditorBean
    extends ChemSenseBean
{
    public TextEditorBean() {
        this("Text Editor");
    }

    /**
     * Subclasses such as TextViewerBean call this to reuse the same setup.
     */
    public TextEditorBean(String name) {
        super(name, new TextContentHandler(), new SimpleTextEditor(false));
        setLayout(new BorderLayout(0, 0));
        add(getEditor(), BorderLayout.CENTER);
    }

}
