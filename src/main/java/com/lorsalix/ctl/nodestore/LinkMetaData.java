/*
 * Carries one link's metadata (its id, source and destination node ids, owner, title, semantic
 * type and dates) as strings to and from the server. readMetaData builds an instance from the
 * attributes of a DOM element, and writeToXML emits a LINK element that uses the same attribute
 * names. Both constructors start from init's defaults, and isNew reports whether the id still
 * holds the newborn value.
 */
package com.lorsalix.ctl.nodestore;

import com.lorsalix.chemsense.kbe.xml.ChemSenseXMLConstants;
import com.lorsalix.chemsense.util.DebugUtils;

import org.apache.ecs.xml.XML;
import org.w3c.dom.Element;

/**
* This class is used to pass link metadata to and from the server.
*/
public class LinkMetaData {

    /**
     * This "0" marks a link with no server id yet; init also puts it in the source, destination
     * and owner fields, but isNew tests only mID.
     */
    public static final String ID_FOR_NEWBORN = "0";

    // Link's metadata
    private String mID;             // String ID of link
    private String mSrc;            // String ID of source node
    private String mDst;            // String ID of destination node

    private String mOwnerID;        // USER ID for owner of link
    private String mTitle;          // User supplied title of link
    private String mSemanticType;   // Semantic type of link

    private String mCreated;        // Date created
    private String mLastModified;   // Last time modified

    ////////////////////////////////////////////////////////////////////////////
    // Constructor & init

    public LinkMetaData() {
        init();
    }

    public LinkMetaData(String title) {
        init();
        mTitle = title;
    }

    /**
     * Both constructors run this first, so the title constructor's argument replaces the
     * "Untitled" default.
     */
    private void init() {
        mID = ID_FOR_NEWBORN;
        mSrc = ID_FOR_NEWBORN;
        mDst = ID_FOR_NEWBORN;
        mOwnerID = ID_FOR_NEWBORN;
        mTitle = "Untitled";
        mSemanticType = "1";
        mCreated = "";
        mLastModified = "";
    }

    ////////////////////////////////////////////////////////////////////////////
    // Setting and getting

    public void setID(String id) { mID = id; }
    public void setSrc(String id) { mSrc = id; }
    public void setDst(String id) { mDst = id; }
    public void setOwnerID(String id) { mOwnerID = id; }
    public void setTitle(String s) { mTitle = s; }
    public void setSemanticType(String s) { mSemanticType = s; }
    public void setCreated(String s) { mCreated = s; }
    public void setLastModified(String s) { mLastModified = s; }

    public String getID() { return mID; }
    public String getSrc() { return mSrc; }
    public String getDst() { return mDst; }
    public String getOwnerID() { return mOwnerID; }
    public String getTitle() { return mTitle; }
    public String getSemanticType() { return mSemanticType; }
    public String getCreated() { return mCreated; }
    public String getLastModified() { return mLastModified; }

    ////////////////////////////////////////////////////////////////////////////
    // Debugging

    public void printData() {
        DebugUtils.println("");
        DebugUtils.println("Link meta data for node ID: " + mID);
        DebugUtils.println("Owner: " + mOwnerID);
        DebugUtils.println("Title: " + mTitle);
        DebugUtils.println("Semantic Type: " + mSemanticType);
        DebugUtils.println("");
    }

    public boolean isNew() {
        // The constant is the receiver, so a null id set through setID(null) gives false instead
        // of throwing.
        return ID_FOR_NEWBORN.equals(mID);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Static methods
    
    public static LinkMetaData readMetaData(Element elm) {
        // The defaults from the constructor are overwritten by every attribute read below. Under
        // the DOM standard, a missing attribute reads as an empty string, so an element without an
        // ID attribute yields an id of "", and isNew then returns false, not true.
        LinkMetaData meta = new LinkMetaData();

        meta.setID(elm.getAttribute(ChemSenseXMLConstants.ID));
        meta.setSrc(elm.getAttribute(ChemSenseXMLConstants.SRC));
        meta.setDst(elm.getAttribute(ChemSenseXMLConstants.DST));        
        meta.setTitle(elm.getAttribute(ChemSenseXMLConstants.TITLE));
        meta.setSemanticType(elm.getAttribute(ChemSenseXMLConstants.TYPE));

        String id = elm.getAttribute(ChemSenseXMLConstants.ID);
        try {
            meta.setID(id);
        } catch (NumberFormatException e) {
            DebugUtils.println("Couldn't set link id from XML");
        }

        String owner = elm.getAttribute(ChemSenseXMLConstants.OWNER);
        try {
            meta.setOwnerID(owner);
        } catch (NumberFormatException e) {
            DebugUtils.println("Couldn't set link owner id from XML");
        }

        // Dates are kept as the strings found in the element; nothing here parses or checks them.
        meta.setCreated(elm.getAttribute(ChemSenseXMLConstants.CREATED));
        meta.setLastModified(elm.getAttribute(ChemSenseXMLConstants.MODIFIED));
        
        return meta;
    }

    public static XML writeToXML(LinkMetaData meta) {
        XML link = new XML("LINK");
        // Every attribute is written, and a null field becomes "". A link whose title was set to
        // null therefore reads back through readMetaData with the title "", not null and not
        // "Untitled".
        link.addXMLAttribute(ChemSenseXMLConstants.ID, meta.getID() != null ? meta.getID() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.SRC, meta.getSrc() != null ? meta.getSrc() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.DST, meta.getDst() != null ? meta.getDst() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.OWNER, meta.getOwnerID() != null ? meta.getOwnerID() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.TITLE, meta.getTitle() != null ? meta.getTitle() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.TYPE, meta.getSemanticType() != null ? meta.getSemanticType() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.CREATED, meta.getCreated() != null ? meta.getCreated() : "");
        link.addXMLAttribute(ChemSenseXMLConstants.MODIFIED, meta.getLastModified() != null ? meta.getLastModified() : "");

        return link;
    }
}
