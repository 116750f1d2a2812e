/*
 * Stand-in for org.openscience.jmol.app.Measure of the early Jmol (served by
 * no registry), written from ChemSense Studio's callers: the measuring tool,
 * which ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import javax.swing.JFrame;

import org.openscience.jmol.DisplayControl;

public class Measure extends JmolTool {

    private MeasurementList mMeasurementList;

    public Measure(JFrame frame, DisplayControl control) {
    }

    /** The list the measurements go to. */
    public void setMeasurementList(MeasurementList list) {
        mMeasurementList = list;
    }
}
