/*
 * Stand-in for org.openscience.jmol.ChemFile of the early Jmol (served by no
 * registry), written from ChemSense Studio's callers: a molecule file as a
 * list of frames. Each frame is a CDK atom container (org.openscience.cdk).
 */
package org.openscience.jmol;

import java.util.ArrayList;
import java.util.List;

import org.openscience.cdk.interfaces.IAtomContainer;

public class ChemFile {

    private final List<IAtomContainer> mFrames;

    /** An empty file, with no frames. */
    public ChemFile() {
        this(new ArrayList<IAtomContainer>());
    }

    public ChemFile(List<IAtomContainer> frames) {
        mFrames = frames;
    }

    public int getNumberOfFrames() {
        return mFrames.size();
    }

    public List<IAtomContainer> getFrames() {
        return mFrames;
    }
}
