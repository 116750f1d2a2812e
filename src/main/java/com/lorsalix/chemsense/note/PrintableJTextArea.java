package com.lorsalix.chemsense.note;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;
import javax.swing.JTextArea;

/**
 * A text area that prints itself, cut into pages of the page format's
 * imageable height.
 */
public class PrintableJTextArea extends JTextArea implements Printable {

    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
        return printPage(this, g, pf, pi);
    }

    /**
     * Prints page pi of a component, cut into pages of the page format's
     * imageable height.
     */
    static int printPage(JComponent c, Graphics g, PageFormat pf, int pi) {
        double pageHeight = pf.getImageableHeight();
        if (pi * pageHeight >= c.getHeight()) return Printable.NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D)g;
        g2.translate(pf.getImageableX(), pf.getImageableY() - pi * pageHeight);
        g2.clipRect(0, (int)(pi * pageHeight), c.getWidth(), (int)Math.ceil(pageHeight));
        c.paint(g2);
        return Printable.PAGE_EXISTS;
    }
}
