package com.lorsalix.chemsense.animator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AnimatorPanelClosure2 extends FileFilter {
  private final AnimatorPanel panel;

  AnimatorPanelClosure2( final AnimatorPanel panel ) {
    this.panel = panel;
  }

  public boolean accept( final File file ) {
    return file.getName().endsWith(".xml") || file.isDirectory();
  }

  public String getDescription() {
    return "Animation XML File (*.xml)";
  }
}
