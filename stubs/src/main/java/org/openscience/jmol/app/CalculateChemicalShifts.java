/*
 * Stand-in for org.openscience.jmol.app.CalculateChemicalShifts of the early
 * Jmol (served by no registry): ChemSense Studio's JmolPanel only names it as
 * the type of a field it never sets.
 */
package org.openscience.jmol.app;

public class CalculateChemicalShifts {
}
