package com.lorsalix.chemsense.note;

import java.awt.Graphics;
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
        return PrintableJTextArea.printPage(this, g, pf, pi);
    }
}
