package com.lorsalix.chemsense.animator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AnimatedGifFileFilter extends FileFilter {
  private final AnimatorPanel panel;

  AnimatedGifFileFilter( final AnimatorPanel panel ) {
    this.panel = panel;
  }

  public boolean accept( final File f ) {
    final String file = f.getName();
    return file.endsWith(".gif") || f.isDirectory();
  }

  public String getDescription() {
    return "Animated GIF (*.gif)";
  }
}
