/*
 * Stand-in for org.openscience.jmol.app.GuiMap of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers, which only create it and
 * hand it to the DisplayPanel and PreferencesDialog: the stand-ins label their
 * few widgets directly, so it maps nothing.
 */
package org.openscience.jmol.app;

public class GuiMap {
}
