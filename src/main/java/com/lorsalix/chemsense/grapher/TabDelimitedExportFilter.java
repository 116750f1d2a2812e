/*
 * Swing file-chooser filter that lists directories and files ending in .txt, described as plain
 * text files.
 */
package com.lorsalix.chemsense.grapher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class TabDelimitedExportFilter extends FileFilter {
  private final SimpleGraphEditor editor;
  TabDelimitedExportFilter(SimpleGraphEditor editor) {
    this.editor = editor;
  }
  /**
   * Only the .txt suffix is checked, case-sensitively; the file's contents are never inspected.
   */
  public boolean accept(File f) {
      return f.getName().endsWith(".txt") ||
        f.isDirectory();
  }
  public String getDescription() {
    return "Text File (*.txt)";
  }
}
