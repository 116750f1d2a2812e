package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * A styled button with optional icons for its enabled and disabled states.
 */
public class FancyButton extends JButton {

  static final String IMAGEPATH = "images/iconsnew/";
  Icon mEnabled, mDisabled;

  public FancyButton(String label, String tooltip) {
    this((String) null, label, tooltip);
  }

  public FancyButton(String iconpath, String label, String tooltip) {
    if (label != null) {
      setText(label);
    }
    if (iconpath != null) {
      mDisabled = ImageUtils.getIconFromJar(IMAGEPATH + "blank.gif");
      mEnabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
      setIcon(mEnabled);
    }
    if (tooltip != null) {
      setToolTipText(tooltip);
    }

    setFont(Config.BOLD_TEXT_FONT);

    setBackground(Config.DARK_GRAY);
    setForeground(Config.VERY_LIGHT_GRAY);

    setBorder(new javax.swing.border.EtchedBorder());
    setBorderPainted(true);
    setContentAreaFilled(true);

    setMargin(new Insets(0, 0, 0, 0));
    setHorizontalAlignment(SwingConstants.CENTER);
    setVerticalAlignment(SwingConstants.CENTER);
    setEnabled(true);
  }

  public void setEnabled(boolean visible) {
    super.setEnabled(visible);
    if (visible) {
      if (mEnabled != null) {
        setIcon(mEnabled);
      }
    }
    else {
      if (mDisabled != null) {
        setIcon(mDisabled);
      }
    }
  }

  public void setDisabledIcon(String iconpath) {
    mDisabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
  }

  public void setEnabledIcon(String iconpath) {
    mEnabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
  }

  public Insets insets() {
    return new Insets(0, 0, 0, 0);
  }

}
