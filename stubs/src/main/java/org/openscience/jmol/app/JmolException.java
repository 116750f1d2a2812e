/*
 * Stand-in for org.openscience.jmol.app.JmolException of the early Jmol
 * (served by no registry), written from ChemSense Studio's callers: a failure
 * in a named Jmol operation.
 */
package org.openscience.jmol.app;

public class JmolException extends Exception {

    public JmolException(String operation, String message) {
        super(operation + ": " + message);
    }
}
