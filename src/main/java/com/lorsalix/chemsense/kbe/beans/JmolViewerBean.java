package com.lorsalix.chemsense.kbe.beans;

/**
 * This displays the editor for  Jmol documents (e.g., chime).
 * The DataHandler associated with this bean should provide CML data
 * to the contentHandler and associate it with the document
 *
 */
public class JmolViewerBean
    extends JmolEditorBean
{

    public JmolViewerBean() {
        // Same Jmol editor base, shown under the name "Jmol Viewer" with flag false.
        super("Jmol Viewer", false);
    }

}
