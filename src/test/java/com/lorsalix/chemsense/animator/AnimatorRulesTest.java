/*
 * Checks the frame rules of AnimatorPanel that the job tests rest on. The last frame survives
 * deletion, deleting a frame shows the next frame and later drawing lands in it, and play either
 * runs once to the end or loops until it is paused. A background watcher from Dialogs is set up
 * before each menu click that opens a confirmation. The playing flag is read on the Swing thread,
 * because the panel's timer changes it there.
 */
package com.lorsalix.chemsense.animator;

import static com.lorsalix.chemsense.animator.AnimationJobTest.drawFrames;
import static com.lorsalix.chemsense.animator.AnimationJobTest.frames;
import static com.lorsalix.chemsense.animator.AnimationJobTest.menu;
import static com.lorsalix.chemsense.draw.ChemDrawTest.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.draw.SimpleMementoChemDraw;

import java.io.File;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

/** The rules the animation jobs rest on (the XML round trip is in AnimationJobTest and ViewAppletTest). */
public class AnimatorRulesTest {

    /**
     * Builds a panel and fills its frames from XML text, such as the panel's own test animation.
     */
    private static AnimatorPanel load(String xml) throws Exception {
        AnimatorPanel panel = new AnimatorPanel(true);
        panel.loadMementos(new StringReader(xml));
        return panel;
    }

    /** Answers the next option dialog with the option, then the rest with theirs. */
    private static void answer(Object... options) {
        // JOptionPane closes a dialog that its show methods built once its value is set, so
        // setting the value answers the dialog.
        Dialogs.answer(JOptionPane.class, pane -> {
            pane.setValue(options[0]);
            if (options.length > 1) {
                // The watcher for the next dialog starts only inside this answer, so the options
                // go to the dialogs in the order they are given.
                answer(java.util.Arrays.copyOfRange(options, 1, options.length));
            }
        });
    }

    /** Whether the panel plays, read on the Swing thread, where its timer ends the play. */
    private static boolean playing(AnimatorPanel panel) throws Exception {
        // The lambda cannot assign a local variable, so it writes its result into a one-element
        // array.
        boolean[] playing = new boolean[1];
        Gui.onEdt(() -> playing[0] = panel.mIsPlaying);
        return playing[0];
    }

    @Test(timeout = 30000)
    public void theLastFrameCannotBeDeleted() throws Exception {
        AnimatorPanel panel = load(AnimatorPanel.TEST_ANIM_3FRAME);
        // The watcher must be running before the click, because the click waits on the Swing
        // thread until the dialog is answered.
        answer(JOptionPane.YES_OPTION);
        menu(panel, "Delete Selected Frame");
        assertEquals(2, panel.getFramesModel().getMaximum());
        answer(JOptionPane.YES_OPTION);
        menu(panel, "Delete Selected Frame");
        // With one frame left, the confirmation is followed by a second dialog, which gets OK, and
        // the count stays at 1.
        answer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
        menu(panel, "Delete Selected Frame");
        assertEquals(1, panel.getFramesModel().getMaximum());
        assertTrue(panel.getFramesModel().hasFrames());
    }

    @Test(timeout = 30000)
    public void deletingAFrameShowsTheNextWhereTheNextEditLands() throws Exception {
        AnimatorPanel panel = new AnimatorPanel(true);
        // A null file starts an empty animation with one frame.
        panel.loadMementos((File) null); // a new animation, as the editor bean starts one
        drawFrames(panel, "square", "circle", "line");
        SimpleMementoChemDraw draw = (SimpleMementoChemDraw) panel.getAnimatee();
        String third = panel.getFramesModel().getFrame(3).getXML();
        // Selects frame 2, so the deletion removes the middle frame.
        panel.getFramesModel().getFrame(2).getButton().doClick();
        answer(JOptionPane.YES_OPTION);
        menu(panel, "Delete Selected Frame");
        assertEquals(2, panel.getFramesModel().getMaximum());
        // After the deletion the view shows what was frame 3, which is now frame 2.
        assertEquals(third, draw.getView().getDrawing().getFiguresAsXML());

        Gui.click(draw.getEnclosingPanel(), "wedge");
        drag(draw.getView(), 20, 100, 70, 160);
        // The wedge appears in the second exported FRAME, so the edit went to the frame now shown
        // and not to the deleted one.
        List<?> exported = DocumentHelper.parseText(frames(panel)).getRootElement().elements("FRAME");
        assertEquals(2, exported.size());
        assertTrue(((Element) exported.get(1)).getText().contains("wedge"));
    }

    @Test(timeout = 30000)
    public void playAdvancesAndLoops() throws Exception {
        AnimatorPanel panel = load(AnimatorPanel.TEST_ANIM_3FRAME);
        // A Vector is used because the listener adds on the Swing thread while this thread reads.
        List<Integer> shown = new Vector<Integer>();
        panel.getFramesModel().addChangeListener(e -> shown.add(panel.getFramesModel().getValue()));
        menu(panel, "Play");
        // Without looping, play starting at frame 1 shows 2 and 3 and then stops by itself.
        while (playing(panel)) {
            Thread.sleep(50);
        }
        assertEquals(List.of(2, 3), shown);

        shown.clear();
        menu(panel, "Loop Animation");
        menu(panel, "Play");
        // After the first play the panel stands at frame 3, so a looping play wraps to 1 first and
        // gives 1, 2, 3, 1 for the first four changes.
        while (shown.size() < 4) {
            Thread.sleep(50);
        }
        menu(panel, "Pause");
        // Pause must clear the flag, or the timer would go on advancing.
        assertFalse(playing(panel));
        assertEquals(List.of(1, 2, 3, 1), shown.subList(0, 4));
    }
}
