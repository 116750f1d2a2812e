/*
 * Stand-in for org.openscience.jmol.app.DisplayPanel of the early Jmol (served
 * by no registry), written from ChemSense Studio's callers: a plain Swing
 * drawing of the first frame of the DisplayControl's ChemFile, bonds as lines
 * and atoms as discs coloured by element, turned by dragging the mouse. A frame
 * without bonds (as from XYZ) is drawn with a bond between each two atoms
 * nearer than their covalent radii allow.
 */
package org.openscience.jmol.app;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JPanel;
import javax.vecmath.Point2d;
import javax.vecmath.Point3d;

import org.openscience.cdk.config.Elements;
import org.openscience.cdk.interfaces.IAtom;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IBond;
import org.openscience.jmol.ChemFile;
import org.openscience.jmol.DisplayControl;

/**
 * Each repaint reads the first frame afresh from the control given to setDisplayControl, so
 * nothing shows until that control has a non-empty first frame. The frame is centred on its mean
 * atom position and turned by the two drag angles, about y and then about x. It is then scaled so
 * that the farthest atom's distance plus one unit fills half the shorter side. Bonds are drawn
 * first; atoms follow in rising z, so higher-z discs cover lower ones. Turning works only after
 * start() adds the mouse listeners; the status bar and measure are only stored, and the GuiMap is
 * ignored.
 */
public class DisplayPanel extends JPanel {

    private final StatusBar mStatusBar;
    private DisplayControl mDisplayControl;
    private Measure mMeasure;
    private double mTurnX;
    private double mTurnY;
    private Point mDragFrom;

    public DisplayPanel(StatusBar statusBar, GuiMap guiMap) {
        mStatusBar = statusBar;
        setBackground(Color.BLACK);
    }

    public void setDisplayControl(DisplayControl control) {
        mDisplayControl = control;
    }

    public void setMeasure(Measure measure) {
        mMeasure = measure;
    }

    /** Starts turning the molecule with the mouse. */
    public void start() {
        MouseAdapter turner = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                mDragFrom = e.getPoint();
            }

            public void mouseDragged(MouseEvent e) {
                mTurnY += (e.getX() - mDragFrom.x) / 100.0;
                mTurnX += (e.getY() - mDragFrom.y) / 100.0;
                mDragFrom = e.getPoint();
                repaint();
            }
        };
        addMouseListener(turner);
        addMouseMotionListener(turner);
    }

    /** The stand-in offers no display actions beyond turning by mouse. */
    public Action[] getActions() {
        return new Action[0];
    }

    /** The display as it is now drawn. */
    public Image takeSnapshot() {
        BufferedImage image = new BufferedImage(Math.max(getWidth(), 1), Math.max(getHeight(), 1),
                BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        paint(g);
        g.dispose();
        return image;
    }

    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        ChemFile file = mDisplayControl == null ? null : mDisplayControl.getChemFile();
        if (file == null || file.getNumberOfFrames() == 0 || file.getFrames().get(0).isEmpty()) {
            return;
        }
        IAtomContainer frame = file.getFrames().get(0);
        int n = frame.getAtomCount();
        double[][] xyz = new double[n][];
        double[] centre = new double[3];
        for (int i = 0; i < n; i++) {
            xyz[i] = position(frame.getAtom(i));
            for (int k = 0; k < 3; k++) {
                centre[k] += xyz[i][k] / n;
            }
        }
        double size = 1;
        double cosY = Math.cos(mTurnY), sinY = Math.sin(mTurnY), cosX = Math.cos(mTurnX), sinX = Math.sin(mTurnX);
        for (double[] p : xyz) {
            double x = p[0] - centre[0], y = p[1] - centre[1], z = p[2] - centre[2];
            double x1 = x * cosY + z * sinY, z1 = z * cosY - x * sinY;
            p[0] = x1;
            p[1] = y * cosX - z1 * sinX;
            p[2] = y * sinX + z1 * cosX;
            size = Math.max(size, Math.sqrt(x * x + y * y + z * z) + 1);
        }
        double scale = Math.min(getWidth(), getHeight()) / (2 * size);
        int[][] screen = new int[n][];
        for (int i = 0; i < n; i++) {
            screen[i] = new int[] {(int) (getWidth() / 2 + xyz[i][0] * scale),
                    (int) (getHeight() / 2 - xyz[i][1] * scale)};
        }
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.LIGHT_GRAY);
        g.setStroke(new BasicStroke((float) Math.max(1, scale * 0.12)));
        for (int[] bond : bonds(frame)) {
            g.drawLine(screen[bond[0]][0], screen[bond[0]][1], screen[bond[1]][0], screen[bond[1]][1]);
        }
        Integer[] order = new Integer[n];
        Arrays.setAll(order, i -> i);
        Arrays.sort(order, Comparator.comparingDouble(i -> xyz[i][2]));
        g.setStroke(new BasicStroke(1));
        for (int i : order) {
            int r = (int) Math.max(2, scale * 0.5 * radius(frame.getAtom(i)));
            g.setColor(colour(frame.getAtom(i).getSymbol()));
            g.fillOval(screen[i][0] - r, screen[i][1] - r, 2 * r, 2 * r);
            g.setColor(Color.DARK_GRAY);
            g.drawOval(screen[i][0] - r, screen[i][1] - r, 2 * r, 2 * r);
        }
    }

    private static double[] position(IAtom atom) {
        Point3d p3 = atom.getPoint3d();
        Point2d p2 = atom.getPoint2d();
        return p3 != null ? new double[] {p3.x, p3.y, p3.z} : p2 != null ? new double[] {p2.x, p2.y, 0} : new double[3];
    }

    private static double radius(IAtom atom) {
        Elements element = Elements.ofString(atom.getSymbol());
        return element.covalentRadius() != null ? element.covalentRadius() : 0.75;
    }

    /** The frame's bonds as pairs of atom indices; made from distances when it has none. */
    private static List<int[]> bonds(IAtomContainer frame) {
        List<int[]> bonds = new ArrayList<int[]>();
        for (IBond bond : frame.bonds()) {
            bonds.add(new int[] {frame.indexOf(bond.getBegin()), frame.indexOf(bond.getEnd())});
        }
        boolean none = bonds.isEmpty();
        for (int i = 0; none && i < frame.getAtomCount(); i++) {
            for (int j = 0; j < i; j++) {
                double[] a = position(frame.getAtom(i)), b = position(frame.getAtom(j));
                double d = Math.sqrt(Math.pow(a[0] - b[0], 2) + Math.pow(a[1] - b[1], 2) + Math.pow(a[2] - b[2], 2));
                if (d < radius(frame.getAtom(i)) + radius(frame.getAtom(j)) + 0.4) {
                    bonds.add(new int[] {i, j});
                }
            }
        }
        return bonds;
    }

    private static Color colour(String symbol) {
        switch (symbol) {
            case "H": return Color.WHITE;
            case "C": return Color.GRAY;
            case "N": return new Color(48, 80, 248);
            case "O": return Color.RED;
            case "S": return Color.YELLOW;
            case "P": return Color.ORANGE;
            case "F": case "Cl": case "Br": case "I": return Color.GREEN;
            default: return Color.PINK;
        }
    }
}
