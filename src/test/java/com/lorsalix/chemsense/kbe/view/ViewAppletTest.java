package com.lorsalix.chemsense.kbe.view;

import static com.lorsalix.chemsense.animator.AnimationJobTest.frames;
import static org.junit.Assert.assertEquals;

import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.app.WebQuery;
import com.lorsalix.chemsense.kbe.beans.AnimationViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.AnimationContentHandler;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.Test;

import stubs.server.ChemSenseServer;

/** J31: the applet shows an animation stored on the server. */
public class ViewAppletTest {

    /** The applet's URL is fixed at localhost:8084, so this test runs a second server there: the port must be free. */
    @Test(timeout = 60000)
    public void appletHoldsTheFramesOfAStoredAnimation() throws Exception {
        String root = TestServer.start();
        ChemSenseServer server = new ChemSenseServer(8084, Files.createTempDirectory("applet-data").toFile());
        server.start();
        try {
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, "http://localhost:8084" + ChemSenseServer.ROOT);
            WebQuery.login("alice", "alice");
            AnimatorPanel stored = new AnimatorPanel(false);
            stored.loadMementos(new StringReader("<ANIMATION><FRAME SPEED=\"2\" NUMBER=\"1\"><![CDATA[<CANVAS VERSION=\"2.0\"/>]]>"
                + "</FRAME><FRAME SPEED=\"5\" NUMBER=\"2\"><![CDATA[<CANVAS VERSION=\"2.0\"/>]]></FRAME></ANIMATION>"));
            NodeMetaData node = new NodeMetaData("Applet animation");
            node.setMimeType(AnimationContentHandler.MIMETYPE);
            SaveNode save = new SaveNode(node, stored, AnimationContentHandler.MIMETYPE, new AnimationContentHandler());
            save.run();

            ViewApplet applet = ViewAppletHost.open(save.getNode().getPath(), save.getNode().getID());
            AnimatorPanel shown = ((AnimationViewerBean) applet.getComponent(0)).getAnimator();
            assertEquals(frames(stored), frames(shown));
            SwingUtilities.getWindowAncestor(applet).dispose();
        } finally {
            server.stop();
            ChemSenseProperties.setDynamicProperty(ChemSenseProperties.SERVER_ROOT, root);
        }
    }
}
