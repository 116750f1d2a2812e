/*
 * Stand-in for org.openscience.jmol.io.ReaderFactory of the early Jmol
 * (served by no registry), written from ChemSense Studio's callers: finds the
 * format of a molecule text (CML, XYZ, PDB, MOL, ...) with CDK's ReaderFactory.
 */
package org.openscience.jmol.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import org.openscience.cdk.io.ISimpleChemObjectReader;
import org.openscience.jmol.DisplayControl;

public class ReaderFactory {

    /**
     * Returns a reader for the text, or null when its format is not known.
     * The text is read whole: CDK's CML reader takes bytes only.
     */
    public static ChemFileReader createReader(DisplayControl control, Reader input) throws IOException {
        StringWriter text = new StringWriter();
        input.transferTo(text);
        ISimpleChemObjectReader reader = new org.openscience.cdk.io.ReaderFactory().createReader(
                new ByteArrayInputStream(text.toString().getBytes(StandardCharsets.UTF_8)));
        return reader == null ? null : new ChemFileReader(reader);
    }
}
