package com.lorsalix.ctl.draw;

import CH.ifa.draw.framework.Drawing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The figures of a ChemDraw drawing, back to front, written and read as
 * <code>&lt;CANVAS VERSION="2.0"&gt;&lt;SHAPE KIND=".." X1 Y1 WIDTH HEIGHT COLOR
 * FILLCOLOR ANGLE ISLEFT ISUP/&gt;...&lt;/CANVAS&gt;</code>.
 */
public class CDrawing implements Drawing {

	private List<Figure> mFigures = new ArrayList<Figure>();

	/**
	 * Replaces the figures by those of a CANVAS document; null or empty gives an empty drawing.
	 *
	 * @param xml
	 * @throws DocumentException
	 */
	public void setFiguresFromXML(String xml) throws DocumentException {
		mFigures.clear();
		if (xml == null || xml.trim().length() == 0) {
			return;
		}
		Element root = DocumentHelper.parseText(xml).getRootElement();
		for (Iterator i = root.elementIterator("SHAPE"); i.hasNext();) {
			mFigures.add(new Figure((Element) i.next()));
		}
	}

	/**
	 * @return the figures as a CANVAS document
	 */
	public String getFiguresAsXML() {
		Element root = DocumentHelper.createElement("CANVAS");
		root.addAttribute("VERSION", "2.0");
		for (Figure f : mFigures) {
			f.write(root.addElement("SHAPE"));
		}
		return root.asXML();
	}

	public int size() {
		return mFigures.size();
	}

	/**
	 * @return the size from the origin that holds every figure
	 */
	public Dimension getDrawingExtent() {
		Rectangle r = new Rectangle();
		for (Figure f : mFigures) {
			r.add(f.outline().getBounds());
		}
		return new Dimension(r.width + 2, r.height + 2);
	}

	public void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		for (Figure f : mFigures) {
			f.draw(g2);
		}
	}

	/** The live figure list, for the editor's commands. */
	List<Figure> figures() {
		return mFigures;
	}

	/** @return the topmost figure at p, or null */
	Figure findFigure(Point p) {
		for (int i = mFigures.size() - 1; i >= 0; i--) {
			if (mFigures.get(i).contains(p)) {
				return mFigures.get(i);
			}
		}
		return null;
	}

	/**
	 * One SHAPE: a kind ("line", "arrow", "wedge", "square", "circle") in a box
	 * (X1, Y1, WIDTH, HEIGHT) turned by ANGLE degrees about its centre. Lines,
	 * arrows and wedges run from the corner ISLEFT/ISUP name (right if ISLEFT,
	 * bottom if ISUP) to the opposite one; a wedge is narrow at its start.
	 */
	static class Figure {
		String mKind;
		int mX, mY, mWidth, mHeight;
		int mColor = Color.black.getRGB(), mFillColor;
		double mAngle;
		boolean mIsLeft, mIsUp;

		/** A figure dragged out from one point to another. */
		Figure(String kind, Point from, Point to) {
			mKind = kind;
			mX = Math.min(from.x, to.x);
			mY = Math.min(from.y, to.y);
			mWidth = Math.abs(to.x - from.x);
			mHeight = Math.abs(to.y - from.y);
			mIsLeft = to.x < from.x;
			mIsUp = to.y < from.y;
			mFillColor = "wedge".equals(kind) ? mColor : 0;
		}

		Figure(Element e) {
			mKind = e.attributeValue("KIND");
			mX = Integer.parseInt(e.attributeValue("X1", "0"));
			mY = Integer.parseInt(e.attributeValue("Y1", "0"));
			mWidth = Integer.parseInt(e.attributeValue("WIDTH", "0"));
			mHeight = Integer.parseInt(e.attributeValue("HEIGHT", "0"));
			mColor = Integer.parseInt(e.attributeValue("COLOR", "" + mColor));
			mFillColor = Integer.parseInt(e.attributeValue("FILLCOLOR", "0"));
			mAngle = Double.parseDouble(e.attributeValue("ANGLE", "0"));
			mIsLeft = Boolean.valueOf(e.attributeValue("ISLEFT")).booleanValue();
			mIsUp = Boolean.valueOf(e.attributeValue("ISUP")).booleanValue();
		}

		void write(Element e) {
			e.addAttribute("KIND", mKind);
			e.addAttribute("X1", "" + mX);
			e.addAttribute("Y1", "" + mY);
			e.addAttribute("WIDTH", "" + mWidth);
			e.addAttribute("HEIGHT", "" + mHeight);
			e.addAttribute("COLOR", "" + mColor);
			e.addAttribute("FILLCOLOR", "" + mFillColor);
			e.addAttribute("ANGLE", "" + mAngle);
			
			e.addAttribute("ISLEFT", "" + mIsLeft);
			e.addAttribute("ISUP", "" + mIsUp);
		}

		boolean isOpen() {
			return "line".equals(mKind) || "arrow".equals(mKind);
		}

		Shape outline() {
			double x0 = mIsLeft ? mX + mWidth : mX, y0 = mIsUp ? mY + mHeight : mY;
			double x1 = 2 * mX + mWidth - x0, y1 = 2 * mY + mHeight - y0;
			double a = Math.atan2(y1 - y0, x1 - x0);
			Path2D.Double path = new Path2D.Double();
			Shape s = path;
			if (isOpen()) {
				path.moveTo(x0, y0);
				path.lineTo(x1, y1);
				if ("arrow".equals(mKind)) {
					path.moveTo(x1 - 10 * Math.cos(a - 0.4), y1 - 10 * Math.sin(a - 0.4));
					path.lineTo(x1, y1);
					path.lineTo(x1 - 10 * Math.cos(a + 0.4), y1 - 10 * Math.sin(a + 0.4));
				}
			} else if ("wedge".equals(mKind)) {
				path.moveTo(x0, y0);
				path.lineTo(x1 + 5 * Math.sin(a), y1 - 5 * Math.cos(a));
				path.lineTo(x1 - 5 * Math.sin(a), y1 + 5 * Math.cos(a));
				path.closePath();
			} else if ("circle".equals(mKind)) {
				s = new Ellipse2D.Double(mX, mY, mWidth, mHeight);
			} else {
				s = new Rectangle(mX, mY, mWidth, mHeight);
			}
			return AffineTransform.getRotateInstance(Math.toRadians(mAngle),
					mX + mWidth / 2.0, mY + mHeight / 2.0).createTransformedShape(s);
		}

		void draw(Graphics2D g) {
			Shape s = outline();
			if (!isOpen()) {
				g.setColor(new Color(mFillColor, true));
				g.fill(s);
			}
			g.setColor(new Color(mColor, true));
			g.draw(s);
		}

		boolean contains(Point p) {
			Shape s = outline();
			return (!isOpen() && s.contains(p)) || new BasicStroke(6).createStrokedShape(s).contains(p);
		}

		void moveBy(int dx, int dy) {
			mX += dx;
			mY += dy;
		}
	}
}
