package com.lorsalix.chemsense.kbe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.updater.VersionChecker;
import com.lorsalix.chemsense.note.SimpleHTMLPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.JLabel;
import javax.swing.JInternalFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;


/**
 * J19-J21 from the client's Help menu; each dialog is answered by the test.
 */
public class HelpMenuTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Test
    public void helpFallsBackToHtmlPaneWithoutBrowser() throws Exception {
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        File page = mTmp.newFile("guide.html");
        Files.writeString(page.toPath(), "<html><body>Welcome to ChemSense</body></html>");
        ChemSenseProperties.getInstance().setProperty("help_guide", page.toURI().toString());
        Window frame = clickMenuItem("Getting Started Guide...", "Getting Started Guide");
        SimpleHTMLPane pane = (SimpleHTMLPane) find(frame, SimpleHTMLPane.class);
        for (int i = 0; i < 50 && !pane.getTextComponent().getText().contains("Welcome"); i++) {
            Thread.sleep(100);
        }
        assertTrue(pane.getTextComponent().getText().contains("Welcome to ChemSense"));
        frame.dispose();
    }

    @Test
    public void versionCheckFindsNewerAndEqualVersionOnServer() throws Exception {
        TestServer.start();
        // the server's file lists ChemSense 3.0.11, the client's own version
        clickMenuItem("Check For New Version...", "Check for New Version").dispose();
        Future main = Executors.newSingleThreadExecutor().submit(() -> {
            VersionChecker.main(new String[0]);   // asks about version 2.0
            return null;
        });
        showing("Update").dispose();
        main.get();
    }

    @Test
    public void aboutShowsClientVersion() throws Exception {
        Window dialog = clickMenuItem("About ChemSense...", "About ChemSense");
        JLabel version = (JLabel) find(find(dialog, AboutPane.class), JLabel.class);
        assertEquals("ChemSense version " + ChemClient.VERSION, version.getText());
        dialog.dispose();
    }

    /**
     * Clicks a menu item of the client's menu bar and waits for the window
     * with the given title that it opens.
     */
    public static Window clickMenuItem(final String text, String title) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (find(ChemClient.getInstance(), JMenuBar.class) == null) {
                ChemClient.getInstance().setupUI();
            }
        });
        SwingUtilities.invokeLater(() -> {
            for (MenuElement menu : ((JMenuBar) find(ChemClient.getInstance(), JMenuBar.class)).getSubElements()) {
                for (MenuElement item : menu.getSubElements()[0].getSubElements()) {
                    if (((JMenuItem) item).getText().equals(text)) {
                        ((JMenuItem) item).doClick(0);
                        return;
                    }
                }
            }
        });
        return showing(title);
    }

    /** Waits for a window with the given title; title null takes any. */
    public static Window showing(String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Window w : Window.getWindows()) {
                String t = (w instanceof Frame) ? ((Frame) w).getTitle()
                    : (w instanceof Dialog) ? ((Dialog) w).getTitle() : null;
                if (title == null || (w.isShowing() && title.equals(t))) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no window " + title);
    }

    /** @return the first component of the given type in the tree below root */
    public static Component find(Component root, Class type) {
        if (type.isInstance(root)) {
            return root;
        }
        // the bean frames on the client's desktop hold menu bars of their own
        if (root instanceof Container && !(root instanceof JInternalFrame)) {
            for (Component c : ((Container) root).getComponents()) {
                Component found = find(c, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
