/*
 * Exercises the molecule editor and viewer against a test server. Water is imported from an XYZ
 * file through an answered file chooser, saved as a node and read back through a viewer. The panel
 * is exported to CML, PDB and XYZ, and each file is parsed back. assertWater is the shared check.
 */
package org.openscience.jmol.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.app.WebQuery;
import com.lorsalix.chemsense.kbe.beans.JmolEditorBean;
import com.lorsalix.chemsense.kbe.beans.JmolViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.jmol.ChemFile;
import org.openscience.jmol.io.ReaderFactory;

public class JmolPanelTest {

    /**
     * XYZ text: atom count, a title line, then one line per atom with symbol and coordinates.
     */
    static final String WATER = "3\nwater\nO 0.0 0.0 0.0\nH 0.96 0.0 0.0\nH -0.24 0.93 0.0\n";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /**
     * One server is started for all tests in the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    /** Answers the next file chooser that opens with the given file. */
    static void answerChooser(File file) {
        // Registers the answer before the action that opens the chooser; approveSelection closes
        // the chooser as if the user confirmed it.
        Dialogs.answer(JFileChooser.class, chooser -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
    }

    static void assertWater(Reader in) throws Exception {
        // The reader is chosen from the text itself, so the same check serves every format; only
        // the first frame is examined.
        IAtomContainer water = ReaderFactory.createReader(null, in).read().getFrames().get(0);
        assertEquals(3, water.getAtomCount());
        assertEquals("O", water.getAtom(0).getSymbol());
        // The 1e-3 tolerance lets formats that round coordinates still pass.
        assertEquals(0.93, water.getAtom(2).getPoint3d().y, 1e-3);
    }

    /**
     * A molecule imported from a file, saved to the server as CML and
     * viewed again. A failure opens an alert, hence the timeouts.
     */
    @Test(timeout = 60000)
    public void moleculeImportedSavedAndReadBack() throws Exception {
        // Saving needs a logged-in user.
        WebQuery.login("alice", "alice");
        File xyz = mFolder.newFile("water.xyz");
        Files.writeString(xyz.toPath(), WATER);
        JmolEditorBean editor = new JmolEditorBean();
        answerChooser(xyz);
        // Item 0 of the editor's File menu is taken to be the import action; invokeAndWait runs
        // the click on the event thread and waits for it to finish.
        SwingUtilities.invokeAndWait(() -> editor.getFileMenu().getItem(0).doClick());

        NodeMetaData node = new NodeMetaData();
        node.setTitle("water");
        node.setMimeType(editor.getContentType());
        SaveNode save = new SaveNode(node, editor.getContent(), editor.getContentType(), editor.getContentHandler());
        // run is called on this thread, so the node has its server ID before the viewer is built.
        save.run();
        JmolViewerBean viewer = new JmolViewerBean();
        // The viewer loads the saved node from its server URL as CML, so the assertion checks what
        // the server returns.
        viewer.setCommandContext(Config.VIEW, new MetaDataHandler(save.getNode().getID(), new MimeAwareURLDataSource(
                "chemical/x-cml", Config.getInstance().getNodePathURL(save.getNode()))));
        assertWater(new StringReader((String) viewer.getContent()));
    }

    @Test(timeout = 60000)
    public void eachExportFormatHoldsTheAtoms() throws Exception {
        JmolPanel panel = new JmolPanel(true);
        ChemFile water = ReaderFactory.createReader(panel.getDisplayControl(), new StringReader(WATER)).read();
        panel.setChemFile(water);
        String[][] formats = {{JmolPanel.CML, "<atomArray"}, {JmolPanel.PDB, "\nATOM "}, {JmolPanel.XYZ, "3\nwater\n"}};
        for (String[] format : formats) {
            // The chosen name has no extension; the export is expected to add one.
            answerChooser(new File(mFolder.getRoot(), "water"));
            SwingUtilities.invokeAndWait(() -> new JmolPanel.ExportAction(panel, format[0]).actionPerformed(null));
            // The expected file name is the format name in lower case used as the extension, for
            // example water.cml.
            File file = new File(mFolder.getRoot(), "water." + format[0].toLowerCase());
            assertTrue(format[0], Files.readString(file.toPath()).contains(format[1]));
            try (Reader in = new FileReader(file)) {
                assertWater(in);
            }
        }
    }

    static boolean offersImport(JmolEditorBean bean) {
        JMenu file = bean.getFileMenu();
        for (int i = 0; i < file.getItemCount(); i++) {
            // JMenu.getItem returns null for entries that are not menu items, such as separators,
            // so these are skipped.
            if (file.getItem(i) != null && file.getItem(i).getText().startsWith("Import")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlyTheEditorOffersImport() {
        // The viewer's File menu must have no item whose text starts with Import.
        assertFalse(offersImport(new JmolViewerBean()));
        assertTrue(offersImport(new JmolEditorBean()));
    }
}
