/*
 * Stand-in for org.openscience.jmol.JmolStatusListener of the early Jmol
 * (served by no registry), written from ChemSense Studio's callers: what the
 * DisplayControl tells its client about loading files and running scripts.
 */
package org.openscience.jmol;

import java.awt.event.MouseEvent;

public interface JmolStatusListener {

    void notifyFileLoaded(String fullPathName, String fileName, String modelName, Object clientFile);

    void notifyFileNotLoaded(String fullPathName, String errorMsg);

    void setStatusMessage(String statusMessage);

    void scriptEcho(String strEcho);

    void scriptStatus(String strStatus);

    void notifyScriptTermination(String strStatus, int msWalltime);

    void handlePopupMenu(MouseEvent e);
}
