package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * FancyButton: a button with the application's standard look and
 * optional icons for the enabled and disabled states.
 */
public class FancyButton extends JButton {

	//--------------------------------------------------------------
	//                      constants
	//--------------------------------------------------------------
	static final String IMAGEPATH = "images/iconsnew/";

	//--------------------------------------------------------------
	//                      class members
	//--------------------------------------------------------------
	Icon	mEnabled;	//icon for when enabled
	Icon	mDisabled;	//icon for when disabled

	//--------------------------------------------------------------
	//                      constructors
	//--------------------------------------------------------------
	/**
	 * FancyButton: constructor without an icon.
	 * 
 	 * @param label is the button label
	 * @param tooltip is the tooltip for the button
	 */
	public FancyButton(String label, String tooltip) {
		this(null, label, tooltip);
	}

	/**
	 * FancyButton: constructor with an icon. The disabled icon is
	 *  "blank.gif".
	 *
	 * @param iconpath is the path to the icon, relative to IMAGEPATH
	 * @param label is the button label
	 * @param tooltip is the tooltip for the button
	 */
	public FancyButton(String iconpath, String label, String tooltip) {
		if (label != null) 
			setText(label);
		if (iconpath != null)
		{
			// The disabled icon defaults to blank.gif only when an icon path is given. Label-only
			// buttons keep both icons null, so enabling or disabling them never changes their
			// icon.
			mDisabled = ImageUtils.getIconFromJar(IMAGEPATH + "blank.gif");
			mEnabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
			setIcon(mEnabled);
		}
		if (tooltip != null)
			setToolTipText(tooltip);

		//set a bunch of standard stuff
		setFont(Config.BOLD_TEXT_FONT);
		setBackground(Config.DARK_GRAY);
		setForeground(Config.VERY_LIGHT_GRAY);
		setBorder(new EtchedBorder());
		setBorderPainted(true);
		setContentAreaFilled(true);
		setMargin(new Insets(0,0,0,0));
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		// This goes through the overridden setEnabled, so it must run after the icons are loaded
		// for the enabled icon to be shown.
		setEnabled(true);
	}	

	/**
	 * setEnabled: state can be either true or false.
	 * 
	 * @param enabled is either true or false.
	 */
	public void setEnabled(boolean enabled) {
		// The superclass state is set first so isEnabled() already matches when the icon setters
		// check it. A null icon for the new state leaves the current icon in place.
		super.setEnabled(enabled);
		if (enabled) {
			if (mEnabled != null)
				setIcon(mEnabled);
		} else {
			if (mDisabled != null)
				setIcon(mDisabled);
		}
	}
	
	/**
	 * setDisabledIcon: sets the icon for the disabled mode
	 * 
	 * @param iconpath is the path to the file, relative to IMAGEPATH
	 */
	public void setDisabledIcon(String iconpath) {
		mDisabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
		// The new icon is stored either way but shown only if the button is disabled now.
		// Otherwise it appears on the next setEnabled(false).
		if (!isEnabled() && mDisabled != null)
			setIcon(mDisabled);
	}
	
	/**
	 * setEnabledIcon: sets the icon for the enabled mode
	 * 
	 * @param iconpath is the path to the file, relative to IMAGEPATH
	 */
	public void setEnabledIcon(String iconpath) {
		mEnabled = ImageUtils.getIconFromJar(IMAGEPATH + iconpath);
		if (isEnabled() && mEnabled != null)
			setIcon(mEnabled);
	}
	
 	/**
 	 * Overrides the deprecated AWT Container.insets() to report no insets, matching the zero
 	 * margin set in the constructor.
 	 */
 	public Insets insets() {
 		return new Insets(0,0,0,0);
 	}

}
