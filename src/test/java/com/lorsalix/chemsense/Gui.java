package com.lorsalix.chemsense;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import com.lorsalix.chemsense.kbe.view.ChemClient;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Finds components as a user picks them: by type and text, menu items
 * included. Bean frames (internal frames) below the root are skipped: they
 * hold menu bars of their own.
 */
public final class Gui {

    private Gui() {
    }

    public static <T extends Component> T find(Component root, Class<T> type) {
        return find(root, type, null);
    }

    /** The first component of the type (with the text, if given) under root. */
    public static <T extends Component> T find(Component root, Class<T> type, String text) {
        for (T c : all(root, type)) {
            // A null text matches any component. Otherwise only buttons, labels and text
            // components can match, as textOf gives null for the rest.
            if (text == null || text.equals(textOf(c))) {
                return c;
            }
        }
        return null;
    }

    /** Every component of the type under root, in depth-first order. */
    public static <T extends Component> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // A JMenu's items sit in its popup, not among its children; getMenuComponents reaches them
        // without opening the menu.
        Component[] kids = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component k : kids) {
            // Only internal frames below root are skipped; a root that is one is still searched.
            if (!(k instanceof JInternalFrame)) {
                found.addAll(all(k, type));
            }
        }
        return found;
    }

    /** The button or menu item with the text under root. */
    public static AbstractButton item(Component root, String text) {
        AbstractButton b = find(root, AbstractButton.class, text);
        if (b == null) {
            throw new AssertionError("no button " + text);
        }
        return b;
    }

    public static void click(Component root, String text) {
        item(root, text).doClick();
    }

    /** Runs r on the Swing thread; fails, rather than hangs, if a dialog nobody answers blocks it. */
    public static void onEdt(Runnable r) throws Exception {
        // An exception thrown by r comes back from get as an ExecutionException; after 60 s a
        // TimeoutException ends the wait.
        FutureTask<Void> task = new FutureTask<>(r, null);
        SwingUtilities.invokeLater(task);
        task.get(60, TimeUnit.SECONDS);
    }

    /** Clicks, later on the Swing thread, the item of the client's menu bar (setting up its UI if no test has). */
    public static void clickClientMenu(String text) throws Exception {
        // Waits for the setup so the menu bar exists. The click itself is only queued, as its item
        // may open a modal dialog that would block this thread.
        SwingUtilities.invokeAndWait(() -> {
            if (find(ChemClient.getInstance(), JMenuBar.class) == null) {
                ChemClient.getInstance().setupUI();
            }
        });
        SwingUtilities.invokeLater(() -> click(find(ChemClient.getInstance(), JMenuBar.class), text));
    }

    /** Waits for the newest showing frame or dialog with the title. */
    public static Window showing(String title) throws InterruptedException {
        // 200 polls of 100 ms: up to 20 seconds.
        for (int i = 0; i < 200; i++) {
            Window found = null;
            for (Window w : Window.getWindows()) {
                String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
                if (w.isShowing() && title.equals(t)) {
                    // No break, so the last match in Window.getWindows() order wins. Windows other
                    // than frames and dialogs have no title and never match.
                    found = w;
                }
            }
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    private static String textOf(Component c) {
        return c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText()
                : c instanceof JTextComponent ? ((JTextComponent) c).getText() : null;
    }
}
