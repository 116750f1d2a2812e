/*
 * Hosts a drawing component (the animatee) above a film bar, playback buttons, a frame-speed
 * slider and menus, and keeps the animation as a list of frames in an AnimatorFilmSliderModel.
 * Each frame holds a drawing's XML and a speed. Playback is driven by a Swing Timer whose delay is
 * the current frame's speed times REDRAW_DELAY. The panel saves and loads the whole animation as
 * one ANIMATION XML document, and exports it to QuickTime, an animated GIF or a PNG of the first
 * frame. The constructor runs setupUI, which builds the film bar first, then the menus, then the
 * widgets, timer and listeners. That order matters because each later step reads fields set by an
 * earlier one.
 */
package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.AnimatorAccess;
import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.MementoAccess;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.draw.SimpleMementoChemDraw;
import com.lorsalix.chemsense.kbe.xml.ChemSenseXMLConstants;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.chemsense.util.XmlUtils;
import com.lorsalix.ctl.nodestore.Debug;
import com.lorsalix.ctl.draw.CDrawing;
import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.activation.DataContentHandler;
import javax.activation.DataHandler;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.ecs.xml.XML;
import org.dom4j.DocumentException;
import org.dom4j.Element;

import quicktime.QTSession;

/**
 *  Panel that wraps an animatee with a film strip, playback controls and
 *  frame editing widgets.
 */
public class AnimatorPanel extends JPanel {

    /**
     * Milliseconds per unit of frame speed, so a frame with speed 3 stays on screen for 3 * 200 =
     * 600 ms during playback and in the exported movies.
     */
    private static final int REDRAW_DELAY = 200;

    // widgets
    protected JMenuBar mMenuBar;
    /**
     * Created only in setupAddDelFrameButtons, which runs only when the panel is editable. The
     * menu items that click it are likewise added to menus only in editable mode.
     */
    protected JButton mSnapButton;
    protected JButton mPlayButton;
    protected JButton mDeleteButton;
    protected JButton mForwardButton;
    protected JButton mBackButton;
    protected JButton mRWButton;
    protected JButton mFFButton;
    protected JSlider mFrameRateSlider;
    protected JLabel mFrameRateDisplay;
    /**
     * True between a Play press and the matching stop. The play button, the timer's end-of-run
     * branch and cleanUp all read or reset it.
     */
    protected boolean mIsPlaying;
    /**
     * Uses a CardLayout and holds the animatee's enclosing panel as its single card, named
     * "animatee".
     */
    protected JPanel mContentPane;
    protected CardLayout mContentLayout;

    /**
     * Supplies the drawing component, its optional menu bar and its own dirty flag. New frames are
     * snapshotted from it only when it also implements MementoAccess.
     */
    protected AnimatorAccess mAnimatee;
    protected Component mAnimateePanel;
    private JPanel mToolPane;
    private AnimatorFilmSliderModel mFramesModel;
    /**
     * Set to null by cleanUp, so getFramesButtonGroup returns null after cleanup.
     */
    protected ButtonGroup mFramesBG = new ButtonGroup();
    /**
     * Set in the constructor only when the animatee implements MementoAccess. The Add Frame button
     * creates a frame only when this is true.
     */
    protected boolean mUseMementos;
    /**
     * Rebuilt by setupTimer. Its delay is changed both by the speed slider and by each tick, to
     * match the frame being shown.
     */
    protected Timer mTimer;
    protected AnimatorFilmBar mFilmBar;
    protected JMenuItem mPlayItem, mForwardItem, mBackItem;
    protected JMenuItem mFFItem, mRWItem;
    /**
     * The loop item decides whether the timer wraps from the last frame back to the first. The
     * show-film item mirrors mIsShowingFilm and toggles the thumbnail strip.
     */
    protected JCheckBoxMenuItem mLoopItem, mShowFilmItem;
    protected JPanel mControlPanel;
    protected String mContentType = "";
    protected Object mContent = null;
    protected DataHandler mDataHandler = null;
    protected DataContentHandler mDataContentHandler = null;
    protected boolean mIsEditable = false;
    protected boolean mIsApplication = false;
    protected boolean mIsShowingFilm = true;
    /**
     * The panel's own dirty flag. isDirty ORs it with the animatee's flag, so either one reports
     * unsaved changes.
     */
    private boolean mIsDirty = false;
    /**
     * Remembered so that enableScrollForward and enableScrollBackward only touch the buttons and
     * menu items when the allowed state actually changes.
     */
    private boolean mIsForwardScrollEnabled = true;
    private boolean mIsBackwardScrollEnabled = true;
    /**
     * Fixed 50x28 size used as the preferred, minimum and maximum size of the frame-speed slider,
     * so layouts cannot stretch or squeeze it.
     */
    private Dimension mFrameSpeedSliderSize = new Dimension(50, 28);
    /**
     * The last file opened or saved. It preselects the file in both choosers and lets exportXML
     * save without a dialog in application mode.
     */
    private File existingSaveFile;

    /**
     * A three-frame animation in the same ANIMATION/FRAME layout that saveMementos writes and
     * loadMementos(Reader) reads, with each canvas held in a CDATA section.
     */
    static final String TEST_ANIM_3FRAME =
    "<ANIMATION>"
    + "<FRAME SPEED=\"1\" NUMBER=\"1\">"
    + "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"2\">"
    + "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"25\" Y1=\"116\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"72\" KIND=\"wedge\" X1=\"46\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"3\">"
    + "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"25\" Y1=\"116\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"72\" KIND=\"wedge\" X1=\"46\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"160\" Y1=\"137\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"102\" KIND=\"square\" X1=\"146\" ISUP=\"false\" FILLCOLOR=\"-16776961\"></SHAPE></CANVAS>]]></FRAME>"
    + "</ANIMATION>";

    /**
     * A seven-frame animation in the same ANIMATION/FRAME layout, usable with loadMementos through
     * a Reader.
     */
    static final String TEST_ANIM_7FRAME =
    "<ANIMATION>" +
    "<FRAME SPEED=\"1\" NUMBER=\"1\">" +
    "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"2\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"3\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"25\" Y1=\"116\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"72\" KIND=\"wedge\" X1=\"46\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"4\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"25\" Y1=\"116\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"72\" KIND=\"wedge\" X1=\"46\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"5\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE><SHAPE HEIGHT=\"25\" Y1=\"116\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"72\" KIND=\"wedge\" X1=\"46\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"6\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "<FRAME SPEED=\"1\" NUMBER=\"7\">" +
      "<![CDATA[<CANVAS VERSION=\"2.0\"><SHAPE HEIGHT=\"75\" Y1=\"71\" COLOR=\"-16777216\" ISLEFT=\"false\" ANGLE=\"0.0\" WIDTH=\"60\" KIND=\"wedge\" X1=\"13\" ISUP=\"false\" FILLCOLOR=\"-16777216\"></SHAPE></CANVAS>]]></FRAME>"
    + "</ANIMATION>";


