package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.kbe.view.ChemClient;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Dimension;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.activation.DataHandler;
import javax.swing.JMenu;
import javax.swing.tree.DefaultTreeModel;

import org.dom4j.Element;

/**
 * Class GroupBean - JavaBean for Group Info
 * 
 */
public class GroupBean extends ChemSenseBean implements ITreeItem
{
    public static final String GROUP_MIME          = "text/x-group";

    public static final String NICKNAME_TAG        = "nickname";
    public static final String DISPLAYNAME_TAG     = "displayname";
    public static final String ENCLOSING_TAG       = "enclosing";
    public static final String NUM_CHILDREN_TAG    = "numchildren";
    public static final String MEMBER_TAG          = "member"; 
    /**
     * Attribute written onto each member element in readXML, holding the group's nickname.
     */
    public static final String PARENT_TAG          = "PARENT";
    
    private int    mNumChildren;
    private String mParentId;
    private String mOwnerId;
    private String mDisplayName;
    private HashMap mUsers = null;

    
    public GroupBean()
    {
        super("Group Viewer");
    }
    
    public GroupBean(String name, String parentId, String owner, int numChildren) 
    {
        super(name);
        mParentId = parentId;    
        mOwnerId = owner;
        mNumChildren = numChildren;
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(150, 150);
    }


    public boolean isDirty()
    {
        return false;
    }

    public void setDirty(boolean dirty)
    {
	// no-op
    }

    public JMenu getFileMenu()
    {
        return null;
    }

    public Object getContent()
    {
        return "";
    }
    

    public String getContentType()
    {
        return GROUP_MIME;
    }

    /**
     * stores the verb and the data handler; no data is read from them.
     * 
     * @param verb
     *            not used at present
     * @param dh
     *            the data handler
     * @throws IOException
     */
    public void setCommandContext(String verb, DataHandler dh) throws IOException
    {
        mVerb = verb;
        mDataHandler = dh;
    }


////////////////////////////////////////////////////////////////
//            interface ITreeItem
////////////////////////////////////////////////////////////////   
    
    /**
     *  ITreeItem
     */
    public boolean hasChildren()
    {
        // Uses the numchildren count from the XML, not the loaded members, so members with a count
        // of 0 still give false.
        return mNumChildren > 0;
    }
    /**
     *  ITreeItem
     */
    public boolean isDataNode()
    {
        return false;
    }
    /**
     *  ITreeItem
     */
    public boolean isGroup()
    {
        return true;
    }
    /**
     *  ITreeItem
     */
    public boolean isUser()
    {
        return false;
    }  
    
    public String getID()
    {
        return getName();
    }
    
    public String getMimeType()
    {
        return GROUP_MIME;
    }
    
    public String getParentId()
    {
        return mParentId;
    }
    
    public String getOwnerUsername()
    {
        return mOwnerId;
    }
    
    public ITreeItem readXML(Element element) throws Exception
    {
        String nickname = element.attributeValue(NICKNAME_TAG);
        // The nickname becomes the group's ID and every member's PARENT, so a group without it is
        // rejected.
        if (nickname == null) throw new Exception("cannot get ID for group");
        setName(nickname);
        
        // Display name and enclosing ID stay null when their attributes are absent.
        mDisplayName = element.attributeValue(DISPLAYNAME_TAG);
        
        mParentId = element.attributeValue(ENCLOSING_TAG);
        
        String numChildren = element.attributeValue(NUM_CHILDREN_TAG);
        // A missing attribute reaches parseInt as null, which also throws NumberFormatException
        // and so falls back to 0.
        try {
            mNumChildren = Integer.parseInt(numChildren);
        } 
        catch (NumberFormatException e) {
            mNumChildren = 0;
            DebugUtils.println("cannot parse numchildren in GroupBean.readXML");
        }
        
        List users = element.elements(MEMBER_TAG);
        Iterator iterator = users.iterator();
        while(iterator.hasNext()) {
            Element user = (Element) iterator.next();
            // This changes the caller's XML: the element keeps the added attribute after reading.
            user.addAttribute(PARENT_TAG, nickname);
            UserViewerBean userbean = new UserViewerBean();
            userbean.readXML(user);
            // mUsers is never cleared here, so a second readXML adds to the earlier members.
            addContainedUser(userbean);
        }
        
        return this;
    }
    
    
    
