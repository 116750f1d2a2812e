package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.kbe.xml.ChemSenseXMLConstants;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Dimension;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.activation.DataHandler;
import javax.swing.JMenu;

import org.dom4j.Element;

/**
 * Bean that displays information about a user account
 */
public class UserViewerBean extends ChemSenseBean
        implements ITreeItem {

   /**
    * Administrative level of users
    */
   private String mAdminLevel = Config.STUDENT;

   /**
    * Mime type of user information
    */
   public static final String USER_MIME = "text/x-user";

   /**
    * Name of the group that is the "root" of the group for this user
    */
   private String mRootGroupName;

   /**
    * Name of the group that is the "primary" group for this user
    */
   private String mPrimaryGroupName;

   /**
    * Hash map of flat node meta data items for this user
    */
   private HashMap mContainedItems = new HashMap();

   /**
    * Number of items for this user
    */
   private int mNumItems;

   /**
    * Constructor for the UserViewerBean object
    */
   public UserViewerBean() {
      // No content handler or editor is given. getContentType, isDirty, getContent and getFileMenu
      // are overridden, so the base class's null paths cover the rest.
      super("User Viewer", null, null);
   }

   /**
    * Full name of the user
    */
   private String mFullName = "";

   /**
    * Gets the fullName of the UserViewerBean object
    *
    * @return The fullName value
    */
   public String getFullName() {
      return mFullName;
   }

   /**
    * Sets the fullName of the UserViewerBean object
    *
    * @param fullName The new fullName value
    */
   public void setFullName(String fullName) {
      mFullName = fullName;
   }

   /**
    * Gets the administrative level attribute of the UserViewerBean object
    *
    * @return The adminLevel value
    */
   public String getAdminLevel() {
      return mAdminLevel;
   }

   /**
    * Sets the administrative of the UserViewerBean object
    *
    * @param adminLevel The new adminLevel value
    */
   public void setAdminLevel(String adminLevel) {
      mAdminLevel = adminLevel;
   }


   /**
    * Gets the preferred size attribute of the UserViewerBean object
    *
    * @return The preferredSize value
    */
   public Dimension getPreferredSize() {
      return new Dimension(150, 150);
   }

   /**
    * The viewer is never dirty
    *
    * @return always false
    */
   public boolean isDirty() {
      return false;
   }

   /**
    * Ignored, the viewer is never dirty
    *
    * @param b ignored
    */
   public void setDirty(boolean b) {
   }

   /**
    * Gets the file menu
    *
    * @return The fileMenu value
    */
   public JMenu getFileMenu() {
      return null;
   }

   /**
    * Gets the content object of the UserViewerBean
    *
    * @return The content object
    */
   public Object getContent() {
      // Returns an empty string rather than null, because a user has no document content.
      return "";
   }

   /**
    * Gets the contentType of the UserViewerBean object
    *
    * @return The contentType value
    */
   public String getContentType() {
      return USER_MIME;
   }

   /**
    * Sets the commandContext attribute of the UserViewerBean object
    *
    * @param verb The new commandContext value
    * @param dh   The new commandContext value
    * @exception IOException
    *
    */
   public void setCommandContext(String verb, DataHandler dh) throws IOException {
      mVerb = verb;
      mDataHandler = dh;
   }

   /**
    * Reads in user info from dom4j element
    *
    * @param element containing xml for this user
    * @exception Exception if the user ID is missing
    *
    */
   public ITreeItem readXML(Element element) throws Exception {
      // The ID attribute becomes the bean name, which getID, getDisplayName and getOwnerUsername
      // all return.
      String username = element.attributeValue(ChemSenseXMLConstants.ID);

      if (username == null) {
         throw new Exception("cannot get ID for user");
      }

      setName(username);

      String level = element.attributeValue(ChemSenseXMLConstants.ADMIN);

      // A missing ADMIN, NAME or ROOT attribute keeps the current value.
      if (level != null) {
         setAdminLevel(level);
      }

      String fullname = element.attributeValue(ChemSenseXMLConstants.NAME);

      if (fullname != null) {
         setFullName(fullname);
      }

      String root = element.attributeValue("ROOT");

      if (root != null) {
         mRootGroupName = root;
      }

      // PRIMARY is assigned even when absent, so it can become null, and getParentId then returns
      // null.
      mPrimaryGroupName = element.attributeValue("PRIMARY");

      List items = element.elements("item");

      for (Iterator iter = items.iterator(); iter.hasNext();) {
         Element item = (Element) iter.next();
         NodeMetaData metadata = new NodeMetaData();
         metadata.readXML(item);
         // addItem also stores each item in the global Config, where MetaDataComparator looks it
         // up by ID.
         addItem(metadata);
      }

      // With no item elements, the count comes from NumItems instead. For example, NumItems="5"
      // gives getNumChildren 5 and hasChildren true while getContainedItemIds stays empty. A
      // non-numeric value throws NumberFormatException.
      if (items.size() <= 0) {
         String num = element.attributeValue("NumItems");

         if (num != null && num.length() > 0) {
            mNumItems = Integer.parseInt(num);
         }
      } else {
         // Replaces the count that addItem built up with the number of item elements, which
         // includes elements with repeated IDs.
         mNumItems = items.size();
      }

      return this;
   }

   /**
    * Returns true if this node has children
    *
    * @return true if this node has children
    */
   public boolean hasChildren() {
      // Based on the stored count, not on the map, so it can be true when no items are loaded.
      return mNumItems > 0;
   }

   /**
    * Returns the number of children for this this item
    *
    * @return num children
    */
   public int getNumChildren() {
      return mNumItems;
   }

   /**
    * Gets the dataNode attribute of the UserViewerBean object
    *
    * @return The dataNode value
    */
   public boolean isDataNode() {
      return false;
   }

   /**
    * A user is not a group
    *
    * @return always false
    */
   public boolean isGroup() {
      return false;
   }

   /**
    * This item is a user
    *
    * @return always true
    */
   public boolean isUser() {
      return true;
   }

   /**
    * Gets the iD attribute of the UserViewerBean object
    *
    * @return The iD value
    */
   public String getID() {
      return getName();
   }

   /**
    * Gets the mimeType of the UserViewerBean object
    *
    * @return The mimeType value
    */
   public String getMimeType() {
      return USER_MIME;
   }

   /**
    * Gets the ParentId of the UserViewerBean object
    *
    * @return The ParentId value
    */
   public String getParentId() {
      // The parent of a user in the tree is its primary group.
      return mPrimaryGroupName;
   }


   /**
    * Gets the displayName of the UserViewerBean object
    *
    * @return The displayName value
    */
   public String getDisplayName() {
      return getID();
   }

   /**
    * Gets the ownerUsername of the UserViewerBean object
    *
    * @return The ownerUsername value
    */
   public String getOwnerUsername() {
      return getID();
   }

   /**
    * Gets the primaryGroupName of the UserViewerBean object
    *
    * @return The primaryGroupName value
    */
   public String getPrimaryGroupName() {
      return mPrimaryGroupName;
   }

   /**
    * Gets the rootGroupName of the UserViewerBean object
    *
    * @return The rootGroupName value
    */
   public String getRootGroupName() {
      return mRootGroupName;
   }

   /**
    * Adds an item to this user and stores it in the config
    *
    * @param metaData nodemetadata
    */
   public void addItem(NodeMetaData metaData) {
      // A repeated ID replaces the map entry while the count still rises by one.
      mContainedItems.put(metaData.getID(), metaData);
      Config.getInstance().storeItem(metaData);
      mNumItems++;
   }

   /**
    * Removes an item from this user
    *
    * @param nodeID id of the item to remove
    */
   public void deleteItem(String nodeID) {
      mContainedItems.remove(nodeID);
      mNumItems--;
   }

   /**
    * Gets the containedItemIds of the UserViewerBean object
    *
    * @return The containedItemIds value
    */
   public Set getContainedItemIds() {
      // Returns the HashMap's live key view, so it reflects later addItem and deleteItem calls.
      return mContainedItems.keySet();
   }
}
