/*
 * Stand-in for org.openscience.jmol.app.MeasurementList of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: the measurement list, which
 * ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import javax.swing.JFrame;

import org.openscience.jmol.DisplayControl;

public class MeasurementList extends JmolTool {

    public MeasurementList(JFrame frame, DisplayControl control) {
    }
}
