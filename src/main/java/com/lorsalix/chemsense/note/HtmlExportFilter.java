/*
 * Limits the HTML export chooser to directories, so the user can still browse into them, and to
 * files whose names end in ".html" or ".htm". The suffix test is case-sensitive.
 */
package com.lorsalix.chemsense.note;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class HtmlExportFilter extends FileFilter 
{
    /// This is a reference to the action that creates us
    private final SimpleHTMLPane.ExportAction exportAction;

    HtmlExportFilter(SimpleHTMLPane.ExportAction exportAction)
    {
	this.exportAction = exportAction;
    }

    public boolean accept(File f) 
    {
	String file = f.getName();
	if(file.endsWith(".html") || file.endsWith(".htm") || f.isDirectory())
	    return true;
	
        return false;
    }
    
    public String getDescription() 
    {
	return "HTML File (*.html)";
    }
}
