package com.lorsalix.chemsense.animator;

import static com.lorsalix.chemsense.animator.AnimationJobTest.menu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Dialogs;

import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The rules the animation jobs rest on (the XML round trip is in AnimationJobTest and ViewAppletTest). */
public class AnimatorRulesTest {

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
