/*
 * Checks that the large periodic table opened from the client menu places each element correctly.
 * It finds the table's internal frame and paints it off screen. For each symbol in ROWS it
 * compares the tooltip at the cell centre and one pixel of the cell with the Element data.
 */
package com.lorsalix.chemsense.periodic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.Gui;
import com.lorsalix.chemsense.kbe.view.ChemClient;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

import org.junit.Test;

/**
 * The Windows menu "Show Large Periodic Table" shows every Element in its place.
 */
public class PeriodicTableTest {

    /**
     * One string per table row, with symbols split on single spaces and "-" marking an empty cell;
     * the last two rows are drawn separately, below the main table.
     */
    private static final String[] ROWS = {
        "H - - - - - - - - - - - - - - - - He",
        "Li Be - - - - - - - - - - B C N O F Ne",
        "Na Mg - - - - - - - - - - Al Si P S Cl Ar",
        "K Ca Sc Ti V Cr Mn Fe Co Ni Cu Zn Ga Ge As Se Br Kr",
        "Rb Sr Y Zr Nb Mo Tc Ru Rh Pd Ag Cd In Sn Sb Te I Xe",
        "Cs Ba La Hf Ta W Re Os Ir Pt Au Hg Tl Pb Bi Po At Rn",
        "Fr Ra Ac Rf Ha Sg Ns Hs Mt",
        "- - - Ce Pr Nd Pm Sm Eu Gd Tb Dy Ho Er Tm Yb Lu",
        "- - - Th Pa U Np Pu Am Cm Bk Cf Es Fm Md No Lr"};

    @Test
    public void largeTableShowsEveryElementInItsPlace() throws Exception {
        Gui.clickClientMenu("Show Large Periodic Table");
        JDesktopPane desktop = Gui.find(ChemClient.getInstance(), JDesktopPane.class);
        SimplePeriodicTable table = null;
        // The frame may appear after the click returns, so this polls up to 200 times with 100 ms
        // sleeps, about 20 seconds in all, and stops once the table is found.
        for (int i = 0; i < 200 && table == null; i++) {
            for (JInternalFrame frame : desktop.getAllFrames()) {
                Component c = frame.getContentPane().getComponent(0);
                // Exact class match, so a subclass of the table shown in another frame is not
                // taken.
                if (c.getClass() == SimplePeriodicTable.class) {
                    table = (SimplePeriodicTable) c;
                }
            }
            Thread.sleep(table == null ? 100 : 0);
        }
        int cs = table.mCellSize;
        // Gives the table its preferred size so the off-screen image has non-zero width and
        // height, which BufferedImage requires.
        table.setSize(table.getPreferredSize());
        BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
        table.paint(image.getGraphics());
        Set shown = new HashSet();
        for (int row = 0; row < ROWS.length; row++) {
            String[] symbols = ROWS[row].split(" ");
            for (int col = 0; col < symbols.length; col++) {
                int x = 8 + col * cs;
                // Cells start 8 pixels in, and rows after index 6 drop half a cell lower. With cs
                // 30, row 7 column 3 gives x 98 and y 233, probed at (113, 248).
                int y = 8 + row * cs + (row > 6 ? cs / 2 : 0);
                String tip = table.getToolTipText(new MouseEvent(table, 0, 0, 0, x + cs / 2, y + cs / 2, 0, false));
                Element element = Element.getElement(symbols[col]);
                if (element == null) {
                    assertEquals(null, tip);
                    continue;
                }
                assertTrue(tip, tip.contains("(" + symbols[col] + ", " + element.getNumber() + ")"));
                // The pixel two in from the cell's top-right corner must carry the element's
                // colour.
                assertEquals(element.getColor().getRGB(), image.getRGB(x + cs - 2, y + 2));
                shown.add(element);
            }
        }
        // Non-dash symbols in ROWS: 2+8+8+18+18+18+9+14+14 = 109.
        assertEquals(109, shown.size());
    }

    @Test
    public void elementsKeepTheirDensity() {
        assertEquals("0.0899 (g/l) at 273 K and 1 atm", Element.getElement("H").getDensity());
        assertEquals("7.874 (g/cm^3) at 300 K", Element.getElement(26).getDensity());
    }
}
