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
@SuppressWarnings("serial")
public class GeneralTreeNode extends DefaultMutableTreeNode implements IChemTreeNode {

    private boolean mWasEverExplored = false;
    private String mNodeID;


    public GeneralTreeNode(String nodeID) {
        super();

        mNodeID = nodeID;
        ITreeItem treeItem = Config.getInstance().getItem(mNodeID);
        if (treeItem == null) {
            DebugUtils.println("cannot find node: " + mNodeID);
        }
        else if (treeItem.isDataNode()) {
            MetaDataHandler dh = null;
            String mainURL = null;
            try {
                NodeMetaData nodemeta = (NodeMetaData) treeItem;
                URL url = Config.getInstance().getNodePathURL(nodemeta);
                dh = new MetaDataHandler(mNodeID, this, new MimeAwareURLDataSource(treeItem.getMimeType(), url));
            } catch (MalformedURLException ex) {
                DebugUtils.println("DataTreeNode: Bad URL: " + mainURL);
            }

            setUserObject(dh);
        }
    }


    //  Implementation of javax.swing.tree.TreeNode

    public boolean getAllowsChildren() {
        return hasChildren();
    }

    public boolean isLeaf() {
        return !hasChildren();
    }


    //  Implementation of IChemTreeNode

    public boolean hasChildren() {
        ITreeItem node = Config.getInstance().getItem(mNodeID);
        return (node.hasChildren());
    }

    public DataHandler getDataHandler() {
        return ((MetaDataHandler)getUserObject());
    }

    public String getNodeID() {
        return mNodeID;
    }

    public boolean wasEverExplored() {
        return mWasEverExplored;
    }


    public void reload() throws Exception {
        ITreeItem item = Config.getInstance().getItem(getNodeID());
        if (item == null) {
            throw new Exception("cannot find item: " + getNodeID());
        }

        if (item.isDataNode()) {
            Config.getInstance().loadDataNode(mNodeID);
        }
        else {
            if (!wasEverExplored()) {
                // loads the current node and all its children
                Config.getInstance().loadParentAndChildren(mNodeID);
            }
            else {
                reloadDescendantsIfExplored();
            }
        }

        DefaultTreeModel treemodel =
            (DefaultTreeModel) ChemClient.getInstance().getJTree().getModel();
        treemodel.reload(this);
    }


    private void reloadChildrenIfExplored() {
        if (!wasEverExplored()) {
            return;
        }

        Config.getInstance().loadParentAndChildren(mNodeID);

        Vector visibleChildren = children;
        int numChildren = getChildCount();
        ITreeItem parentitem = Config.getInstance().getItem(mNodeID);
        int numServerChildren = parentitem.getNumChildren();

        if (numChildren == 0 && numServerChildren == 0) {
            return;
        }

        // collect the IDs of the visible tree nodes
        ArrayList  treelist = new ArrayList(numChildren);
        HashMap treehash = new HashMap(numChildren);
        Iterator iterator = visibleChildren.iterator();
        while (iterator.hasNext()) {
            GeneralTreeNode treeNode = (GeneralTreeNode) iterator.next();
            treehash.put(treeNode.getNodeID(), treeNode);
            treelist.add(treeNode.getNodeID());
        }


        // get the server's children of this node
        ITreeItem[] serverchildren = Config.getInstance().getChildren(mNodeID);

        // copy IDs to ArrayList, skipping hidden items unless hidden items are shown
        ArrayList serverlist = new ArrayList(serverchildren.length);
        for (int i = 0; i < serverchildren.length; i++) {
            ITreeItem item = serverchildren[i];
            if (item.isVisible() || ChemSenseProperties.showHidden()) {
                serverlist.add(item.getID());
            }
        }

        ArrayList serverlist2add = (ArrayList)serverlist.clone();
        serverlist2add.removeAll(treelist);


        ArrayList itemlist2add = new ArrayList(serverlist2add.size());
        Iterator iterator1 = serverlist2add.iterator();
        while (iterator1.hasNext()) {
            String id = (String) iterator1.next();
            itemlist2add.add(Config.getInstance().getItem(id));
        }
        Collections.sort(itemlist2add, new DisplayNameComparator());

        Iterator iterator2 = itemlist2add.iterator();
        while (iterator2.hasNext()) {
            ITreeItem item = (ITreeItem) iterator2.next();
            add(new GeneralTreeNode(item.getID()));
        }

        ArrayList treelist2 = (ArrayList)treelist.clone();
        treelist2.removeAll(serverlist);
        Iterator iterator3 = treelist2.iterator();
        while (iterator3.hasNext()) {
            String id = (String) iterator3.next();
            remove((GeneralTreeNode)treehash.get(id));
        }
    }


    private void reloadDescendantsIfExplored() {
        if (!wasEverExplored()) {
            return;
        }

        reloadChildrenIfExplored();

        Enumeration e = children();
        while (e.hasMoreElements()) {
            GeneralTreeNode child = (GeneralTreeNode) e.nextElement();
            child.reloadDescendantsIfExplored();
        }
    }

    /**
     * Used by JTree to display this node.
     *
     * @return String to display in the JTree Component
     */
    public String toString() {
        String result = "";
        ITreeItem node = Config.getInstance().getItem(mNodeID);

        if (node.isDataNode()) {
            NodeMetaData myData = (NodeMetaData) node;
            result = myData.getTitle();

            if (myData.getNumComments() > 0) {
                result += " [" + myData.getNumComments() + " comments]";
            }
        }
        else if (node.isGroup()) {
            GroupBean myGroup = (GroupBean) node;
            result = myGroup.getDisplayName();
        }
        else if (node.isUser()) {
            UserViewerBean myUser = (UserViewerBean) node;
            result = myUser.getID() + " [" + myUser.getNumChildren() + " items]";
        }
        else {
            result = node.getID();
        }

        return result;
    }

    /**
     * Instantiate the node's children if they haven't been
     * instantiated before.
     */
    public void explore() {
        if (!hasChildren()) {
            return;
        }

        if (!wasEverExplored()) {
            ITreeItem[] children = Config.getInstance().getChildren(mNodeID);

            List list = Arrays.asList(children);
            Collections.sort(list, new DisplayNameComparator());

            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ITreeItem item = (ITreeItem) iterator.next();
                add(item);
            }
            mWasEverExplored = true;
        }
    }

    private void add(ITreeItem child) {
        if (child.isVisible() || ChemSenseProperties.showHidden()) {
            GeneralTreeNode node = new GeneralTreeNode(child.getID());
            add(node);
        }
    }


    public void setExplored(boolean wasEverExplored) {
        mWasEverExplored = wasEverExplored;
    }

}
