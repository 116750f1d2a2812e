/*
 * Limits the text export chooser to directories, so the user can still browse, and to files whose
 * names end in ".txt"; the test is case-sensitive.
 */
package com.lorsalix.chemsense.note;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class TextExportFilter extends FileFilter 
{
    /// This is a reference to the action that creates us
    private final SimpleTextEditor.ExportAction exportAction;

    TextExportFilter(SimpleTextEditor.ExportAction exportAction)
    {
	this.exportAction = exportAction;
    }

    public boolean accept(File file) 
    {
	return file.getName().endsWith(".txt") ||
	    file.isDirectory();
    }
    
    public String getDescription() 
    {
	return "Text File (*.txt)";
    }
}
