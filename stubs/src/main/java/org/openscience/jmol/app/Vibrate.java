/*
 * Stand-in for org.openscience.jmol.app.Vibrate of the early Jmol (served by
 * no registry), written from ChemSense Studio's callers: the vibration dialog,
 * which ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;

import org.openscience.jmol.DisplayControl;

public class Vibrate extends JmolTool {

    private final List<Action> mConflictingActions = new ArrayList<Action>();

    /**
     * Builds no dialog and ignores both arguments, unlike Jmol's Vibrate.
     */
    public Vibrate(DisplayControl control, JFrame frame) {
    }

    /** An action that may not run while a vibration plays. */
    public void addConflictingAction(Action action) {
        mConflictingActions.add(action);
    }
}
