package com.lorsalix.chemsense.kbe.xml;

/**
 * The element and attribute names of the XML that the client and the
 * ChemSense server exchange (item objects, links, comments, users, the
 * version file) and of the animation format.
 */
public final class ChemSenseXMLConstants {

    // item objects (OBJECT / item) and links
    public static final String ID          = "ID";
    public static final String OWNER       = "OWNER";
    public static final String TITLE       = "TITLE";
    public static final String PATH        = "PATH";
    public static final String MIMETYPE    = "MIMETYPE";
    public static final String CREATED     = "CREATED";
    public static final String MODIFIED    = "MODIFIED";
    public static final String STATE       = "STATE";
    public static final String NUMCOMMENTS = "NUMCOMMENTS";
    public static final String HASDSTS     = "HASDSTS";
    public static final String HASSRCS     = "HASSRCS";
    public static final String YES         = "YES";
    public static final String NO          = "NO";
    public static final String ATTRIBUTE   = "ATTRIBUTE";
    public static final String NAME        = "NAME";
    public static final String VALUE       = "VALUE";
    public static final String DISCITEM    = "DISCITEM";
    public static final String SRC         = "SRC";
    public static final String DST         = "DST";
    public static final String TYPE        = "TYPE";

    // users and the version file
    public static final String ADMIN       = "ADMIN";
    public static final String VERSION     = "VERSION";

    // animations
    public static final String ANIMATION   = "ANIMATION";
    public static final String FRAME       = "FRAME";
    public static final String NUMBER      = "NUMBER";
    public static final String SPEED       = "SPEED";

    private ChemSenseXMLConstants() {
    }
}
