/*
 * Stand-in for org.openscience.jmol.io.XYZSaver of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: writes a ChemFile as
 * XYZ with CDK's XYZWriter (cdk-io).
 */
package org.openscience.jmol.io;

import java.io.OutputStream;

import org.openscience.cdk.io.XYZWriter;
import org.openscience.jmol.ChemFile;

public class XYZSaver extends FileSaver {

    public XYZSaver(ChemFile chemFile, OutputStream out) {
        super(chemFile, new XYZWriter(out));
    }
}
