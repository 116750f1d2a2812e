/*
 * Stand-in for org.openscience.jmol.app.ScriptWindow of the early Jmol (served
 * by no registry), written from ChemSense Studio's callers: a window that
 * shows the messages of Jmol scripts.
 */
package org.openscience.jmol.app;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.openscience.jmol.DisplayControl;

public class ScriptWindow extends JDialog {

    private final JTextArea mMessages = new JTextArea(10, 40);

    public ScriptWindow(DisplayControl control, JFrame frame) {
        super(frame, "Script messages");
        mMessages.setEditable(false);
        getContentPane().add(new JScrollPane(mMessages));
        pack();
    }

    public void scriptEcho(String strEcho) {
        mMessages.append(strEcho + "\n");
    }

    public void scriptStatus(String strStatus) {
        mMessages.append(strStatus + "\n");
    }

    public void notifyScriptTermination(String strStatus, int msWalltime) {
        mMessages.append(strStatus + " (" + msWalltime + " ms)\n");
    }
}
