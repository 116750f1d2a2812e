/*
 * Swing chooser filter listing directories, so the user can navigate, and names ending in ".gif".
 */
package com.lorsalix.chemsense.animator;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class AnimatedGifFileFilter extends FileFilter {
  public boolean accept( final File file ) {
    // The match is case-sensitive, so "a.GIF" is hidden.
    return file.getName().endsWith(".gif") || file.isDirectory();
  }

  public String getDescription() {
    return "Animated GIF (*.gif)";
  }
}
