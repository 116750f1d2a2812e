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
 * This displays the editor for  Jmol documents (e.g., chime).
 * The DataHandler associated with this bean should provide CML data
 * to the contentHandler and associate it with the document
 *
 */
public class JmolEditorBean
    extends ChemSenseBean
{
    JmolPanel mJmolPanel = (JmolPanel) getEditor();

    public JmolEditorBean() {
        this("Jmol Editor", true);
    }

    /** construct with name 
     *       
     */
    public JmolEditorBean(String name, boolean editable)
    {
        super(name, new JmolContentHandler(),
              new JmolPanel(editable));
        setLayout(new BorderLayout(0, 0));
        add(mJmolPanel, BorderLayout.CENTER);
    }

     public Dimension getPreferredSize() {
         return new Dimension(400, 400);
    }

    public void setCommandContext(String verb, DataHandler dh)
        throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;

        if (mDataHandler == null){
            DebugUtils.println("No content to view, must be new document");
            mJmolPanel.setStatus(1, 
                                 "Use File/Import to start");
            return;
        }
        
        try {
            ChemFile newChemFile = 
                readMolecule(new InputStreamReader(dh.getInputStream()));

            if (newChemFile != null && 
                newChemFile.getNumberOfFrames() > 0) {

                mJmolPanel.setChemFile(newChemFile);
                setDirty(false);
            }
        } 
        catch (IOException ex) {
            DebugUtils.println("Error setting jmol document source");
            ex.printStackTrace(System.err);
        }
        catch (JmolException ex) {
            DebugUtils.println("Error reading molecule file");
            ex.printStackTrace(System.err);
        }
    }

    public Object getContent() { 
        return mJmolPanel.getCMLString(); 
    }

    public ChemFile readMolecule(Reader input)
        throws JmolException 
    {
        try {

            ChemFileReader reader = null;

            try {
                reader = ReaderFactory.createReader(mJmolPanel.getDisplayControl(), input);
            }
            catch (java.io.IOException ex) {
                throw new JmolException("readMolecule","Error determining input format: " + ex);
            }

            if (reader == null) {
                throw new JmolException("readMolecule", 
                                        "Unknown input format");
            }

            ChemFile newChemFile = reader.read();
            if (newChemFile == null) {
                throw new JmolException("readMolecule", "unknown error " +
                                        "reading input");
            } else if (newChemFile.getNumberOfFrames() <= 0) {
                throw new JmolException("readMolecule", "the input appears " +
                                        "to be empty");
            }

            return newChemFile;
        } catch (java.io.IOException ex) {
            throw new JmolException("readMolecule", "Error reading input: " + ex);
        }
    }
}
