package com.lorsalix.chemsense.kbe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.note.SimpleHTMLPane;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.swing.JLabel;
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
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/update.xml", exchange -> {
            byte[] body = ("<FILES><FILE NAME='ChemSense' VERSION='" + mServedVersion
                           + "' PATH='ChemSense.jar'/></FILES>").getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ChemSenseProperties.getInstance().setProperty("server_update_file",
            "http://localhost:" + server.getAddress().getPort() + "/update.xml");
        try {
            mServedVersion = "3.0.12";
            clickMenuItem("Check For New Version...", "Update").dispose();
            mServedVersion = ChemClient.VERSION;
            clickMenuItem("Check For New Version...", "Check for New Version").dispose();
        } finally {
            server.stop(0);
        }
    }

    private volatile String mServedVersion;

    @Test
    public void aboutShowsClientVersion() throws Exception {
        Window dialog = clickMenuItem("About ChemSense...", "About ChemSense");
        JLabel version = (JLabel) find(find(dialog, AboutPane.class), JLabel.class);
        assertEquals("ChemSense version " + ChemClient.VERSION, version.getText());
        dialog.dispose();
    }

    /**
     * Clicks a menu item of the client's menu bar and waits for the window
     * with the given title that it opens; title null just waits for the click.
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
        if (root instanceof Container) {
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
