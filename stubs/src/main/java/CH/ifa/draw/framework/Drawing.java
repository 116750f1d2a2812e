/*
 * Stand-in for CH.ifa.draw.framework.Drawing of JHotDraw 5 (not served by any
 * registry): only what the project's drawing code uses, written from its callers.
 * A container of figures that draws itself.
 */
package CH.ifa.draw.framework;

import java.awt.Graphics;

public interface Drawing {
	/** Draws all figures, back to front. */
	void draw(Graphics g);
}
