/*
 * Part of the stand-in for the early Jmol's org.openscience.jmol.app tools
 * (served by no registry): what the tool stand-ins share. ChemSense Studio's
 * JmolPanel creates Jmol's tools (animation, vibration, crystal, transform,
 * measuring, graph and preference dialogs), listens them to the
 * DisplayControl and collects their actions, but its menu offers only the File
 * menu. So the stand-in tools offer no actions and need nothing from the
 * display's changes.
 */
package org.openscience.jmol.app;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

abstract class JmolTool implements PropertyChangeListener {

    public Action[] getActions() {
        return new Action[0];
    }

    public void propertyChange(PropertyChangeEvent event) {
    }
}
