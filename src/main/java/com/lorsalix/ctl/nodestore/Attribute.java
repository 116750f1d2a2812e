package com.lorsalix.ctl.nodestore;

import java.io.Serializable;

/**
 * A name/value attribute of a node, with the id the server gave it
 * (NodeMetaData.ID_FOR_NEWBORN until it is saved).
 */
public class Attribute implements Serializable {

    private String mID;
    private String mName;
    private String mValue;

    public Attribute(String id, String name, String value) {
        mID = id;
        mName = name;
        mValue = value;
    }

    public String getID() {
        return mID;
    }

    public String getName() {
        return mName;
    }

    public String getValue() {
        return mValue;
    }
}
