/*
 * Stand-in for org.openscience.jmol.DisplayControl of the early Jmol (served
 * by no registry), written from ChemSense Studio's callers: the model behind a
 * DisplayPanel. It holds the shown ChemFile, opens files through the io
 * stand-in (CDK readers) and tells its listeners when the file changes.
 */
package org.openscience.jmol;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import org.openscience.jmol.app.DisplayPanel;
import org.openscience.jmol.app.Measure;
import org.openscience.jmol.io.ChemFileReader;
import org.openscience.jmol.io.ReaderFactory;

public class DisplayControl {

    private final PropertyChangeSupport mChanges = new PropertyChangeSupport(this);
    private final DisplayPanel mDisplayPanel;
    private JmolStatusListener mStatusListener;
    private Measure mMeasureWatcher;
    private ChemFile mChemFile = new ChemFile();

    public DisplayControl(String jvmVersion, DisplayPanel displayPanel) {
        mDisplayPanel = displayPanel;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        mChanges.addPropertyChangeListener(listener);
    }

    public void setJmolStatusListener(JmolStatusListener listener) {
        mStatusListener = listener;
    }

    public void setMeasureWatcher(Measure measure) {
        mMeasureWatcher = measure;
    }

    public ChemFile getChemFile() {
        return mChemFile;
    }

    public void setChemFile(ChemFile chemFile) {
        ChemFile old = mChemFile;
        mChemFile = chemFile;
        mChanges.firePropertyChange("chemFile", old, chemFile);
    }

    /** Shows no molecule. */
    public void clear() {
        setChemFile(new ChemFile());
    }

    public void refresh() {
        mDisplayPanel.repaint();
    }

    /** Reads a CML, XYZ, PDB or MOL file and shows it; the status listener hears how it went. */
    public void openFile(File file) {
        try (Reader in = new FileReader(file)) {
            ChemFileReader reader = ReaderFactory.createReader(this, in);
            if (reader == null) {
                throw new IOException("Unknown file format");
            }
            ChemFile chemFile = reader.read();
            setChemFile(chemFile);
            refresh();
            if (mStatusListener != null) {
                mStatusListener.notifyFileLoaded(file.getPath(), file.getName(),
                        chemFile.getNumberOfFrames() > 0 ? chemFile.getFrames().get(0).getTitle() : null, chemFile);
            }
        } catch (IOException e) {
            if (mStatusListener != null) {
                mStatusListener.notifyFileNotLoaded(file.getPath(), e.getMessage());
            }
        }
    }
}
