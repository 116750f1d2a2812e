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
 * Models users. Presently not editable. These only show up in lists so we can
 * use them based on ownership.
 */
public class UserViewerBean 
  extends ChemSenseBean 
  implements ITreeItem
    {
    private String mAdminLevel = "5";

    public static final String USER_MIME = "text/x-user";

    private String mRootGroupName;
    private String mPrimaryGroupName;
    private HashMap mContainedItems = new HashMap();
    private int mNumItems;

    public UserViewerBean() 
      {
        super("User Viewer", null, null);
      }

    public String getFullName ()
      {
        return mFullName;
      }
    
    public void setFullName (String v)
      {
        mFullName = v;
      }

    private String mFullName = "";

    public String getAdminLevel() 
      {
        return mAdminLevel;
      }
    
    public void setAdminLevel(String v)  
      {
        mAdminLevel = v;
      }

    public Dimension getPreferredSize() 
      {
        return new Dimension(150, 150);
      }

    // no control
    public boolean isDirty() 
      {
        return false;
      }

    public void setDirty(boolean b) 
      {
    // no op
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
        return "text/x-user";
      }

    /**
     * "view" and "edit" require no command parameters associatied with them.
     */
    public void setCommandContext(String verb, DataHandler dh)
      throws IOException
      {
        mVerb = verb;
        mDataHandler = dh;
      }

    public ITreeItem readXML(Element userElem)
      throws Exception
      {
        String id = userElem.attributeValue(ChemSenseXMLConstants.ID);
        if (id == null) 
          {
            throw new Exception ("cannot get ID for user");
          }
        
        setName(id);

        String adminLevel = userElem.attributeValue(ChemSenseXMLConstants.ADMIN);
        if (adminLevel != null)
          {
            setAdminLevel(adminLevel);
          }
        
        String fullName = userElem.attributeValue(ChemSenseXMLConstants.NAME);
        if (fullName != null) 
          {
            setFullName(fullName);
          }
        
        String rootGroup = userElem.attributeValue("ROOT");
        if (rootGroup != null) 
          {
            mRootGroupName = rootGroup;
          }

        mPrimaryGroupName = 
          userElem.attributeValue("PRIMARY");

        List itemsList = userElem.elements("item");
        Iterator i = itemsList.iterator();
        while (i.hasNext()) 
          {
            Element item = (Element) i.next();
            NodeMetaData md = new NodeMetaData();
            md.readXML(item);
            addItem(md);
          }
        
        if (itemsList.size() > 0) 
          {
            mNumItems = itemsList.size();
          }
        else 
          {
            String strCount = userElem.attributeValue("NumItems");
            if (strCount != null && strCount.length() > 0) 
              {
                mNumItems = Integer.parseInt(strCount);
              }
          }
        
        return this;
      }

    public boolean hasChildren()
      {
        return mNumItems > 0;
      }

    public int getNumChildren()
      {
        return mNumItems;
      }
    
    public boolean isDataNode()
      {
        return false;
      }

    public boolean isGroup()
      {
        return false;
      }
    
    public boolean isUser()
      {
        return true;
      }

    public String getID()
      {
        return getName();
      }

    public String getMimeType()
      {
        return UserViewerBean.USER_MIME;
      }

    public String getParentId()
      {
        return mPrimaryGroupName;
      }

    public String getDisplayName()
      {
        return getID();
      }

    public String getOwnerUsername()
      {
        return getID();
      }


    public String getPrimaryGroupName()
      {
        return mPrimaryGroupName;
      }

    public String getRootGroupName()
      {
        return mRootGroupName;
      }

    public void addItem(NodeMetaData md)
      {
        mContainedItems.put(md.getID(), md);
        Config.getInstance().storeItem(md);
        ++mNumItems;
      }

    public void deleteItem(String id)
      {
        mContainedItems.remove(id);
        --mNumItems;
      }

    public Set getContainedItemIds()
      {
        return mContainedItems.keySet();
      }

}
