package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public class SimpleHTMLPane extends AbstractEditor
{

  private PrintableJTextPane mHTMLPane = new PrintableJTextPane();
  private JLabel mLocation;
  private JMenuItem mImportMenuItem;
  private static final String IMAGEPATH = "images/";
  static SimpleHTMLPane currentEditor = null;

  public SimpleHTMLPane()
  {
    this(true);
  }

  public SimpleHTMLPane( boolean showMenu )
  {
    mLocation = new JLabel();

    mHTMLPane.setEditable( false );
    createNewDocument();
    setLayout( new BorderLayout( 1, 1 ) );
    if( showMenu )
    {
      mMenuBar = createMenuBar();
      add( mMenuBar, BorderLayout.NORTH );
    }
    else
    {
      add( mLocation, BorderLayout.NORTH );
    }

    add( new JScrollPane( mHTMLPane ), BorderLayout.CENTER );
    mHTMLPane.addHyperlinkListener( new HyperlinkListener()
    {
      public void hyperlinkUpdate( HyperlinkEvent e )
      {
        if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED )
        {
          showURL( e.getURL() );
        }
      }
    } );

  }

  public void setEditable( boolean b )
  {
    mHTMLPane.setEditable( b );
    // The import item only exists when the pane was built with a menu
    if( mImportMenuItem != null )
    {
      mImportMenuItem.setEnabled( b );
    }
  }

  public JTextComponent getTextComponent()
  {
    return mHTMLPane;
  }

  public void createNewDocument()
  {
    HTMLEditorKit editkit = new HTMLEditorKit(); // Create an editor kit
    Document document = editkit.createDefaultDocument(); // Create a document to go with it
    mHTMLPane.setDocument( document ); // Initialize the edit pane with that document
    mHTMLPane.setEditorKit( editkit ); // And tell it what kind of editor kit it is
  }

  /**
   * Displays the document from a particular url
   *
   * @param url The URL to display
   */
  public void showURL( URL url )
  {
    try
    {
      DebugUtils.println( "Setting URL on html pane", 3 );
      mLocation.setText( " Displaying page from " + url.toString() );
      mHTMLPane.setPage( url );
    }
    catch( Exception ex )
    {
      DebugUtils.println( "Can't set new page" );
    }
  }

  public void setText( String text )
  {
    createNewDocument();
    mHTMLPane.setText( text );
  }

  /* ================ methods implemented for interface ================ */

  /**
   * Load this component's contents from an input stream. The "object contract" is that ONLY the component's
   * contents should be read - not, for example, a special file version number.
   *
   * @param in The stream from which to load the component's contents
   * @throws IOException An I/O error
   */
  public void loadFromStream( InputStream in ) throws IOException
  {
    String html = "";
    BufferedReader br = new BufferedReader( new InputStreamReader( in ) );
    try
    {
      String line;
      while( (line = br.readLine()) != null )
      {
        html += line;
      }
      br.close();
      mHTMLPane.setText( html );
    }
    catch( Exception e )
    {
      DebugUtils.println( "Couldn't read html from stream." );
    }
  }

  /**
   * Save this component's contents to an output stream. The "object contract" is that ONLY the component's
   * contents should be saved - not, for example, a special file version number.
   *
   * @param out An output stream to which the component should be serialized
   * @throws IOException An I/O error
   */
  public void saveToStream( OutputStream out ) throws IOException
  {
    try
    {
      Writer writer = new BufferedWriter( new OutputStreamWriter( out ) );
      mHTMLPane.write( writer );
      writer.close();
    }
    catch( IOException x )
    {
      DebugUtils.println( "Couldn't write HTML to stream" );
    }
  }

  /**
   * Loads the component's content from a specified file
   *
   * @param filename
   */
  public void loadFromFilename( String filename ) throws IOException
  {
    mHTMLPane.setPage( "file:///" + filename );
  }

  /**
   * Saves the component's content to a specified file
   *
   * @param filename
   */
  public void saveToFilename( String filename ) throws IOException
  {
    FileWriter writer = null;
    try
    {
      writer = new FileWriter( filename );
      mHTMLPane.write( writer );
    }
    finally
    {
      if( writer != null )
        try
        {
          writer.close();
        }
        catch( IOException x ) {}
    }
  }

  private JMenuBar createMenuBar()
  {
    JMenuBar menubar = new JMenuBar();

    JMenu file = new JMenu( "File" );
    menubar.add( file );
    mImportMenuItem = file.add( new ImportAction() );
    file.add( new ExportAction() );
    file.add( new PrintAction() );

    return menubar;
  }

  private Image getIconFromJar( String image )
  {
    return ImageUtils.getImageFromJar( IMAGEPATH + image );
  }


  class ImportAction extends AbstractAction
  {
    public ImportAction()
    {
      super( "Import HTML", new ImageIcon( getIconFromJar( "open.gif" ) ) );
    }

    public void actionPerformed( ActionEvent ev )
    {
      DebugUtils.println( "Importing html file" );
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter( new javax.swing.filechooser.FileFilter()
      {
        public boolean accept( File f )
        {
          String file = f.getName();
          return file.endsWith( ".html" ) || file.endsWith( ".htm" ) ||
                  f.isDirectory();
        }

        public String getDescription()
        {
          return "HTML File (*.html)";
        }
      } );
      chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      if( chooser.showOpenDialog( null ) == JFileChooser.CANCEL_OPTION )
      {
        DebugUtils.println( "No input filename specified. Canceling." );
      }
      else
      {
        try
        {
          String filename = chooser.getSelectedFile().getAbsolutePath();
          loadFromFilename( filename );
        }
        catch( IOException ioe )
        {
          DebugUtils.println( "Could not load html page; " + ioe.getMessage() );
          DebugUtils.printStackTrace( ioe );
        }
      }
    }
  }

  class ExportAction extends AbstractAction
  {
    public ExportAction()
    {
      super( "Export HTML", new ImageIcon( getIconFromJar( "save.gif" ) ) );
    }

    public void actionPerformed( ActionEvent ev )
    {
      DebugUtils.println( "Exporting html file" );
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter( new javax.swing.filechooser.FileFilter()
      {
        public boolean accept( File f )
        {
          String file = f.getName();
          return file.endsWith( ".html" ) || file.endsWith( ".htm" ) ||
                  f.isDirectory();
        }

        public String getDescription()
        {
          return "HTML File (*.html)";
        }
      } );
      chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      if( chooser.showSaveDialog( null ) == JFileChooser.CANCEL_OPTION )
      {
        DebugUtils.println( "No input filename specified. Canceling." );
      }
      else
      {
        try
        {
          String filename = chooser.getSelectedFile().getAbsolutePath();
          if( ! (filename.endsWith( ".html" ) || filename.endsWith( ".htm" )) )
          {
            filename += ".html";
          }
          saveToFilename( filename );
        }
        catch( IOException ioe )
        {
          JOptionPane.showMessageDialog( SimpleHTMLPane.this, "File Not Saved", "ERROR", JOptionPane.ERROR_MESSAGE );
          DebugUtils.println( "* Warning: Could not save html page; " + ioe.getMessage() );
          DebugUtils.printStackTrace( ioe );
        }
      }
    }
  }

  class PrintAction extends AbstractAction
  {
    public PrintAction()
    {
      super( "Print..." );
    }

    public void actionPerformed( ActionEvent e )
    {
      java.awt.print.PrinterJob printJob = java.awt.print.PrinterJob.getPrinterJob();

      printJob.setPrintable( mHTMLPane );
      if( printJob.printDialog() )
      {
        try
        {
          printJob.print();
        }
        catch( Exception PrinterExeption )
        {
          DebugUtils.println( "Couldn't print" );
        }
      }
    }
  }
}
