/*
 * Lays out and paints a periodic table as a grid of square cells and answers tooltips for the cell
 * under the mouse. getCell maps an atomic number to a column and row; getX and getY turn that cell
 * into pixels. paintComponent and getElementAt both walk numbers 1 to NUM_ELEMENTS through this
 * same mapping, so painting and hit-testing always agree. mCellSize and mShowDetails are read on
 * every paint and every size query, so a subclass such as TinyPeriodicTable sets them in its
 * constructor.
 */
package com.lorsalix.chemsense.periodic;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * The large periodic table: every element of Element in its group and period
 * (lanthanides and actinides in two rows below), coloured by Element.getColor,
 * showing number, symbol and weight; the tooltip gives name, weight, atomic
 * radius and ion.
 */
public class SimplePeriodicTable extends JPanel {

    private static final int NUM_ELEMENTS = 109;
    private static final int MARGIN = 8;

    protected int mCellSize = 44;
    protected boolean mShowDetails = true;

    /**
     * Setting any tooltip text registers the panel with Swing's tooltip manager, which then asks
     * getToolTipText(MouseEvent) for the text at each mouse position.
     */
    public SimplePeriodicTable() {
        setBackground(Color.white);
        setToolTipText("");
    }

    public Dimension getPreferredSize() {
        // 18 groups by 7 periods, a gap, 2 rows of f-block; plus frame borders
        return new Dimension(18 * mCellSize + 2 * MARGIN + 12,
                             9 * mCellSize + mCellSize / 2 + 2 * MARGIN + 32);
    }

    /**
     * @return column (0..17) and row (0..6 periods, 7..8 the f-block rows)
     */
    private static Point getCell(int number) {
        if (number == 1) return new Point(0, 0);
        if (number == 2) return new Point(17, 0);
        // Atomic numbers that open periods 2 to 7; hydrogen and helium are placed directly above.
        int[] periodStart = {3, 11, 19, 37, 55, 87};
        // The loop leaves row equal to the period minus one. For 26: 26 ≥ 11 gives row 2, 26 ≥ 19
        // gives row 3, and 26 < 37 stops it, so the offset is 26 − 19 = 7 and the cell is (7, 3).
        int row = 1;
        while (row < periodStart.length && number >= periodStart[row]) row++;
        int offset = number - periodStart[row - 1];
        // Offsets 0–1 are groups 1–2; from offset 2 on, columns jump by 10. For 13: offset 2 gives
        // column 12.
        if (row <= 2) {
            // periods 2 and 3: s-block, then p-block in groups 13-18
            return new Point((offset < 2) ? offset : offset + 10, row);
        }
        // For 58: offset 3 goes to (3, 7). For 72: offset 17 goes back to (3, 5), group 4's
        // column.
        if (row >= 5) {
            // periods 6 and 7: La/Ac in group 3, the 14 that follow below
            if (offset >= 3 && offset <= 16) return new Point(offset, row + 2);
            if (offset > 16) return new Point(offset - 14, row);
        }
        return new Point(offset, row);
    }

    private int getX(Point cell) {
        return MARGIN + cell.x * mCellSize;
    }

    private int getY(Point cell) {
        // Rows 7 and 8 shift down by half a cell, leaving a gap above the f-block.
        return MARGIN + cell.y * mCellSize + ((cell.y > 6) ? mCellSize / 2 : 0);
    }

    private Element getElementAt(int x, int y) {
        for (int n = 1; n <= NUM_ELEMENTS; n++) {
            Point cell = getCell(n);
            if (x >= getX(cell) && x < getX(cell) + mCellSize
                && y >= getY(cell) && y < getY(cell) + mCellSize) {
                return Element.getElement(n);
            }
        }
        return null;
    }

    // mass number of the longest-lived isotope in parentheses where approximate
    private static String getWeightText(Element element) {
        if (element.isWeightApproximate()) {
            return "(" + Math.round(element.getWeight()) + ")";
        }
        return String.valueOf(element.getWeight());
    }

    public String getToolTipText(MouseEvent e) {
        Element element = getElementAt(e.getX(), e.getY());
        if (element == null) {
            // A null text shows no tooltip over empty space.
            return null;
        }
        StringBuffer text = new StringBuffer("<html><b>").append(element.getName())
            .append(" (").append(element.getSymbol()).append(", ")
            .append(element.getNumber()).append(")</b><br>Atomic weight: ");
        text.append(getWeightText(element));
        text.append("<br>Atomic radius: ")
            .append(element.isRadiusUnknown() ? "unknown" : element.getRadius() + " pm");
        if (element.hasIon()) {
            text.append("<br>Ion: ").append(element.getIonSymbol()).append(", radius ")
                .append(element.isIonicRadiusUnknown() ? "unknown" : element.getIonicRadius() + " pm");
        }
        return text.append("</html>").toString();
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // Fonts scale with the cell. At 44 px the symbol is 17 pt and the small font is 8 pt. At
        // 20 px the small font is held at the 8 pt floor.
        Font symbolFont = new Font("SansSerif", Font.BOLD, mCellSize * 2 / 5);
        Font smallFont = new Font("SansSerif", Font.PLAIN, Math.max(8, mCellSize / 5));
        for (int n = 1; n <= NUM_ELEMENTS; n++) {
            Element element = Element.getElement(n);
            Point cell = getCell(n);
            int x = getX(cell);
            int y = getY(cell);
            g.setColor(element.getColor());
            g.fillRect(x, y, mCellSize, mCellSize);
            g.setColor(Color.gray);
            g.drawRect(x, y, mCellSize, mCellSize);
            // Dark fills, with R+G+B under 300, get white text; for example, (100, 100, 90) sums
            // to 290.
            Color ink = (element.getColor().getRed() + element.getColor().getGreen()
                         + element.getColor().getBlue() < 300) ? Color.white : Color.black;
            g.setColor(ink);
            g.setFont(symbolFont);
            FontMetrics fm = g.getFontMetrics();
            // With details, the symbol sits at two-thirds height, between the number above and the
            // weight below. Without them, it is centred using the font ascent.
            int baseline = mShowDetails ? y + mCellSize * 2 / 3 : y + (mCellSize + fm.getAscent()) / 2 - 1;
            g.drawString(element.getSymbol(), x + (mCellSize - fm.stringWidth(element.getSymbol())) / 2, baseline);
            if (mShowDetails) {
                g.setFont(smallFont);
                fm = g.getFontMetrics();
                g.drawString(String.valueOf(n), x + 3, y + fm.getAscent() + 1);
                String weight = getWeightText(element);
                g.drawString(weight, x + (mCellSize - fm.stringWidth(weight)) / 2, y + mCellSize - 3);
            }
        }
    }
}
