package com.lorsalix.chemsense.animator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AnimatedGifFileFilter extends FileFilter {
  private final AnimatorPanel panel;

  AnimatedGifFileFilter( final AnimatorPanel panel ) {
    this.panel = panel;
  }

  public boolean accept( final File file ) {
    return file.getName().endsWith(".gif") || file.isDirectory();
  }

  public String getDescription() {
    return "Animated GIF (*.gif)";
  }
}
