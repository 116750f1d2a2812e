/*
 * Clicks items of the client's Help menu and checks the window each one opens. It also tests how
 * VersionChecker compares versions against the update file that TestServer serves. The tests that
 * open a window wait for it by title through Gui.showing and dispose it, so no window outlives its
 * test. The HTML pane loads pages on another thread, so text reads the document under its render
 * lock and the guide test polls.
 */
package com.lorsalix.chemsense.kbe.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.updater.VersionChecker;
import com.lorsalix.chemsense.note.SimpleHTMLPane;

import java.awt.Desktop;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;


/**
 * The jobs of the client's Help menu; each dialog is answered by the test.
 */
public class HelpMenuTest {

    @Rule
    public TemporaryFolder mTmp = new TemporaryFolder();

    @Rule
    public Timeout mTimeout = Timeout.seconds(60);

    @Test
    public void helpFallsBackToHtmlPaneWithoutBrowser() throws Exception {
        // Runs only where no system browser can be used, since the HTML pane is the fallback.
        assumeFalse(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE));
        File page = mTmp.newFile("guide.html");
        Files.writeString(page.toPath(), "<html><body>Welcome to ChemSense</body></html>");
        // The guide address points at the temp page, so the pane should show known text.
        ChemSenseProperties.getInstance().setProperty("help_guide", page.toURI().toString());
        Window frame = clickMenuItem("Getting Started Guide...", "Getting Started Guide");
        SimpleHTMLPane pane = Gui.find(frame, SimpleHTMLPane.class);
        // Polls every 100 ms for up to about 20 seconds while the loader fills the page.
        for (int i = 0; i < 200 && !text(pane).contains("Welcome"); i++) {
            Thread.sleep(100);
        }
        assertTrue(text(pane).contains("Welcome to ChemSense"));
        frame.dispose();
    }

    @Test
    public void versionCheckFindsNewerAndEqualVersionOnServer() throws Exception {
        TestServer.start();
        // the server's file lists ChemSense 3.0.11, the client's own version
        clickMenuItem("Check For New Version...", "Check for New Version").dispose();
        // on the Swing thread, as the menu's check runs: its dialog is then closed there
        FutureTask<Void> main = new FutureTask<>(() -> {
            // The version asked about is older than the server's, so the check finds a newer one
            // and shows the Update window.
            VersionChecker.main(new String[0]);   // asks about version 2.0
            return null;
        });
        // Queued on the Swing thread, which leaves the test thread free to wait for the modal
        // window and dispose it.
        SwingUtilities.invokeLater(main);
        Gui.showing("Update").dispose();
        // get rethrows anything that main threw and gives up after a minute.
        main.get(60, TimeUnit.SECONDS);
    }

    @Test
    public void versionsCompareNumberByNumber() throws Exception {
        TestServer.start(); // the server's file lists ChemSense 3.0.11
        // Compared number by number, 9 is lower than 11, even though "3.0.9" sorts after "3.0.11"
        // as text.
        assertTrue(VersionChecker.newerVersionExists("3.0.9"));
        // Gives the local update-file setting a value if it has none, before its path is built.
        ChemSenseProperties.setDefaultPropertyValueIfNone(ChemSenseProperties.LOCAL_UPDATE_FILE,
                ChemSenseProperties.DEFAULT_LOCAL_UPDATE_FILE);
        File log = new File(ChemSenseProperties.getHomeDirectory(), ChemSenseProperties.getLocalUpdateFile());
        // The local log records an older installed version, so needsUpdate puts the server's newer
        // entry first.
        Files.writeString(log.toPath(), "<FILES><FILE NAME=\"ChemSense\" VERSION=\"3.0.9\"/></FILES>");
        try {
            assertEquals("3.0.11", VersionChecker.needsUpdate()[0].getVersion());
        } finally {
            // Deleted so that other tests see no installed-version log.
            log.delete();
        }
    }

    @Test
    public void aboutShowsClientVersion() throws Exception {
        Window dialog = clickMenuItem("About ChemSense...", "About ChemSense");
        // The first label inside the About pane carries the version line.
        JLabel version = Gui.find(Gui.find(dialog, AboutPane.class), JLabel.class);
        assertEquals("ChemSense version " + ChemClient.VERSION, version.getText());
        dialog.dispose();
    }

    /** The pane's text, read while the page loader (another thread) does not write it. */
    private static String text(SimpleHTMLPane pane) {
        Document doc = pane.getTextComponent().getDocument();
        // A one-element array lets the lambda hand back its result.
        String[] text = {""};
        // render holds the document's read lock, so the text is never read partway through an
        // update.
        doc.render(() -> {
            try {
                text[0] = doc.getText(0, doc.getLength());
            } catch (BadLocationException e) {
                throw new IllegalStateException(e);
            }
        });
        return text[0];
    }

    /** Clicks the item of the client's Help menu and waits for the window with the title that it opens. */
    private static Window clickMenuItem(String text, String title) throws Exception {
        Gui.clickClientMenu(text);
        return Gui.showing(title);
    }
}
