package com.lorsalix.chemsense.kbe.beans;

import static com.lorsalix.chemsense.draw.ChemDrawTest.EVERY_KIND;
import static com.lorsalix.chemsense.draw.ChemDrawTest.click;
import static com.lorsalix.chemsense.draw.ChemDrawTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lorsalix.ctl.draw.CView;

import java.io.File;
import java.nio.file.Files;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.junit.Test;

/** The canvas beans as the client opens them. */
public class CanvasBeanTest {

	@Test
	public void viewerShowsButDoesNotEdit() throws Exception {
		File file = File.createTempFile("drawing", ".canv");
		file.deleteOnExit();
		Files.write(file.toPath(), EVERY_KIND.getBytes());
		CanvasViewerBean viewer = new CanvasViewerBean();
		viewer.setCommandContext("view", new DataHandler(new FileDataSource(file)));
		CView view = viewer.getChemDraw().getView();
		String shown = (String) viewer.getContent();
		assertEquals(5, view.getDrawing().size());

		assertFalse(click(viewer, "square"));
		drag(view, 197, 217, 250, 250);
		assertFalse(click(viewer, "Delete"));
		assertEquals(shown, viewer.getContent());
		assertFalse(viewer.getChemDraw().isDirty());
		assertEquals("File", viewer.getFileMenu().getText());
	}
}
