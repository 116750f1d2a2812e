/*
 * Declares a tree item with an ID, parent ID, MIME type and owner, typed as a data node, group or
 * user.
 */
package com.lorsalix.chemsense.kbe.tree;

import org.dom4j.Element;

public interface ITreeItem {

    public boolean hasChildren();

    public int getNumChildren();

    public boolean isDataNode();

    public boolean isGroup();

    public boolean isUser();

    public String getID();

    public String getMimeType();

    public String getParentId();

    public String getDisplayName();

    public boolean isVisible();

    public String getOwnerUsername();

    /**
     * Builds an ITreeItem from a dom4j element; it may throw any Exception.
     */
    public ITreeItem readXML(Element xmlElement) throws Exception;
}
