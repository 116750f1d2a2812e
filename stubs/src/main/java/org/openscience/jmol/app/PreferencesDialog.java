/*
 * Stand-in for org.openscience.jmol.app.PreferencesDialog of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: the preferences dialog, which
 * ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import javax.swing.JFrame;

import org.openscience.jmol.DisplayControl;

public class PreferencesDialog extends JmolTool {

    /**
     * Builds no dialog and ignores all arguments, unlike Jmol's.
     */
    public PreferencesDialog(JFrame frame, GuiMap guiMap, DisplayControl control) {
    }
}
