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

public class JmolPanel extends AbstractEditor {

    private static final String IMAGEPATH = "images/";

    public static final String CML = "CML";
    public static final String PDB = "PDB";
    public static final String XYZ = "XYZ";
    public static final String JPG = "JPG";
    public static final String PNG = "PNG";

    public DisplayControl    mDisplayControl;
    private DisplayPanel     mDisplayPanel;
    private StatusBar	     mStatusBar;
    private JFrame           mDummyFrame;
    private PreferencesDialog   mPrefDialog;
    private Animate             mAnim;
    private Vibrate             mVib;
    private CrystalPropertiesDialog mCrystalPropDialog;
    private MakeCrystal         mMakeCrystal;
    private TransformDialog  mTransformDialog;
    private ScriptWindow        mScriptWindow;
    private PropertyGraph       mPropertyGraph;
    private MeasurementList     mMeasList;
    private Measure             mMeasure;

	Hashtable mCommands;
	CalculateChemicalShifts mChemicalShifts;

    JMenuBar mMenuBar;
    boolean mEditable = false;

    private static String strJvmVersion = System.getProperty("java.version");

    /**
     * Constructor
     */
    public JmolPanel(boolean editable) {
        super();

        mEditable = editable;
        GuiMap guiMap = new GuiMap();

        mDummyFrame = new JFrame();
        mStatusBar = new StatusBar();

        // Create the DisplayPanel so it can receive events, and therefore
	// create and render models.
	mDisplayPanel = new DisplayPanel(mStatusBar, guiMap);
	// Create and attach a DisplayControl
	mDisplayControl = new DisplayControl(strJvmVersion, mDisplayPanel);
	mDisplayPanel.setDisplayControl(mDisplayControl);

	// Create and attach auxiliary components

	mPrefDialog = new PreferencesDialog(mDummyFrame, guiMap, mDisplayControl);

	mAnim = new Animate(mDisplayControl, mDummyFrame);
	mDisplayControl.addPropertyChangeListener(mAnim);

	mVib = new Vibrate(mDisplayControl, mDummyFrame);
	mDisplayControl.addPropertyChangeListener(mVib);

	mCrystalPropDialog = new CrystalPropertiesDialog(mDisplayControl,
                                                         mDummyFrame);
	mDisplayControl.addPropertyChangeListener(mCrystalPropDialog);

	mMakeCrystal = new MakeCrystal(mDisplayControl, mCrystalPropDialog);
	mDisplayControl.addPropertyChangeListener(mMakeCrystal);

	mTransformDialog = new TransformDialog(mDisplayControl, mDummyFrame);
	mDisplayControl.addPropertyChangeListener(mTransformDialog);

        mScriptWindow = new ScriptWindow(mDisplayControl, mDummyFrame);
	mDisplayControl.setJmolStatusListener(new MyJmolStatusListener());

	mPropertyGraph = new PropertyGraph(mDummyFrame);
	mDisplayControl.addPropertyChangeListener(mPropertyGraph);
        mMeasList   = new MeasurementList(mDummyFrame, mDisplayControl);
	mMeasure = new Measure(mDummyFrame, mDisplayControl);
	mMeasure.setMeasurementList(mMeasList);
	mDisplayPanel.setMeasure(mMeasure);
	mDisplayControl.setMeasureWatcher(mMeasure);

	// set up lookup table for commands
	mCommands = new Hashtable();
	Action[] actions = getActions();
	for (int i = 0; i < actions.length; i++) {
	    Action action = actions[i];
	    mCommands.put(action.getValue(Action.NAME), action);
	}

	Action[] animActions = mAnim.getActions();
	for (int i = 0; i < animActions.length; i++) {
	    mVib.addConflictingAction(animActions[i]);
	}

	setLayout(new BorderLayout());
	mMenuBar = createMenuBar();
	add(BorderLayout.NORTH, mMenuBar);
	add(BorderLayout.CENTER, mDisplayPanel);
	add(BorderLayout.SOUTH, mStatusBar);

        mDisplayPanel.start();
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

    public JMenuBar getMenuBar() {
        return mMenuBar;
    }

    /**
     * Indicate status somehow
     *
     *
     *
     * @param pane             The pane to post the status
     *
     * @param text             The status message
     */
    public void setStatus(int pane, String text) {
        mStatusBar.setStatus(pane, text);
    }


    /**
     * Fetch all the actions associated with this editor
     *
     * @return array containing the actions
     */
    public Action[] getActions() {

        ArrayList v = new ArrayList();
        v.addAll(Arrays.asList(mDisplayPanel.getActions()));
        v.addAll(Arrays.asList(mPrefDialog.getActions()));

	v.addAll(Arrays.asList(mAnim.getActions()));
        v.addAll(Arrays.asList(mMeasure.getActions()));
	v.addAll(Arrays.asList(mMeasList.getActions()));

	v.addAll(Arrays.asList(mVib.getActions()));
	v.addAll(Arrays.asList(mCrystalPropDialog.getActions()));

	v.addAll(Arrays.asList(mMakeCrystal.getActions()));
	v.addAll(Arrays.asList(mTransformDialog.getActions()));

	v.addAll(Arrays.asList(mPropertyGraph.getActions()));
        return (Action[]) ((Action[]) v.toArray(new Action[0]));
    }

    protected Action getAction(final String cmd) {
        return (Action) mCommands.get(cmd);
    }

    protected JMenuBar createMenuBar() {
        JMenuBar menubar = new JMenuBar();
        JMenu file = new JMenu("File");
        menubar.add(file);

        if (mEditable) {
            file.add(new ImportAction());
        }
        file.addSeparator();
        file.add(new ExportAction(CML));
        file.add(new ExportAction(PDB));
        file.add(new ExportAction(XYZ));
        file.addSeparator();
        file.add(new ExportImageAction(PNG));
        file.add(new ExportImageAction(JPG));
        file.addSeparator();

        file.add(new PrintAction());
        return menubar;
    }

    public ChemFile getChemFile() {
        return mDisplayControl.getChemFile();
    }

    public void setChemFile(ChemFile chemFile) {
        mDisplayControl.clear();
        mDisplayControl.setChemFile(chemFile);

        setVisible(false);
        invalidate();

        mDisplayPanel.invalidate();
        mDisplayControl.refresh();

        setVisible(true);
    }

    public DisplayPanel getDisplayPanel() {
        return mDisplayPanel;
    }

    public DisplayControl getDisplayControl() {
        return mDisplayControl;
    }

    /**
     *  This test creates a top-level frame for selecting molecules and then
     *  displaying them.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame("JMolPanel test");

        frame.getContentPane().setLayout(new BorderLayout());
        frame.getContentPane().add(new JmolPanel(true), BorderLayout.CENTER);

        frame.setSize(500, 500);
        frame.show();
    }

    public String getCMLString() {
        String s = null;
        StringBuffer content = new StringBuffer();

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        try {
            CMLSaver saver = new CMLSaver(getChemFile(), os);

            saver.writeFile();
            ByteArrayInputStream bi = new ByteArrayInputStream(os.toByteArray());
            BufferedReader in       = new BufferedReader(new InputStreamReader(bi));

            while ((s = in.readLine()) != null) {
                content.append(s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return content.toString();
    }

    // Import action
    class ImportAction extends AbstractAction {

        public ImportAction() {
            super("Import CML, XYZ, PDB, or MOL...",
                  new ImageIcon(
                      getIconFromJar("open.gif")));
        }

        public void actionPerformed(ActionEvent ev) {
            DebugUtils.println("Importing from file...");
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    return (file.getName().indexOf(".cml") != -1)
                        || (file.getName().indexOf(".xyz") != -1)
                        || (file.getName().indexOf(".pdb") != -1)
                        || (file.getName().indexOf(".mol") != -1)
                        || file.isDirectory();
                }

                public String getDescription() {
                    return ".cml, .xyz, .pdb, or .mol";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            if (chooser.showOpenDialog(null)
                    == JFileChooser.CANCEL_OPTION) {
                // user cancelled import
                DebugUtils.println("User cancelled  import");
                return;
            }
            File file = chooser.getSelectedFile();
            mDisplayControl.openFile(file);
	    setDirty(true);
        }
    }

    class ExportAction extends AbstractAction {
        private String mType = CML;
        private String mSuffix = "." + CML.toLowerCase();

        public ExportAction(String type) {
            super("Export " + type + " File...", new ImageIcon(
                      getIconFromJar("save.gif")));
            mType = type;
            mSuffix = "." + type.toLowerCase();
        }

        public void actionPerformed(ActionEvent ev) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    return (file.getName().indexOf(mSuffix) != -1)
                            || file.isDirectory();
                }

                public String getDescription() {
                    return mType + " File (*" + mSuffix + ")";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            if (chooser.showSaveDialog(null)
                    == JFileChooser.CANCEL_OPTION) {
                // user cancelled export
                DebugUtils.println("User cancelled export");
                return;
            }
            String filename = chooser.getSelectedFile().getAbsolutePath();
            if (!filename.endsWith(mSuffix)) {
                filename += mSuffix;
            }

            FileOutputStream os = null;

            try {
                os = new FileOutputStream(filename);

                if (mType.equals(XYZ)) {
                    XYZSaver xyzs = new XYZSaver(mDisplayControl.getChemFile(),
						 os);

                    xyzs.writeFile();
                } else if (mType.equals(PDB)) {
                    PdbSaver ps = new PdbSaver(mDisplayControl.getChemFile(),
					       os);

                    ps.writeFile();
                } else {
                    CMLSaver cs = new CMLSaver(mDisplayControl.getChemFile(),
					       os);

                    cs.writeFile();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException ex) {
                DebugUtils.println("Can't write output file");
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException ex) {}
                }
            }
        }
    }

    class ExportImageAction extends AbstractAction {

        String mType;
        String mSuffix;

        ExportImageAction(String type) {
            super("Export " + type + " Image...", new ImageIcon(
                      getIconFromJar("save.gif")));
            mType = type;
            mSuffix = "." + type.toLowerCase();
        }

        public void actionPerformed(ActionEvent e) {
            JFileChooser chooser = new JFileChooser();

            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    return (file.getName().indexOf(mSuffix) != -1)
                            || file.isDirectory();
                }

                public String getDescription() {
                    return mType + " File (*" + mSuffix + ")";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            if (chooser.showSaveDialog(null)
                    == JFileChooser.CANCEL_OPTION) {

                // user cancelled image export
                DebugUtils.println("User cancelled image export");
                return;
            }

            String filename = chooser.getSelectedFile().getAbsolutePath();
            if (!filename.endsWith(mSuffix)) {
                filename += mSuffix;
            }

            FileOutputStream os = null;

            try {
                Image image = mDisplayPanel.takeSnapshot();

                os = new FileOutputStream(filename);

                if (mType.equals(JPG)) {
                    ImageUtils.writeJpeg(image, os);
                } else {
                    ImageUtils.writePNG(image, os);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                DebugUtils.println("Can't write image file");
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException ex) {}
                }
            }
        }
    }
    class PrintAction extends AbstractAction {
	public PrintAction() {
         super("Print...");
        }
	public void actionPerformed(ActionEvent e) {
	    Toolkit tk = Toolkit.getDefaultToolkit();
	    PrintJob pJob = tk.getPrintJob(mDummyFrame, "Jmol Print Job", null);
	    if (pJob != null) {
		Graphics pg = pJob.getGraphics();
		if (pg != null) {
		    mDisplayPanel.print(pg);
		    pg.dispose();
		}
		pJob.end();				
	    }
	}
    }

    private Image getIconFromJar(String image) {
        return ImageUtils.getImageFromJar(IMAGEPATH + image, null);
    }

    class MyJmolStatusListener implements JmolStatusListener{
	public void notifyFileLoaded(String fullPathName, String fileName,
				     String modelName, Object clientFile) {}

	public void  notifyFileNotLoaded(String fullPathName, String errorMsg) {
	    JOptionPane.showMessageDialog(null, fullPathName + '\n' + errorMsg,
					  "File not loaded",
					  JOptionPane.ERROR_MESSAGE);
	}
	public void setStatusMessage(String statusMessage) {
	    System.out.println("setStatusMessage:" + statusMessage);
	}

	public void scriptEcho(String strEcho) {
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

	public void  handlePopupMenu(MouseEvent e) { }
    }
}
