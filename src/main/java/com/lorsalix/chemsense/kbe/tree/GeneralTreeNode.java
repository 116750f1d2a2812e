package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.view.ChemClient;
import com.lorsalix.chemsense.kbe.xml.DisplayNameComparator;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.activation.DataHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Decorator for {@link ITreeItem}
 */
public class GeneralTreeNode
    extends DefaultMutableTreeNode
    implements IChemTreeNode {

  // ============================================================
  // Fields

  /** tells whether this node has been expanded in the thick view */
  private boolean mWasEverExplored = false;
  /** the id of the contained item */
  private String mNodeID;

  // ============================================================
  // Constructors

  /**
   * create a node to represent the specified id, which should be a container id or a node id
   */
  public GeneralTreeNode(String nodeID) {
    // Data nodes get a MetaDataHandler as user object. Every other node keeps a null user object.
    mNodeID = nodeID;
    // If the item is missing, the node is still built, holding only its id.
    ITreeItem treeItem = Config.getInstance().getItem(mNodeID);
    if (treeItem == null) {
      DebugUtils.println("cannot find node: " + mNodeID);
    } else {
      if (treeItem.isDataNode()) {
        MetaDataHandler dh = null;
        String mainURL = null;
        try {
          // The type of the user object in the node is MetaDataHandler for data nodes
          NodeMetaData nodemeta = (NodeMetaData) treeItem;
          URL url = Config.getInstance().getNodePathURL(nodemeta);
          dh = new MetaDataHandler(mNodeID, this,
              new MimeAwareURLDataSource(treeItem.getMimeType(), url));
        } catch (MalformedURLException ex) {
          DebugUtils.println("DataTreeNode: Bad URL: " + mainURL);
        }
        // Set even when the URL failed, in which case the user object is null.
        setUserObject(dh);
      }
    }

  }

  // ============================================================
  // Public Methods

  @Override
  public boolean getAllowsChildren() {
    // Both answers follow the server-side hasChildren, not the loaded child count, so an
    // unexplored folder shows as expandable.
    return hasChildren();
  }

  @Override
  public boolean isLeaf() {
    return !hasChildren();
  }

  /**
   * true if this node has children from the server the children may not be in the tree
   */
  @Override
  public boolean hasChildren() {
    // Looked up on each call so the answer tracks Config's current data.
    ITreeItem node = Config.getInstance().getItem(mNodeID);
    return node.hasChildren();
  }

  /** get the MetaDataHandler for displaying this item */
  @Override
  public DataHandler getDataHandler() {
    // Null for non-data nodes and for data nodes whose URL failed.
    return (MetaDataHandler) getUserObject();
  }

  /** get the ID for the item that this node represents */
  @Override
  public String getNodeID() {
    return mNodeID;
  }

  /** returns true if we have already loaded the children of this node from the server */
  @Override
  public boolean wasEverExplored() {
    return mWasEverExplored;
  }

  /** load this item and its children from the server into the client */
  public void reload()
      throws Exception {
    // The server side can move, delete, or add nodes
    // reload this node and its descendants

    ITreeItem item = Config.getInstance().getItem(getNodeID());
    if (item == null) {
      throw new Exception("cannot find item: " + getNodeID());
    }

    // For data nodes only the metadata is refreshed; children are not touched.
    if (item.isDataNode()) {
      // load metadata for node, but not its new children
      Config.getInstance().loadDataNode(mNodeID);
    } else {
      // An unexplored node has no child tree nodes yet, so only Config is refreshed; explore adds
      // the nodes later.
      if (!this.wasEverExplored()) {
        // load node and its children
        Config.getInstance().loadParentAndChildren(mNodeID);
      } else {
        // we have already loaded the children that were visible, reload the ones that are
        // visible
        // do this recursively
        this.reloadDescendantsIfExplored();
      }
    }
    // Must run after the child lists change, so that the JTree rebuilds its rows below this node.
    // The node must belong to ChemClient's tree model.
    DefaultTreeModel treemodel = (DefaultTreeModel) ChemClient.getInstance().getJTree().getModel();
    treemodel.reload(this);
  }

  /**
   * adds new children if some are added to the server, removes children if some are remove from server
   */
  private void reloadChildrenIfExplored() {

    if (this.wasEverExplored() == false) {
      // we have never viewed children before, so nothing to do
      return;
    }
    // this method updates list of children to be the same on client as on server
    // they should be the same except for items that are filtered out as not visible
    // Also they are possibly in diff order
    Config.getInstance().loadParentAndChildren(mNodeID);
    // This is the live child vector, not a copy. All reads from it finish before any add or remove
    // below.
    Vector visibleChildren = children;
    // reconcile list of children that are shown here with those on server
    // the node on server can be visible or hidden
    int numChildren = this.getChildCount();

    ITreeItem parentitem = Config.getInstance().getItem(mNodeID);
    // This count includes hidden server children.
    int numServerChildren = parentitem.getNumChildren();
    if (numChildren == 0 && numServerChildren == 0) {
      // we didn't have any children before and there are none now
      return;
    }

    // build a map of nodeid -> GeneralTreeNode
    ArrayList treelist = new ArrayList(numChildren);
    // Maps id to node so that removals can find the tree node for an id.
    HashMap treehash = new HashMap(numChildren);
    Iterator iterator = visibleChildren.iterator();
    while (iterator.hasNext()) {
      GeneralTreeNode treeNode = (GeneralTreeNode) iterator.next();
      treehash.put(treeNode.getNodeID(), treeNode);
      treelist.add(treeNode.getNodeID());
    }

    // build list of server items that we need to add to this node

    ITreeItem[] serverchildren = Config.getInstance().getChildren(mNodeID);
    ArrayList serverlist = new ArrayList(serverchildren.length);
    for (int i = 0; i < serverchildren.length; i++) {
      ITreeItem item = serverchildren[i];
      // With showHidden off, a hidden item is left out here, so an existing tree node for it is
      // removed below.
      if (item.isVisible() || ChemSenseProperties.showHidden()) {
        serverlist.add(item.getID());
      }
    }

    // set of items on server not in tree (add these to tree)
    ArrayList serverlist2add = (ArrayList) serverlist.clone();
    // Ids are compared with equals. Example: tree [a,b] and server [b,c] give adds [c] and removes
    // [a].
    serverlist2add.removeAll(treelist);

    // list of items on server to add (as ITreeItem for sorting)
    // sorted by display name
    ArrayList itemlist2add = new ArrayList(serverlist2add.size());

    Iterator addIterator = serverlist2add.iterator();
    while (addIterator.hasNext()) {
      String id = (String) addIterator.next();
      itemlist2add.add(Config.getInstance().getItem(id));
    }
    // Only new items are sorted. They are appended after the existing children, so the full list
    // is not re-sorted.
    Collections.sort(itemlist2add, new DisplayNameComparator());

    iterator = itemlist2add.iterator();
    while (iterator.hasNext()) {
      ITreeItem item = (ITreeItem) iterator.next();
      // New children start unexplored.
      super.add(new GeneralTreeNode(item.getID()));
    }

    // set of items in tree not on server (remove these from the 'this' node
    ArrayList treelist2remove = (ArrayList) treelist.clone();
    treelist2remove.removeAll(serverlist);
    Iterator removeIterator = treelist2remove.iterator();
    while (removeIterator.hasNext()) {
      String id = (String) removeIterator.next();
      GeneralTreeNode node = (GeneralTreeNode) treehash.get(id);
      super.remove(node);
    }

  }

  /** the node or any of its descendants might have moved, rather than just added or removed */
  private void reloadDescendantsIfExplored() {
    // for each descendant that was explored, add and remove if necessary
    if (wasEverExplored() == false) {
      return;
    }
    // Reconciling first means the loop also visits new children, which return at once because they
    // are unexplored.
    reloadChildrenIfExplored();

    Enumeration e = this.children();
    while (e.hasMoreElements()) {
      GeneralTreeNode child = (GeneralTreeNode) e.nextElement();
      child.reloadDescendantsIfExplored();
    }
  }

  /**
   * the string to show in the tree for each node. This is for all items
   */
  @Override
  public String toString() {
    String result = "";
    ITreeItem node = Config.getInstance().getItem(mNodeID);
    // Example: a title "Lab 1" with 3 comments shows "Lab 1 [3 comments]". With zero comments only
    // the title shows.
    if (node.isDataNode()) {
      NodeMetaData myData = (NodeMetaData) node;
      result = myData.getTitle();
      if (myData.getNumComments() > 0) {
        result += " [" + myData.getNumComments() + " comments]";
      }
    } else if (node.isGroup()) {
      GroupBean myGroup = (GroupBean) node;
      result = myGroup.getDisplayName();
    } else if (node.isUser()) {
      UserViewerBean myUser = (UserViewerBean) node;
      result = myUser.getID() + " [" + myUser.getNumChildren() + " items]";
    } else {
      result = node.getID();
    }
    return result;
  }

  /**
   * Load this nodes children from the server and add to the display
   */
  public void explore() {
    // load content nodes from the server and add them to the tree

    if (hasChildren() == false) {
      // A childless node is never marked explored.
      return;
    }
    // Only the first call loads. Later calls do nothing, and reload does the refreshing.
    if (wasEverExplored() == false) {
      // need to load content from server and add to view
      ITreeItem[] children = Config.getInstance().getChildren(mNodeID);
      List list = Arrays.asList(children);
      // Arrays.asList is backed by the array from Config, so this sorts that array in place.
      Collections.sort(list, new DisplayNameComparator());
      // iterator over list
      Iterator iterator = list.iterator();
      while (iterator.hasNext()) {
        ITreeItem item = (ITreeItem) iterator.next();
        this.add(item);
      }
      // Set after the children are added.
      mWasEverExplored = true;
    }

  }

  /**
   * create a node for an item and add to this node
   *
   * @param child - the item to add to this node
   */
  private void add(ITreeItem child) {
    // must be visible to show, unless hidden items are shown by setting
    if (child.isVisible() || ChemSenseProperties.showHidden()) {
      // Hidden items appear only when showHidden is set.
      GeneralTreeNode node = new GeneralTreeNode(child.getID());
      super.add(node);
    }
  }

  /**
   * True makes explore skip loading. False makes the next explore load and add children alongside
   * any already present.
   */
  public void setExplored(boolean wasEverExplored) {
    mWasEverExplored = wasEverExplored;
  }
}
