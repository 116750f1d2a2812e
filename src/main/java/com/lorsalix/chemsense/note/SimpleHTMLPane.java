/*
 * Shows HTML in a pane that starts read-only and can load pages, follow clicked links, and move
 * its content to and from files, streams and the printer. The constructor installs an HTML
 * document, then places either a File menu or a location label above a scrolling view of the pane.
 * The import action reads the chosen file through loadFromFilename, and the export action writes
 * through saveToFilename. Each action keeps a reference to the pane it was built for. setText
 * swaps in a fresh HTML document through createNewDocument before it sets the new markup.
 */
package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public class SimpleHTMLPane extends AbstractEditor
{
    /**
     * Prefix joined to icon names, so "open.gif" is looked up as "images/open.gif".
     */
    private static final String IMAGEPATH = "images/";
    static SimpleHTMLPane currentEditor = null;
    private PrintableJTextPane mHTMLPane = new PrintableJTextPane();
    /**
     * Placed on screen only when the menu is hidden, but showURL updates its text either way.
     */
    private JLabel mLocation = new JLabel();
    /**
     * Kept so that setEditable can toggle importing; it stays null when the pane is built without
     * a menu.
     */
    private javax.swing.JMenuItem mImportMenuItem;

    public SimpleHTMLPane()
    {
	this(true);
    }

    public SimpleHTMLPane(boolean showMenu)
    {
	// Swing editor panes fire hyperlink events only while they are not editable, so clicked links
	// work in this starting state.
	mHTMLPane.setEditable(false);
	createNewDocument();
	setLayout(new BorderLayout(1,1));

	if (showMenu)
	{
	    mMenuBar = createMenuBar();
	    add(mMenuBar, BorderLayout.NORTH);
	}
	else
	{
	    add(mLocation, BorderLayout.NORTH);
	}
	
	add(new JScrollPane(mHTMLPane), BorderLayout.CENTER);
        mHTMLPane.addHyperlinkListener(new HyperlinkListener()
        {
		public void hyperlinkUpdate(HyperlinkEvent e)
		{
		    // Only clicked links navigate; hover ENTERED and EXITED events are ignored.
		    if (e.getEventType() ==
			HyperlinkEvent.EventType.ACTIVATED)
			showURL(e.getURL());
		}
	    }
	    );
    }

    public void setEditable(boolean b) 
    {
	mHTMLPane.setEditable(b);
	// The import item only exists when the menu is shown
	if (mImportMenuItem != null)
	    mImportMenuItem.setEnabled(b);
    }

    public JTextComponent getTextComponent()
    {
        return mHTMLPane;
    }

    public void createNewDocument()
    {
        HTMLEditorKit editkit = new HTMLEditorKit();
        Document document = editkit.createDefaultDocument();
        mHTMLPane.setDocument(document);
        mHTMLPane.setEditorKit(editkit);
    }

    /**
     * Displays the document from a particular url
     *
     * @param url The URL to display
     */
    public void showURL(URL url)
    {
	try
        {
	    
            DebugUtils.println("Setting URL on html pane", DebugUtils.VERBOSE);
            // The label is set before loading, so it names the URL even when setPage fails.
            mLocation.setText(" Displaying page from " + url.toString());
            mHTMLPane.setPage(url);
        }
        catch (Exception ex)
        {
            // Any failure is only logged, including a NullPointerException from a link that has no
            // URL.
            DebugUtils.println("Can't set new page");
        }
    }

    public void setText(String text)
    {
	// Resets to a fresh HTML document so the new markup is parsed from a clean state.
	createNewDocument();
	mHTMLPane.setText(text);
    }

    /**
     * Load this component's contents from an input stream. The "object contract" is that ONLY the component's
     * contents should be read - not, for example, a special file version number.
     *
     * @param in The stream from which to load the component's contents
     * @throws IOException An I/O error
     */
    public void loadFromStream(InputStream in) throws IOException
    {
	// Read HTML from java.io.InputStream 
	String html = "";               
        // Decodes the bytes with the platform default charset.
        java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader (in));
	
	try 
	{
	    String line;
            while ((line = br.readLine()) != null) 
	    {
		// readLine strips line endings and every line gets "\n" back, so "a\r\nb" is stored as
		// "a\nb\n".
		html += line + "\n";
	    }
	    br.close();
	    mHTMLPane.setText(html);
	}
	catch (Exception e) 
	{
	    // Read errors are logged and not rethrown, so callers never receive the IOException that
	    // the signature declares.
	    DebugUtils.println("Couldn't read html from stream.");
	}
    }

    /**
     * Save this component's contents to an output stream. The "object contract" is that ONLY the component's
     * contents should be saved - not, for example, a special file version number.
     *
     * @param out An output stream to which the component should be serialized
     * @throws IOException An I/O error
     */
    public void saveToStream(OutputStream out) throws IOException
    {
	try
	{
	    Writer writer = new BufferedWriter(new OutputStreamWriter(out));
	    mHTMLPane.write(writer);
            // Closing the writer flushes its buffer and also closes the caller's stream.
            writer.close();
	}
	catch (IOException x)
	{
	    DebugUtils.println("Couldn't write HTML to stream");
	}
    }

    /**
     * Loads the component's content from a specified file
     *
     * @param filename
     */
    public void loadFromFilename(String filename) throws IOException
    {
	mHTMLPane.setPage("file:///" + filename);
    }

    /**
     * Saves the component's content to a specified file
     *
     * @param filename
     */
    public void saveToFilename(String filename) throws IOException
    {
	FileWriter writer = null;
        try
        {
            writer = new FileWriter(filename);
            // Write errors reach the caller, and ExportAction turns them into an error dialog.
            mHTMLPane.write(writer);
        }
        finally
        {
            if (writer != null)
	    {
                // Close errors are swallowed so they cannot replace an exception already thrown by
                // write.
                try { writer.close(); }
                catch (IOException x) { /* ignore */ }
	    }
        }
    }

    private JMenuBar createMenuBar()
    {
	JMenuBar menubar = new JMenuBar();
        JMenu file = new JMenu("File");
	menubar.add(file);
        mImportMenuItem = file.add(new ImportAction(this));
        file.add(new ExportAction(this));
	file.add(new PrintAction(this));

	return menubar;
    }

    /** Get the image from the jar file
     */
    private Image getIconFromJar(String image)
    {
	return ImageUtils.getImageFromJar(IMAGEPATH + image);
    }

    static class ImportAction extends AbstractAction 
    {
	private final SimpleHTMLPane editor;

	public ImportAction(SimpleHTMLPane editor)
	{
	    super("Import HTML",
		  new ImageIcon(editor.getIconFromJar("open.gif")));
	    this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
	    DebugUtils.println("Importing html file");

	    JFileChooser chooser = new JFileChooser();
	    // The filter only narrows what the dialog lists; any file or directory can still be
	    // chosen.
	    chooser.setFileFilter(new HtmlImportFilter(this));
	    chooser.setFileSelectionMode
		(JFileChooser.FILES_AND_DIRECTORIES);
	    int result = chooser.showOpenDialog(null);
	    // A cancelled dialog returns before any file is touched.
	    if (result == JFileChooser.CANCEL_OPTION)
	    {
		DebugUtils.println("No input filename specified. Canceling.");
		return;
	    }
	    
	    try 
	    {
		String filename =
		    chooser.getSelectedFile().getAbsolutePath();
		editor.loadFromFilename(filename);
	    }
	    catch (IOException ioe)
	    {
		DebugUtils.println("Could not load html page; " +
				   ioe.getMessage());
		DebugUtils.printStackTrace(ioe);
	    }
	}
    }

    static class ExportAction extends AbstractAction 
    {
	private final SimpleHTMLPane editor;

	public ExportAction(SimpleHTMLPane editor)
	{
	    super("Export HTML",
		  new ImageIcon(editor.getIconFromJar("save.gif")));
	    this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent ev)
	{
	    DebugUtils.println("Exporting html file");

	    JFileChooser chooser = new JFileChooser();
	    chooser.setFileFilter(new HtmlExportFilter(this));
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    int result = chooser.showSaveDialog(null);
	    if (result == JFileChooser.CANCEL_OPTION)
	    {
		DebugUtils.println("No input filename specified. Canceling.");
		return;
	    }
	    
	    try 
	    {
		String filename = chooser.getSelectedFile().getAbsolutePath();

		// "notes" becomes "notes.html", "notes.htm" stays as it is, and "notes.HTML" becomes
		// "notes.HTML.html".
		if (!filename.endsWith(".html") && !filename.endsWith(".htm"))
		    filename = filename + ".html";
		editor.saveToFilename(filename);	
	    }
	    catch (IOException ioe)
	    {
		// Unlike import, a failure here shows a modal error dialog on the pane as well as writing
		// a log entry.
		JOptionPane.showMessageDialog(editor,
			"File Not Saved",
			"ERROR",
			JOptionPane.ERROR_MESSAGE);
		DebugUtils.println("* Warning: " +
				   "Could not save html page; " +
				   ioe.getMessage());
		DebugUtils.printStackTrace(ioe);

	    }
	}
    }

    static class PrintAction extends AbstractAction
    {
	private final SimpleHTMLPane editor;

	public PrintAction(SimpleHTMLPane editor)
	{
	    super("Print...");
	    this.editor = editor;
	}

	public void actionPerformed(ActionEvent e)
	{ 
	    PrinterJob printJob= PrinterJob.getPrinterJob();
	    // The pane is the Printable, so its rendered content is what gets printed.
	    printJob.setPrintable(editor.mHTMLPane); 
	    
	    // printDialog returns false when the user cancels, and then nothing is printed; print
	    // failures are only logged.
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
}
