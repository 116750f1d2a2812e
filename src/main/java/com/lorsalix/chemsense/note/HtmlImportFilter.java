package com.lorsalix.chemsense.note;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/** @todo There's probably some logic common to the 
    export filter and this class that we could refactor
*/
class HtmlImportFilter extends FileFilter
{
    /// This is a reference to the action that creates us
    private final SimpleHTMLPane.ImportAction importAction;

    HtmlImportFilter(SimpleHTMLPane.ImportAction importAction)
    {
	this.importAction = importAction;
    }

    public boolean accept(File f) 
    {
	String file = f.getName();
	// Directories must be accepted or the chooser could not open folders. The case-sensitive
	// suffix test means a file named page.HTM is not listed.
	if(file.endsWith(".html") || file.endsWith(".htm") || f.isDirectory()) 
	    return true;
        return false;
    }

    public String getDescription()
    {
	return "HTML File (*.html)";
    }
}
