/*
 * Subclasses ChemDraw so its drawing view is a CViewInternal, passing the constructor arguments
 * unchanged to ChemDraw.
 */
package com.lorsalix.chemsense.animator;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.standard.StandardDrawingView;

import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.Dimension;

class ChemDrawInternal extends ChemDraw {
	ChemDrawInternal(String[] args, boolean standAlone, Drawing drawing) {
		super(args, standAlone, drawing);
	}

	// use CViewInternal as the drawing view
	protected StandardDrawingView createDrawingView() {
		// The view is sized from getDrawingViewSize at the moment it is created.
		Dimension d = getDrawingViewSize();
		return new CViewInternal(this, d.width, d.height);
	}
}
