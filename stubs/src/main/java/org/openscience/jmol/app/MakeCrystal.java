/*
 * Stand-in for org.openscience.jmol.app.MakeCrystal of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: the crystal builder, which
 * ChemSense's JmolPanel creates but never offers (see JmolTool).
 */
package org.openscience.jmol.app;

import org.openscience.jmol.DisplayControl;

public class MakeCrystal extends JmolTool {

    public MakeCrystal(DisplayControl control, CrystalPropertiesDialog dialog) {
    }
}
