/*
 * Stand-in for CH.ifa.draw.standard.StandardDrawingView of JHotDraw 5 (not served
 * by any registry): only what the project's drawing code uses, written from its
 * callers. A Swing component of a given size that shows one Drawing.
 */
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Drawing;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JPanel;

public class StandardDrawingView extends JPanel {
	private Drawing mDrawing;

	public StandardDrawingView(int width, int height) {
		setPreferredSize(new Dimension(width, height));
		setSize(width, height);
		setBackground(Color.white);
	}

	public void setDrawing(Drawing drawing) {
		mDrawing = drawing;
		repaint();
	}

	public Drawing drawing() {
		return mDrawing;
	}

	/** Paints the background, then the drawing. */
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (mDrawing != null) {
			mDrawing.draw(g);
		}
	}
}
