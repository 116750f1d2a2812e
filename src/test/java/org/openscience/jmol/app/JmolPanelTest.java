package org.openscience.jmol.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.lorsalix.chemsense.kbe.beans.JmolEditorBean;
import com.lorsalix.chemsense.kbe.beans.JmolViewerBean;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.jmol.ChemFile;
import org.openscience.jmol.io.ReaderFactory;

public class JmolPanelTest {

    static final String WATER = "3\nwater\nO 0.0 0.0 0.0\nH 0.96 0.0 0.0\nH -0.24 0.93 0.0\n";

    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    /** Answers the next file chooser that opens with the given file. */
    static void answerChooser(File file) {
        Timer timer = new Timer(50, null);
        timer.addActionListener(e -> {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog
                        && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
                    timer.stop();
                    JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
                    chooser.setSelectedFile(file);
                    chooser.approveSelection();
                }
            }
        });
        timer.start();
    }

    static void assertWater(Reader in) throws Exception {
        IAtomContainer water = ReaderFactory.createReader(null, in).read().getFrames().get(0);
        assertEquals(3, water.getAtomCount());
        assertEquals("O", water.getAtom(0).getSymbol());
        assertEquals(0.93, water.getAtom(2).getPoint3d().y, 1e-3);
    }

    @Test
    public void eachExportFormatHoldsTheAtoms() throws Exception {
        JmolPanel panel = new JmolPanel(true);
        ChemFile water = ReaderFactory.createReader(panel.getDisplayControl(), new StringReader(WATER)).read();
        panel.setChemFile(water);
        for (String type : new String[] {JmolPanel.CML, JmolPanel.PDB, JmolPanel.XYZ}) {
            answerChooser(new File(mFolder.getRoot(), "water"));
            SwingUtilities.invokeAndWait(() -> new JmolPanel.ExportAction(panel, type).actionPerformed(null));
            try (Reader in = new FileReader(new File(mFolder.getRoot(), "water." + type.toLowerCase()))) {
                assertWater(in);
            }
        }
    }

    static boolean offersImport(JmolEditorBean bean) {
        JMenu file = bean.getFileMenu();
        for (int i = 0; i < file.getItemCount(); i++) {
            if (file.getItem(i) != null && file.getItem(i).getText().startsWith("Import")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlyTheEditorOffersImport() {
        assertFalse(offersImport(new JmolViewerBean()));
        assertTrue(offersImport(new JmolEditorBean()));
    }
}
