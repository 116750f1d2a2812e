package com.lorsalix.chemsense;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Answers the next modal dialog that the code under test opens. */
public final class Dialogs {

  private Dialogs() {
  }

  /** Waits (in the background) for a showing dialog holding a component of
   * the given type, then hands that component to the answer on the EDT. */
  public static <T extends Component> void answer(Class<T> type, Consumer<T> answer) {
    // Polls from its own thread, since the caller is about to block in the modal dialog. 1200
    // polls of 50 ms make up one minute.
    Thread t = new Thread(() -> {
      for (int i = 0; i < 1200; i++) { // up to a minute, for a slow machine
        for (Window w : Window.getWindows()) {
          T c = w instanceof JDialog && w.isShowing() ? Gui.find(w, type) : null;
          if (c != null) {
            // let the dialog finish showing: JOptionPane resets its value when shown
            pause(300);
            SwingUtilities.invokeLater(() -> answer.accept(c));
            return;
          }
        }
        pause(50);
      }
    });
    // A daemon, so a waiter that never finds its dialog cannot keep the JVM alive.
    t.setDaemon(true);
    t.start();
  }

  private static void pause(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
