/*
 * Swing file-chooser filter that lists directories and files whose names end in .png.
 */
package com.lorsalix.chemsense.grapher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
* Image file filter.
 */
class PngFileFilter extends FileFilter {

  private final SimpleGraphEditor editor;
	PngFileFilter(SimpleGraphEditor editor) {
		this.editor = editor;
	}

    public boolean accept(File f) {
                 // The suffix match is case-sensitive, so a name like photo.PNG is hidden;
                 // directories always pass.
                 return f.getName().endsWith(".png") ||
                        f.isDirectory();
     }

     public String getDescription() {
         return "PNG File (*.png)";
     }
}
