/*
 * Drives an animation through the editor bean's panel as a user would. It draws one figure per
 * frame with the drawing tools and the animator's menu items, saves the result through SaveNode to
 * the server that TestServer starts, reopens it in a viewer bean from the node's URL and compares
 * the frames XML on both sides. It then exports the reopened animation as a QuickTime file and as
 * an animated GIF, and checks the frame durations and the image count. AnimatorRulesTest imports
 * the static helpers menu, frames and drawFrames.
 */
package com.lorsalix.chemsense.animator;

import static com.lorsalix.chemsense.draw.ChemDrawTest.drag;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.draw.SimpleMementoChemDraw;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.app.WebQuery;
import com.lorsalix.chemsense.kbe.beans.AnimationEditorBean;
import com.lorsalix.chemsense.kbe.beans.AnimationViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.Test;

/** An animation made with the panel's actions, saved, reopened and exported. */
public class AnimationJobTest {

    /** Clicks the animator's menu item of that name, on the Swing thread, where its timer also acts. */
    static void menu(AnimatorPanel panel, String item) throws Exception {
        // Gui.onEdt waits at most 60 seconds, so a menu item that opens a dialog nobody answers
        // fails the test instead of hanging it.
        Gui.onEdt(() -> Gui.click(panel.getAnimatee().getAnimatorMenuBar(), item));
    }

    /** The panel's frames as the XML it saves. */
    public static String frames(AnimatorPanel panel) {
        // Both sides of a comparison are built by this same method, so they decode the bytes the
        // same way.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        panel.saveMementos(out);
        return out.toString();
    }

    /** Draws a figure with each tool, each after the first in a frame added for it. */
    static void drawFrames(AnimatorPanel panel, String... tools) throws Exception {
        // The cast throws ClassCastException if the panel animates any other kind of editor.
        SimpleMementoChemDraw draw = (SimpleMementoChemDraw) panel.getAnimatee();
        for (int i = 0; i < tools.length; i++) {
            // The first tool draws into the frame that is already shown; each later tool first
            // adds a frame, so three tools give three frames.
            if (i > 0) {
                menu(panel, "Add New Frame");
            }
            Gui.click(draw.getEnclosingPanel(), tools[i]);
            // Each figure is shifted 60 px right of the one before: i = 0 drags 20,20 to 70,80, i
            // = 1 drags 80,20 to 130,80, and i = 2 drags 140,20 to 190,80.
            drag(draw.getView(), 20 + 60 * i, 20, 70 + 60 * i, 80);
        }
    }

    @Test(timeout = 60000)
    public void animationMadeInThePanelIsSavedReopenedAndExported() throws Exception {
        // Login and SaveNode need the server, so it starts first.
        TestServer.start();
        WebQuery.login("alice", "alice");
        AnimationEditorBean bean = new AnimationEditorBean();
        bean.setCommandContext("edit", null);
        AnimatorPanel panel = bean.getAnimator();
        drawFrames(panel, "wedge", "circle", "square");
        panel.getFrameRateSlider().setValue(4);
        // Frames are numbered from 1, so the maximum equals the frame count.
        assertEquals(3, panel.getFramesModel().getMaximum());
        // The sizes 1, 2 and 3 show that a new frame starts from the drawing of the frame before
        // it, so frame 3 holds the wedge, the circle and the square.
        for (int i = 1; i <= 3; i++) { // each frame holds what was drawn while it was shown
            assertEquals(i, ((ChemDrawingMemento) panel.getFramesModel().getFrame(i).createMemento()).getDrawing().size());
        }

        NodeMetaData meta = new NodeMetaData("Moving shapes");
        meta.setMimeType(bean.getContentType());
        SaveNode save = new SaveNode(meta, bean.getContent(), bean.getContentType(), bean.getContentHandler());
        // run saves on this thread, so getNode afterwards holds the node as the server stored it,
        // with its ID.
        save.run();
        NodeMetaData saved = save.getNode();
        AnimationViewerBean viewer = new AnimationViewerBean();
        // The viewer reads the content back from the saved node's path URL, with the MIME type the
        // node was saved with.
        viewer.setCommandContext("view", new MetaDataHandler(saved.getID(),
            new MimeAwareURLDataSource(saved.getMimeType(), Config.getInstance().getNodePathURL(saved))));
        assertEquals(frames(panel), frames(viewer.getAnimator()));

        File movie = File.createTempFile("anim", ".mov");
        movie.deleteOnExit();
        viewer.getAnimator().exportQuicktime(movie.getPath());
        // This reads the movie as this test expects it: 8 skipped bytes, a UTF string, five ints,
        // then a frame count, and for each frame its duration, a 4-byte field and a block whose
        // length comes just before it.
        DataInputStream in = new DataInputStream(new FileInputStream(movie));
        in.skipBytes(8);
        in.readUTF();
        in.skipBytes(4 * 5);
        int[] durations = new int[in.readInt()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = in.readInt();
            in.skipBytes(4);
            in.skipBytes(in.readInt());
        }
        in.close();
        // In units of 1/600 s, 120 is 200 ms and 480 is 800 ms; 800 ms is 4, the slider value set
        // earlier, times 200 ms.
        assertArrayEquals(new int[] { 120, 120, 480 }, durations); // speed x 200 ms, in 1/600 s

        File gif = File.createTempFile("anim", ".gif");
        gif.deleteOnExit();
        viewer.getAnimator().exportAnimatedGIF(gif);
        // getNumImages(true) scans the whole stream, so it counts every frame in the file.
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(gif));
        assertEquals(3, reader.getNumImages(true));
    }
}
