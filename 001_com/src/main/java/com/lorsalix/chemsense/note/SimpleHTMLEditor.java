package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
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
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A simple HTML editor.
 */
public class SimpleHTMLEditor extends AbstractEditor {
    private static final String IMAGEPATH = "images/";
    private static final String HTML_PARAGRAPH = "html-paragraph";
    private static final String HTML_BREAK = "html-break";
    private static final String HTML_TABLE = "html-table";
    private static final String HTML_H1 = "html-h1";
    private static final String HTML_H2 = "html-h2";
    private static final String HTML_HR = "html-hr";

    private Action mImportAction = new ImportAction();
    private Action mExportAction = new ExportAction();
    private Action mCutAction = new MyCutAction();
    private Action mCopyAction = new MyCopyAction();
    private Action mPasteAction = new MyPasteAction();
    private Action mParagraphAction = new HTMLPAction();
    private Action mTableAction = new TableAction();
    private Action mImageAction = new ImageAction();
    private Action mUndoAction = new UndoAction();
    private Action mRedoAction = new RedoAction();
    private UndoManager mUndoManager = new UndoManager();
    private TableQueryPanel mTableQueryPanel = new TableQueryPanel();
    private SimpleHTMLPane mEditor;

    /**
     * Create an HTML Editor with a toolbar.
     */
    public SimpleHTMLEditor() {
        this(true);
    }

