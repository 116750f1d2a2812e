/*
 * Key listener that hides and then disposes the given NewItemDialog when Escape is pressed while
 * the component it was added to has keyboard focus.
 */
package com.lorsalix.chemsense.kbe.tree;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {

        private final NewItemDialog dialog;

        EscapeKeyListener(NewItemDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }
