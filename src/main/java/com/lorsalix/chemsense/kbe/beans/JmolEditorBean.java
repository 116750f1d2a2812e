package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.contenthandlers.JmolContentHandler;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

import javax.activation.DataHandler;

import org.openscience.jmol.ChemFile;
import org.openscience.jmol.app.JmolException;
import org.openscience.jmol.app.JmolPanel;
import org.openscience.jmol.io.ChemFileReader;
import org.openscience.jmol.io.ReaderFactory;

/**
 * Bean that provides editing capabilities for molecule documents that are supported by Jmol
 *
 */
public class JmolEditorBean extends ChemSenseBean {

   /**
    * Jmol panel used as the editor
    */
   JmolPanel mJmolPanel;

   /**
    * Constructor for the JmolEditorBean object
    */
   public JmolEditorBean() {
      this("Jmol Editor", true);
   }

   /**
    * Constructor for the JmolEditorBean object
    */
   public JmolEditorBean(String name, boolean editable) {
      // The JmolPanel serves both as the editor used for dirty tracking and as the displayed
      // component.
      super(name, new JmolContentHandler(), new JmolPanel(editable));
      mJmolPanel = (JmolPanel) getEditor();
      setLayout(new BorderLayout(0, 0));
      add(mJmolPanel, BorderLayout.CENTER);
   }

   /**
    * Gets the preferred size atribute of the JmolEditorBean object
    *
    * @return The preferredSize value
    */
   public Dimension getPreferredSize() {
      return new Dimension(400, 400);
   }

   /**
    * Sets the commandContext attribute of the JmolEditorBean object
    *
    * @param verb The new commandContext value
    * @param dh   The new commandContext value
    * @exception IOException
    *
    */
   public void setCommandContext(String verb, DataHandler dh) throws IOException {
      mVerb = verb;
      mDataHandler = dh;

      // if empty new document, then wait for user to do import
      if (mDataHandler == null) {
         DebugUtils.println("No content to view, must be new document");
         // Status slot 1 shows the import hint while no document is loaded.
         mJmolPanel.setStatus(1, "Use File/Import to start");
         return;
      }

      // it must be something new
      Reader input = null;
      try {
         // Decodes with the platform default charset. The stream is closed through this reader in
         // the finally block.
         input = new InputStreamReader(dh.getInputStream());
         ChemFile newChemFile = readMolecule(input);

         // The panel and the dirty flag change only for a file with at least one frame.
         if (newChemFile != null && newChemFile.getNumberOfFrames() > 0) {
            mJmolPanel.setChemFile(newChemFile);
            setDirty(false);
         }
      } catch (IOException ex) {
         DebugUtils.println("Error setting jmol document source");
         ex.printStackTrace(System.err);
         throw ex;
      } catch (JmolException ex) {
         DebugUtils.println("Error reading molecule file");
         ex.printStackTrace(System.err);
      } finally {
         if (input != null) {
            input.close();
         }
      }
   }

   /**
    * Gets the content of the JmolEditorBean as a CML string
    *
    * @return The content object
    */
   public Object getContent() {
      return mJmolPanel.getCMLString();
   }

   /**
    * Reads a molecule file from the given reader
    *
    * @param input reader supplying the molecule data
    * @return the chem file read, containing at least one frame
    */
   public ChemFile readMolecule(Reader input) throws JmolException {
      ChemFileReader reader;
      ChemFile newChemFile;

      try {
         reader = null;
         try {
            // The factory picks a reader from the input's format. A null result means the format
            // was not recognized.
            reader = ReaderFactory.createReader(mJmolPanel.getDisplayControl(), input);
         } catch (IOException ex) {
            throw new JmolException("readMolecule", "Error determining input format: " + ex);
         }

         if (reader == null) {
            throw new JmolException("readMolecule", "Unknown input format");
         }

         newChemFile = reader.read();

         if (newChemFile == null) {
            throw new JmolException("readMolecule", "unknown error reading input");
         }

         if (newChemFile.getNumberOfFrames() <= 0) {
            throw new JmolException("readMolecule", "the input appears to be empty");
         }

         return newChemFile;
      } catch (IOException ex) {
         // Read errors are wrapped as JmolException, so callers handle a single checked type.
         throw new JmolException("readMolecule", "Error reading input: " + ex);
      }
   }
}
