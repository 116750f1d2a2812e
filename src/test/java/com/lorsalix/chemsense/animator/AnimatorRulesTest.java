package com.lorsalix.chemsense.animator;

import static com.lorsalix.chemsense.animator.AnimationJobTest.frames;
import static com.lorsalix.chemsense.animator.AnimationJobTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The rules the animation jobs rest on. */
public class AnimatorRulesTest {

    private static final String CANVAS = "<CANVAS VERSION=\"2.0\"><SHAPE KIND=\"circle\" X1=\"5\" Y1=\"6\" WIDTH=\"40\""
        + " HEIGHT=\"30\" COLOR=\"-16777216\" FILLCOLOR=\"-1\" ANGLE=\"0.0\" ISLEFT=\"false\" ISUP=\"false\"/></CANVAS>";

    private static AnimatorPanel load(String xml) throws Exception {
        AnimatorPanel panel = new AnimatorPanel(true);
        panel.loadMementos(new StringReader(xml));
        return panel;
    }

    /** Answers the next option dialog with the option, then the rest with theirs. */
    private static void answer(Object... options) {
        Dialogs.answer(JOptionPane.class, pane -> {
            pane.setValue(options[0]);
            if (options.length > 1) {
                answer(java.util.Arrays.copyOfRange(options, 1, options.length));
            }
        });
    }

    @Test
    public void framesAndSpeedsSurviveTheXMLRoundTrip() throws Exception {
        AnimatorPanel panel = load("<ANIMATION><FRAME SPEED=\"3\" NUMBER=\"1\"><![CDATA[" + CANVAS + "]]></FRAME>"
            + "<FRAME SPEED=\"7\" NUMBER=\"2\"><![CDATA[<CANVAS VERSION=\"2.0\"/>]]></FRAME></ANIMATION>");
        AnimatorPanel again = load(frames(panel));
        AnimatorFilmSliderModel model = again.getFramesModel();
        assertEquals(2, model.getMaximum());
        assertEquals(3, model.getFrame(1).getSpeed());
        assertEquals(7, model.getFrame(2).getSpeed());
        assertEquals(new ChemDrawingMemento(CANVAS).getXML(), model.getFrame(1).getXML());
        assertEquals(0, ((ChemDrawingMemento) model.getFrame(2).createMemento()).getDrawing().size());
        assertEquals(frames(panel), frames(again));
    }

    @Test(timeout = 30000)
    public void theLastFrameCannotBeDeleted() throws Exception {
        AnimatorPanel panel = load(AnimatorPanel.TEST_ANIM_3FRAME);
        answer(JOptionPane.YES_OPTION);
        menu(panel, "Delete Selected Frame");
        assertEquals(2, panel.getFramesModel().getMaximum());
        answer(JOptionPane.YES_OPTION);
        menu(panel, "Delete Selected Frame");
        answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        menu(panel, "Delete Selected Frame");
        assertEquals(1, panel.getFramesModel().getMaximum());
        assertTrue(panel.getFramesModel().hasFrames());
    }

    @Test(timeout = 30000)
    public void playAdvancesAndLoops() throws Exception {
        AnimatorPanel panel = load(AnimatorPanel.TEST_ANIM_3FRAME);
        List<Integer> shown = new Vector<Integer>();
        panel.getFramesModel().addChangeListener(e -> shown.add(panel.getFramesModel().getValue()));
        menu(panel, "Play");
        while (panel.mIsPlaying) {
            Thread.sleep(50);
        }
        assertEquals(List.of(2, 3), shown);

        shown.clear();
        menu(panel, "Loop Animation");
        menu(panel, "Play");
        while (shown.size() < 4) {
            Thread.sleep(50);
        }
        menu(panel, "Pause");
        assertFalse(panel.mIsPlaying);
        assertEquals(List.of(1, 2, 3, 1), shown.subList(0, 4));
    }
}
