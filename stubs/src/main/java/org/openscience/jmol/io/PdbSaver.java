/*
 * Stand-in for org.openscience.jmol.io.PdbSaver of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: writes a ChemFile as
 * PDB with CDK's PDBWriter (cdk-pdb).
 */
package org.openscience.jmol.io;

import java.io.OutputStream;

import org.openscience.cdk.io.PDBWriter;
import org.openscience.jmol.ChemFile;

public class PdbSaver extends FileSaver {

    public PdbSaver(ChemFile chemFile, OutputStream out) {
        super(chemFile, new PDBWriter(out));
    }
}