    public SimpleHTMLEditor(boolean showToolBar) {
        // -- Create the html editor.
        mEditor = new SimpleHTMLPane(false);
        getTextComponent().setEditable(true);
        setDirty(false);

        updateKeymap();

        // -- Finally add a key listener so that ENTER inserts a new paragraph.
        getTextComponent().addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent event) {
                int key = event.getKeyCode();
                switch (key) {
                    case KeyEvent.VK_ENTER:
                        Action insertBreak = getParagraphAction();
                        insertBreak.actionPerformed(new ActionEvent(getTextComponent(), ActionEvent.ACTION_FIRST, HTML_PARAGRAPH));
                        break;
                }
            }
        });

        // -- Create a panel for the menu and toolbar
        JPanel menuAndToolbar = new JPanel();
        menuAndToolbar.setLayout(new BorderLayout(1, 1));
        if(showToolBar) {
            menuAndToolbar.add(createToolBar(), BorderLayout.SOUTH);
        }
        mMenuBar = createMenuBar();
        menuAndToolbar.add(mMenuBar, BorderLayout.NORTH);

        // -- Set up the layout.
        setLayout(new BorderLayout(1, 1));
        add(menuAndToolbar, BorderLayout.NORTH);
        add(mEditor, BorderLayout.CENTER);

        // -- Add the undo listener.
        getTextComponent().getDocument().addUndoableEditListener(new MyUndoableEditListener());

        // -- Now set default size.
        setSize(320, 240);
    }

    /**
     * Populate the editor from an input stream with a given HTML document.
     */
    public void loadFromStream(InputStream in, HTMLDocument document) throws IOException {
        ((PrintableJTextPane) getTextComponent()).read(in, document);
    }

    /**
     * Populate the editor from an input stream.
     */
    public void loadFromStream(InputStream in) {
        try {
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
            mEditor.saveToStream(out);
        } catch (Exception e) {
            DebugUtils.println("Couldn't write html to stream.");
        }
    }

    public JTextComponent getTextComponent() {
        return mEditor.getTextComponent();
    }

    // -- My Actions --
    // ----------------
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

    // --  Undoable Edit Listener Inner Class --
    // ----------------------------------------
    protected class MyUndoableEditListener implements UndoableEditListener {
        public void undoableEditHappened(UndoableEditEvent e) {
            getUndoManager().addEdit(e.getEdit());
            ((UndoAction) getUndoAction()).updateUndoState();
            ((RedoAction) getRedoAction()).updateRedoState();
            setDirty(true);
        }
    }

    /**
     * Utility methods
     */
    private Image getIconFromJar(String image) {
        return ImageUtils.getImageFromJar(IMAGEPATH + image);
    }

    private void updateKeymap() {
        Keymap map = JTextComponent.addKeymap("NextPrevMap", getTextComponent().getKeymap());

        // -- Undo action.
        KeyStroke undo = KeyStroke.getKeyStroke(KeyEvent.VK_U, ActionEvent.CTRL_MASK, false);
        map.addActionForKeyStroke(undo, getUndoAction());

        getTextComponent().setKeymap(map);
    }

    /**
     * Create the file and clipboard toolbar
     */
    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar();

        bar.add(getImportAction()).setText("");
        bar.add(getExportAction()).setText("");

        bar.addSeparator();
        bar.add(getCutAction()).setText("");
        bar.add(getCopyAction()).setText("");
        bar.add(getPasteAction()).setText("");

        return bar;
    }

    /**
     * Menu Bar
     */
    private JMenuBar createMenuBar() {
        JMenuBar menubar = new JMenuBar();

        JMenu file = new JMenu("File");
        JMenu edit = new JMenu("Edit");
        menubar.add(file);
        menubar.add(edit);

        // -- File
        file.add(getImportAction());
        file.add(getExportAction());
        file.add(new PrintAction());

        // -- Edit
        edit.add(getCutAction());
        edit.add(getCopyAction());
        edit.add(getPasteAction());
        edit.add(new MySelectAllAction());
        edit.addSeparator();
        edit.add(getUndoAction());
        edit.add(getRedoAction());

        // -- Insert
        JMenu insert = new JMenu("Insert");
        menubar.add(insert);
        insert.add(new HTMLH1Action());
        insert.add(new HTMLH2Action());
        insert.add(new HTMLH3Action());
        insert.addSeparator();
        insert.add(getTableAction());
        insert.addSeparator();
        insert.add(getParagraphAction());

        return menubar;
    }

    /**
     * IMPORT action.
     */
    class ImportAction extends AbstractAction {
        public ImportAction() {
            super("Import HTML", new ImageIcon(getIconFromJar("open.gif")));
        }

        public void actionPerformed(ActionEvent ev) {
            DebugUtils.println("Opening new notes file");
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    return (file.getName().indexOf(".html") != -1) ||
                            (file.getName().indexOf(".htm") != -1) ||
                            (file.isDirectory());
                }

                public String getDescription() {
                    return "HTML File (*.html)";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            int sel = chooser.showOpenDialog(null);
            if (sel == JFileChooser.APPROVE_OPTION) {
                String filename = chooser.getSelectedFile().getAbsolutePath();
                try {
                    mEditor.loadFromFilename(filename);
                } catch (IOException ioe) {
                    DebugUtils.println("Could not load html page; " + ioe.getMessage());
                    DebugUtils.printStackTrace(ioe);
                }
            }
        }
    }

    /**
     * EXPORT action.
     */
    class ExportAction extends AbstractAction {
        public ExportAction() {
            super("Export HTML", new ImageIcon(getIconFromJar("save.gif")));
        }

        public void actionPerformed(ActionEvent ev) {
            DebugUtils.println("Saving notes file");
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileFilter() {
                public boolean accept(File file) {
                    return (file.getName().indexOf(".html") != -1) ||
                            (file.getName().indexOf(".htm") != -1) ||
                            (file.isDirectory());
                }

                public String getDescription() {
                    return "HTML File (*.html)";
                }
            });
            chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

            int sel = chooser.showSaveDialog(null);
            if (sel == JFileChooser.APPROVE_OPTION) {
                String filename = chooser.getSelectedFile().getAbsolutePath();
                if (!filename.endsWith(".htm") && !filename.endsWith(".html")) {
                    filename += ".html";
                }
                try {
                    mEditor.saveToFilename(filename);
                } catch (IOException ioe) {
                    JOptionPane.showMessageDialog(SimpleHTMLEditor.this, "File Not Saved", "ERROR", JOptionPane.ERROR_MESSAGE);
                    DebugUtils.println("* Warning: Could not save html page; " + ioe.getMessage());
                    DebugUtils.printStackTrace(ioe);
                }
            }
        }
    }

    /**
     * PRINT action.
     */
    class PrintAction extends AbstractAction {
        public PrintAction() {
            super("Print...");
        }

        public void actionPerformed(ActionEvent e) {
            PrinterJob printJob = PrinterJob.getPrinterJob();
            printJob.setPrintable((PrintableJTextPane) getTextComponent());
            if (printJob.printDialog()) {
                try {
                    printJob.print();
                } catch (Exception PrinterExeption) {
                    DebugUtils.println("Couldn't print");
                }
            }
        }
    }

    /**
     * BOLD Action
     */
    class HTMLBoldAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLBoldAction() {
            super("html-bold-action", "<b>bold</b>", HTML.Tag.CONTENT, HTML.Tag.B);
            putValue(NAME, "Bold");
            putValue(SMALL_ICON, new ImageIcon(getIconFromJar("bold.gif")));
        }
    }

    /**
     * ITALIC Action.
     */
    class HTMLItalicsAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLItalicsAction() {
            super("html-italic-action", "<i>italics</i>", HTML.Tag.CONTENT, HTML.Tag.I);
            putValue(NAME, "Italics");
            putValue(SMALL_ICON, new ImageIcon(getIconFromJar("italics.gif")));
        }
    }

    class HTMLHRAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLHRAction() {
            super(HTML_HR, "<hr>", HTML.Tag.CONTENT, HTML.Tag.HR);
            putValue(NAME, "Horizontal Rule");
        }
    }

    class HTMLBiggerAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLBiggerAction() {
            super("html-font-bigger", "<big>big</big>", HTML.Tag.BODY, HTML.Tag.BIG);
            putValue(NAME, "Bigger");
        }
    }

    class HTMLSmallerAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLSmallerAction() {
            super("html-font-smaller", "<small>small</small>", HTML.Tag.BODY, HTML.Tag.SMALL);
            putValue(NAME, "Smaller");
        }
    }

    class HTMLH1Action extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLH1Action() {
            super("html-h1", "<h1>Header 1</h1>", HTML.Tag.BODY, HTML.Tag.H1);
            putValue(NAME, "Header 1");
        }
    }

    class HTMLH2Action extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLH2Action() {
            super("html-h2", "<h2>Header 2</h2>", HTML.Tag.BODY, HTML.Tag.H2);
            putValue(NAME, "Header 2");
        }
    }

    class HTMLH3Action extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLH3Action() {
            super("html-h2", "<h3>Header 3</h3>", HTML.Tag.BODY, HTML.Tag.H3);
            putValue(NAME, "Header 3");
        }
    }

    class HTMLPAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLPAction() {
            super(HTML_PARAGRAPH, "<p></p>", HTML.Tag.BODY, HTML.Tag.P);
            putValue(NAME, "New Paragraph");
        }
    }

    class HTMLBRAction extends HTMLEditorKit.InsertHTMLTextAction {
        public HTMLBRAction() {
            super(HTML_BREAK, "<br>", HTML.Tag.BODY, HTML.Tag.BR);
            putValue(NAME, "Break");
        }
    }

    /**
     * Table creation query panel.
     */
    class TableQueryPanel extends JPanel {
        private JComboBox mRowChoices;
        private JComboBox mColChoices;
        private String[] mChoices = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10",};

        public TableQueryPanel() {
            setLayout(new GridLayout(0, 2, 1, 1));
            mRowChoices = new JComboBox(mChoices);
            mColChoices = new JComboBox(mChoices);
            add(new Label("Rows:"));
            add(mRowChoices);
            add(new Label("Columns:"));
            add(mColChoices);
            mRowChoices.setSelectedIndex(1);
            mColChoices.setSelectedIndex(1);
        }

        public int getRows() {
            return mRowChoices.getSelectedIndex() + 1;
        }

        public int getCols() {
            return mColChoices.getSelectedIndex() + 1;
        }
    }

    class TableAction extends HTMLEditorKit.HTMLTextAction {
        public TableAction() {
            super("Table...");
        }

        public void actionPerformed(ActionEvent ev) {
            DebugUtils.println("Creating variable size table");

            int choice = JOptionPane.showConfirmDialog(new Frame(), getTableQueryPanel(),
                    "Create Table",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE);

            if (choice != JOptionPane.OK_OPTION) {
                return;
            }

            int rows = getTableQueryPanel().getRows();
            int cols = getTableQueryPanel().getCols();

            String html = "<table border=1>";

            for (int i = 0; i < rows; i++) {
                html += "<tr>";
                for (int j = 0; j < cols; j++) {
                    html += "<td>&nbsp;</td>";
                }
                html += "</tr>";
            }

            html += "</table>";

            Action createTableAction = new HTMLEditorKit.InsertHTMLTextAction(HTML_TABLE, html, HTML.Tag.BODY, HTML.Tag.TABLE);
            createTableAction.actionPerformed(ev);
        }
    }

    class ImageAction extends HTMLEditorKit.HTMLTextAction {
        public ImageAction() {
            super("Image");
        }

        public void actionPerformed(ActionEvent ev) {
            DebugUtils.println("Adding image to notes");
        }
    }

    /**
     * CUT Action
     */
    class MyCutAction extends DefaultEditorKit.CutAction {
        public MyCutAction() {
            putValue(NAME, "Cut");
            putValue(SMALL_ICON, new ImageIcon(getIconFromJar("cut.gif")));
        }
    }

    /**
     * COPY Action
     */
    class MyCopyAction extends DefaultEditorKit.CopyAction {
        public MyCopyAction() {
            putValue(NAME, "Copy");
            putValue(SMALL_ICON, new ImageIcon(getIconFromJar("copy.gif")));
        }
    }

    /**
     * PASTE Action
     */
    class MyPasteAction extends DefaultEditorKit.PasteAction {
        public MyPasteAction() {
            putValue(NAME, "Paste");
            putValue(SMALL_ICON, new ImageIcon(getIconFromJar("paste.gif")));
        }
    }

    /**
     * SELECT ALL Action
     */
    class MySelectAllAction extends AbstractAction {
        public MySelectAllAction() {
            super("Select All");
        }

        public void actionPerformed(ActionEvent ev) {
            getTextComponent().selectAll();
        }
    }

    /**
     * UNDO Action
     */
    class UndoAction extends AbstractAction {
        public UndoAction() {
            super("Undo");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                getUndoManager().undo();
            } catch (CannotUndoException ex) {
                DebugUtils.println("Unable to undo: " + ex);
            }
            updateUndoState();
            ((RedoAction) getRedoAction()).updateRedoState();
        }

        public void updateUndoState() {
            if (getUndoManager().canUndo()) {
                setEnabled(true);
                putValue(NAME, getUndoManager().getUndoPresentationName());
            } else {
                setEnabled(false);
                putValue(NAME, "Undo");
            }
        }
    }

    /**
     * REDO Action
     */
    class RedoAction extends AbstractAction {
        public RedoAction() {
            super("Redo");
            setEnabled(false);
        }

        public void actionPerformed(ActionEvent e) {
            try {
                getUndoManager().redo();
            } catch (CannotRedoException ex) {
                DebugUtils.println("Unable to redo: " + ex);
            }
            updateRedoState();
            ((UndoAction) getUndoAction()).updateUndoState();
        }

        public void updateRedoState() {
            if (getUndoManager().canRedo()) {
                setEnabled(true);
                putValue(NAME, getUndoManager().getRedoPresentationName());
            } else {
                setEnabled(false);
                putValue(NAME, "Redo");
            }
        }
    }
}
