package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.HTMLContentHandler;
import com.lorsalix.chemsense.note.SimpleHTMLPane;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataHandler;

/**
 * Displays HTML content
 */
public class HTMLViewerBean extends ChemSenseBean {

   /**
    * reference to the ChemSense note browser component
    */
   private SimpleHTMLPane mBrowser = new SimpleHTMLPane(true);

   /**
    * Constructor for the HTMLViewerBean object
    */
   public HTMLViewerBean() {
      super("HTML Viewer", new HTMLContentHandler(), new SimpleHTMLPane(true));

      // mBrowser is the pane that is displayed and that getContent reads. Editing is switched off
      // on it.
      mBrowser.setEditable(false);
      mContentHandler = new HTMLContentHandler();

      setLayout(new BorderLayout(1, 1));
      add(mBrowser, BorderLayout.CENTER);
   }

   /**
    * Gets the preferredSize attribute of the HTMLViewerBean object
    *
    * @return The preferredSize value
    */
   public Dimension getPreferredSize() {
      return new Dimension(200, 300);
   }

   /**
    * The viewer is never dirty
    *
    * @return always false
    */
   public boolean isDirty() {
      return false;
   }

   /**
    * Ignored, the viewer is never dirty
    *
    * @param b ignored
    */
   public void setDirty(boolean b) {
   }

   /**
    * Gets the text content of the browser
    *
    * @return The content text
    */
   public Object getContent() {
      // Reads from mBrowser's text component, not from the editor passed to the superclass.
      return mBrowser.getTextComponent().getText();
   }

   /**
    * Sets the commandContext attribute of the HTMLViewerBean object
    *
    * @param verb The new commandContext value
    * @param dh   The new commandContext value
    * @exception IOException
    *
    */
   public void setCommandContext(String verb, DataHandler dh) throws IOException {
      mVerb = verb;
      mDataHandler = dh;

      if (mDataHandler == null) {
         DebugUtils.println("No content to view, must be new document");
         return;
      }

      try {
         // Loads from the data handler's raw stream. The dirty flag is not touched because this
         // viewer is never dirty.
         mBrowser.loadFromStream(mDataHandler.getInputStream());
      } catch (IOException ex) {
         DebugUtils.println("Error setting HTML document source");
         ex.printStackTrace(System.err);
         throw ex;
      }
   }
}
