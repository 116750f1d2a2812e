package com.lorsalix.chemsense.note;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;

/**
 * A text pane (plain or HTML) that prints itself, cut into pages of the page format's
 * imageable height.
 */
public class PrintableJTextPane extends JTextPane implements Printable {

    public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
        double pageHeight = pf.getImageableHeight();
        if (pi * pageHeight >= getHeight()) return Printable.NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D)g;
        g2.translate(pf.getImageableX(), pf.getImageableY() - pi * pageHeight);
        g2.clipRect(0, (int)(pi * pageHeight), getWidth(), (int)Math.ceil(pageHeight));
        paint(g2);
        return Printable.PAGE_EXISTS;
    }
}
