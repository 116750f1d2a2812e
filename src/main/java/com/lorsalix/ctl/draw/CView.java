package com.lorsalix.ctl.draw;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.standard.StandardDrawingView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.MouseInputAdapter;

/**
 * The canvas of a ChemDraw editor: shows its drawing and the selection, and
 * works the editor's current tool with the mouse. With the "select" tool a
 * press selects the figure under it and a drag moves the selection; any other
 * tool drags out a new figure of that kind.
 */
public class CView extends StandardDrawingView {

	private ChemDraw mEditor;
	private List<CDrawing.Figure> mSelection = new ArrayList<CDrawing.Figure>();
	private CDrawing.Figure mPreview;
	private Point mStart, mLast;
	/** figures may not be moved out of these bounds, nor painted outside them; null: no bounds */
	protected Rectangle mBounceBounds;

	public CView(ChemDraw editor, int width, int height) {
		super(width, height);
		mEditor = editor;
		setFocusable(true);
		MouseInputAdapter mouse = new MouseInputAdapter() {
			public void mousePressed(MouseEvent e) {
				press(e.getPoint());
			}
			public void mouseDragged(MouseEvent e) {
				drag(e.getPoint());
			}
			public void mouseReleased(MouseEvent e) {
				release(e.getPoint());
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	public CDrawing getDrawing() {
		return (CDrawing) drawing();
	}

	public void setDrawing(Drawing drawing) {
		mSelection.clear();
		super.setDrawing(drawing);
	}

	/** The selected figures (live). */
	List<CDrawing.Figure> getSelection() {
		return mSelection;
	}

	/**
	 * Keeps the drawing inside the view's own area.
	 */
	protected void setDrawingBounceBounds() {
		mBounceBounds = new Rectangle(0, 0, getWidth(), getHeight());
	}

	public void paintComponent(Graphics g) {
		setDrawingBounceBounds();
		if (mBounceBounds != null) {
			g.clipRect(mBounceBounds.x, mBounceBounds.y, mBounceBounds.width, mBounceBounds.height);
		}
		super.paintComponent(g);
		g.setColor(Color.blue);
		for (CDrawing.Figure f : mSelection) {
			Rectangle r = f.outline().getBounds();
			for (int i = 0; i < 4; i++) {
				g.fillRect(r.x - 2 + (i % 2) * r.width, r.y - 2 + (i / 2) * r.height, 5, 5);
			}
		}
		if (mPreview != null) {
			mPreview.draw((Graphics2D) g);
		}
	}

	private boolean isSelecting() {
		return "select".equals(mEditor.tool());
	}

	private void press(Point p) {
		if (mEditor.tool() == null) {
			return;
		}
		requestFocusInWindow();
		mStart = mLast = p;
		if (isSelecting()) {
			CDrawing.Figure f = getDrawing().findFigure(p);
			if (f == null || !mSelection.contains(f)) {
				mSelection.clear();
			}
			if (f != null && !mSelection.contains(f)) {
				mSelection.add(f);
			}
			repaint();
		}
	}

	private void drag(Point p) {
		if (mStart == null) {
			return;
		}
		if (!isSelecting()) {
			mPreview = new CDrawing.Figure(mEditor.tool(), mStart, p);
		} else if (!mSelection.isEmpty()) {
			Rectangle now = new Rectangle(mSelection.get(0).outline().getBounds());
			for (CDrawing.Figure f : mSelection) {
				now.add(f.outline().getBounds());
			}
			Rectangle next = new Rectangle(now);
			next.translate(p.x - mLast.x, p.y - mLast.y);
			setDrawingBounceBounds();
			// a step that would take the selection out of the bounds bounces
			if (mBounceBounds == null || mBounceBounds.contains(next) || !mBounceBounds.contains(now)) {
				for (CDrawing.Figure f : mSelection) {
					f.moveBy(p.x - mLast.x, p.y - mLast.y);
				}
				mLast = p;
			}
		}
		repaint();
	}

	private void release(Point p) {
		if (mStart == null) {
			return;
		}
		if (!isSelecting()) {
			if (Math.abs(p.x - mStart.x) + Math.abs(p.y - mStart.y) > 2) {
				mEditor.addFigure(new CDrawing.Figure(mEditor.tool(), mStart, p));
			}
		} else if (!mLast.equals(mStart)) {
			int dx = mLast.x - mStart.x, dy = mLast.y - mStart.y;
			for (CDrawing.Figure f : mSelection) {
				f.moveBy(-dx, -dy);
			}
			mEditor.moveFigures(new ArrayList<CDrawing.Figure>(mSelection), dx, dy);
		}
		mStart = null;
		mPreview = null;
		repaint();
	}
}
