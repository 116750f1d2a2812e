/*
 * Wraps an HTML text pane in an editor panel with a File, Edit and Insert menu bar and an optional
 * icon toolbar. Each menu item and button is a Swing action that reaches the editor through a
 * stored reference. Import and export go through file choosers to the pane's filename methods.
 * Insert actions put HTML snippets at the caret. Every document edit is recorded in one shared
 * UndoManager, which also marks the editor dirty and refreshes the enabled state and labels of the
 * undo and redo actions.
 */
package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * Handles viewing and editing an HTML file.
 */
public class SimpleHTMLEditor extends AbstractEditor {
    // path for looking up icons in the jar file
    private static final String IMAGEPATH = "images/";

    // HTML action names
    private static final String HTML_PARAGRAPH = "html-paragraph";
    private static final String HTML_BREAK = "html-break";
    private static final String HTML_TABLE = "html-table";
    private static final String HTML_H1 = "html-h1";
    private static final String HTML_H2 = "html-h2";
    private static final String HTML_HR = "html-hr";

    /**
     * Import and export are single instances placed in both the toolbar and the File menu, so any
     * change to their enabled state or name shows in both places.
     */
    private Action mImportAction = new ImportAction(this);
    private Action mExportAction = new ExportAction(this);

    /**
     * The clipboard actions are likewise shared between the toolbar and the Edit menu.
     */
    private Action mCutAction = new MyCutAction(this);
    private Action mCopyAction = new MyCopyAction(this);
    private Action mPasteAction = new MyPasteAction(this);

    /**
     * The Enter key listener also fires this paragraph action, not only the Insert menu.
     */
    private Action mParagraphAction = new HTMLPAction(this);
    private Action mTableAction = new TableAction(this);
    private Action mImageAction = new ImageAction(this);

    /**
     * These two actions and the manager work as a set: the edit listener adds each edit to the
     * manager, and each action reads the manager to decide whether it is enabled and what its
     * label says.
     */
    private Action mUndoAction = new UndoAction(this);
    private Action mRedoAction = new RedoAction(this);
    private UndoManager mUndoManager = new UndoManager();

    /**
     * There is one panel for the whole editor, so the row and column choices from the last table
     * dialog are still selected the next time it opens.
     */
    private TableQueryPanel mTableQueryPanel = new TableQueryPanel(this);

    /**
     * Holds the text component that every getter, listener, load and save in this class goes
     * through.
     */
    private SimpleHTMLPane mEditor;

    /**
     * Create an HTML Editor with a toolbar.
     */
    public SimpleHTMLEditor() {
        // The no-argument form always shows the toolbar.
        this(true);
    }

    /**
     * Field initializers have already built every action and the undo manager before this body
     * runs, so the keymap and menus below can use them.
     */
    public SimpleHTMLEditor(boolean showToolBar) {
        // Assemble HTML editor;
        mEditor = new SimpleHTMLPane(false /* read-only*/);

        // Editing is switched on directly on the pane's text component after the pane is built.
        getTextComponent().setEditable(true);
        // The editor starts clean. Only the undo listener and a successful import later set it
        // dirty.
        this.setDirty(false);
        // This must come after mEditor is assigned, because the keymap is read from and set on the
        // pane's text component.
        updateKeymap();

        // add special listeners for editing behavior
        getTextComponent().addKeyListener(new KeyAdapter() {
            // The event is not consumed here, so the text component's own Enter handling still
            // runs after the paragraph is inserted.
            public void keyPressed(KeyEvent event) {
                // get key code
                int key = event.getKeyCode();

                switch (key) {
                    case KeyEvent.VK_ENTER:
                        // start a new paragraph
                        Action newParagraph = getParagraphAction();
                        // The text component is passed as the event source so that the insert
                        // action edits this pane, whichever component has focus.
                        newParagraph.actionPerformed(new ActionEvent(
                                getTextComponent(),
                                ActionEvent.ACTION_PERFORMED,
                                HTML_PARAGRAPH));
                        break;
                    // You can add more cases to this switch
                }
            }
        });

        // Add toolbar and menubar
        JPanel menuAndToolbar = new JPanel();
        menuAndToolbar.setLayout(new BorderLayout(1, 1));

        // add toolbar only when desired
        if (showToolBar) {
            // The toolbar goes below the menu bar inside the top panel. With showToolBar false,
            // only the menus appear.
            menuAndToolbar.add(createToolBar(), BorderLayout.SOUTH);
        }
        // mMenuBar is not declared in this class, so it is inherited from AbstractEditor.
        mMenuBar = createMenuBar();
        menuAndToolbar.add(mMenuBar, BorderLayout.NORTH);

        setLayout(new BorderLayout(1, 1));
        add(menuAndToolbar, BorderLayout.NORTH);
        // The pane fills the rest of the panel under the menu and toolbar.
        add(mEditor, BorderLayout.CENTER);

        // add listener to pick up undos
        getTextComponent().getDocument().addUndoableEditListener(
                new MyUndoableEditListener());
        // an imported page comes in a new document, which needs the listener too
        getTextComponent().addPropertyChangeListener("document", new PropertyChangeListener() {
            // Without this, edits made after an import that replaces the document would not reach
            // the undo manager or mark the editor dirty. The same manager keeps collecting edits
            // across documents.
            public void propertyChange(PropertyChangeEvent e) {
                ((Document) e.getNewValue()).addUndoableEditListener(new MyUndoableEditListener());
            }
        });

        // This gives the panel an initial size of 320 by 240 pixels.
        setSize(320, 240);
    }

