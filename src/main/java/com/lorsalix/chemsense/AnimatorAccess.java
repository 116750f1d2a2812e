package com.lorsalix.chemsense;

import java.awt.Component;

import javax.swing.JMenuBar;

/**
 * What the animator needs from the editor it animates: the canvas, the panel
 * to embed, the menu bar to extend, and the dirty flag.
 */
public interface AnimatorAccess {
	Component getAnimatorComponent();

	Component getAnimatorEnclosingPanel();

	JMenuBar getAnimatorMenuBar();

	boolean isDirty();

	void setDirty(boolean dirty);
}
