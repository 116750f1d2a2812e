/*
 * Stand-in for org.openscience.jmol.app.PropertyGraph of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: the property graph, which
 * ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import javax.swing.JFrame;

public class PropertyGraph extends JmolTool {

    public PropertyGraph(JFrame frame) {
    }
}