    private void addContainedUser(UserViewerBean userbean)
    {
        if (mUsers == null) {
            mUsers = new HashMap();
        }
        // A later member with the same ID replaces the earlier one, both here and in the Config
        // store.
        mUsers.put(userbean.getID(), userbean);
        Config.getInstance().storeItem(userbean);
    }
    
    public String getDisplayName()
    {
        return mDisplayName;        
    }
    
    public int getNumChildren() 
    {
        return mNumChildren;
    }
    
    /**
     * how many users are in this group?
     * 
     * @return number of users in the group, if null, returns 0.
     */
    public int getNumUsers()
    {
        if (mUsers == null) return 0;
        return mUsers.size();
    }
    
    /**
     * how many sub-groups are in this group?
     */
    
    public int getNumSubgroups()
    {
       // numchildren counts users and subgroups together. For example, 5 children with 2 members
       // gives 3. The result is negative if the count is below the member count.
       return mNumChildren - getNumUsers();
    }
    /**
     * get the set of loginnames of this users are contained in this group.
     * If the group contains no user, returns empty set.
     * 
     * @return set of user login names. Will never return null.
     */
    public Set getContainedLoginNames()
    {
        if (mUsers == null) {
            return new TreeSet();
        }
        // This key set is backed by the map, so removing from it removes members.
        return mUsers.keySet();         
    }
    

    /**
     * adds a tree node for this group under its parent's node, together with
     * the contained users and their items.
     * 
     * @param allTreeNodes tree nodes by id
     * @return the new group node
     * @throws Exception if the parent's node cannot be found
     */
    public GeneralTreeNode addTreeNode(HashMap allTreeNodes) throws Exception
    {
        // The enclosing group's node must already be in the map, so groups have to be added parent
        // first.
        GeneralTreeNode parent = (GeneralTreeNode) allTreeNodes.get(getParentId());
        if (parent == null) throw new Exception("cannot find tree node: " + getParentId());
        GeneralTreeNode childgroupnode = new GeneralTreeNode(getID());
        parent.add(childgroupnode);
        // The model is told after each insertion so the JTree shows the new node.
        updateTreeModel(parent);
        // Registered under its ID so that subgroups added later can find it as their parent.
        allTreeNodes.put(getID(), childgroupnode);
        addContained(childgroupnode, allTreeNodes);
        return childgroupnode;
    }
    
    private void updateTreeModel(GeneralTreeNode parent)
    {
        DefaultTreeModel model = (DefaultTreeModel) ChemClient.getInstance().getJTree().getModel();
        model.nodeStructureChanged(parent);  
    }
    
    
    /**
     * for a group node, add the downstream users and their view nodes.
     *
     * @param groupnode
     * @param allTreeNodes
     */
    public void addContained(GeneralTreeNode groupnode, HashMap allTreeNodes)
    {
        Set users = getContainedLoginNames();
        // Copied into a list because the key set has no order; users appear sorted by login name.
        ArrayList ordered = new ArrayList(users);
        Collections.sort(ordered);
        
        Iterator iterator = ordered.iterator();
        while (iterator.hasNext()) {
            
            String username  = (String) iterator.next();            
            GeneralTreeNode usernode = new GeneralTreeNode(username);
            groupnode.add(usernode);
            updateTreeModel(groupnode);
            allTreeNodes.put(username, usernode);
            // Expects the bean that readXML stored in Config for this login name; the cast assumes
            // a UserViewerBean.
            UserViewerBean user = (UserViewerBean) Config.getInstance().getItem(username);
            
            // loop through those items and add them to the tree
            Set itemIds = user.getContainedItemIds();
            ArrayList itemsordered = new ArrayList(itemIds);
            Collections.sort(itemsordered, new MetaDataComparator());
            
            Iterator iter = itemsordered.iterator();
            while (iter.hasNext()) {
                String id = (String) iter.next();                
                GeneralTreeNode itemnode = new GeneralTreeNode(id);
                usernode.add(itemnode);
                updateTreeModel(usernode);
                // Groups, users and items share one ID map, so an ID that repeats replaces the
                // earlier node's entry.
                allTreeNodes.put(id, itemnode);
            }
        }
    }    
}
