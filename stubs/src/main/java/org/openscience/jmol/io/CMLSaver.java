/*
 * Stand-in for org.openscience.jmol.io.CMLSaver of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: writes a ChemFile as
 * CML with CDK's CMLWriter (cdk-libiocml).
 */
package org.openscience.jmol.io;

import java.io.OutputStream;

import org.openscience.cdk.io.CMLWriter;
import org.openscience.jmol.ChemFile;

public class CMLSaver extends FileSaver {

    public CMLSaver(ChemFile chemFile, OutputStream out) {
        super(chemFile, new CMLWriter(out));
    }
}
