/*
 * Provides a plain text editor with File and Edit menus, text import and export, printing,
 * clipboard actions, and undo and redo. The action fields are created before the constructor body
 * runs; the constructor then sets up the keymap and builds the menus, and setEditable depends on
 * those menu items already existing. Each undoable edit on the document passes through
 * MyUndoableEditListener into a single UndoManager. The listener marks the editor dirty and
 * refreshes the labels and enabled state of the shared undo and redo actions. Importing replaces
 * the document, so a new listener is attached to the new document.
 */
package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class SimpleTextEditor extends AbstractEditor
{
    private static final String IMAGEPATH = "images/";
    private Action mImportAction = new ImportAction(this);
    private Action mExportAction = new ExportAction(this);
    /**
     * Built in field initializers so they exist before the constructor calls createKeymap and
     * createMenuBar, which both use them.
     */
    private UndoAction mUndoAction = new UndoAction(this);
    private RedoAction mRedoAction = new RedoAction(this);

    /**
     * These item references let setEditable enable or disable all content-changing items together.
     */
    private JMenuItem mImportMenuItem;
    private JMenuItem mCutMenuItem;
    private JMenuItem mPasteMenuItem;
    private JMenuItem mUndoMenuItem;
    private JMenuItem mRedoMenuItem;
    
    /// Manages undo-edits that occur during editing
    private UndoManager mUndoManager = new UndoManager();

    public SimpleTextEditor()
    {
	this(true);
    }

    public SimpleTextEditor(boolean showToolBar)
    {
	// Long lines wrap at word boundaries instead of scrolling sideways.
	mTextComp.setLineWrap(true);
	mTextComp.setWrapStyleWord(true);
        mTextComp.setEditable(true);
	
	// Setup key bindings
	mTextComp.setKeymap(createKeymap());
	
	JPanel p = new JPanel();
	p.setLayout(new BorderLayout(1,1));
	
	// The menu must exist before setEditable below, which calls setEnabled on its items and would
	// throw a NullPointerException otherwise.
	mMenuBar = createMenuBar();
	p.add(mMenuBar, BorderLayout.NORTH);
	setEditable(true);
	// A new editor starts with no unsaved changes.
	setDirty(false);

	// Setup undoing...
        mTextComp.getDocument().addUndoableEditListener(
	    new MyUndoableEditListener());

	setLayout(new BorderLayout(1,1));
	add(p, BorderLayout.NORTH);
	add(new JScrollPane(mTextComp), BorderLayout.CENTER);
	
        setSize(320, 240);
    }

    /**
     * Toggles editing and the items that change content; export, print, copy and select all stay
     * available.
     */
    public void setEditable(boolean b) 
    {
	mTextComp.setEditable(b);
	mImportMenuItem.setEnabled(b);
	mCutMenuItem.setEnabled(b);
	mPasteMenuItem.setEnabled(b);
	mUndoMenuItem.setEnabled(b);
	mRedoMenuItem.setEnabled(b);
    }

    /** Get the image from the jar file
     */
    private Image getIconFromJar(String image)
    {
	return ImageUtils.getImageFromJar(IMAGEPATH + image);
    }

    private Keymap createKeymap()
    {
	// Creates a child keymap named "NextPrevMap" whose parent is the current keymap, so keys not
	// bound here keep their default behaviour.
	Keymap map = JTextComponent.addKeymap("NextPrevMap",
					      mTextComp.getKeymap());
	// Ctrl+Z triggers undo
	KeyStroke undo =
	    KeyStroke.getKeyStroke(KeyEvent.VK_Z, KeyEvent.CTRL_MASK, false);
	// Only undo gets a shortcut; redo is reached through the Edit menu.
	map.addActionForKeyStroke(undo, mUndoAction);
	return map;
    }

    /**
     * Import and export come from the protected getters, so a subclass can supply other actions by
     * overriding them.
     */
    protected JMenuBar createMenuBar()
    {
	JMenuBar menubar = new JMenuBar();
	JMenu file = new JMenu("File");
	JMenu edit = new JMenu("Edit");
	menubar.add(file);
	menubar.add(edit);

	// File items
	mImportMenuItem = file.add(getImportAction());
	file.add(getExportAction());
	file.addSeparator();
	file.add(new PrintAction(this));


	// Edit items
	mCutMenuItem = edit.add(new CutAction(this));
	edit.add(new CopyAction(this));
	mPasteMenuItem = edit.add(new PasteAction(this));
	edit.add(new SelectAllAction(this));
	edit.addSeparator();
	// The shared undo and redo instances are added here, so the label and enabled changes made by
	// the listener appear in these menu items.
	mUndoMenuItem = edit.add(mUndoAction);
	mRedoMenuItem = edit.add(mRedoAction);
	return menubar;
    }

    protected Action getImportAction() { return mImportAction; }
    protected Action getExportAction() { return mExportAction; }

    /** Listens on the underlying document and adds an undo event
     */
    protected class MyUndoableEditListener implements UndoableEditListener 
    {
	public void undoableEditHappened(UndoableEditEvent e) 
	{
	    // Every edit marks the editor dirty and goes to the undo manager. Redo state is refreshed
	    // too, because UndoManager drops any redo history when a new edit is added.
	    setDirty(true);
            mUndoManager.addEdit(e.getEdit());
            mUndoAction.updateUndoState();
            mRedoAction.updateRedoState();
        }
    }

    public static class ExitAction extends AbstractAction
    {
        private final SimpleTextEditor editor;

	public ExitAction(SimpleTextEditor editor)
	{
	    super("Exit");
	    this.editor = editor;
	}

	public void actionPerformed(ActionEvent ev)
	{
	    // Ends the whole JVM with status 0 and does not check for unsaved changes.
	    System.exit(0);
	}
    }

    static class ImportAction extends AbstractAction 
    {
	private final SimpleTextEditor editor;

	public ImportAction(SimpleTextEditor editor)
	{
	    super("Import Text",
		  new ImageIcon(editor.getIconFromJar("open.gif")));
	    this.editor = editor;
	} 

	public void actionPerformed(ActionEvent ev)
	{
	    DebugUtils.println("Importing text from file...");

	    JFileChooser chooser = new JFileChooser();
	    // The filter only shapes the listing; any file can still be chosen.
	    chooser.setFileFilter(new TextImportFilter(this));
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    int result = chooser.showOpenDialog(null);

	    // A cancelled dialog returns before any file is opened.
	    if (result == JFileChooser.CANCEL_OPTION)
	    {
		DebugUtils.println("User cancelled text import");
		return;
	    }

	    String filename = chooser.getSelectedFile().getAbsolutePath();
	    FileReader reader = null;
            try
            {
                reader = new FileReader(filename);
                // read replaces the component's document with a new one built from the file, using
                // the platform default charset.
                editor.mTextComp.read(reader, null);
                // The earlier listener stays on the discarded document, so a new one is needed for
                // edits to the loaded text to be tracked.
                editor.mTextComp.getDocument().addUndoableEditListener(editor.new MyUndoableEditListener());
                // Text loaded from a file has not been saved by this editor, so it counts as a
                // change.
                editor.setDirty(true);
            }
            catch (IOException ex)
            {
		DebugUtils.println("Can't import text file");
            }
            finally
            {
                if (reader != null)
                    try { reader.close(); } catch (IOException x){}
            }
	}
    }
    
    
    static class ExportAction extends AbstractAction 
    {
	private final SimpleTextEditor editor;

	public ExportAction(SimpleTextEditor editor)
	{
	    super("Export Text",
		  new ImageIcon(editor.getIconFromJar("save.gif")));
	    this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
	    JFileChooser chooser = new JFileChooser();
	    chooser.setFileFilter(new TextExportFilter(this));
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    int result = chooser.showSaveDialog(null);
	    if (result == JFileChooser.CANCEL_OPTION)
	    {
		DebugUtils.println("User cancelled text save");
		
		return;
	    }
	    
	    String filename = chooser.getSelectedFile().getAbsolutePath();
	    // ".txt" is appended unless it is already there: "notes" becomes "notes.txt", and
	    // "notes.TXT" becomes "notes.TXT.txt".
	    if (!filename.endsWith(".txt"))
		filename = filename + ".txt";
                
	    FileWriter writer = null;
            try
            {
                writer = new FileWriter(filename);
                editor.mTextComp.write(writer);
            }
            catch (IOException ex)
            {
		// Write failures are only logged, and no dialog is shown.
		DebugUtils.println("Can't write output file");
            }
            finally
            {
                if (writer != null)
                    try { writer.close(); } catch (IOException x){}
            }
	}	
    }

    static class PrintAction extends AbstractAction
    {
	private final SimpleTextEditor editor;

	public PrintAction(SimpleTextEditor editor)
	{
	    super("Print...");
	    this.editor = editor;
	}

	public void actionPerformed(ActionEvent e)
	{ 
	    PrinterJob printJob= PrinterJob.getPrinterJob();
	    // The text component is the Printable handed to the job.
	    printJob.setPrintable(editor.mTextComp); 
	    
	    // printDialog returns false on cancel, which skips printing.
	    if (printJob.printDialog())
	    {
		try
		{
		    printJob.print();
		} 
		catch (Exception printException) 
		{
		    DebugUtils.println("Couldn't print");
		}
	    }
	}
    }
    

    /**
     * Cut, copy and paste keep the DefaultEditorKit behaviour, which acts on the focused or most
     * recently focused text component; only the name and icon are changed here.
     */
    static class CutAction extends DefaultEditorKit.CutAction
    {
	private final SimpleTextEditor editor;

	public CutAction(SimpleTextEditor editor)
	{
	    this.editor = editor;
	    putValue(Action.NAME, "Cut");
	    putValue(Action.SMALL_ICON, 
		     new ImageIcon(editor.getIconFromJar("cut.gif")));
	}
    }

    static class CopyAction extends DefaultEditorKit.CopyAction
    {
	private final SimpleTextEditor editor;

	public CopyAction(SimpleTextEditor editor)
	{
	    this.editor = editor;
	    putValue(Action.NAME, "Copy");
	    putValue(Action.SMALL_ICON, 
		     new ImageIcon(editor.getIconFromJar("copy.gif")));
	}
    }

    static class PasteAction extends DefaultEditorKit.PasteAction
    {
	private final SimpleTextEditor editor;


	public PasteAction(SimpleTextEditor editor)
	{
	    this.editor = editor;
	    putValue(Action.NAME, "Paste");
	    putValue(Action.SMALL_ICON, 
		     new ImageIcon(editor.getIconFromJar("paste.gif")));
	}
    }

    static class SelectAllAction extends AbstractAction
    {
	private final SimpleTextEditor editor;

	public SelectAllAction(SimpleTextEditor editor)
	{
	    super("Select All");
	    this.editor = editor;
	}

	public void actionPerformed(ActionEvent ev)
	{
	    editor.getTextComponent().selectAll();
	}
    }


    /**
     * Action that maintains undo state based on an undo manager.
     */
    static class UndoAction extends AbstractAction
    {
	private final SimpleTextEditor editor;
	
	public UndoAction(SimpleTextEditor editor) 
	{
	    super("Undo");
	    this.editor = editor;	    
        }
        
	/**
	 * Is involked when undo has been requested.
	 *
	 * @param ev
	 */
	public void actionPerformed(ActionEvent ev) 
	{
            try 
	    {
                editor.mUndoManager.undo();
            } 
	    catch (CannotUndoException e) 
	    {
                DebugUtils.println("Unable to undo: " + e);
            }
            // Both actions are refreshed after an undo, because undoing makes a redo available and
            // may leave nothing more to undo.
            updateUndoState();
	    editor.mRedoAction.updateRedoState();
        }
        
	/**
	 * Updates label and enabled state of this action based on the
	 * state of the undo manager.
	 */
	public void updateUndoState() 
	{
            // When something can be undone, the label comes from the manager and describes the
            // next edit; otherwise the action is disabled and its label reset.
            if (editor.mUndoManager.canUndo()) 
	    {
                setEnabled(true);
                putValue(Action.NAME, editor.mUndoManager.getUndoPresentationName());
            }
	    else
	    {
                setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }
    
    static class RedoAction extends AbstractAction 
    {
	private final SimpleTextEditor editor;
	
        public RedoAction(SimpleTextEditor editor) 
	{
	    super("Redo");
	    this.editor = editor;
        }
        
        /**
         * Is involked when redo has been requested.
         *
         * @param ev
         */
        public void actionPerformed(ActionEvent ev) 
	{
            try 
	    {
                editor.mUndoManager.redo();
            } 
	    catch (CannotRedoException e) 
	    {
                DebugUtils.println("Unable to redo: " + e);
            }
            // A redo can make undo possible again, so both states are refreshed.
            updateRedoState();
	    editor.mUndoAction.updateUndoState();
        }
        
        /**
         * Updates label and enabled state of this action based on the
         * state of the undo manager.
         */
        public void updateRedoState() 
	{
            if (editor.mUndoManager.canRedo()) 
	    {
                setEnabled(true);
                putValue(Action.NAME, editor.mUndoManager.getRedoPresentationName());
            }
	    else 
	    {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }
}