    /**
     * Constructor for the AnimatorPanel object
     *
     * @param isEditable
     */
    public AnimatorPanel(boolean isEditable) {
        // Embedded, non-application mode. The drawing gets the default tools only when editable,
        // so a read-only panel has no tool set.
        this(isEditable, new SimpleMementoChemDraw(isEditable ? ChemDraw.DEFAULT_TOOLS : null), false);
    }

    public AnimatorPanel() {
        // Standalone application mode, always editable, which switches the File items to
        // Open/Save/Save As with Ctrl+O and Ctrl+S.
        this(true, new SimpleMementoChemDraw(ChemDraw.DEFAULT_TOOLS), true);
    }

    /**
     * All public constructors end here. mIsShowingFilm starts false so the show-film check box is
     * built unchecked and the thumbnails start hidden.
     */
    private AnimatorPanel(boolean isEditable, AnimatorAccess animatee, boolean isApplication) {
        super(new BorderLayout(0, 0));
        mIsEditable = isEditable;
        mIsApplication = isApplication;

        mIsShowingFilm = false;
        mAnimatee = animatee;
        mAnimateePanel = mAnimatee.getAnimatorEnclosingPanel();

        // Without MementoAccess the panel still works for playback, but the Add Frame button no
        // longer snapshots the canvas.
        if (animatee instanceof MementoAccess) {
            mUseMementos = true;
        } else {
            DebugUtils.println("Animatee does not have Memento Access");
        }

        // create the model for film and slider
        mFramesModel = new AnimatorFilmSliderModel(this);
        setBorder(new EtchedBorder());
        // The frames model is assigned just above, before setupUI, so it exists when the film bar
        // and listeners are built from this panel. setDirty(false) then clears any dirtiness
        // raised while the widgets were being built.
        setupUI();
        setDirty(false);
    }

    /**
     * Asks the animatee first and treats any exception from it as "not dirty", then ORs in the
     * panel's own flag. For example, an unmodified panel with a modified canvas reports true.
     */
    public boolean isDirty() {
        boolean dirty = false;

        try {
            dirty = mAnimatee.isDirty();
        } catch (Exception e) {
            DebugUtils.println("exception in isDirty: " + e);
        }
        return mIsDirty || dirty;
    }

    /**
     * Sets both the panel flag and the animatee flag to the same value. An exception from the
     * animatee is only logged, so the panel flag is still updated.
     */
    public void setDirty(boolean dirty) {
        mIsDirty = dirty;

        try {
            mAnimatee.setDirty(dirty);
        } catch (Exception e) {
            DebugUtils.println("exception in setDirty: " + e);
        }
    }

    /**
     * Stops the timer only if playback is running, then releases the model, film bar and button
     * group by cleaning up and nulling them. Later calls that use these fields will hit null
     * references, and the timer listener guards against the null model.
     */
    public void cleanUp() {
        DebugUtils.println("Calling animator cleanup", DebugUtils.VERBOSE);

        if (mIsPlaying) {
            mTimer.stop();
        }

        if (mFramesModel != null) {
            mFramesModel.cleanUp();
            mFramesModel = null;
        }

        if (mFilmBar != null) {
            mFilmBar.cleanUp();
            mFilmBar = null;
        }

        if (mFramesBG != null) {
            mFramesBG = null;
        }
    }

    /**
     * Runs cleanUp when the garbage collector finalizes the panel. Each step checks for null, so a
     * second cleanUp is harmless.
     */
    protected void finalize() {
        cleanUp();
    }

    /**
     * Sets the up the ui for this panel.
     */
    private void setupUI() {
        DebugUtils.println("Setting up the animator UI", DebugUtils.VERBOSE);
        // Clears any previous children so the layout can be rebuilt from scratch.
        removeAll();
        // The film bar must exist before the menus and widgets, because setupWidgets adds its
        // slider and label, and the menus' listeners call into it.
        mFilmBar = new AnimatorFilmBar(this);
        setupMenuBar();
        setupWidgets();
        revalidate();
        setDirty(false);
    }

    /**
     * Returns whether this has been made editable or not. Used to determine if
     * slider and other view objects should be created.
     *
     * @return    Returns whether this has been made editable.
     */
    public boolean isEditable() {
        return mIsEditable;
    }

    /**
     * @return    Returns whether the film strip is shown.
     */
    public boolean isShowingFilm() {
        return mIsShowingFilm;
    }

    /**
     * Used by views to determine if the default or (local) mementos should be
     * used.
     *
     * @return    Returns whether UseCanvasMementos.
     */
    public boolean isUsingMementos() {
        return mUseMementos;
    }

    public AnimatorFilmSliderModel getFramesModel() {
        return mFramesModel;
    }

    public ButtonGroup getFramesButtonGroup() {
        return mFramesBG;
    }

    public JSlider getFrameRateSlider() {
        return mFrameRateSlider;
    }

    public AnimatorAccess getAnimatee() {
        return mAnimatee;
    }

    public Component getAnimateeCanvas() {
        return mAnimatee.getAnimatorComponent();
    }

    public AnimatorFilmBar getFilmBar() {
        return mFilmBar;
    }

    /**
     * Required whenever showfilm state is changed (check box).
     */
    public void revalidateToolPane() {
        // The slider values are logged only at VERBOSE level, to avoid building the string
        // otherwise.
        if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
            DebugUtils.println("in revalidateToolPane, slider visible: "
                    + mFilmBar.getSlider().isVisible() + " current/ext/min/max: "
                    + mFilmBar.getSlider().getValue() + "/"
                    + mFilmBar.getSlider().getExtent() + "/"
                    + mFilmBar.getSlider().getMinimum() + "/"
                    + mFilmBar.getSlider().getMaximum());
        }

