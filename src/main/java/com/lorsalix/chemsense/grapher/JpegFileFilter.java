/*
 * Swing file-chooser filter that lists directories and files whose names end in .jpg or .jpeg.
 */
package com.lorsalix.chemsense.grapher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class JpegFileFilter extends FileFilter {

  private final SimpleGraphEditor editor;
  JpegFileFilter(SimpleGraphEditor editor) {
    this.editor = editor;
  }

    public boolean accept(File f) {
         String file = f.getName();


                 // Either JPEG suffix is accepted, case-sensitively; directories pass so folders
                 // stay browsable.
                 return file.endsWith(".jpg") ||
                        file.endsWith(".jpeg") ||
                        f.isDirectory();
     }

     public String getDescription() {
         return "JPEG File (*.jpg)";
     }
}
