/*
 * Holds one stored node's metadata and serves it as a tree item. That covers its id, owner, title,
 * path, mime type, timestamps, a numeric state bit field, key/value attributes, links and
 * discussion messages. readXML(String) parses an OBJECT element with dom4j and fills the fields
 * through the setters, and writeToXML rebuilds an equivalent element from the getters, adding
 * attribute, link and discussion children. Removed attributes go to a second list that
 * getDeletedAttributes exposes, so they are not simply dropped. The comment count follows the
 * discussion list whenever messages are added or cleared.
 */
package com.lorsalix.ctl.nodestore;

import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.kbe.xml.ChemSenseXMLConstants;
import com.lorsalix.chemsense.kbe.xml.DiscMessage;
import com.lorsalix.chemsense.util.DebugUtils;

import java.io.Serializable;
import java.io.StringReader;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.ecs.xml.XML;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class NodeMetaData implements Serializable, ITreeItem {
    public static final int VISIBLE_MASK = 0x01;
    public static final int PUBLIC_MASK = 0x02;

    /**
     * Bit 0 marks a node visible and bit 1 marks it public. The state is kept as a decimal string,
     * and the default "3" has both bits set.
     */
    public static final int VISIBLE_AND_PUBLIC_MASK = VISIBLE_MASK | PUBLIC_MASK;
    /**
     * Marks a node that has no stored id yet; isNew compares mID against it. New attributes added
     * without an id and a fresh owner also get this value.
     */
    public static final String ID_FOR_NEWBORN = "0";
    /**
     * Maximum length of the title part of getTreeLabel, including the "..." suffix.
     */
    private static final int MAX_TITLE_DISPLAY = 25;
    private String mID;
    private String mOwnerUsername;
    private String mTitle;
    private String mPath;
    private String mCreated;

    private String mLastModified;
    private String mMimeType;

    //contains Attribute objects
    private Vector mAttributes;
    //contains Attribute objects
    private Vector mDeletedAttributes;
    /**
     * Exposed as hasParents/setHasParents and written as the HASDSTS flag; mHasSources is the
     * hasChildren counterpart written as HASSRCS.
     */
    private boolean mHasDestinations;
    private boolean mHasSources;
    private Vector mLinks;
    private String mState;

    /**
     * Discussion messages in the order they were added. Its size is copied into mNumComments by
     * addDiscussionMsg and reset by clearDiscussion.
     */
    private ArrayList mDiscussion = new ArrayList();
    /**
     * Empty until readXML or setParent sets it. readXML falls back to the owner username when no
     * PARENT attribute is given.
     */
    private String mParentId = "";

    private int mNumComments = 0;

    public NodeMetaData() {
        init();
    }

    public NodeMetaData(String title) {
        init();
        mTitle = title;
    }

    public String getDisplayName() {
        return getTitle();
    }

    /**
     * Shared by both constructors. mDiscussion and mParentId are set by their field initializers
     * instead, so they are not reset here.
     */
    private void init() {
        mID = ID_FOR_NEWBORN;
        mOwnerUsername = ID_FOR_NEWBORN;
        mTitle = "Untitled";
        mPath = "";
        mMimeType = "";
        mAttributes = new Vector();
        mDeletedAttributes = new Vector();
        mHasDestinations = false;
        mHasSources = false;
        mCreated = "";
        mLastModified = "";
        mLinks = new Vector();
        mState = String.valueOf(VISIBLE_AND_PUBLIC_MASK);
        mNumComments = 0;
    }

    public String toString() {
        return mTitle;
    }

    public void setID(String id) {
        mID = id;
    }

    public void setOwnerID(String id) {
        mOwnerUsername = id;
    }

    public void setOwnerUsername(String id) {
        mOwnerUsername = id;
    }

    public void setTitle(String s) {
        mTitle = s;
    }

    public void setPath(String s) {
        mPath = s;
    }

    public void setCreated(String s) {
        mCreated = s;
    }

    public void setLastModified(String s) {
        mLastModified = s;
    }

    public void setMimeType(String s) {
        mMimeType = s;
    }

    public void setState(String s) {
        mState = s;
    }

    public void setNumComments(int s) {
        mNumComments = s;
    }

    /**
     * A null or empty string leaves the count unchanged. Otherwise the text is trimmed and parsed,
     * so " 4 " gives 4, while unparsable text such as "x" is logged and the previous count is
     * kept.
     */
    public void setNumComments(String s) {
        try {
            if (s != null && s.length() > 0) {
                mNumComments = Integer.parseInt(s.trim());
            }
        } catch (Exception e) {
            DebugUtils.println("Can't parse num comments: " + s);
        }
    }

    ///////////////////
    //// Attribute manipulation functions
    ///////////////////
    public void addAttribute(String key, String value) {
        // The attribute gets the newborn id "0", which marks it as not yet stored.
        mAttributes.addElement(new Attribute(ID_FOR_NEWBORN, key, value));
    }

    public void addAttribute(String id, String key, String value) {
        mAttributes.addElement(new Attribute(id, key, value));
    }

    /**
     * Removes every attribute whose name matches key ignoring case and moves each one to the
     * deleted list. The i-- re-checks the same index because removeElementAt shifts later elements
     * left. For example, with names [a, A, b] and key "a", index 0 is removed, i returns to 0, and
     * the former "A" is checked and removed too.
     */
    public void deleteAttribute(String key) {
        if (mAttributes != null) {
            Attribute attr = null;
            for (int i = 0; i < mAttributes.size(); i++) {
                attr = (Attribute) mAttributes.elementAt(i);
                if (key.equalsIgnoreCase(attr.getName())) {
                    mDeletedAttributes.addElement(attr);
                    mAttributes.removeElementAt(i);
                    DebugUtils.println("Moved Attribute " + attr.getID() + " to Deleted Vector");
                    i--;
                }
            }
        }
    }

    /**
     * Like deleteAttribute(key), but both the name and the value must match, each ignoring case.
     * The same i-- step keeps adjacent matches from being skipped.
     */
    public void deleteAttribute(String key, String value) {
        if (mAttributes != null) {
            Attribute attr = null;
            for (int i = 0; i < mAttributes.size(); i++) {
                attr = (Attribute) mAttributes.elementAt(i);
                if (key.equalsIgnoreCase(attr.getName())
                        && (value.equalsIgnoreCase(attr.getValue()))) {
                    mDeletedAttributes.addElement(attr);
                    mAttributes.removeElementAt(i);
                    DebugUtils.println("Moved Attribute " + attr.getID() + " to Deleted Vector");
                    i--;
                }
            }
        }
    }

    public void setHasParents(boolean b) {
        mHasDestinations = b;
    }

    public void setHasChildren(boolean b) {
        mHasSources = b;
    }

    ////////////////////
    //// Link manipulation functions
    ////////////////////
    public void addLink(LinkMetaData l) {
        mLinks.addElement(l);
    }

    public String getID() {
        return mID;
    }

    public String getOwnerID() {
        return mOwnerUsername;
    }

    public String getOwnerUsername() {
        return mOwnerUsername;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMimeType() {
        return mMimeType;
    }

    // parent id is the id of the parent node in the tree
    public String getParentId() {
        return mParentId;
    }

    public String getPath() {
        return mPath;
    }

    public String getCreated() {
        return mCreated;
    }

    public String getLastModified() {
        return mLastModified;
    }

    public String getState() {
        return mState;
    }

    public int getNumComments() {
        return mNumComments;
    }

    /* Returns Attribute objects */
    public Attribute[] getAttributes(String key) {
        Vector tmp = new Vector();
        Attribute a = null;
        for (int i = 0; i < mAttributes.size(); i++) {
            a = (Attribute) mAttributes.elementAt(i);
            if (key.equalsIgnoreCase(a.getName())) {
                tmp.addElement(a);
            }
        }
        return (Attribute[]) tmp.toArray(new Attribute[0]);
    }

    /* Returns Attribute objects */
    public Attribute[] getAttributes() {
        return (Attribute[]) mAttributes.toArray(new Attribute[0]);
    }

    /**
     * Returns the first attribute with this name in insertion order, or null when there is none.
     */
    public Attribute getAttribute(String key) {
        Attribute[] a = getAttributes(key);
        if (a.length > 0) {
            return a[0];
        }
        return null;
    }

    /* Returns Attribute objects */
    public Attribute[] getDeletedAttributes() {
        return (Attribute[]) mDeletedAttributes.toArray(new Attribute[0]);
    }

    /* Returns LinkMetaData objects */
    public LinkMetaData[] getLinks() {
        return (LinkMetaData[]) mLinks.toArray(new LinkMetaData[0]);
    }

    public boolean hasParents() {
        return mHasDestinations;
    }

    public boolean hasChildren() {
        return mHasSources;
    }

    public int getNumChildren() {
        return 0;
    }

    public int numChildren() {
        return 0;
    }

    public boolean isDataNode() {
        return true;
    }

    public boolean isGroup() {
        return false;
    }

    public boolean isUser() {
        return false;
    }

    /**
     * True while the id is still the newborn value "0", so a node becomes "old" once setID gives
     * it another id.
     */
    public boolean isNew() {
        return ID_FOR_NEWBORN.equals(mID);
    }

    /**
     * A null or unparsable state is logged and treated as 3, so the node counts as visible. Only
     * bit 0 is tested: "2" gives 2 & 1 = 0, so not visible, while "3" or "1" is visible.
     */
    public boolean isVisible() {
        int stateInt = VISIBLE_AND_PUBLIC_MASK;
        try {
            stateInt = Integer.parseInt(mState);
        } catch (Exception e) {
            DebugUtils.println("Can't parse node state: " + mState);
        }

        return ((stateInt & VISIBLE_MASK) == VISIBLE_MASK);
    }

    public boolean hasComments() {
        return mNumComments > 0;
    }

    public void printData() {
        DebugUtils.println("");
        DebugUtils.println("Node meta data for node ID: " + String.valueOf(mID));
        DebugUtils.println("Owner: " + String.valueOf(mOwnerUsername));
        DebugUtils.println("Title: " + mTitle);
        DebugUtils.println("Path: " + mPath);
        DebugUtils.println("Mime Type: " + mMimeType);
        DebugUtils.println("Attributes: ");
        DebugUtils.println("Created: " + mCreated);
        DebugUtils.println("Last Modified: " + mLastModified);
        Attribute current;
        for (int i = 0; i < mAttributes.size(); i++) {
            current = (Attribute) mAttributes.elementAt(i);
            DebugUtils.println("id: " + current.getID() + " key: " + current.getName()
                    + " value: " + current.getValue());
        }

        DebugUtils.println("Has destinations: " + (mHasDestinations ? "true" : "false"));
        DebugUtils.println("Has sources: " + (mHasSources ? "true" : "false"));
        DebugUtils.println("State: " + mState);
        DebugUtils.println("Num comments: " + mNumComments);

        DebugUtils.println("");
    }

    public String writeXMLToString() {
        return writeToXML().toString();
    }

    /**
     * Null fields are written as empty attributes, and the two flags become YES/NO. The title is
     * URL-encoded here, and readXML URL-decodes it on the way back in.
     */
    public XML writeToXML() {
        XML object = new XML("OBJECT");
        object.addXMLAttribute(ChemSenseXMLConstants.ID,
                (getID() != null) ? getID() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.OWNER,
                (getOwnerUsername() != null) ? getOwnerUsername() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.TITLE,
                (getTitle() != null) ? URLEncoder.encode(getTitle()) : "");
        object.addXMLAttribute(ChemSenseXMLConstants.PATH,
                (getPath() != null) ? getPath() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.MIMETYPE,
                (getMimeType() != null) ? getMimeType() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.CREATED,
                (getCreated() != null) ? getCreated() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.MODIFIED,
                (getLastModified() != null) ? getLastModified() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.STATE,
                (getState() != null) ? getState() : "");
        object.addXMLAttribute(ChemSenseXMLConstants.HASDSTS,
                (hasParents()) ? ChemSenseXMLConstants.YES : ChemSenseXMLConstants.NO);
        object.addXMLAttribute(ChemSenseXMLConstants.HASSRCS,
                (hasChildren()) ? ChemSenseXMLConstants.YES : ChemSenseXMLConstants.NO);

        XML attr;
        Attribute[] attrs = getAttributes();
        for (int i = 0; i < attrs.length; i++) {
            // Attributes named "password" in any letter case are left out of the output.
            if (!attrs[i].getName().equalsIgnoreCase("password")) {
                attr = new XML(ChemSenseXMLConstants.ATTRIBUTE);
                attr.addXMLAttribute(ChemSenseXMLConstants.ID,
                        "" + attrs[i].getID());
                attr.addElement((new XML(ChemSenseXMLConstants.NAME)).addElement(attrs[i].getName()));
                attr.addElement((new XML(ChemSenseXMLConstants.VALUE)).addElement(attrs[i].getValue()));
                object.addElement(attr);
            }
        }

        LinkMetaData[] links = getLinks();
        for (int i = 0; i < links.length; i++) {
            // Each link is added as the string form of the element that LinkMetaData.writeToXML
            // returns for it.
            object.addElement(LinkMetaData.writeToXML(links[i]).toString());
        }

        // Discussion items are added after all attribute and link children.
        addDiscTags(object);
        return object;
    }

    /**
     * Adds one DISCITEM child per discussion message. The message text is the tag body, and the
     * id, creation date and author are its attributes.
     */
    public void addDiscTags(XML object) {
        DiscMessage[] discItems = getDiscussion();

        for (int i = 0; i < discItems.length; i++) {
            XML discTag = new XML(ChemSenseXMLConstants.DISCITEM);
            discTag.setTagText(discItems[i].getMessage());
            discTag.addAttribute(ChemSenseXMLConstants.ID, discItems[i].getID());
            discTag.addAttribute(ChemSenseXMLConstants.CREATED, discItems[i].getCreationDate());
            discTag.addAttribute(ChemSenseXMLConstants.OWNER, discItems[i].getAuthor());
            object.addElement(discTag);
        }
    }

    public void readXML(String input)
            throws Exception {
        SAXReader xmlReader = new SAXReader();
        // do not resolve external entities or DTDs
        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = xmlReader.read(new StringReader(input));
        Element root = doc.getRootElement();
        if (root == null) {
            throw new Exception("null reply from server");
        }
        // Uses the first OBJECT element anywhere in the document. If there is none,
        // selectSingleNode yields null and readXML(Element) throws "null element in readXML".
        readXML((Element) root.selectSingleNode("//OBJECT"));
    }

    /**
     * A non-empty ID attribute is required and is set before anything else. Every other field is
     * overwritten from its attribute, so a missing attribute sets that field to null. If the title
     * cannot be decoded, it is logged and the raw attribute text is kept.
     */
    public ITreeItem readXML(Element elm) throws Exception {
        if (elm == null) {
            throw new Exception("null element in readXML");
        }
        String id = elm.attributeValue(ChemSenseXMLConstants.ID);
        if (id == null || id.length() == 0) {
            throw new Exception("null id in readXML");
        }
        setID(id);
        String title = elm.attributeValue(ChemSenseXMLConstants.TITLE);
        try {
            if (title != null) {
                title = URLDecoder.decode(title);
            }
        } catch (Exception e2) {
            DebugUtils.println("Can't decode title");
        }
        setTitle(title);
        setMimeType(elm.attributeValue(ChemSenseXMLConstants.MIMETYPE));
        setPath(elm.attributeValue(ChemSenseXMLConstants.PATH));
        setOwnerUsername(elm.attributeValue(ChemSenseXMLConstants.OWNER));
        setState(elm.attributeValue(ChemSenseXMLConstants.STATE));
        setCreated(elm.attributeValue(ChemSenseXMLConstants.CREATED));
        setLastModified(elm.attributeValue(ChemSenseXMLConstants.MODIFIED));
        // NUMCOMMENTS is applied first. When DISCITEM children exist, their count and then each
        // addDiscussionMsg override it, so the count ends equal to the discussion list size. For
        // example, NUMCOMMENTS=7 with no DISCITEM keeps 7.
        setNumComments(elm.attributeValue(ChemSenseXMLConstants.NUMCOMMENTS));

        // An absent or empty PARENT attribute makes the owner username the parent id.
        String parent = elm.attributeValue("PARENT");
        if (parent == null || parent.length() == 0) {
            mParentId = getOwnerUsername();
        } else {
            mParentId = parent;
        }

        // A bare element name selects only the direct DISCITEM children of this element. Their
        // messages are appended to the current discussion list.
        List list = elm.selectNodes(ChemSenseXMLConstants.DISCITEM);
        if (list.size() > 0) {
            setNumComments(list.size());
        }
        Element discElm;
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            discElm = (Element) iter.next();
            String value = discElm.getTextTrim();
            String date = discElm.attributeValue(ChemSenseXMLConstants.CREATED);
            String author = discElm.attributeValue(ChemSenseXMLConstants.OWNER);
            id = discElm.attributeValue(ChemSenseXMLConstants.ID);
            addDiscussionMsg(new DiscMessage(id, date, author, value));
        }
        return this;
    }

    public void incNumChildren() {
    }

    public void decNumChildren() {
    }

    public DiscMessage[] getDiscussion() {
        // Returns a new array, so later changes to the array do not alter the list.
        return (DiscMessage[]) mDiscussion.toArray(new DiscMessage[mDiscussion.size()]);
    }

    public void addDiscussionMsg(DiscMessage discussionMsg) {
        mDiscussion.add(discussionMsg);
        mNumComments = mDiscussion.size();
    }

    public void clearDiscussion() {
        mDiscussion.clear();
        mNumComments = 0;
    }

    /**
     * Titles longer than 25 characters are cut to 22 characters plus "...", giving 25 in total. A
     * 30-character title therefore shows its first 22 characters, then "... [owner]".
     */
    public String getTreeLabel() {
        String title = getTitle();
        if (title.length() > MAX_TITLE_DISPLAY) {
            title = title.substring(0, MAX_TITLE_DISPLAY - 3) + "...";
        }
        return title + " [" + getOwnerUsername() + "]";
    }

    public String getTitlePlusOwner() {
        return getTitle() + " [" + getOwnerUsername() + "]";
    }

    public void setParent(String parentid) {
        mParentId = parentid;
    }
}
