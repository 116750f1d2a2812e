/*
 * Swing chooser filter listing directories, so the user can navigate, and names ending in ".xml".
 */
package com.lorsalix.chemsense.animator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AnimationXmlFileFilter extends FileFilter {
  public boolean accept( final File file ) {
    // The match is case-sensitive, so "a.XML" is hidden.
    return file.getName().endsWith(".xml") || file.isDirectory();
  }

  public String getDescription() {
    return "Animation XML File (*.xml)";
  }
}
