package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.print.PrinterJob;
import java.io.File;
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
import javax.swing.filechooser.FileFilter;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.Keymap;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class SimpleTextEditor extends AbstractEditor
{

  private static final String IMAGEPATH = "images/";
  private Action mImportAction = new ImportAction();
  private Action mExportAction = new ExportAction();
  private UndoAction mUndoAction = new UndoAction();
  private RedoAction mRedoAction = new RedoAction();
  private JMenuItem mImportMenuItem;
  private JMenuItem mCutMenuItem, mPasteMenuItem, mUndoMenuItem, mRedoMenuItem;
  private UndoManager mUndoManager = new UndoManager();

  public SimpleTextEditor()
  {
    this(true);
  }

  public SimpleTextEditor( boolean showToolBar )
  {
    mTextComp.setLineWrap( true );
    mTextComp.setWrapStyleWord( true );
    mTextComp.setEditable( true );
    mTextComp.setKeymap( createKeymap() );

    JPanel p = new JPanel();
    p.setLayout( new BorderLayout( 1, 1 ) );

    mMenuBar = createMenuBar();
    p.add( mMenuBar, BorderLayout.NORTH );

    setEditable( true );

    setDirty( false );
    mTextComp.getDocument().addUndoableEditListener( new MyUndoableEditListener() );

    setLayout( new BorderLayout( 1, 1 ) );
    add( p, BorderLayout.NORTH );
    add( new JScrollPane( mTextComp ), BorderLayout.CENTER );
    setSize( 320, 240 );
  }

  public void setEditable( boolean b )
  {
    mTextComp.setEditable( b );
    mImportMenuItem.setEnabled( b );

    mCutMenuItem.setEnabled( b );
    mPasteMenuItem.setEnabled( b );
    mUndoMenuItem.setEnabled( b );
    mRedoMenuItem.setEnabled( b );
  }

  private Image getIconFromJar( String image )
  {
    return ImageUtils.getImageFromJar( IMAGEPATH + image );
  }

  private Keymap createKeymap()
  {
    Keymap map = JTextComponent.addKeymap( "NextPrevMap", mTextComp.getKeymap() );
    KeyStroke undo = KeyStroke.getKeyStroke( KeyEvent.VK_Z, 2, false );
    map.addActionForKeyStroke( undo, mUndoAction );
    return map;
  }

  protected JMenuBar createMenuBar()
  {
    JMenuBar menubar = new JMenuBar();

    JMenu file = new JMenu( "File" );
    JMenu edit = new JMenu( "Edit" );
    menubar.add( file );
    menubar.add( edit );

    mImportMenuItem = file.add( getImportAction() );
    file.add( getExportAction() );
    file.addSeparator();
    file.add( new PrintAction() );

    JMenuItem menuitem;
    mCutMenuItem = edit.add( new CutAction() );
    menuitem = edit.add( new CopyAction() );
    mPasteMenuItem = edit.add( new PasteAction() );
    menuitem = edit.add( new SelectAllAction() );
    edit.addSeparator();
    mUndoMenuItem = edit.add( mUndoAction );
    mRedoMenuItem = edit.add( mRedoAction );

    return menubar;
  }

  protected Action getImportAction()
  {
    return mImportAction;
  }

  protected Action getExportAction()
  {
    return mExportAction;
  }

  protected class MyUndoableEditListener implements UndoableEditListener
  {
    public void undoableEditHappened( UndoableEditEvent e )
    {
      setDirty( true );
      mUndoManager.addEdit( e.getEdit() );
      mUndoAction.updateUndoState();
      mRedoAction.updateRedoState();
    }
  }

  public class ExitAction extends AbstractAction
  {
    public ExitAction()
    {
      super( "Exit" );
    }

    public void actionPerformed( ActionEvent ev )
    {
      System.exit(0);
    }
  }

  class ImportAction extends AbstractAction
  {
    public ImportAction()
    {
      super( "Import Text", new ImageIcon( getIconFromJar( "open.gif" ) ) );
    }

    public void actionPerformed( ActionEvent ev )
    {
      DebugUtils.println( "Importing text from file..." );
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter( new javax.swing.filechooser.FileFilter()
      {
        public boolean accept( File file )
        {
          return (file.getName()).indexOf(".txt") != -1 ||
                  file.isDirectory();
        }

        public String getDescription()
        {
          return "Text File (*.txt)";
        }
      } );
      chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      if( chooser.showOpenDialog( null ) == JFileChooser.CANCEL_OPTION )
      {
        DebugUtils.println( "User cancelled text import" );
      }
      else
      {
        String filename = chooser.getSelectedFile().getAbsolutePath();
        FileReader reader = null;
        try
        {
          reader = new FileReader( filename );
          mTextComp.read( reader, null );
        }
        catch( IOException ex )
        {
          DebugUtils.println( "Can't import text file" );
        }
        finally
        {
          if( reader != null )
          {
            try
            {
              reader.close();
            }
            catch( IOException x )
            {
              // Do nothing
            }
          }
        }
      }
    }
  }

  class ExportAction extends AbstractAction
  {
    public ExportAction()
    {
      super( "Export Text", new ImageIcon( getIconFromJar( "save.gif" ) ) );
    }

    public void actionPerformed( ActionEvent ev )
    {
      JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter( new javax.swing.filechooser.FileFilter()
      {
        public boolean accept( File file )
        {
          return (file.getName()).indexOf(".txt") != -1 ||
                  file.isDirectory();
        }

        public String getDescription()
        {
          return "Text File (*.txt)";
        }
      } );
      chooser.setFileSelectionMode( JFileChooser.FILES_AND_DIRECTORIES );
      if( chooser.showSaveDialog( null ) == JFileChooser.CANCEL_OPTION )
      {
        DebugUtils.println( "User cancelled text save" );
      }
      else
      {
        String filename = chooser.getSelectedFile().getAbsolutePath();
        if( ! filename.endsWith( ".txt" ) )
        {
          filename += ".txt";
        }
        FileWriter writer = null;
        try
        {
          writer = new FileWriter( filename );
          mTextComp.write( writer );
        }
        catch( IOException ex )
        {
          DebugUtils.println( "Can't write output file" );
        }
        finally
        {
          if( writer != null )
          {
            try
            {
              writer.close();
            }
            catch( IOException x )
            {
              // Do nothing
            }
          }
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

      printJob.setPrintable( mTextComp );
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

  class CutAction extends DefaultEditorKit.CutAction
  {
    public CutAction()
    {
      putValue( Action.NAME, "Cut" );
      putValue( Action.SMALL_ICON, new ImageIcon( getIconFromJar( "cut.gif" ) ) );
    }
  }

  class CopyAction extends DefaultEditorKit.CopyAction
  {
    public CopyAction()
    {
      putValue( Action.NAME, "Copy" );
      putValue( Action.SMALL_ICON, new ImageIcon( getIconFromJar( "copy.gif" ) ) );
    }
  }

  class PasteAction extends DefaultEditorKit.PasteAction
  {
    public PasteAction()
    {
      putValue( Action.NAME, "Paste" );
      putValue( Action.SMALL_ICON, new ImageIcon( getIconFromJar( "paste.gif" ) ) );
    }
  }

  class SelectAllAction extends AbstractAction
  {
    public SelectAllAction()
    {
      super( "Select All" );
    }

    public void actionPerformed( ActionEvent ev )
    {
      getTextComponent().selectAll();
    }
  }

  /**
   * Action that maintains undo state based on an undo manager.
   */
  class UndoAction extends AbstractAction
  {
    public UndoAction()
    {
      super( "Undo" );
    }

    /**
     * Is involked when undo has been requested.
     *
     * @param ev
     */
    public void actionPerformed( ActionEvent ev )
    {
      try
      {
        mUndoManager.undo();
      }
      catch( CannotUndoException e )
      {
        DebugUtils.println( "Unable to undo: " + e );
      }
      updateUndoState();
      mRedoAction.updateRedoState();
    }

    /**
     * Updates label and enabled state of this action based on the
     * state of the undo manager.
     */
    public void updateUndoState()
    {
      if( mUndoManager.canUndo() )
      {

        setEnabled( true );
        putValue( Action.NAME, mUndoManager.getUndoPresentationName() );
      }
      else
      {

        setEnabled( false );
        putValue( Action.NAME, "Undo" );
      }
    }
  }

  class RedoAction extends AbstractAction
  {
    public RedoAction()
    {
      super( "Redo" );
    }

    /**
     * Is involked when redo has been requested.
     *
     * @param ev
     */
    public void actionPerformed( ActionEvent ev )
    {
      try
      {
        mUndoManager.redo();
      }
      catch( CannotRedoException e )
      {
        DebugUtils.println( "Unable to redo: " + e );
      }
      updateRedoState();
      mUndoAction.updateUndoState();
    }

    /**
     * Updates label and enabled state of this action based on the
     * state of the undo manager.
     */
    public void updateRedoState()
    {
      if( mUndoManager.canRedo() )
      {
        setEnabled( true );
        putValue( Action.NAME, mUndoManager.getRedoPresentationName() );
      }
      else
      {
        setEnabled( false );
        putValue( Action.NAME, "Redo" );
      }
    }
  }
}
