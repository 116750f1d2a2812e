/*
 * Stand-in for org.openscience.jmol.app.StatusBar of the early Jmol (served by
 * no registry), written from ChemSense Studio's callers: a row of text panes
 * under the display.
 */
package org.openscience.jmol.app;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel {

    private final JLabel[] mPanes = new JLabel[3];

    public StatusBar() {
        super(new GridLayout(1, 0));
        for (int i = 0; i < mPanes.length; i++) {
            mPanes[i] = new JLabel(" ");
            mPanes[i].setBorder(BorderFactory.createLoweredBevelBorder());
            add(mPanes[i]);
        }
    }

    /** Shows the text in the pane numbered from 0. */
    public void setStatus(int pane, String text) {
        mPanes[pane].setText(text);
    }
}