    /**
     * Populate the editor from an input stream with a given HTML document.
     */
    public void loadFromStream(InputStream in, HTMLDocument document)
            throws IOException {
        // This needs the text component to be a PrintableJTextPane. The read error is passed on to
        // the caller, unlike the one-argument overload below.
        PrintableJTextPane pane = (PrintableJTextPane)getTextComponent();
        pane.read(in, document);
    }

    /**
     * Populate the editor from an input stream.
     */
    public void loadFromStream(InputStream in) {
        try {
            // Any failure, including an IOException, is only logged, so the caller cannot tell
            // whether anything was loaded.
            mEditor.loadFromStream(in);
        } catch (Exception e) {
            DebugUtils.println("Couldn't get html from html stream.");
        }
    }

    /**
     * Write the contents of the editor to the output stream.
     */
    public void saveToStream(OutputStream out) {
        try {
            // As with loading, a write failure is only logged and the caller gets no signal.
            mEditor.saveToStream(out);
        } catch (Exception e) {
            DebugUtils.println("Couldn't write html to stream.");
        }
    }

    /**
     * The pane owns the component. This class never keeps its own copy, so it always returns the
     * pane's current component.
     */
    public JTextComponent getTextComponent() {
        return mEditor.getTextComponent();
    }

    protected Action getImportAction() {
        return mImportAction;
    }

    protected Action getExportAction() {
        return mExportAction;
    }

    protected Action getCutAction() {
        return mCutAction;
    }

    protected Action getCopyAction() {
        return mCopyAction;
    }

    protected Action getPasteAction() {
        return mPasteAction;
    }

    protected Action getParagraphAction() {
        return mParagraphAction;
    }

    protected Action getImageAction() {
        return mImageAction;
    }

    protected Action getTableAction() {
        return mTableAction;
    }

    protected TableQueryPanel getTableQueryPanel() {
        return mTableQueryPanel;
    }

    protected Action getUndoAction() {
        return mUndoAction;
    }

    protected Action getRedoAction() {
        return mRedoAction;
    }

    protected UndoManager getUndoManager() {
        return mUndoManager;
    }

    // Loads an icon image from the jar file
    /**
     * Utility methods
     */
    private Image getIconFromJar(String image) {
        // The name is resolved under the images folder, so "open.gif" is looked up as
        // "images/open.gif".
        return ImageUtils.getImageFromJar(IMAGEPATH + image);
    }

    // Method to update hotkey mapping
    private void updateKeymap() {
        // The new keymap uses the current one as its parent, so existing bindings such as typing
        // and the arrow keys keep working. The new map only adds to them.
        Keymap map = JTextComponent.addKeymap("NextPrevMap",
                getTextComponent().getKeymap());

        // add ctrl + U for undo
        KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_U,
                InputEvent.CTRL_MASK, false);
        // Undo gets a Ctrl+U shortcut. Redo gets no key binding here and is reached only from the
        // menu.
        map.addActionForKeyStroke(undo, getUndoAction());

