package org.openscience.jmol.app;

import com.lorsalix.chemsense.note.AbstractEditor;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.openscience.jmol.ChemFile;
import org.openscience.jmol.DisplayControl;
import org.openscience.jmol.JmolStatusListener;
import org.openscience.jmol.io.CMLSaver;
import org.openscience.jmol.io.PdbSaver;
import org.openscience.jmol.io.XYZSaver;

/**
 * JmolPanel is an editor panel that displays a chemical structure in 3D,
 * with a File menu and a status bar.
 */
public class JmolPanel extends AbstractEditor
{
    private static final String IMAGEPATH = "images/";

    public static final String CML = "CML";
    public static final String PDB = "PDB";
    public static final String XYZ = "XYZ";
    public static final String JPG = "JPG";
    public static final String PNG = "PNG";

    public DisplayControl mDisplayControl;
    private DisplayPanel mDisplayPanel;
    private StatusBar mStatusBar;
    private JFrame mDummyFrame;
    private PreferencesDialog mPrefDialog;
    private Animate mAnim;
    private Vibrate mVib;
    private CrystalPropertiesDialog mCrystalPropDialog;
    private MakeCrystal mMakeCrystal;
    private TransformDialog mTransformDialog;
    private ScriptWindow mScriptWindow;
    private PropertyGraph mPropertyGraph;
    private MeasurementList mMeasList;
    private Measure mMeasure;

    // we'll map action names to action objects in this table
    Hashtable mCommands;
    CalculateChemicalShifts mChemicalShifts;

    JMenuBar mMenuBar;

    boolean mEditable = false;

    // application properties
    private static String strJvmVersion = System.getProperty("java.version");

    /**
     * The JmolPanel creates and arranges the widgets, it uses
     * a File menu and a StatusBar.
     */
    public JmolPanel(boolean editable) {
        // Must be set before createMenuBar(), which reads it to decide whether Import appears.
        mEditable = editable;
        GuiMap guiMap = new GuiMap();

        // Never shown; it serves only as the owner frame for the dialogs below and for the print
        // job.
        mDummyFrame = new JFrame();

        // The status bar
        mStatusBar = new StatusBar();

        // The DisplayPanel and DisplayControl refer to each other, so the panel is built first and
        // gets its control in setDisplayControl() below.
        mDisplayPanel = new DisplayPanel(mStatusBar, guiMap);

        // The display control model for the display panel
        mDisplayControl = new DisplayControl(strJvmVersion, mDisplayPanel);
        mDisplayPanel.setDisplayControl(mDisplayControl);

        // Each helper below needs mDisplayControl, and those that register as property change
        // listeners must be created after it.
        mPrefDialog = new PreferencesDialog(mDummyFrame,guiMap,mDisplayControl);
        
        mAnim = new Animate(mDisplayControl, mDummyFrame);

        // listen for animation property changes
        mDisplayControl.addPropertyChangeListener(mAnim);
        
        mVib = new Vibrate(mDisplayControl, mDummyFrame);
        
        // listen for vibration property changes
        mDisplayControl.addPropertyChangeListener(mVib);
        
        mCrystalPropDialog = new CrystalPropertiesDialog(mDisplayControl, mDummyFrame);

        // listen for property changes
        mDisplayControl.addPropertyChangeListener(mCrystalPropDialog);

        mMakeCrystal = new MakeCrystal(mDisplayControl, mCrystalPropDialog);

        // listen for property changes
        mDisplayControl.addPropertyChangeListener(mMakeCrystal);

        mTransformDialog = new TransformDialog(mDisplayControl, mDummyFrame);

        // listen for property changes
        mDisplayControl.addPropertyChangeListener(mTransformDialog);
        
        // create and register a script window
        mScriptWindow = new ScriptWindow(mDisplayControl, mDummyFrame);         
        // register this listener to deal with errors and messages in scripts
        mDisplayControl.setJmolStatusListener(new MyJmolStatusListener());
        
        mPropertyGraph = new PropertyGraph( mDummyFrame);
        
        mDisplayControl.addPropertyChangeListener(mPropertyGraph);

	mMeasList = new MeasurementList(mDummyFrame, mDisplayControl);
        mMeasure  = new Measure(mDummyFrame, mDisplayControl);
	mMeasure.setMeasurementList( mMeasList);

	// link DisplayPanel to Measure
	mDisplayPanel.setMeasure(mMeasure);

        // set the MeasureWatcher in the DisplayControl
	mDisplayControl.setMeasureWatcher(mMeasure);

        // populate the hashtable
        mCommands = new Hashtable();

        // Must run after every helper above exists, because getActions() asks each of them for its
        // actions.
        Action[] actions = getActions();
        for (int i = 0; i < actions.length; i++) {
        Action a = actions[i];
        // Keyed by Action.NAME. When two actions share a name, the one later in getActions() order
        // replaces the earlier.
        mCommands.put(a.getValue(Action.NAME),a);
        }

        // Vibrate is told about every animation action through addConflictingAction().
        Action[] animActions = mAnim.getActions();
        for (int i = 0; i < animActions.length; i++) 
           mVib.addConflictingAction(animActions[i]);

        // Override default FlowLayout.
        setLayout(new BorderLayout());

        // put together a menu bar for this component
        mMenuBar = createMenuBar();
        add("North", mMenuBar);

        // Add the DisplayPanel to the JmolPanel.
        add("Center", mDisplayPanel);
        // Add the status bar to the JmolPanel.
        add("South", mStatusBar);

        // start the engine
        mDisplayPanel.start();
        // Runs last, so building the panel never leaves it marked dirty.
        setDirty(false);
    }

