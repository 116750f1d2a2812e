/*
 * Stand-in for org.openscience.jmol.JmolStatusListener of the early Jmol
 * (served by no registry), written from ChemSense Studio's callers: what the
 * DisplayControl tells its client about loading files.
 */
package org.openscience.jmol;

public interface JmolStatusListener {

    void notifyFileLoaded(String fullPathName, String fileName, String modelName, Object clientFile);

    void notifyFileNotLoaded(String fullPathName, String errorMsg);
}
