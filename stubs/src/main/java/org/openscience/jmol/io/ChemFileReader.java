/*
 * Stand-in for org.openscience.jmol.io.ChemFileReader of the early Jmol
 * (served by no registry), written from ChemSense Studio's callers: reads one
 * molecule file into a ChemFile, handing the parsing on to a CDK reader.
 */
package org.openscience.jmol.io;

import java.io.IOException;

import org.openscience.cdk.exception.CDKException;
import org.openscience.cdk.interfaces.IChemFile;
import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.tools.manipulator.ChemFileManipulator;
import org.openscience.jmol.ChemFile;

public class ChemFileReader {

    private final ISimpleChemObjectReader mReader;

    ChemFileReader(ISimpleChemObjectReader reader) {
        mReader = reader;
    }

    /** Reads the file; each molecule in it becomes a frame. */
    public ChemFile read() throws IOException {
        try {
            IChemFile file = mReader.read(SilentChemObjectBuilder.getInstance().newInstance(IChemFile.class));
            return new ChemFile(ChemFileManipulator.getAllAtomContainers(file));
        } catch (CDKException e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            mReader.close();
        }
    }
}
