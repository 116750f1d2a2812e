/*
 * Swing file-chooser filter that shows directories and files whose names end in .xml, described as
 * graph XML.
 */
package com.lorsalix.chemsense.grapher;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class GraphXmlImportFilter extends FileFilter {
  private final SimpleGraphEditor editor;
  GraphXmlImportFilter(SimpleGraphEditor editor) {
  this.editor = editor;
  }
  /**
   * Case-sensitive suffix check, so a file named data.XML is hidden; directories pass so the user
   * can navigate.
   */
  public boolean accept(File f) {
   return f.getName().endsWith(".xml") ||
    f.isDirectory();
  }
  public String getDescription() {
    return "Graph XML File (*.xml)";
  }
  }
