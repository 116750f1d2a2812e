/*
 * Part of the stand-in for the early Jmol's org.openscience.jmol.io savers
 * (served by no registry): what CMLSaver, PdbSaver and XYZSaver share. It
 * writes a ChemFile's frames with a CDK writer.
 */
package org.openscience.jmol.io;

import java.io.IOException;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.interfaces.IAtomContainerSet;
import org.openscience.cdk.io.IChemObjectWriter;
import org.openscience.cdk.silent.AtomContainerSet;
import org.openscience.jmol.ChemFile;

abstract class FileSaver {

    private final ChemFile mChemFile;
    private final IChemObjectWriter mWriter;

    FileSaver(ChemFile chemFile, IChemObjectWriter writer) {
        mChemFile = chemFile;
        mWriter = writer;
    }

    /** Writes the frames (as one set where the format has sets) and closes the stream. */
    public void writeFile() throws IOException {
        try {
            if (mChemFile.getNumberOfFrames() > 1 && mWriter.accepts(AtomContainerSet.class)) {
                IAtomContainerSet set = new AtomContainerSet();
                mChemFile.getFrames().forEach(set::addAtomContainer);
                mWriter.write(set);
            } else {
                for (IAtomContainer frame : mChemFile.getFrames()) {
                    mWriter.write(frame);
                }
            }
        } catch (CDKException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            mWriter.close();
        }
    }
}
