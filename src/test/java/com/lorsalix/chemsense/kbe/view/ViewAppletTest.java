package com.lorsalix.chemsense.kbe.view;

import static com.lorsalix.chemsense.animator.AnimationJobTest.frames;
import static org.junit.Assert.assertEquals;

import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.kbe.beans.AnimationViewerBean;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.dom4j.io.SAXReader;
import org.junit.Test;

import stubs.server.ChemSenseServer;

/** The applet shows an animation stored on the server. */
public class ViewAppletTest {

    /** The applet's URL is fixed at localhost:8084, so this test runs a second server there: the port must be free. */
    @Test(timeout = 60000)
    public void appletHoldsTheFramesOfAStoredAnimation() throws Exception {
        // Each run gets a new temporary data directory.
        ChemSenseServer server = new ChemSenseServer(8084, Files.createTempDirectory("applet-data").toFile());
        server.start();
        try {
            ViewApplet applet = ViewAppletHost.open("teacher/5.dat", "5"); // the seeded "A wedge and a square"
            AnimatorPanel shown = ((AnimationViewerBean) applet.getComponent(0)).getAnimator();
            AnimatorPanel seeded = new AnimatorPanel(false);
            // The expected frames are parsed from the same seed.xml item the server holds, so the
            // test does not depend on a fixed copy of the animation.
            seeded.loadMementos(new StringReader(new SAXReader().read(ChemSenseServer.class.getResourceAsStream("seed.xml"))
                .selectSingleNode("//item[@title='A wedge and a square']/content").getText()));
            // This pins the seed itself, so the comparison below cannot pass on two empty
            // animations.
            assertEquals(2, seeded.getFramesModel().getMaximum());
            assertEquals(frames(seeded), frames(shown));
            SwingUtilities.getWindowAncestor(applet).dispose();
        } finally {
            // The server stops even when an assertion fails.
            server.stop();
        }
    }
}