        mToolPane.revalidate();
        mToolPane.repaint();
    }

    /**
     * hide or show the thumbnails
     *
     * @param wantShow
     */
    public void setShowFilm(boolean wantShow) {
        // Keeps the flag, the check box and the film bar in step even when the call comes from
        // code rather than from the menu. Hiding only re-lays out the tool pane. Showing rebuilds
        // the thumbnails, because the strip may be stale after frames changed while it was hidden.
        mIsShowingFilm = wantShow;
        mShowFilmItem.setSelected(wantShow);
        mFilmBar.setThumbnailsVisible(wantShow);

        if (!wantShow) {
            revalidateToolPane();
        } else {

            // create a new set of thumbnails
            mFilmBar.recreateFilm();
        }
    }

    /**
     * disable forward film scrolling
     *
     * @param ifallowed
     */
    public void enableScrollForward(boolean ifallowed) {
        // The menu items and the buttons for next frame and last frame are enabled or disabled
        // together, and only when the requested state differs from the stored one.
        if (ifallowed != mIsForwardScrollEnabled) {
            mIsForwardScrollEnabled = ifallowed;
            mForwardItem.setEnabled(ifallowed);
            mFFItem.setEnabled(ifallowed);
            mForwardButton.setEnabled(ifallowed);
            mFFButton.setEnabled(ifallowed);
        }
    }

    /**
     * disable backward film scrolling
     *
     * @param ifallowed
     */
    public void enableScrollBackward(boolean ifallowed) {
        // Same as enableScrollForward, but for the previous-frame and first-frame button and menu
        // pairs.
        if (ifallowed != mIsBackwardScrollEnabled) {
            mIsBackwardScrollEnabled = ifallowed;
            mBackItem.setEnabled(ifallowed);
            mRWItem.setEnabled(ifallowed);
            mBackButton.setEnabled(ifallowed);
            mRWButton.setEnabled(ifallowed);
        }
    }

    public void setSize(Dimension d) {
        super.setSize(d);
    }

    /**
     * Forwards to the Dimension overload so both forms of setSize follow the same path.
     */
    public void setSize(int i, int j) {
        setSize(new Dimension(i, j));
    }

    /**
     * Fixed sizes: preferred and maximum are 300x300 and minimum is 20x20, whatever the animatee's
     * size.
     */
    public Dimension getPreferredSize() {
        return new Dimension(300, 300);
    }

    public Dimension getMinimumSize() {
        return new Dimension(20, 20);
    }

    public Dimension getMaximumSize() {
        return new Dimension(300, 300);
    }

    /**
     * Saves the current canvas mementos as an XML stream to given output stream.
     * Note: The user must close the output stream after calling the method.
     *
     * @param os
     */
    public void saveMementos(OutputStream os) {

        // 'compile' all elements into single XML tree
        XML animation = new XML(ChemSenseXMLConstants.ANIMATION);

        // Walks the model from its minimum to its maximum index inclusive. A model with range 1..3
        // gives three FRAME elements numbered 1, 2 and 3.
        for (int i = mFramesModel.getMinimum(); i <= mFramesModel.getMaximum(); i++) {

            // convert to XML, so we can save them properly
            XML frame = new XML(ChemSenseXMLConstants.FRAME);
            AnimationFrame current = mFramesModel.getFrame(i);
            // NUMBER records the model index and SPEED the frame's speed, which is the integer
            // that loadMementos parses back.
            frame.addXMLAttribute(ChemSenseXMLConstants.NUMBER, "" + i);
            frame.addXMLAttribute(ChemSenseXMLConstants.SPEED, "" + current.getSpeed());
            // The canvas XML is wrapped in CDATA so its markup stays text inside FRAME, and the
            // loader reads it back with getTextTrim.
            frame.addElement("<![CDATA[" + current.getXML() + "]]>");
            animation.addElement(frame);
        }

        try {
            DebugUtils.println("Writing XML to output stream: " + animation.toString(),
                               DebugUtils.VERBOSE);
            // The whole document is written in one call using the platform's default charset. An
            // IOException is only logged, and the stream is left open for the caller to close.
            os.write(animation.toString().getBytes());

        } catch (java.io.IOException ex) {
            DebugUtils.println("Problem writing Animation's frames to OutputStream");
        }
    }

    /**
     * Load all the mementos (actual xml strings) from a file and return true if
     * an animation file has been found in the process.
     *
     * @param selectedFile  The file to load the mementos from
     * @return  true if the loaded file was an animation file
     * @throws Exception
     */
    public boolean loadMementos(File selectedFile) throws Exception {
        // A null file means "start fresh": one empty frame is added and the result counts as an
        // animation.
        if (selectedFile == null) {
            addFirstFrame();
            return true;
        }

        // Opens the file through its absolute path and closes the reader after a normal parse.
        Reader reader = new InputStreamReader(new FileInputStream(selectedFile.getAbsolutePath()));
        boolean result = loadMementos(reader);
        reader.close();
        return result;
    }

    public boolean loadMementos(Reader reader) throws Exception {
        boolean isAnimationFile = false;
        // mementos and speeds are parallel vectors, so index i in each belongs to the same FRAME
        // element.
        Vector mementos = new Vector();
        Vector speeds = new Vector();
        DebugUtils.println("Loading Mementos...");

        long start = System.currentTimeMillis();

        Element root = XmlUtils.parseXML(reader);

        // Selects FRAME children of the root element. A document with no such children is rejected
        // with guidance, because a single exported canvas has no FRAME elements.
        List list = root.selectNodes(ChemSenseXMLConstants.FRAME);
        if (list.size() == 0) {
            throw new Exception("no element 'FRAME' in memento xml; "
                                + "\nyou are probably trying to import a canvas "
                                + "rather than a full animation; "
                                + "\nuse 'save-as' in the animation File menu when saving a full animation; "
                                + "\ndo not mistakenly use the command 'Export Drawing...' "
                                + "\nwhen trying to save the whole animation.");
        }
        Iterator iter = list.iterator();

        // Go through the loop and get all the information
        while (iter.hasNext()) {
            Element elm = (Element) iter.next();
            // This flag is set for every FRAME element, and an empty list throws above, so a
            // normal return from this method always reports true.
            isAnimationFile = true;
            mementos.addElement(elm.getTextTrim());
            // A FRAME without a SPEED attribute, or with a non-numeric one, makes the Integer
            // constructor throw NumberFormatException, which propagates to the caller before any
            // frame is loaded.
            speeds.addElement(new Integer(elm.attributeValue(ChemSenseXMLConstants.SPEED)));
        }

        if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
            DebugUtils.println("    " + (System.currentTimeMillis() - start)
                               + " ms to load " + mementos.size() + " momentos", DebugUtils.VERBOSE);
        }

        // Frames are only handed to the model after every element has been parsed, so a parse
        // failure leaves the model untouched by this call.
        if (isAnimationFile) {
            loadFrames(mementos, speeds);
        }

        // The temporary vectors are emptied once loadFrames has copied their contents into
        // AnimationFrame objects.
        mementos.clear();
        speeds.clear();
        return isAnimationFile;
    }

    public void loadFrames(Vector mementos, Vector speeds) {
        DebugUtils.println("Loading Frames...");

        long start = System.currentTimeMillis();

        // Builds one AnimationFrame per memento string, using the speed at the same index, and
        // appends it to the model in file order.
        for (int i = 0; i < mementos.size(); i++) {
            String str = (String) mementos.elementAt(i);
            int speed = ((Integer) speeds.elementAt(i)).intValue();

            // A null memento string is skipped, while its speed entry is simply ignored.
            if (str != null) {
                if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
                    DebugUtils.println("Loading Memento #" + i + " with speed: "
                                       + speed + "   XML: " + str, DebugUtils.VERBOSE);
                }

                mFramesModel.addFrame(new AnimationFrame(str, speed, this));
            }
        }

        if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
            DebugUtils.println("    " + (System.currentTimeMillis() - start)
                               + " ms for total loading of all thumbnail frames", DebugUtils.VERBOSE);
        }

        // The range is set from the number of mementos read, so three loaded frames give
        // setRangeProperties(1, 1, 3).
        mFramesModel.setRangeProperties(1, 1, mementos.size());
        makeSlidersVisible();
    }

    private void importXML() {
        int answer;
        JFileChooser chooser;

        // Unsaved changes prompt a save first. Cancelling or closing the dialog aborts the import,
        // and answering No discards the changes.
        if (isDirty()) {
            answer = JOptionPane.showConfirmDialog(null,
                    "Save the current canvas contents first?",
                    "Save current canvas?", JOptionPane.YES_NO_CANCEL_OPTION);

            if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
                return;
            } else if (answer == JOptionPane.YES_OPTION) {
                // Goes through exportXML, so in application mode with a known file this saves
                // silently. Otherwise it shows a save dialog.
                exportXML();
            }
        }

        // Get a file chooser set up.
        chooser = createOpenChooser();

        // And if open button returned, open the file
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
            try {
                // The current frames are removed before loading, so the imported frames replace
                // the animation instead of being appended to it.
                mFramesModel.removeAllElementsBeforeImport();

                // A null selected file would add one empty frame, as loadMementos(File) describes.
                boolean isAnimation = loadMementos(chooser.getSelectedFile());

                if (isAnimation) {
                    // After loading, the thumbnails are rebuilt, the first frame is selected and
                    // the model pushes that frame's drawing to the canvas.
                    mFilmBar.recreateFilm();
                    mFilmBar.gotoFrame(1);
                    mFramesModel.updateDisplayedMemento();
                } else {
                    String error = "This file is not an animation file; import cancelled.";
                    JOptionPane.showMessageDialog(null, error, "Error",
                                                  JOptionPane.ERROR_MESSAGE);
                    DebugUtils.println(error, DebugUtils.VERBOSE);
                }

                invalidate();
                revalidateToolPane();

                // Remembering the imported file makes the next Save write back to it in
                // application mode.
                existingSaveFile = chooser.getSelectedFile();
            } catch (FileNotFoundException ex) {
                // A missing file is only logged. Any other failure, including a file without FRAME
                // elements or a bad SPEED value, is shown to the user.
                DebugUtils.println("User selected a file that doesn't exist?!");
            } catch (Exception e) {
                SwingUtils.showClientErrorAlert("cannot load xml: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private JFileChooser createOpenChooser() {
        JFileChooser chooser = new JFileChooser();

        // Preselects the last opened or saved file, if any, and restricts the chooser to plain
        // files shown through the animation XML filter.
        chooser.setFileFilter(new AnimationXmlFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        if (existingSaveFile != null) {
            chooser.setSelectedFile(existingSaveFile);
        }
        return chooser;
    }

    public void saveAsXML() {
        // Always asks for a file, even when one is known, then remembers the choice. Unlike
        // exportXML, it leaves the dirty flags as they are.
        JFileChooser chooser = setupChooser();

        // And if save button returned, save the file.
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        existingSaveFile = chooser.getSelectedFile();
        saveXML(existingSaveFile);
    }

    public void exportXML() {
        // Outside application mode a dialog is always shown, so embedded exports never overwrite
        // silently. In application mode the dialog appears only until a file is known.
        if (!mIsApplication || existingSaveFile == null) {
            JFileChooser chooser = setupChooser();

            // And if save button returned, save the file.
            if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) {
                return;
            }
            existingSaveFile = chooser.getSelectedFile();
        }
        saveXML(existingSaveFile);
        // Only application mode treats this write as a save that clears the dirty state.
        if (mIsApplication) {
            setDirty(false);
        }
    }

    private JFileChooser setupChooser() {
        JFileChooser chooser = new JFileChooser();

        // Same setup as createOpenChooser. It is kept separate for the save dialogs.
        chooser.setFileFilter(new AnimationXmlFileFilter());

        if (existingSaveFile != null) {
            chooser.setSelectedFile(existingSaveFile);
        }

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return chooser;
    }

    private void saveXML(File file) {
        try {
            String filename = file.getAbsolutePath();

            // The extension check is case-sensitive, so "anim" becomes "anim.xml" and "anim.XML"
            // becomes "anim.XML.xml". The remembered File keeps the name without the suffix, so
            // the next save appends the same suffix and writes to the same target.
            if (!filename.endsWith(".xml")) {
                filename = filename + ".xml";
            }

            FileOutputStream fos = new FileOutputStream(filename);

            saveMementos(fos);
            fos.close();
        } catch (java.io.IOException ex) {
            DebugUtils.println("Problem while exporting animation to XML file");
        }
    }

    public void exportQuicktime(String filename) {
        // The frame count is taken as the model maximum, which matches the real count when the
        // range starts at 1. For a range of 1..4, both arrays hold 4 entries.
        int numFrames = mFramesModel.getMaximum();

        if (numFrames <= 0) {
            DebugUtils.println("No frames to save as quicktime");

            return;
        }

        int[] frameDuration = new int[numFrames];
        Memento[] allMementos = new Memento[numFrames];

        try {
            int j = 0;

            // Fills the arrays in frame order using a separate zero-based index j, because model
            // indices start at the minimum.
            for (int i = mFramesModel.getMinimum(); i <= mFramesModel.getMaximum(); i++) {
                AnimationFrame currentFrame = mFramesModel.getFrame(i);

                allMementos[j] = currentFrame.createMemento();
                // Durations use the same scale as playback, so speed 2 becomes 400 ms.
                frameDuration[j] = currentFrame.getSpeed() * REDRAW_DELAY;
                j++;
            }

            // a missing quicktime installation shows up as an error message below
            QTSession.close();
            // The session is closed before it is opened again, so that the export starts with a
            // newly opened session.
            QTSession.open();

            QuicktimeMovie movie = new QuicktimeMovie(allMementos, frameDuration);

            movie.saveMovie(filename);
        } catch (Throwable e) {
            // Any Throwable is caught here, so a missing QuickTime library is reported through a
            // dialog rather than ending the program. The session is then closed, with a failure
            // there only logged.
            e.printStackTrace();

            String error = "Can't save Quicktime movie.\n See the README or FAQ on "
                           + "how to install QuickTime.\n" + "(requires custom install)";

            JOptionPane.showMessageDialog(null, error, "Error",
                                          JOptionPane.ERROR_MESSAGE);
            try {
                QTSession.close();
            } catch (Throwable t) {
                DebugUtils.println("Couldn't close quicktime: " + e.getMessage());
            }
        } finally {}
    }

    ////////////////////////////////////////////////////////////
    // testing
    ////////////////////////////////////////////////////////////
    public static void main(String[] argv) {
        // Stand-alone test harness: verbose logging for both debug utilities, then a 700x700
        // window holding an application-mode panel.
        DebugUtils.setDebug(DebugUtils.VERBOSE); 
        Debug.setDebug(Debug.VERBOSE);
        
        JFrame frame = new JFrame("Animation Tester");

        AnimatorPanel animator = new AnimatorPanel();
        // The panel starts empty, so a blank first frame is added before it is shown.
        animator.addFirstFrame();
        frame.getContentPane().add(animator);

        frame.setSize(700, 700);
        frame.show();

        try {
            // Waits one second after showing the window before toggling the film strip.
            Thread.sleep(1000);
        } catch (Exception e) {}

        // For the no-argument panel, isEditable is true, so this shows the film strip and rebuilds
        // its thumbnails.
        animator.setShowFilm(animator.isEditable());

        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }


    ////////////////////////////////////////////////////////////
    // menubar & widget setup
    ////////////////////////////////////////////////////////////
    /**
     * If in standalone mode, setup JMenuBar and JMenus, else add the menus into
     * the existing MenuBar of the drawing widget.
     */
    private void setupMenuBar() {
        // Labels and mnemonics depend on the mode: embedded panels use Import/Export with i and x,
        // and application mode uses Open/Save with o and s. MenuShortcut.getKey only turns a
        // character into the int key code that JMenuItem takes as a mnemonic.
        String saveString = "Export Animation to XML...";
        String openString = "Import Animation from XML...";

        // 'i' is shortcut for importing, but 'o' for standalone
        int openShortcut = new MenuShortcut((int) 'i').getKey();
        int saveShortcut = new MenuShortcut((int) 'x').getKey();

        if (mIsApplication) {
            saveString = "Save";
            openString = "Open...";
            openShortcut = new MenuShortcut((int) 'o').getKey();
            saveShortcut = new MenuShortcut((int) 's').getKey();
        }

        // import xml
        JMenuItem importXMLItem = new JMenuItem(openString, openShortcut);

        // The menu items call the same methods as the toolbar paths, so file handling lives in
        // importXML and exportXML alone.
        importXMLItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                importXML();
            }
        });

        // export xml
        JMenuItem exportXMLItem = new JMenuItem(saveString, saveShortcut);

        exportXMLItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                exportXML();
            }
        });

        // The Ctrl+O and Ctrl+S accelerators are registered only in application mode. Embedded
        // items have mnemonics only.
        if (mIsApplication) {
            importXMLItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                    ActionEvent.CTRL_MASK));
            exportXMLItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                    ActionEvent.CTRL_MASK));
        }

        // export to quicktime
        JMenuItem exportQTItem =
                new JMenuItem("Export Animation to Quicktime",
                              new MenuShortcut((int) 'e').getKey());

        // Ctrl+E exports to QuickTime with a null file name, and the wait cursor is shown for the
        // length of the export.
        exportQTItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                ActionEvent.CTRL_MASK));
        exportQTItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                exportQuicktime(null);
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        });

        // export to animated GIF
        JMenuItem exportAnimGIFItem = new JMenuItem("Export Animation to Animated GIF");

        // The animated GIF export opens its own save dialog because it is passed a null file.
        // Failures are only printed.
        exportAnimGIFItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent ae) {
                try {
                    exportAnimatedGIF(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // add a new frame
        JMenuItem addFrameItem = new JMenuItem("Add New Frame",
                                     new MenuShortcut((int) 'n').getKey());

        addFrameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                           ActionEvent.CTRL_MASK));
        addFrameItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Frame menu items call doClick on their buttons, so the button listeners are the
                // single place where add, delete and playback logic runs.
                mSnapButton.doClick();
            }
        });

        JMenuItem deleteFrameItem = new JMenuItem("Delete Selected Frame",
                                        new MenuShortcut((int) 'd').getKey());

        deleteFrameItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                                              ActionEvent.CTRL_MASK));
        deleteFrameItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Ctrl+Delete triggers the same confirmation and single-frame guard as the Delete
                // Frame button.
                mDeleteButton.doClick();
            }
        });

        // remove all
        JMenuItem deleteAllFramesItem = new JMenuItem("Delete All Frames",
                new MenuShortcut((int) 'a').getKey());

        deleteAllFramesItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // ask for confirmation first
                if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
                        "Are you sure that you want to delete ALL the frames?",
                        "Just Double Checking", JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE)) {
                    // After confirmation, only the first frame is kept. The film is rebuilt, the
                    // layout refreshed and the animation marked dirty.
                    mFramesModel.removeAllElementsButFirst();
                    mFilmBar.recreateFilm();
                    revalidateToolPane();
                    setDirty(true);
                }
            }
        });

        // toggle play/stop
        mPlayItem = new JMenuItem("Play", new MenuShortcut((int) 'p').getKey());
        mPlayItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
                                                        ActionEvent.CTRL_MASK));
        // Play and Pause share one item. The play button's listener rewrites this item's text to
        // match the state.
        mPlayItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mPlayButton.doClick();
            }
        });

        // next frame (forward)
        mForwardItem = new JMenuItem("Go to next frame",
                                     new MenuShortcut((int) 'g').getKey());
        mForwardItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mForwardButton.doClick();
            }
        });

        // previous frame (back)
        mBackItem = new JMenuItem("Go to previous frame",
                                  new MenuShortcut((int) 'r').getKey());
        mBackItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mBackButton.doClick();
            }
        });

        // go to first
        mRWItem = new JMenuItem("Go to First frame",
                                new MenuShortcut((int) 'f').getKey());
        mRWItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mRWButton.doClick();
            }
        });

        // go to last
        mFFItem = new JMenuItem("Go to Last frame",
                                new MenuShortcut((int) 'l').getKey());
        mFFItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mFFButton.doClick();
            }
        });

        // checkboxen
        mLoopItem = new JCheckBoxMenuItem("Loop Animation");

        // Looping is off by default, so playback stops at the last frame unless the user turns it
        // on.
        mLoopItem.setSelected(false);

        mShowFilmItem = new JCheckBoxMenuItem("Show Film Strip");

        mShowFilmItem.setSelected(mIsShowingFilm);
        // The check box drives setShowFilm, which also sets the check box's own state, so the two
        // always agree.
        mShowFilmItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                setShowFilm(mShowFilmItem.isSelected());
            }
        });

        boolean modifyAnimateeMenuBar = false;

        // If the animatee offers a menu bar, the animator's items are merged into it. Otherwise
        // the animator builds its own menu bar.
        JMenuBar animateeMenubar = mAnimatee.getAnimatorMenuBar();

        if (animateeMenubar != null) {
            modifyAnimateeMenuBar = true;
        }

        // Create file menu
        if (modifyAnimateeMenuBar) {
            // Assumes the animatee's first menu-bar component is a JMenu, usually its File menu,
            // and inserts items at the top of it.
            JMenu fileMenu = (JMenu) animateeMenubar.getComponent(0);
            int insertPosition = 0;

            // Each insert increments the position, so the items keep this order. For an editable
            // application on a non-Mac system they fill positions 0 to 6: Open, Save, Save As,
            // separator, GIF, QuickTime, separator.
            if (mIsEditable) {
                fileMenu.insert(importXMLItem, insertPosition++);
            }

            fileMenu.insert(exportXMLItem, insertPosition++);

            // other Save As menu item
            if (mIsApplication) {
                JMenuItem saveAsItem = new JMenuItem("Save As...",
                                           new MenuShortcut((int) 'a').getKey());

                saveAsItem.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        saveAsXML();
                    }
                });
                fileMenu.insert(saveAsItem, insertPosition++);
            }

            fileMenu.insertSeparator(insertPosition++);

            String osName = System.getProperty("os.name");

            // The animated GIF item is left out of the merged File menu when os.name starts with
            // "Mac". The separate-menubar branch never adds it.
            if (!osName.startsWith("Mac")) {
                fileMenu.insert(exportAnimGIFItem, insertPosition++);
            }

            fileMenu.insert(exportQTItem, insertPosition++);

            fileMenu.insertSeparator(insertPosition);

            // A separate Animation menu, with mnemonic N, is appended to the animatee's menu bar.
            // Frame editing items appear only in editable mode, while playback and option items
            // always appear.
            JMenu animationMenu = new JMenu("Animation");

            animationMenu.setMnemonic(KeyEvent.VK_N);

            if (mIsEditable) {
                animationMenu.add(addFrameItem);
                animationMenu.add(deleteFrameItem);
                animationMenu.add(deleteAllFramesItem);
            }

            animationMenu.addSeparator();
            animationMenu.add(mPlayItem);
            animationMenu.add(mForwardItem);
            animationMenu.add(mBackItem);
            animationMenu.add(mRWItem);
            animationMenu.add(mFFItem);
            animationMenu.addSeparator();
            animationMenu.add(mLoopItem);
            animationMenu.add(mShowFilmItem);
            animateeMenubar.add(animationMenu);
        } else {

            //create own menubar for the animator
            mMenuBar = new JMenuBar();
            // Own menu bar: File, then Edit (editable only), Frames and Options. setupWidgets
            // later places it at the top of the tool pane.
            mMenuBar.setBorder(new LineBorder(Color.black));

            // create file menu
            JMenu fileMenu = new JMenu("File");

            // Import appears only in editable mode, while export to XML and QuickTime is always
            // available.
            if (mIsEditable) {
                fileMenu.add(importXMLItem);
                fileMenu.addSeparator();
            }

            fileMenu.add(exportXMLItem);
            fileMenu.add(exportQTItem);
            mMenuBar.add(fileMenu);

            // create edit menu
            if (mIsEditable) {
                JMenu editMenu = new JMenu("Edit");

                editMenu.add(addFrameItem);
                editMenu.add(deleteFrameItem);
                editMenu.add(deleteAllFramesItem);
                mMenuBar.add(editMenu);
            }

            // create Frames menu
            JMenu animatemenu = new JMenu("Frames");

            animatemenu.add(mPlayItem);
            animatemenu.addSeparator();
            animatemenu.add(mForwardItem);
            animatemenu.add(mBackItem);
            animatemenu.add(mRWItem);
            animatemenu.add(mFFItem);
            mMenuBar.add(animatemenu);

            // create Options menu
            JMenu optionsmenu = new JMenu("Options");

            optionsmenu.add(mLoopItem);
            optionsmenu.add(mShowFilmItem);
            mMenuBar.add(optionsmenu);
        }
    }

    private void setupWidgets() {
        // The animatee panel becomes the centre card, and the film bar, playback buttons and, when
        // editable, the frame-editing widgets go below it in the tool pane.
        mContentLayout = new CardLayout();
        mContentPane = new JPanel(mContentLayout);
        mPlayButton = new JButton();
        mPlayButton.setIcon(
                ImageUtils.getIconFromJar(
                "images/animator/play.gif"));

        mPlayButton.setToolTipText("Play/Stop Animiation");
        mIsPlaying = false;
        // Speed slider from 1 to 10, starting at 1. Its value multiplies REDRAW_DELAY, so 1 gives
        // 200 ms and 10 gives 2000 ms per frame.
        mFrameRateSlider = new JSlider(JSlider.HORIZONTAL, 1, 10, 1);
        mFrameRateSlider.setPaintLabels(false);
        mFrameRateSlider.setPaintTicks(false);
        mFrameRateSlider.setPreferredSize(mFrameSpeedSliderSize);
        mFrameRateSlider.setMaximumSize(mFrameSpeedSliderSize);
        mFrameRateSlider.setMinimumSize(mFrameSpeedSliderSize);
        // Inverted so that moving the knob toward the higher end of the display selects a shorter
        // delay, which is why the label shows 11 minus the value.
        mFrameRateSlider.setInverted(true);
        mFrameRateSlider.setToolTipText(
                "Choose this frame's speed (frames per second)");
        // Starts at "10", which is what the stateChanged listener shows for the starting slider
        // value of 1 (11 - 1).
        mFrameRateDisplay = new JLabel("10");
        mFrameRateDisplay.setPreferredSize(new Dimension(20, 28));
        mFrameRateDisplay.setMaximumSize(new Dimension(20, 28));
        mFrameRateDisplay.setToolTipText(
                "Speed for this frame (frames per second)");
        mForwardButton = new JButton();
        mForwardButton.setIcon(
                ImageUtils.getIconFromJar(
                "images/animator/forward.gif"));
        mForwardButton.setEnabled(true);
        mForwardButton.setToolTipText("Go to Next Frame");
        mBackButton = new JButton();
        mBackButton.setIcon(
                ImageUtils.getIconFromJar(
                "images/animator/back.gif"));
        mBackButton.setEnabled(true);
        mBackButton.setToolTipText("Go to Previous Frame");
        mRWButton = new JButton();
        mRWButton.setIcon(
                ImageUtils.getIconFromJar(
                "images/animator/beginning.gif"));
        mRWButton.setEnabled(true);
        mRWButton.setToolTipText("Go to First Frame");
        mFFButton = new JButton();
        mFFButton.setIcon(
                ImageUtils.getIconFromJar(
                "images/animator/end.gif"));
        mFFButton.setEnabled(true);
        mFFButton.setToolTipText("Got to Last Frame");
        // The animatee's enclosing panel is added under the card name "animatee" and made visible.
        mContentPane.add("animatee", mAnimateePanel);
        add(mContentPane, BorderLayout.CENTER);
        mAnimateePanel.setVisible(true);
        DebugUtils.println("Adding animatee to the animation: ",
                           DebugUtils.VERBOSE);

        mControlPanel = new JPanel(new BorderLayout(0, 0));
        mControlPanel.setBorder(new EmptyBorder(5, 5, 15, 5));

        // Update visibility of slider and thumbnails.
        mFilmBar.setThumbnailsVisible(mShowFilmItem.isSelected());
        // The film bar's thumbnail visibility follows the show-film check box, which starts
        // unchecked because the constructor cleared mIsShowingFilm.
        mControlPanel.add(mFilmBar, BorderLayout.NORTH);

        JPanel motionControl = new JPanel(new FlowLayout(FlowLayout.LEFT, 3, 3));

        motionControl.add(mPlayButton);
        // A component has only one parent. Adding the slider again below moves it after the back
        // and forward buttons, followed by its value label.
        motionControl.add(mFilmBar.getSlider());

        motionControl.add(mBackButton);
        motionControl.add(mForwardButton);

        motionControl.add(mFilmBar.getSlider());
        motionControl.add(mFilmBar.getSliderValueLabel());

        mControlPanel.add(motionControl, BorderLayout.WEST);

        // if in full-featured mode, setup the additional widgets
        if (mIsEditable) {
            DebugUtils.println("adding edit buttons", DebugUtils.VERBOSE);
            // The Add and Delete buttons are created only here, before the editable panels that
            // hold them are built.
            setupAddDelFrameButtons();

            JPanel editButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 3, 3));
            JPanel snapButtonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 3, 3));

            snapButtonPanel.add(mSnapButton);

            editButtons.add(new JLabel("Frame Speed:"));
            editButtons.add(mFrameRateSlider);
            editButtons.add(mFrameRateDisplay);
            mControlPanel.add(snapButtonPanel, BorderLayout.CENTER);
            mControlPanel.add(editButtons, BorderLayout.EAST);
        }

        // setup JPanel with the menu
        mToolPane = new JPanel(new BorderLayout(0, 0));

        // mMenuBar is set only when the animatee has no menu bar, so the own menu bar is added
        // only in that case.
        if (mMenuBar != null) {
            mToolPane.add(mMenuBar, BorderLayout.NORTH);
        }

        // setup JPanel with the slider controls and film
        mToolPane.add(mControlPanel, BorderLayout.CENTER);
        // The tool pane sits at the bottom. The timer and the listeners are set up last because
        // they use the slider and buttons created above.
        add(mToolPane, BorderLayout.SOUTH);

        // Setup action handlers
        setupTimer();
        setupActionListeners();
    }

    private void setupAddDelFrameButtons() {
        // Clicking Add marks the panel dirty, snapshots the canvas only when mementos are
        // supported, then selects the current value and rebuilds the thumbnails.
        mSnapButton = new JButton("Add Frame");
        mSnapButton.setVisible(true);
        mSnapButton.setToolTipText("Add a New Frame to the Animation");
        mSnapButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                setDirty(true);

                if (mUseMementos) {
                    addAdditionalFrame();
                }

                // addAdditionalFrame inserts after the current value, so the frame selected here
                // is the one returned by getValue at this point.
                mFilmBar.gotoFrame(mFramesModel.getValue());
                mFilmBar.recreateFilm();
            }
        });
        mDeleteButton = new JButton("Delete Frame");
        mDeleteButton.setVisible(true);
        mDeleteButton.setToolTipText("Delete the Current Frame");
        mDeleteButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // Does nothing without frames. After the user confirms, the panel is marked dirty
                // before the one-frame guard below runs.
                if (mFramesModel.hasFrames()) {

                    if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(null,
                            "Are you sure that you want to delete this frame?",
                            "Just Double Checking", JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE)) {
                        setDirty(true);

                        int i = mFramesModel.getValue();

                        // At least one frame must remain: when minimum and maximum are equal, the
                        // deletion is refused with an explanation.
                        if (mFramesModel.getMaximum() - mFramesModel.getMinimum() <= 0) {
                            JOptionPane.showMessageDialog(null,
                                                          "You must have at least one frame in your "
                                                          + "animation\nIt represents the view of "
                                                          + "the current canvas",
                                    "Can't do that.", JOptionPane.INFORMATION_MESSAGE);

                            return;
                        }

                        // With frames 1..3, deleting frame 3 leaves a maximum of 2, so the
                        // selection moves back to 2. Deleting frame 2 keeps the selection at 2,
                        // which now holds the former third frame.
                        mFramesModel.removeFrame(i);

                        // re-arrange film frame selection if deletion of frame shifts its' optical center
                        if (i > mFramesModel.getMaximum()) {
                            i--;
                        }

                        mFilmBar.gotoFrame(i);
                        mFilmBar.recreateFilm();
                    }
                }
            }
        });
    }

    // -----------------  button listeners
    private void setupTimer() {

        // setup the timer thread to go off
        if (mTimer != null) {
            // Any earlier timer is stopped and dropped, so setupTimer never leaves two timers
            // firing.
            mTimer.stop();
            mTimer = null;
        }

        // The first delay comes from the speed slider's value at setup time. Each tick afterwards
        // resets the delay from the frame just shown.
        mTimer = new Timer(mFrameRateSlider.getValue() * REDRAW_DELAY,
                           new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // abort if no model- prevent NullPointerException
                if (mFramesModel == null) {
                    return;
                }

                // Before the last frame, the timer advances and takes the delay from the new
                // frame. For example, a new frame with speed 4 waits 800 ms before the next tick.
                if (mFramesModel.getValue() < mFramesModel.getMaximum()) {

                    // if slider run is not finished, go to next frame
                    mFilmBar.nextFrame();

                    // Both delays are updated because the initial delay applies after a restart
                    // and the regular delay applies to the next tick.
                    mTimer.setInitialDelay(mFramesModel.getCurrentFrame().getSpeed()
                                           * REDRAW_DELAY);
                    mTimer.setDelay(mFramesModel.getCurrentFrame().getSpeed()
                                    * REDRAW_DELAY);
                } else if (mLoopItem.isSelected()) {

                    // if looping is turned on, go back to beginning of slider
                    mFilmBar.gotoFrame(mFramesModel.getMinimum());
                } else {

                    // else, stop
                    mPlayButton.setIcon(ImageUtils.getIconFromJar("images/animator/play.gif"));
                    // At the end without looping, playback stops and the UI is restored the same
                    // way as a manual stop, with the editing controls enabled again in editable
                    // mode.
                    mPlayItem.setText("Play");
                    mIsPlaying = false;

                    // if editable, re-enable buttons
                    if (mIsEditable) {
                        mSnapButton.setEnabled(true);
                        mDeleteButton.setEnabled(true);
                        mShowFilmItem.setEnabled(true);
                        mLoopItem.setEnabled(true);
                        mFrameRateSlider.setEnabled(true);
                    }

                    // This tick leaves the timer stopped, so Play has to be pressed again to
                    // restart it.
                    mTimer.stop();
                }
            }
        });
    }

    private void setupActionListeners() {

        // action listeners
        mPlayButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // if playing started at the end of the animation, start over
                if (mFramesModel.getValue() == mFramesModel.getMaximum()) {
                    // This rewind runs before the play/stop check, so pressing the button while
                    // the last frame is shown also moves back to the first frame.
                    mFilmBar.gotoFrame(mFramesModel.getMinimum());
                }

                // Toggles between playing and stopped, changing the button icon and the menu item
                // text together.
                if (mIsPlaying) {

                    // if playing, stop
                    mPlayButton.setIcon(ImageUtils.getIconFromJar("images/animator/play.gif"));
                    mPlayItem.setText("Play");

                    // if editable, re-enable buttons
                    if (mIsEditable) {
                        mSnapButton.setEnabled(true);
                        mDeleteButton.setEnabled(true);
                        mShowFilmItem.setEnabled(true);
                        mLoopItem.setEnabled(true);
                        mFrameRateSlider.setEnabled(true);
                    }

                    mTimer.stop();
                    mIsPlaying = false;
                } else {

                    // else, start playing
                    mPlayButton.setIcon(ImageUtils.getIconFromJar("images/animator/pause.gif"));
                    mPlayItem.setText("Pause");

                    // if editable, disable buttons
                    if (mIsEditable) {
                        // While playing, adding, deleting, speed changes and the show-film and
                        // loop items are disabled in editable mode. They are enabled again when
                        // playback stops.
                        mSnapButton.setEnabled(false);
                        mDeleteButton.setEnabled(false);
                        mShowFilmItem.setEnabled(false);
                        mLoopItem.setEnabled(false);
                        mFrameRateSlider.setEnabled(false);
                    }

                    mTimer.start();
                    mIsPlaying = true;
                }
            }
        });

        // The navigation buttons only forward to the film bar or jump to the model's minimum or
        // maximum. Their menu items call these buttons through doClick.
        mForwardButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // go to the next frame
                mFilmBar.nextFrame();
            }
        });
        mBackButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // go to the previous frame
                mFilmBar.previousFrame();
            }
        });
        mRWButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // rewind to the first frame
                mFilmBar.gotoFrame(mFramesModel.getMinimum());
            }
        });
        mFFButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {

                // go to the end of the animation
                mFilmBar.gotoFrame(mFramesModel.getMaximum());
            }
        });

        // Speed slider listener
        mFrameRateSlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                // assign the new speed to the currently selected frame
                setDirty(true);
                // Any slider change is written to the frame that is currently selected and marks
                // the animation dirty.
                mFramesModel.getCurrentFrame().setSpeed(mFrameRateSlider.getValue());

                // set the speed label with the new speed
                int value = mFrameRateSlider.getValue();

                // The label shows 11 minus the value: slider value 1 shows 10 and value 10 shows
                // 1. The timer delays become value * 200 ms, for example 5 gives 1000 ms.
                mFrameRateDisplay.setText("" + (11 - value));
                mTimer.setDelay(REDRAW_DELAY * value);
                mTimer.setInitialDelay(REDRAW_DELAY * value);
            }
        });
    }

    // -----------------  end button listeners

    /**
     * Adds a frame holding the animatee's current drawing after the current frame.
     */
    public void addAdditionalFrame() {
        // Requires an animatee that implements MementoAccess and returns a ChemDrawingMemento. The
        // Add button checks mUseMementos before calling this.
        ChemDrawingMemento memento =
                (ChemDrawingMemento) ((MementoAccess) mAnimatee).createMemento();
        AnimationFrame newframe =
                new AnimationFrame(memento.getXML(), mFrameRateSlider.getValue(),
                                   this);

        // The new frame uses the current speed-slider value and is placed right after the current
        // frame. At frame 2 of 1..4, it becomes frame 3.
        mFramesModel.addFrame(newframe, mFramesModel.getValue() + 1);
    }

    /**
     * Add an initial frame of an empty drawing pane.
     */
    public void addFirstFrame() {
        ChemDrawingMemento memento = null;
        try {
            // Builds a memento from a null drawing, giving an empty drawing. A DocumentException
            // is only printed.
            memento = new ChemDrawingMemento(null);
        } catch (DocumentException e) {
            e.printStackTrace();
        }

        if (memento == null) {
            DebugUtils.println("null memento in AnimatorPanel.addFirstFrame()");
        }

        // The first frame starts at the slider's minimum speed, which is 1, so it lasts 200 ms
        // during playback.
        AnimationFrame newframe = new AnimationFrame(memento.getXML(),
                mFrameRateSlider.getMinimum(), this);

        mFramesModel.addFrame(newframe);
        // A fresh animation always has the range 1..1.
        mFramesModel.setRangeProperties(1, 1, 1);
        makeSlidersVisible();
    }

    /**
     * Gives the film slider and the frame speed slider a small empty border.
     */
    public void makeSlidersVisible() {
        // Both sliders get a one-pixel empty border.
        mFilmBar.getSlider().setBorder(new EmptyBorder(1, 1, 1, 1));
        mFrameRateSlider.setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public void exportAnimatedGIF(File file) throws Exception {
        // With no file given, a save dialog chooses one, and only an explicit cancel stops the
        // export. A missing .gif suffix is appended to the canonical path.
        if (file == null) {
            JFileChooser chooser = new JFileChooser();

            chooser.setFileFilter(new AnimatedGifFileFilter());
            chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) {
                DebugUtils.println("User cancelled animated GIF export");

                return;
            }

            file = chooser.getSelectedFile();

            if (!file.getName().endsWith(".gif")) {
                file = new File(file.getCanonicalPath() + ".gif");
            }
        }

        // As in exportQuicktime, the maximum index is used as the frame count, and an empty model
        // throws instead of writing a file.
        int numFrames = mFramesModel.getMaximum();

        if (numFrames <= 0) {
            throw new Exception("No frames to save.");
        }

        // The mementos and durations are collected in frame order, with each duration being speed
        // * REDRAW_DELAY milliseconds.
        int[] frameDuration = new int[numFrames];
        Memento[] allMementos = new Memento[numFrames];
        int zeroBasedIndex = 0;

        for (int i = mFramesModel.getMinimum(); i <= mFramesModel.getMaximum(); i++) {
            AnimationFrame currentFrame = mFramesModel.getFrame(i);

            allMementos[zeroBasedIndex] = currentFrame.createMemento();
            frameDuration[zeroBasedIndex] = currentFrame.getSpeed() * REDRAW_DELAY;
            zeroBasedIndex++;
        }

        AnimatedGIFWrapper gifWrap = new AnimatedGIFWrapper(allMementos, frameDuration);

        gifWrap.saveGIF(file);
    }

    public void exportFirstFramePng(File pngFile) throws Exception {
        // Only the frame at the model minimum is rendered. Its memento must be a
        // ChemDrawingMemento so that the drawing can be taken from it.
        AnimationFrame frame = mFramesModel.getFrame(mFramesModel.getMinimum());
        Memento mem = frame.createMemento();
        CDrawing drawing = ((ChemDrawingMemento) mem).getDrawing();
        // The image takes its size from the drawing extent. An extent with zero width or height
        // makes the BufferedImage constructor throw IllegalArgumentException.
        Dimension dim = drawing.getDrawingExtent();
        ChemDrawInternal internalEditor = new ChemDrawInternal(null, false, drawing);

        internalEditor.getView().setSize(dim);
        // TYPE_3BYTE_BGR has no alpha channel, so any transparent areas end up opaque in the PNG.
        BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D g = image.createGraphics();

        // The view is sized to the drawing extent before painting, and it paints straight into the
        // image's graphics.
        internalEditor.getView().paintComponent(g);

        { // export to png
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(pngFile);
                com.lorsalix.chemsense.util.ImageUtils.writePNG(image, fos);
            } finally {
                // The stream is closed and the graphics disposed even when writing the PNG fails.
                if (fos != null) {
                    fos.close();
                }
                if (g != null) {
                    g.dispose();
                }
            }
        }
    }
}