    /**
     * Override superclass method to cause the DisplayPanel to refresh itself.
     *
     * @param g the Graphics context to paint to
     */
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        mDisplayPanel.repaint();
    }


    /**
     * Return menu bar for this component.
     */
    public JMenuBar getMenuBar()
    {
        return (mMenuBar);
    }

    /**
     * Set the text of a status bar pane.
     */
    public void setStatus(int pane, String text)
    {
        mStatusBar.setStatus(pane,text);
    }

    
    
    /**
     * Fetch all the actions associated with this editor
     *
     * @return array containing the actions
     */
    public Action[] getActions()
    {
    // This concatenation order decides which action wins in mCommands when names repeat.
    ArrayList actions = new ArrayList();
    actions.addAll(Arrays.asList(mDisplayPanel.getActions()));
    actions.addAll(Arrays.asList(mPrefDialog.getActions()));
    actions.addAll(Arrays.asList(mAnim.getActions()));
    actions.addAll(Arrays.asList(mMeasure.getActions()));
    actions.addAll(Arrays.asList(mMeasList.getActions()));
    actions.addAll(Arrays.asList(mVib.getActions()));
    actions.addAll(Arrays.asList(mCrystalPropDialog.getActions()));
    actions.addAll(Arrays.asList(mMakeCrystal.getActions()));
    actions.addAll(Arrays.asList(mTransformDialog.getActions()));
    actions.addAll(Arrays.asList(mPropertyGraph.getActions()));
    return (Action[])actions.toArray(new Action[0]);
    }

    /**
     * Returns null for an unknown command name.
     */
    protected Action getAction(String cmd) {
        return (Action) mCommands.get(cmd);
    }
    
    /**
     * Build and return a menu bar for this component.
     */
    protected JMenuBar createMenuBar()
    {
    JMenuBar menubar = new JMenuBar();

    // File menu
    JMenu file = new JMenu("File");
    menubar.add(file);
    // Only an editable panel can import. Export and print are always offered.
    if (mEditable) {
        file.add(new ImportAction(this));
    }
    file.addSeparator();
    file.add(new ExportAction(this, CML));
    file.add(new ExportAction(this, PDB));
    file.add(new ExportAction(this, XYZ));
    file.addSeparator();
    file.add(new ExportImageAction(this, PNG));
    file.add(new ExportImageAction(this, JPG));
    file.addSeparator();
    file.add(new PrintAction(this));
    return menubar;
    }
  
    /**
     * Return the chem file loaded.
     */
    public ChemFile getChemFile() {
        return mDisplayControl.getChemFile();
    }
    
    /**
     * Set the chem file shown.
     */
    public void setChemFile(ChemFile chemFile) {
        // first, clear the current model
        mDisplayControl.clear();
        // The previous model is cleared first, so nothing from the old file stays in the display.
        mDisplayControl.setChemFile(chemFile);
        // The panel is hidden while layout is invalidated and the control refreshes, then shown
        // again with the new model.
        setVisible(false);
        invalidate();
        mDisplayPanel.invalidate();
        mDisplayControl.refresh();
        setVisible(true);
    }

    /**
     * Return the DisplayPanel.
     */
    public DisplayPanel getDisplayPanel() {
        return mDisplayPanel;
    }

    public DisplayControl getDisplayControl() {
        return mDisplayControl;
    }

    /**
     * To show how to use a JmolPanel in an application, it
     * can be run as an application itself.
     */
    public static void main(String args[])
    {
        JFrame frame = new JFrame("JMolPanel test");
        frame.getContentPane().setLayout(new BorderLayout());
        // Editable, so the File menu includes Import in this demo.
        frame.getContentPane().add(new JmolPanel(true),
                           "Center");
        frame.setSize(500, 500);
        frame.show();
    }

    /**
     * Return the loaded chem file as CML, with the line breaks removed.
     */
    public String getCMLString() {

    StringBuffer content = new StringBuffer();

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try 
            {
                CMLSaver saver = new CMLSaver(getChemFile(), os);
                saver.writeFile();
                ByteArrayInputStream bi = 
                    new ByteArrayInputStream(os.toByteArray());
                // Uses the platform default charset. readLine() drops line breaks, so the lines
                // are joined with no separator.
                BufferedReader in = new BufferedReader(new InputStreamReader(bi));
                String line;
                while ((line = in.readLine()) != null) content.append(line);
        
            } 
        catch (IOException e) 
            {
                e.printStackTrace();
            }

        // If writing or reading fails, this returns whatever text was collected, possibly "".
        return(content.toString());
    }

    private Image getIconFromJar(String image)
    {
    
    return(ImageUtils.getImageFromJar(IMAGEPATH+image, null));
    
    }

    /**
     * An <tt>Action</tt> to import a chemical structure from a file.
     *
     * @see javax.swing.Action
     */
    static class ImportAction extends AbstractAction
    {
        private final JmolPanel panel;

        /**
         * Constructs an action.
         */
        public ImportAction(JmolPanel panel)
        {
            super("Import CML, XYZ, PDB, or MOL...",
                new ImageIcon(panel.getIconFromJar( "open.gif")));
            this.panel = panel;
        }

        /**
         * Lets the user choose a file and opens it in the display.
         *
         * @param ev The action event.
         */
        public void actionPerformed(ActionEvent ev)
        {
            DebugUtils.println("Importing from file...");
            // this opens a dialog to let the user choose a file to import

            final JFileChooser chooser = new JFileChooser();
        
            chooser.setFileFilter(new FileFilter()
                {
                    public boolean accept(File file)
                    {
                    // Matches the extension anywhere in the name, so "x.pdb.bak" is also listed.
                    // Directories are accepted so the user can navigate.
                    return(file.getName().indexOf(".cml") != -1 || 
                           file.getName().indexOf(".xyz") != -1 ||
                           file.getName().indexOf(".pdb") != -1 ||
                           file.getName().indexOf(".mol") != -1  ||
                           file.isDirectory());
                    }

                    public String getDescription()
                    {
                    return(".cml, .xyz, .pdb, or .mol");
                    }
                });

        // Only CANCEL_OPTION ends the action early; any other result goes on to read the selected
        // file.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // If they cancel the dialog...

        if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION) {
        DebugUtils.println("User cancelled  import");
        return;
            }

            // If they didn't cancel, the chooser gives us a file
            // to import from.

            File file = chooser.getSelectedFile();
            panel.mDisplayControl.openFile(file);
            // The panel is marked dirty as soon as openFile() returns.
            panel.setDirty(true);
        }
    }
    
    /**
     * An <tt>Action</tt> to export the chemical structure in some format.
     *
     * @see javax.swing.Action
     */
    static class ExportAction extends AbstractAction
    {
    String mType;
    String mSuffix;
    private final JmolPanel panel;

    /**
     * Constructs an action.
     */
    
    public ExportAction(JmolPanel panel, String type) {
            super("Export " + type + " File...",
                new ImageIcon(panel.getIconFromJar("save.gif")));
        this.panel = panel;
        mType = type;
        // For example, "PDB" gives ".pdb". The same value drives the file filter and the extension
        // appended below.
        mSuffix = "." + type.toLowerCase();
    }

    public void actionPerformed(ActionEvent ev) {
        // this opens a dialog to let the user choose an export file

        final JFileChooser chooser = new JFileChooser();
        
        chooser.setFileFilter(new FileFilter()
        {
            public boolean accept(File file)
            {
            // This is a substring match, like the import filter.
            return(file.getName().indexOf(mSuffix) != -1 || file.isDirectory());
            }

            public String getDescription()
            {
            return(mType + " File (*" + mSuffix + ")");
            }
            });

            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

        // If they cancel the dialog...

        if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) {
        DebugUtils.println("User cancelled export");
        return;
            }

            // If they didn't cancel, the chooser gives us a file
            // to export to.

            String filename = chooser.getSelectedFile().getAbsolutePath();
            // The check is case-sensitive: "water" becomes "water.pdb", and "water.PDB" becomes
            // "water.PDB.pdb".
            if (filename.endsWith(mSuffix) == false) {
                filename += mSuffix;
            }
            // given filename, we do the export
            FileOutputStream os = null;
            try 
                {
                    os = new FileOutputStream(filename);
                    // Any type other than PDB or XYZ is written as CML.
                    if (mType.equals(PDB)) 
                    {
                        PdbSaver ps = 
                            new PdbSaver(panel.mDisplayControl.getChemFile(), os);
                        ps.writeFile();
                    } else if (mType.equals(XYZ)) 
                    {
                        XYZSaver xyzs = 
                            new XYZSaver(panel.mDisplayControl.getChemFile(), os);
                        xyzs.writeFile();
                    } else 
                    {
                        CMLSaver cs = 
                            new CMLSaver(panel.mDisplayControl.getChemFile(), os);
                        cs.writeFile();
                    }
                } catch (FileNotFoundException e) 
                {
                    // Failures are only logged; the user gets no dialog. An existing file with
                    // this name is overwritten.
                    e.printStackTrace();
                    return;
                } catch (IOException ex) 
                {
                    DebugUtils.println("Can't write output file");
                    return;
                } finally 
                {
                    // The stream is closed whether or not the write succeeded, and errors while
                    // closing are ignored.
                    if(os != null) 
                    {
                    try 
                    {
                        os.close();
                    } catch (IOException x) {}
                    }
                }
        }
        
    }

    /**
     * An <tt>Action</tt> to export a snapshot of the display to an image file.
     *
     * @see javax.swing.Action
     */
    static class ExportImageAction extends AbstractAction
    {
    String mType;
    String mSuffix;
    private final JmolPanel panel;

    /**
     * Constructs a new action for exporting graphics.
     */
    ExportImageAction(JmolPanel panel, String type) {
            super("Export " + type + " Image...",
                new ImageIcon(panel.getIconFromJar("save.gif")));
        this.panel = panel;
        mType = type;
        mSuffix = "." + type.toLowerCase();
    }

    public void actionPerformed(ActionEvent e)
    {
        // this opens a dialog to let the user choose an export file

        final JFileChooser chooser = new JFileChooser();
        
        chooser.setFileFilter(new FileFilter()
        {
            public boolean accept(File file) 
            {
                return(file.getName().indexOf(mSuffix) != -1 || file.isDirectory());
            }

            public String getDescription()
            {
                return(mType + " File (*" + mSuffix + ")");
            }
        });

        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // If they cancel the dialog...

        if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) 
        {
            DebugUtils.println("User cancelled image export");
            return;
        }

        // If they didn't cancel, the chooser gives us a file
        // to export to.

        String filename = chooser.getSelectedFile().getAbsolutePath();
        if (filename.endsWith(mSuffix) == false) {
            filename += mSuffix;
        }

        // given filename, we do the export

        FileOutputStream os = null;
        try 
        {
            // The snapshot is taken before the output file is opened or created.
            Image image = panel.mDisplayPanel.takeSnapshot();
            os = new FileOutputStream(filename);
            // Any type other than JPG is written as PNG.
            if (mType.equals(JPG)) 
            {
                ImageUtils.writeJpeg(image, os);
            } else 
            {
                ImageUtils.writePNG(image, os);
            }
        } catch (FileNotFoundException ex) 
        {
            ex.printStackTrace();
            return;
        } 
        catch (IOException ex) 
        {
            DebugUtils.println("Can't write image file");
            return;
        } finally 
        {
            if(os != null) 
            {
            try 
            {
                // The stream is flushed and closed on every path, and errors are ignored.
                os.flush();
                os.close();
            } catch (IOException x) {}
            }
        }
        
    }
    
    }

    /**
     * An <tt>Action</tt> to print the display.
     *
     * @see javax.swing.Action
     */
    static class PrintAction extends AbstractAction
    {
    private final JmolPanel panel;

    /**
     * Constructs an action.
     */
    public PrintAction(JmolPanel panel) {
            super("Print...");
        this.panel = panel;
    }

    /**
     * Starts a print job and prints the display panel.
     */
    public void actionPerformed(ActionEvent e)
    {
        Toolkit tk = Toolkit.getDefaultToolkit();

        // Returns null when the user cancels the print dialog; nothing is printed then.
        PrintJob pJob = tk.getPrintJob(panel.mDummyFrame,
                           "Jmol Print Job",
                           null);
        if (pJob != null) {
            // Prints a single page; a null Graphics skips drawing but still ends the job.
            Graphics pg = pJob.getGraphics();
            if (pg != null) {

                // Do the printing!!!

                panel.mDisplayPanel.print(pg);
                // Disposing the page Graphics sends that page to the printer.
                pg.dispose();
            }
            // Ends the job, including when no page was drawn.
            pJob.end();
        }
    }
    
    }

    // A JmolStatusListener handles status and error messages (e.g. from scripts)
    class MyJmolStatusListener implements JmolStatusListener {

        /**
         * Does nothing on a successful load.
         */
        public void notifyFileLoaded(String fullPathName, String fileName,
                                     String modelName, Object clientFile) {
        }

        public void notifyFileNotLoaded(String fullPathName, String errorMsg) {
            // Modal error dialog with no parent, so it is not tied to this panel's window.
            JOptionPane.showMessageDialog(null, fullPathName+'\n'+errorMsg,
                                          "File not loaded", JOptionPane.ERROR_MESSAGE);
        }

        // print status messages to the console
        public void setStatusMessage(String statusMessage) {
            System.out.println("setStatusMessage:"+statusMessage);
        }
    
        // receive a message from a Jmol script; pass it to the script window if there is one
        public void scriptEcho(String strEcho) {
            // Script messages are dropped while no script window exists.
            if (mScriptWindow != null) {
                mScriptWindow.scriptEcho(strEcho);
            }
        }

        public void scriptStatus(String strStatus) {
            if (mScriptWindow != null) {
                mScriptWindow.scriptStatus(strStatus);
            }
        }

        public void notifyScriptTermination(String strStatus, int msWalltime) {
            if (mScriptWindow != null) {
                mScriptWindow.notifyScriptTermination(strStatus, msWalltime);
            }
        }

        public void handlePopupMenu(MouseEvent e) {
        }

    }
}
