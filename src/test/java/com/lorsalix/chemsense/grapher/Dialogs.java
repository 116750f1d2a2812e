package com.lorsalix.chemsense.grapher;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/** Answers the next modal dialog that the code under test opens. */
final class Dialogs {

  private Dialogs() {
  }

  /** Waits (in the background) for a showing dialog holding a component of
   * the given type, then hands that component to the answer on the EDT. */
  static <T extends Component> void answer(Class<T> type, Consumer<T> answer) {
    Thread t = new Thread(() -> {
      for (int i = 0; i < 400; i++) {
        for (Window w : Window.getWindows()) {
          T c = w instanceof JDialog && w.isShowing() ? find(w, type) : null;
          if (c != null) {
            SwingUtilities.invokeLater(() -> answer.accept(c));
            return;
          }
        }
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
          return;
        }
      }
    });
    t.setDaemon(true);
    t.start();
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
