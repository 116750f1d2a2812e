/*
 * Tests the drawing editor at three levels. The CANVAS XML format is read into a
 * ChemDrawingMemento and written back, shape by shape. Undo and redo are exercised by clicking the
 * editor's tool and command buttons and sending synthetic mouse drags to its view. A memento set
 * on the editor is checked for changes to its drawing and for restoring an earlier drawing. The
 * drag helper is also used by the animator tests.
 */
package com.lorsalix.chemsense.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Gui;
import com.lorsalix.ctl.draw.CView;
import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/** The drawing editor: the CANVAS format, undo/redo of its commands, mementos. */
public class ChemDrawTest {

	/**
	 * Five shapes, one for each figure kind the tests use, with every attribute written out so
	 * that the round trip can compare each one.
	 */
	public static final String EVERY_KIND = "<CANVAS VERSION=\"2.0\">"
		+ "<SHAPE KIND=\"line\" X1=\"5\" Y1=\"6\" WIDTH=\"40\" HEIGHT=\"30\" COLOR=\"-16777216\" FILLCOLOR=\"0\" ANGLE=\"0.0\" ISLEFT=\"true\" ISUP=\"false\"/>"
		+ "<SHAPE KIND=\"arrow\" X1=\"50\" Y1=\"6\" WIDTH=\"40\" HEIGHT=\"0\" COLOR=\"-65536\" FILLCOLOR=\"0\" ANGLE=\"0.0\" ISLEFT=\"false\" ISUP=\"true\"/>"
		+ "<SHAPE KIND=\"wedge\" X1=\"13\" Y1=\"71\" WIDTH=\"60\" HEIGHT=\"75\" COLOR=\"-16777216\" FILLCOLOR=\"-16777216\" ANGLE=\"0.0\" ISLEFT=\"false\" ISUP=\"false\"/>"
		+ "<SHAPE KIND=\"square\" X1=\"146\" Y1=\"137\" WIDTH=\"102\" HEIGHT=\"160\" COLOR=\"-16777216\" FILLCOLOR=\"-16776961\" ANGLE=\"30.0\" ISLEFT=\"false\" ISUP=\"false\"/>"
		+ "<SHAPE KIND=\"circle\" X1=\"200\" Y1=\"20\" WIDTH=\"30\" HEIGHT=\"30\" COLOR=\"-16777216\" FILLCOLOR=\"-1\" ANGLE=\"0.0\" ISLEFT=\"false\" ISUP=\"false\"/>"
		+ "</CANVAS>";

	/** Sends a left-button press, drag and release to a component. */
	public static void drag(Component c, int x0, int y0, int x1, int y1) {
		// The press and the drag carry the BUTTON1 down mask, and the release carries no
		// modifiers, as a real left-button drag from x0,y0 to x1,y1 would.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.NOBUTTON));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void everyFigureKindRoundTrips() throws Exception {
		// Parsing yields one figure per SHAPE element.
		ChemDrawingMemento memento = new ChemDrawingMemento(EVERY_KIND);
		assertEquals(5, memento.getDrawing().size());
		// The input and output shapes are paired in document order.
		Iterator in = DocumentHelper.parseText(EVERY_KIND).getRootElement().elementIterator();
		Element out = DocumentHelper.parseText(memento.getXML()).getRootElement();
		assertEquals("2.0", out.attributeValue("VERSION"));
		for (Iterator i = out.elementIterator("SHAPE"); i.hasNext();) {
			Element want = (Element) in.next(), got = (Element) i.next();
			// Only the input's attributes are compared, so extra attributes in the output do not
			// fail the test.
			for (int a = 0; a < want.attributeCount(); a++) {
				assertEquals(want.attribute(a).getValue(), got.attributeValue(want.attribute(a).getName()));
			}
		}
		// A null XML string gives an empty drawing, not an error.
		assertEquals(0, new ChemDrawingMemento(null).getDrawing().size());
	}