        // finally set it for this editor
        getTextComponent().setKeymap(map);
    }

    // Method to create toolbar
    /**
     * Create the file and clipboard toolbar
     */
    private JToolBar createToolBar() {
        // Create toolbar
        JToolBar toolbar = new JToolBar();
        // add() returns the button it creates for the action. Clearing its text leaves an
        // icon-only button while the menu items keep their names.
        toolbar.add(getImportAction()).setText("");
        toolbar.add(getExportAction()).setText("");
        toolbar.addSeparator();
        toolbar.add(getCutAction()).setText("");
        toolbar.add(getCopyAction()).setText("");
        toolbar.add(getPasteAction()).setText("");

        return toolbar;
    }

    // Method to create menubar
    /**
     * Menu Bar
     */
    private JMenuBar createMenuBar() {
        // Create menubar
        JMenuBar menubar = new JMenuBar();
        JMenu file = new JMenu("File");
        JMenu edit = new JMenu("Edit");
        menubar.add(file);
        menubar.add(edit);

        // file stuff goes here
        file.add(getImportAction());
        file.add(getExportAction());
        // Print, select-all and the header actions are created new each time the menu is built and
        // are not kept in fields.
        file.add(new PrintAction(this));

        // edit stuff goes here
        edit.add(getCutAction());
        edit.add(getCopyAction());
        edit.add(getPasteAction());
        edit.add(new MySelectAllAction(this));
        edit.addSeparator();
        edit.add(getUndoAction());
        edit.add(getRedoAction());

        // Create an insert menu
        JMenu insert = new JMenu("Insert");
        menubar.add(insert);

        // insert stuff goes here
        insert.add(new HTMLH1Action(this));
        insert.add(new HTMLH2Action(this));
        insert.add(new HTMLH3Action(this));
        insert.addSeparator();
        insert.add(getTableAction());
        insert.addSeparator();
        // This is the same action instance that the Enter key triggers.
        insert.add(getParagraphAction());

        return menubar;
    }

    // fancy undo handler
    protected class MyUndoableEditListener implements UndoableEditListener {
        /**
         * Swing calls this for each undoable change to the document the listener is registered on:
         * typing, deletion, inserted HTML and style changes.
         */
        public void undoableEditHappened(UndoableEditEvent e) {
            // Remember the edit and update the menus
            getUndoManager().addEdit(e.getEdit());

            // Both actions are refreshed because a new edit can enable undo and, through the
            // manager, discard anything that could be redone.
            UndoAction undo = (UndoAction)getUndoAction();
            undo.updateUndoState();

            RedoAction redo = (RedoAction)getRedoAction();
            redo.updateRedoState();
            // Every recorded edit marks the editor as changed.
            SimpleHTMLEditor.this.setDirty(true);
        }
    }

    // import from file action
    /**
     * IMPORT action.
     */
    static class ImportAction extends AbstractAction  {
        private final SimpleHTMLEditor editor;

        public ImportAction(SimpleHTMLEditor editor)  {
            // The icon is loaded when the action is built, which happens during the editor's field
            // initialization.
            super("Import HTML", new ImageIcon(editor.getIconFromJar("open.gif")));
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent ev)  {
            DebugUtils.println("Opening new notes file");
            JFileChooser chooser = new JFileChooser();
            // The filter shows directories so the user can browse, and files ending in ".html" or
            // ".htm". The suffix check is case-sensitive, so "NOTE.HTML" is hidden.
            chooser.setFileFilter(new FileFilter() {// anonymous class
                public boolean accept(File file)  {
                    return (file.getName().endsWith(".html") ||
                            file.getName().endsWith(".htm") ||
                            file.isDirectory());
                }

                public String getDescription()  {
                    return "HTML File (*.html)";
                }
            });
            // With this mode a directory can itself be chosen, and its path is then passed to the
            // loader.
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                String filename = chooser.getSelectedFile().getAbsolutePath();
                try {
                    // A successful import marks the editor dirty, because the loaded content has
                    // not been saved through this editor.
                    editor.mEditor.loadFromFilename(filename);
                    editor.setDirty(true);
                } catch (IOException ioe)  {
                    // Load failures are only logged and the user sees no dialog, unlike failed
                    // exports.
                    DebugUtils.println("Could not load html page; " + ioe.getMessage());
                    DebugUtils.printStackTrace(ioe);
                }
            }
        }
    }

    // export to file action
    /**
     * EXPORT action.
     */
    static class ExportAction extends AbstractAction  {
        private final SimpleHTMLEditor editor;

        public ExportAction(SimpleHTMLEditor editor)  {
            super("Export HTML", new ImageIcon(editor.getIconFromJar("save.gif")));
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent ev)  {
            DebugUtils.println("Saving notes file");
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileFilter() {// anonymous class
                public boolean accept(File file)  {
                    return (file.getName().endsWith(".html") ||
                            file.getName().endsWith(".htm") ||
                            file.isDirectory());
                }

                public String getDescription()  {
                    return "HTML File (*.html)";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            // The editor panel is not the dialog's parent here; null is passed instead.
            if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
                String filename = chooser.getSelectedFile().getAbsolutePath();
                // check if the filename has a html or htm tail
                if (!(filename.endsWith(".htm") || filename.endsWith(".html"))) {
                    filename += ".html";
                }

                try {
                    editor.mEditor.saveToFilename(filename);
                } catch (IOException ioe)  {
                    // Unlike import, a failed save is reported to the user in a modal dialog
                    // centered on the editor.
                    JOptionPane.showMessageDialog(editor, "File Not Saved", "ERROR",
                            JOptionPane.ERROR_MESSAGE);
                    DebugUtils.println("* Warning: Could not save html page; " + ioe.getMessage());
                    DebugUtils.printStackTrace(ioe);
                }
            }
        }
    }

    /**
     * PRINT action.
     */
    static class PrintAction extends AbstractAction {
        private final SimpleHTMLEditor editor;

        public PrintAction(SimpleHTMLEditor editor) {
            super("Print...");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent e) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            // The pane itself is the Printable, so this needs the text component to be a
            // PrintableJTextPane.
            printJob.setPrintable((PrintableJTextPane)editor.getTextComponent());
            // printDialog returns false when the user cancels, and then nothing is printed.
            if(printJob.printDialog()) {
                try {
                    printJob.print();
                } catch (Exception printException) {
                    // Any printing exception is logged, not shown to the user.
                    DebugUtils.println("Couldn't print");
                }
            }
        }
    }

    // BOLD, ITALIC, HORIZONTAL RULE, FONTS TOGGLES
    /**
     * BOLD Action
     */
    static class HTMLBoldAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLBoldAction(SimpleHTMLEditor editor) {
            // The arguments are the action name, the HTML to insert, the parent tag that must be
            // found at the caret, and the first tag the HTML adds.
            super("html-bold-action", "<b>bold</b>", HTML.Tag.CONTENT, HTML.Tag.B);
            this.editor = editor;
            putValue(Action.NAME, "Bold");
            putValue(Action.SMALL_ICON, new ImageIcon(editor.getIconFromJar("bold.gif")));
        }
    }

    /**
     * ITALIC Action.
     */
    static class HTMLItalicsAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLItalicsAction(SimpleHTMLEditor editor) {
            super("html-italic-action", "<i>italics</i>", HTML.Tag.CONTENT, HTML.Tag.I);
            this.editor = editor;
            putValue(Action.NAME, "Italics");
            putValue(Action.SMALL_ICON, new ImageIcon(editor.getIconFromJar("italics.gif")));
        }
    }

    static class HTMLHRAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLHRAction(SimpleHTMLEditor editor) {
            super("html-hr", "<hr>", HTML.Tag.CONTENT, HTML.Tag.HR);
            this.editor = editor;
            putValue(Action.NAME, "Horizontal Rule");
        }
    }

    static class HTMLBiggerAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLBiggerAction(SimpleHTMLEditor editor) {
            // Unlike bold and italics, which expect a content parent, the size and header actions
            // expect the body as the parent element.
            super("html-font-bigger", "<big>big</big>", HTML.Tag.BODY, HTML.Tag.BIG);
            this.editor = editor;
            putValue(Action.NAME, "Bigger");
        }
    }

    static class HTMLSmallerAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLSmallerAction(SimpleHTMLEditor editor) {
            super("html-font-smaller", "<small>small</small>", HTML.Tag.BODY, HTML.Tag.SMALL);
            this.editor = editor;
            putValue(Action.NAME, "Smaller");
        }
    }

    // HEADERS
    static class HTMLH1Action extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLH1Action(SimpleHTMLEditor editor) {
            super("html-h1", "<h1>Header 1</h1>", HTML.Tag.BODY, HTML.Tag.H1);
            this.editor = editor;
            putValue(Action.NAME, "Header 1");

        }
    }

    static class HTMLH2Action extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLH2Action(SimpleHTMLEditor editor) {
            super("html-h2", "<h2>Header 2</h2>", HTML.Tag.BODY, HTML.Tag.H2);
            this.editor = editor;
            putValue(Action.NAME, "Header 2");

        }
    }

    static class HTMLH3Action extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLH3Action(SimpleHTMLEditor editor) {
            super("html-h2", "<h3>Header 3</h3>", HTML.Tag.BODY, HTML.Tag.H3);
            this.editor = editor;
            putValue(Action.NAME, "Header 3");
        }
    }

    // PARAGRAPH AND LINE BREAKS
    static class HTMLPAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLPAction(SimpleHTMLEditor editor) {
            // An empty paragraph is inserted under the body, which gives the caret a new block to
            // type into.
            super(HTML_PARAGRAPH, "<p></p>", HTML.Tag.BODY, HTML.Tag.P);
            this.editor = editor;
            putValue(Action.NAME, "New Paragraph");
        }
    }

    static class HTMLBRAction extends HTMLEditorKit.InsertHTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public HTMLBRAction(SimpleHTMLEditor editor) {
            // A line break is inserted under the body, as with the paragraph action.
            super(HTML_BREAK, "<br>", HTML.Tag.BODY, HTML.Tag.BR);
            this.editor = editor;
            putValue(Action.NAME, "Break");
        }
    }

    // TABLES AND IMAGES
    static class TableAction extends HTMLEditorKit.HTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public TableAction(SimpleHTMLEditor editor) {
            super("Table...");
            this.editor = editor;
        }

        /**
         * The table is built from the dialog's choices and inserted through a one-off insert
         * action.
         */
        public void actionPerformed(ActionEvent ev)  {
            DebugUtils.println("Creating variable size table");

            // ask user to determine the size of a table
            int choice = JOptionPane.showConfirmDialog(new Frame(),
                    editor.getTableQueryPanel(), "Create Table",
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

            // stop unless the user confirmed
            if (choice != JOptionPane.OK_OPTION) {
                // Cancel or closing the dialog inserts nothing.
                return;
            }

            // get user settings
            int rows = editor.getTableQueryPanel().getRows();
            int cols = editor.getTableQueryPanel().getCols();

            // construct html
            String html = "<table border=1>";
            // Each cell holds a non-breaking space so that empty cells still render. For example,
            // 2 rows and 3 columns give two <tr> elements, each with three <td>&nbsp;</td> cells.
            for (int i = 0; i < rows; i++) {
                html += "<tr>";
                for (int j = 0; j < cols; j++) {
                    html += "<td>&nbsp;</td>";
                }
                html += "</tr>";
            }
            html += "</table>";

            // insert the table html through an insert action
            Action createTableAction =
                    new HTMLEditorKit.InsertHTMLTextAction(HTML_TABLE,
                            html, HTML.Tag.BODY, HTML.Tag.TABLE);
            // The original event is passed on, so the table goes into the text component that
            // fired the event or, if that source is not a text component, the focused one.
            createTableAction.actionPerformed(ev);
        }
    }

    static class ImageAction extends HTMLEditorKit.HTMLTextAction  {
        private final SimpleHTMLEditor editor;

        public ImageAction(SimpleHTMLEditor editor) {
            super("Image");
            this.editor = editor;
        }

        /**
         * Image insertion does nothing but log a message.
         */
        public void actionPerformed(ActionEvent ev)  {
            // put image insertion here
            DebugUtils.println("Adding image to notes");
        }
    }

    // UTILITY CLASSES
    // This is a little utility to ask the user for their table size
    /**
     * Table creation query panel.
     */
    static class TableQueryPanel extends JPanel  {
        /**
         * Both combo boxes share the same array of choice strings.
         */
        private JComboBox mRowChoices, mColChoices;
        private String[] mChoices;
        private final SimpleHTMLEditor editor;

        public TableQueryPanel(SimpleHTMLEditor editor) {
            super();

            this.editor = editor;
            // The choices "1" to "10" are in order, so a selected index maps to a count by adding
            // one.
            mChoices = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
            // Zero rows with two columns puts each label in the left column and its combo box in
            // the right one.
            setLayout(new GridLayout(0, 2, 1, 1));
            mRowChoices = new JComboBox(mChoices);
            mColChoices = new JComboBox(mChoices);
            add(new Label("Rows:"));
            add(mRowChoices);
            add(new Label("Columns:"));
            add(mColChoices);

            // set defaults
            mRowChoices.setSelectedIndex(1);
            mColChoices.setSelectedIndex(1);
        }

        public int getRows()  {
            // The count comes from the index, not the string. Index 0 gives 1 and index 9 gives
            // 10, so the result is always in the range 1 to 10.
            return mRowChoices.getSelectedIndex() + 1;
        }

        public int getCols()  {
            return mColChoices.getSelectedIndex() + 1;
        }
    }

    // Actions for cut, copy, and paste.
    /**
     * CUT Action
     */
    static class MyCutAction extends DefaultEditorKit.CutAction  {
        private final SimpleHTMLEditor editor;

        public MyCutAction(SimpleHTMLEditor editor) {
            // The inherited cut behaviour works on the focused text component. This subclass only
            // changes the label and icon. The copy and paste actions below do the same.
            super();
            this.editor = editor;
            putValue(Action.NAME, "Cut");
            putValue(Action.SMALL_ICON, new ImageIcon(editor.getIconFromJar("cut.gif")));
        }
    }

    /**
     * COPY Action
     */
    static class MyCopyAction extends DefaultEditorKit.CopyAction {
        private final SimpleHTMLEditor editor;

        public MyCopyAction(SimpleHTMLEditor editor) {
            super();
            this.editor = editor;
            putValue(Action.NAME, "Copy");
            putValue(Action.SMALL_ICON, new ImageIcon(editor.getIconFromJar("copy.gif")));
        }
    }

    /**
     * PASTE Action
     */
    static class MyPasteAction extends DefaultEditorKit.PasteAction {
        private final SimpleHTMLEditor editor;

        public MyPasteAction(SimpleHTMLEditor editor) {
            super();
            this.editor = editor;
            putValue(Action.NAME, "Paste");
            putValue(Action.SMALL_ICON, new ImageIcon(editor.getIconFromJar("paste.gif")));
        }
    }

    // Action to select all text in the editor
    /**
     * SELECT ALL Action
     */
    static class MySelectAllAction extends AbstractAction {
        private final SimpleHTMLEditor editor;

        public MySelectAllAction(SimpleHTMLEditor editor) {
            super("Select All");
            this.editor = editor;
        }

        public void actionPerformed(ActionEvent ev)    {
            // This selects the whole document in this editor's pane, whatever component has focus.
            editor.getTextComponent().selectAll();
        }
    }

    // HANDLERS FOR UNDO/REDO
    /**
     * UNDO Action
     */
    static class UndoAction extends AbstractAction  {
        private final SimpleHTMLEditor editor;

        public UndoAction(SimpleHTMLEditor editor) {
            super("Undo");
            this.editor = editor;
            // Undo starts disabled because the manager holds no edits yet. The edit listener
            // enables it.
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)  {
            try  {
                // An undo that cannot be done is only logged. The state refresh below still runs
                // either way.
                editor.getUndoManager().undo();
            } catch (CannotUndoException ex)  {
                DebugUtils.println("Unable to undo: " + ex);
            }
            // After an undo, redo normally becomes available, so both actions are refreshed.
            updateUndoState();
            RedoAction redo = (RedoAction)editor.getRedoAction();
            redo.updateRedoState();
        }

        /**
         * Called after every edit, undo and redo. It sets the enabled flag and the label from the
         * manager, and falls back to the plain "Undo" label when nothing can be undone.
         */
        public void updateUndoState()  {
            if (editor.getUndoManager().canUndo())  {
                setEnabled(true);
                putValue(Action.NAME, editor.getUndoManager().getUndoPresentationName());
            } else  {
                setEnabled(false);
                putValue(Action.NAME, "Undo");
            }
        }
    }

    /**
     * REDO Action
     */
    static class RedoAction extends AbstractAction  {
        private final SimpleHTMLEditor editor;

        public RedoAction(SimpleHTMLEditor editor) {
            super("Redo");
            this.editor = editor;
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e)  {
            try  {
                // This mirrors the undo action: a failed redo is only logged, and both actions are
                // refreshed afterwards.
                editor.getUndoManager().redo();
            } catch (CannotRedoException ex)  {
                DebugUtils.println("Unable to redo: " + ex);
            }
            updateRedoState();
            UndoAction undo = (UndoAction)editor.getUndoAction();
            undo.updateUndoState();
        }

        /**
         * The label takes the manager's redo text for the next edit. It goes back to "Redo" and
         * the action is disabled when nothing can be redone.
         */
        public void updateRedoState()  {
            if (editor.getUndoManager().canRedo())  {
                setEnabled(true);
                putValue(Action.NAME, editor.getUndoManager().getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(Action.NAME, "Redo");
            }
        }
    }
}
