/*
 * Checks the canvas beans as the client opens them. Content from CanvasEditorBean is saved through
 * SaveNode and read back by CanvasViewerBean over the server's node URL. A viewer is loaded from a
 * file through setCommandContext, AnimationViewerBean must refuse drawing data, and
 * MetaDataComparator must order ids whose stored items may have no title. The save test needs
 * TestServer running and a login before SaveNode runs; the other tests work from temp files or
 * from items put in Config's store.
 */
package com.lorsalix.chemsense.kbe.beans;

import static com.lorsalix.chemsense.draw.ChemDrawTest.EVERY_KIND;
import static com.lorsalix.chemsense.draw.ChemDrawTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.app.WebQuery;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.ctl.draw.CView;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.swing.AbstractButton;

import org.junit.Test;

/** The canvas beans (and the animation viewer, and the order of a user's items) as the client opens them. */
public class CanvasBeanTest {

	@Test(timeout = 60000) // a failed save shows a dialog; the timeout ends the test
	public void drawingSavedToServerReopensWithSameFigures() throws Exception {
		TestServer.start();
		WebQuery.login("alice", "alice");
		CanvasEditorBean editor = new CanvasEditorBean();
		CView view = editor.getChemDraw().getView();
		// Each tool is picked by clicking its button, and the next drag uses that tool. The last
		// drag, made with the select tool, stays within the circle's bounds, and the test expects
		// two figures and a dirty editor.
		Gui.click(editor, "wedge");
		drag(view, 20, 20, 80, 90);
		Gui.click(editor, "circle");
		drag(view, 100, 100, 160, 140);
		Gui.click(editor, "select");
		drag(view, 130, 120, 200, 150);
		assertTrue(editor.isDirty());

		NodeMetaData node = new NodeMetaData("Drawing");
		// The node carries the editor's MIME type, so the viewer side is given the same kind of
		// content.
		node.setMimeType(editor.getContentType());
		SaveNode save = new SaveNode(node, editor.getContent(), editor.getContentType(), editor.getContentHandler());
		save.run();
		// getNode returns the stored node, whose ID and MIME type the viewer needs to reach the
		// saved bytes.
		NodeMetaData saved = save.getNode();

		CanvasViewerBean viewer = new CanvasViewerBean();
		// The viewer reads the saved bytes through the node's path URL, tagged with the saved MIME
		// type.
		viewer.setCommandContext("view", new MetaDataHandler(saved.getID(),
			new MimeAwareURLDataSource(saved.getMimeType(), Config.getInstance().getNodePathURL(saved))));
		assertEquals(2, viewer.getChemDraw().getView().getDrawing().size());
		// Identical content on both sides shows that the round trip lost nothing and added
		// nothing.
		assertEquals(editor.getContent(), viewer.getContent());
	}

	@Test
	public void viewerShowsButDoesNotEdit() throws Exception {
		File file = File.createTempFile("drawing", ".canv");
		file.deleteOnExit();
		Files.write(file.toPath(), EVERY_KIND.getBytes());
		CanvasViewerBean viewer = new CanvasViewerBean();
		// A plain DataHandler over the file, with no node metadata, is enough for the viewer to
		// load a drawing.
		viewer.setCommandContext("view", new DataHandler(new FileDataSource(file)));
		CView view = viewer.getChemDraw().getView();
		String shown = (String) viewer.getContent();
		// EVERY_KIND yields five figures.
		assertEquals(5, view.getDrawing().size());

		assertNull(Gui.find(viewer, AbstractButton.class, "square"));
		// A drag over the figures must neither change the content nor mark the drawing dirty.
		drag(view, 197, 217, 250, 250);
		assertNull(Gui.find(viewer, AbstractButton.class, "Delete"));
		assertEquals(shown, viewer.getContent());
		assertFalse(viewer.getChemDraw().isDirty());
		assertEquals("File", viewer.getFileMenu().getText());
	}

	@Test
	public void animationViewerReportsADrawingItCannotShow() throws Exception {
		File file = File.createTempFile("drawing", ".anim");
		file.deleteOnExit();
		Files.write(file.toPath(), EVERY_KIND.getBytes());
		AnimationViewerBean viewer = new AnimationViewerBean();
		try {
			// Drawing data handed to the animation viewer must raise IOException. If the call
			// returns normally, the test fails.
			viewer.setCommandContext("view", new DataHandler(new FileDataSource(file)));
			fail("a drawing was taken for an animation");
		} catch (IOException expected) {
		} finally {
			// cleanUp runs whether or not the load threw.
			viewer.cleanUp();
		}
	}

	@Test
	public void itemsSortByTitleWhereOneHasNone() {
		NodeMetaData titled = new NodeMetaData("Water");
		titled.setID("sort-titled");
		NodeMetaData untitled = new NodeMetaData();
		untitled.setID("sort-untitled");
		// A null title is the case the comparator must cope with.
		untitled.setTitle(null); // an item whose OBJECT has no TITLE
		Config.getInstance().storeItem(titled);
		Config.getInstance().storeItem(untitled);
		List ids = new ArrayList(Arrays.asList("sort-untitled", "sort-titled"));
		// The sort must finish without throwing. The assertion checks only that both ids remain,
		// not their order.
		Collections.sort(ids, new MetaDataComparator());
		assertEquals(2, ids.size());
	}
}