	@Test
	public void commandsUndoAndRedo() throws Exception {
		SimpleMementoChemDraw editor = new SimpleMementoChemDraw(ChemDraw.DEFAULT_TOOLS);
		CView view = editor.getView();
		// The XML of the empty drawing is the baseline that undo must return to.
		String empty = view.getDrawing().getFiguresAsXML();
		Gui.click(editor.getEnclosingPanel(), "square");
		drag(view, 10, 10, 60, 40);
		String drawn = view.getDrawing().getFiguresAsXML();
		assertTrue(editor.isDirty());
		// A drag from 10,10 to 60,40 gives WIDTH 50 and HEIGHT 30.
		assertTrue(drawn.contains("KIND=\"square\" X1=\"10\" Y1=\"10\" WIDTH=\"50\" HEIGHT=\"30\""));
		Gui.click(editor.getEnclosingPanel(), "select");
		// With select, a drag from 30,20 to 130,120 starts inside the square and moves it by
		// 100,100, so X1 and Y1 go from 10 to 110.
		drag(view, 30, 20, 130, 120);
		String moved = view.getDrawing().getFiguresAsXML();
		assertTrue(moved.contains("X1=\"110\" Y1=\"110\""));
		// A drag that does not move acts as a click at 120,115, inside the moved square that spans
		// 110 to 160 across and 110 to 140 down, and selects it.
		drag(view, 120, 115, 120, 115);
		Gui.click(editor.getEnclosingPanel(), "Delete");
		assertEquals(empty, view.getDrawing().getFiguresAsXML());

		// The first undo takes back the delete, the second takes back the move.
		Gui.click(editor.getEnclosingPanel(), "Undo");
		assertEquals(moved, view.getDrawing().getFiguresAsXML());
		Gui.click(editor.getEnclosingPanel(), "Undo");
		assertEquals(drawn, view.getDrawing().getFiguresAsXML());
		// Two more Undo clicks bring back the empty drawing.
		Gui.click(editor.getEnclosingPanel(), "Undo");
		Gui.click(editor.getEnclosingPanel(), "Undo");
		assertEquals(empty, view.getDrawing().getFiguresAsXML());
		// Two redos replay the draw and the move.
		Gui.click(editor.getEnclosingPanel(), "Redo");
		Gui.click(editor.getEnclosingPanel(), "Redo");
		assertEquals(moved, view.getDrawing().getFiguresAsXML());
		Gui.click(editor.getEnclosingPanel(), "line");
		drag(view, 300, 300, 340, 300);
		String lined = view.getDrawing().getFiguresAsXML();
		Gui.click(editor.getEnclosingPanel(), "Redo"); // a new command ends what could be redone
		assertEquals(lined, view.getDrawing().getFiguresAsXML());
		// destroy releases the editor so that later tests start from a fresh one.
		editor.destroy();
	}

	@Test
	public void mementoRestoresChangedDrawing() throws Exception {
		SimpleMementoChemDraw editor = new SimpleMementoChemDraw(ChemDraw.DEFAULT_TOOLS);
		ChemDrawingMemento memento = new ChemDrawingMemento(EVERY_KIND);
		// The editor now edits this memento's drawing, so drawing in the view changes the memento.
		editor.setMemento(memento);
		String before = memento.getXML();
		final int[] changes = { 0 };
		memento.addMementoListener(() -> changes[0]++);
		Gui.click(editor.getEnclosingPanel(), "circle");
		drag(editor.getView(), 300, 300, 340, 330);
		// One drawn circle gives exactly one change notice.
		assertEquals(1, changes[0]);
		// Five figures plus the new circle make six.
		assertEquals(6, memento.getDrawing().size());

		// A fresh memento built from the earlier XML must replace the view's drawing completely.
		editor.setMemento(new ChemDrawingMemento(before));
		assertEquals(before, editor.getView().getDrawing().getFiguresAsXML());
		editor.destroy();
	}
}
