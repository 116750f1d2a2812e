/*
 * Carries one file entry's name, version and path; the update parser fills each through the
 * setters from a FILE element's attributes and keys its table by the name.
 */
package com.lorsalix.chemsense.kbe.updater;

/**
 * Holds meta data about a downloadable file from the central
 * ChemSense server.
 */
public class VersionData {
    private String mName = null;
    /**
     * Compared part by dot-separated part, so 2.10 counts as newer than 2.9.
     */
    private String mVersion = null;
    private String mPath = null;

    public VersionData() {
    }

    public VersionData(String name, String version, String path) {
        mName = name;
        mVersion = version;
        mPath = path;
    }

    public String getName() {
        return mName;
    }

    public String getVersion() {
        return mVersion;
    }

    public String getPath() {
        return mPath;
    }

    public void setName(String n) {
        mName = n;
    }

    public void setVersion (String s) {
        mVersion = s;
    }

    public void setPath (String p) {
        mPath = p;
    }
}
