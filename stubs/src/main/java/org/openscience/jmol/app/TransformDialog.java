/*
 * Stand-in for org.openscience.jmol.app.TransformDialog of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: the transform dialog, which
 * ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import javax.swing.JFrame;

import org.openscience.jmol.DisplayControl;

public class TransformDialog extends JmolTool {

    /**
     * Builds no dialog and ignores both arguments, unlike Jmol's.
     */
    public TransformDialog(DisplayControl control, JFrame frame) {
    }
}
