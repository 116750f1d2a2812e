/*
 * Subclasses CView with an empty setDrawingBounceBounds, so the inherited version of that method
 * never runs.
 */
package com.lorsalix.chemsense.animator;

import com.lorsalix.ctl.draw.CView;
import com.lorsalix.ctl.draw.ChemDraw;

class CViewInternal extends CView {
	CViewInternal(ChemDraw cd, int width, int height) {
		super(cd, width, height);
	}

	// don't clip drawings
	protected void setDrawingBounceBounds() {
	}
}
