package com.lorsalix.chemsense;

import java.awt.Component;
import java.awt.Container;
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
    Thread t = new Thread(() -> {
      for (int i = 0; i < 400; i++) {
        for (Window w : Window.getWindows()) {
          T c = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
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

  private static <T> T find(Component c, Class<T> type) {
    if (type.isInstance(c)) {
      return type.cast(c);
    }
    if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        T found = find(child, type);
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }
}
