package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.async.Task;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.beans.MetaDataComparator;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.kbe.view.ChemClient;
import com.lorsalix.chemsense.kbe.view.LoginPane;
import com.lorsalix.chemsense.kbe.view.PropertiesPane;
import com.lorsalix.chemsense.kbe.xml.DiscMessage;
import com.lorsalix.chemsense.kbe.xml.LoginReader;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.HttpUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.chemsense.util.XmlUtils;
import com.lorsalix.ctl.Debug;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.activation.CommandMap;
import javax.activation.FileTypeMap;
import javax.activation.MailcapCommandMap;
import javax.activation.MimetypesFileTypeMap;
import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.dom4j.Element;
import org.dom4j.Node;

public class Config {

  private static Config sConfig = null;

  // font constants, used for all text display
  public static final Font MENU_FONT = new Font("SansSerif", Font.PLAIN, 12);
  public static final Font BUTTON_FONT = new Font("SansSerif", Font.PLAIN, 11);
  public static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 11);
  public static final Font BOLD_TEXT_FONT = new Font("SansSerif", Font.BOLD, 11);
  public static final Font HEADER_FONT = new Font("SansSerif", Font.BOLD, 12);
  public static final Font LABEL_FONT = new Font("SansSerif", Font.BOLD, 11);

  public static final Color DARK_GRAY = new Color(76, 85, 95);
  public static final Color MEDIUM_GRAY = new Color(97, 108, 121);

  public static final Color LIGHT_BLUE = new Color(232, 244, 255);
  public static final Color LIGHT_GRAY = new Color(153, 153, 153);
  public static final Color DARK_BLUE = new Color(51, 153, 255);
  public static final Color VERY_LIGHT_GRAY = new Color(200, 200, 200);
  
  // edit modes 
  public static final String EDIT = "edit";
  public static final String VIEW = "view";  
  
//user authentication errors
  public static final String INVALID_AUTH = "0";
  public static final String NO_ROOT_NODE = "-1";

  private static String sUserName = null;
  private static String sRootItemID = null;
  private static File sHomeDir = null;
	private static Vector sMailcapTypes = null;
  private Hashtable mItemHash = new Hashtable(); // TreeItems stored in here
  private static Hashtable sMediaHash = new Hashtable();
	private static final String[] MEDIA_TYPE = {"image/gif", 
                                 "text/x-canv",
                                 "text/plain",
                                 "text/html", 
																 "text/x-graph",
                                 "image/jpeg",
                                 "text/x-anim",
                                 "model/j3f",
                                 "image/png",
																 "text/x-user",
																 "text/x-group", 
                                 "chemical/x-cml"};

  private static final String[] MEDIA_ICON = {"image7.gif",
                                 "drawing7.gif",
                                 "note7.gif",
                                 "html7.gif",
																 "graph7.gif",
                                 "image7.gif",
                                 "animation7.gif",
                                 "molecule7.gif",
                                 "image7.gif",
																 "person7.gif",
																 "group7.gif",
  															 "jmol7.gif"};
  
  private static final String IMAGE_PATH = "images/iconsnew/";
  private ChemSenseProperties mProperties;
  
  private Config() {
    for (int i=0; i<MEDIA_TYPE.length; i++) {
      sMediaHash.put(MEDIA_TYPE[i], MEDIA_ICON[i]);
    }
  }
  
  public static Config getInstance() {
    if (sConfig == null) {
      sConfig = new Config();
    }
    return sConfig;
  }
  
  public void loadSettings() {
    DebugUtils.println("Loading configuration settings");
    mProperties = ChemSenseProperties.getInstance();
    mProperties.setDefaultsForMissing();
    ChemSenseProperties.setSystemProperties();
    // DebugUtils uses a Integer, not an int...
    DebugUtils.sDebugLevel = new Integer(ChemSenseProperties.getDebugLevel());
    Debug.sDebugLevel = new Integer(ChemSenseProperties.getDebugLevel());
    loadMailCap();
    loadMimeTypes();

  }
  
  public static boolean isUsingWebStart() {
    return System.getProperty("javawebstart.version") != null;
  }
  
  public String getProperty(String key) {
    return mProperties.getProperty(key);
  }

  public ChemClient getClient() {
    return ChemClient.getInstance();
  }

  public static Icon getIconForMimeType(String mimetype) {
    Icon icon = null;
    String iconfile = (String) sMediaHash.get(mimetype);
    if (iconfile != null) {
      icon = ImageUtils.getIconFromJar(IMAGE_PATH + iconfile);
    } 
    return icon;
  }
  
  private File getHomeDirectory() {

    if (null == sHomeDir) {
      String userDirName = System.getProperty ("user.dir", null);
      if (null != userDirName) {
        sHomeDir = new File (userDirName);
      } else {
        sHomeDir = new File (".");
      }
    }
    return sHomeDir;
  }

/**
 * Removes an item from the cache.
 */
public void unstoreItem(String itemId) {
	if (itemId == null) return;
  
  ITreeItem item = getItem(itemId);
  if (item == null) {
  	DebugUtils.println("cannot find item to remove: "+itemId);
  	return;
  }
  DebugUtils.println("Removing node "+itemId+" to hash", 3);

  mItemHash.remove(itemId);

  ITreeItem parent = (ITreeItem) mItemHash.get(item.getParentId());
}

  /** 
   * Fetches from server.
   */

  public NodeMetaData[] getNodesForSearch(String title) {

    NodeMetaData[] nodes = loadNodesForSearch(title);
    if (nodes.length <= 0) {
      DebugUtils.println("No nodes on server for search ");
    }
    return nodes;
  }

 
  /**
   * Updates the hash.
   */
  private NodeMetaData[] loadNodesForSearch(String title) {

    NodeMetaData[] result = new NodeMetaData[0];
    InputStream is = null;
    setWaitingCursor(); // can be slow

    try {
      is = WebQuery.getListStreamForTitle(title);

      if (is != null) {
        Element root = XmlUtils.parseXML (is);

        List list = root.selectNodes ("/RESULTS/OBJECT");
        ArrayList found = new ArrayList();

        Iterator iter = list.iterator ();
        while (iter.hasNext ()) {
          Node node = (Node) iter.next ();
          NodeMetaData item = new NodeMetaData();
          item.readXML((Element) node);
          mItemHash.put(item.getID(), item); // save to hash!
          found.add (item);
        }
        result = (NodeMetaData[]) found.toArray (new NodeMetaData[found.size()]);
      }
    } catch (Exception e) {
      SwingUtils.showClientErrorAlert("Can\'t parse node XML");
      DebugUtils.println("Configuration.loadNodesForSearch "+
          "Can\'t create nodes from XML");
    } finally {
      try {
        if (is != null) is.close ();
      } catch (Exception ee) {
        /* no-op */
      }
    }
    setNormalCursor();
    return result;
  }

	/**
	 * Fetches the metadata of a particular node from the server
	 * and stores it in the hash.
	 * returns the item loaded.
	 */
	public ITreeItem loadDataNode(String nodeID) throws Exception {
		ITreeItem item = null;
		InputStream is = null;
		setWaitingCursor(); // can be slow
		try {
			is = WebQuery.getMetaStream (nodeID);
			if (is != null) {

				Element root = XmlUtils.parseXML (is);
				Node object = root
						.selectSingleNode ("/RESULTS/OBJECT");
				if (object != null) {
					item = new NodeMetaData(); // allocate a new one just for viewing
					item.readXML((Element) object);
					mItemHash.put(item.getID(), item); // only store in hash
				}
			}
		} finally {
			try {
				if (is != null) is.close ();
			} catch (Exception ee) {
				/* no-op */}
		}    
		setNormalCursor();
		return item;
	}
	
/**
 * Fetches all immediate children (and parent!) 
 * by loading user or group that is in turn a child of this node.
 * Stores children in hash for retrieval.
 * return list of children loaded
 */
public ITreeItem[] loadParentAndChildren(String nodeID) {
  ITreeItem[] result = new ITreeItem[0];
  try {
    ITreeItem parent = getItem(nodeID);
    if (parent == null) return result;
    GetMethod getMethod = null;

    setWaitingCursor(); // can be slow

    if (parent.isDataNode()) {
      loadDataNode(nodeID);
      return result;
    } else if (parent.isGroup())
      getMethod = WebQuery.getGroup (nodeID);
    else if (parent.isUser())
      getMethod = WebQuery.getUser (nodeID);
    else
      throw new Exception("unknown node type: "+nodeID);

    if (getMethod.getStatusCode() != HttpStatus.SC_OK) {
      SwingUtils.showClientErrorAlert("Unexpected failure: " + getMethod.getStatusLine().toString());
   
    } else {
      Element root = XmlUtils.parseXML (new StringReader(getMethod.getResponseBodyAsString()));

      if (parent.isGroup())
        result = getChildrenFromGroupXML (root);
      else if (parent.isUser())
        result = getChildrenFromUserXML (root);
      else DebugUtils.println("Unexpected expansion of item other than group or user");
    }
  } catch (Exception e) {
    SwingUtils.showClientErrorAlert("Problem loading children: " + e.getMessage());
    DebugUtils.println("Configuration.loadChildrenForID cannot create nodes from XML");

  } finally {
    setNormalCursor();
  }
  
  return result;
}

public boolean deleteNodeFromServer(String nodeID) {


	// handle special cases so don't waste server traffic
	if (!userHasDeletePermission(nodeID)) return false;

	boolean isDeleted = false;

	GetMethod getMethod = null;
	setWaitingCursor();

	try {
		DebugUtils.println("sending delete query");
		getMethod = WebQuery.getDeleteItem(nodeID);
		
		if (getMethod.getStatusCode() != HttpStatus.SC_OK) {
			SwingUtils.showClientErrorAlert("Unexpected failure: " + getMethod.getStatusLine().toString());
		} else {
			String result = getMethod.getResponseBodyAsString();
			DebugUtils.println(result);
			Element root = XmlUtils.parseXML (new StringReader(result));
			// rely on show/hide structure at call point
			isDeleted = true;
		}
	} catch (Exception e) {
		SwingUtils.showClientErrorAlert("Can\'t delete node, server error:" + e.getMessage());
		isDeleted = false;
	}
	setNormalCursor();
	return isDeleted;
}

public boolean userHasDeletePermission(String nodeID) {
    if (!userHasEditPermission(nodeID)) // admin or owner
    	return false;
    ITreeItem theNode = getItem(nodeID);
    if (theNode.isGroup() || theNode.isUser()) 
    	return false;
    if (theNode.hasChildren()) 
    	return false;
    return true; 
  }

public boolean userHasEditPermission(String nodeID) {
    if (isSuperUser()) return true;
    ITreeItem item = getItem(nodeID);
    if ((item.getOwnerUsername() != null) && item.getOwnerUsername().equalsIgnoreCase(getUserName()))
    	return true;
    else return false;
  }   

public boolean isSuperUser() {
    return (sUserAdminLevel != null) &&
    sUserAdminLevel.equalsIgnoreCase(SUPERUSER); 
  }

	public void logoutUser() {
		if (isAuthenticated()) {
			DebugUtils.println("Logging out user");
			ChemSenseProperties.saveDynamicProperties();
			sUserName = null;
			mItemHash = new Hashtable();
		}
	}

	public void authenticateUser() {
		DebugUtils.println("Authenticating user");

		String message = "Enter login information, or Cancel to exit.";
		LoginPane loginpane = new LoginPane(message);
		PropertiesPane propertyPane = loginpane.getPropertiesPane();
		if (propertyPane.isPromptInFuture()) {
			DebugUtils.println("LOGIN DIALOG SHOULD BE ON SCREEN NOW. Minimize other windows if you don't see it.");
		}

		ChemClient client = ChemClient.getInstance();

		boolean validlogin = false;
		while (!validlogin) {
			if (propertyPane.isPromptInFuture()) {
				int response = JOptionPane
						.showConfirmDialog(client, loginpane, "Login", JOptionPane.OK_CANCEL_OPTION);
				if (response == JOptionPane.CANCEL_OPTION
						|| response == JOptionPane.CLOSED_OPTION) {
					// user cancelled, quit
					DebugUtils.println("User cancelled login.");
					System.exit(0);
					return;
				}
			}
			PostMethod postmethod = null;
			try {
				getInstance().setWaitingCursor();

				postmethod = WebQuery.login(loginpane.getUsername(), loginpane.getPassword());
				if (postmethod.getStatusCode() == HttpStatus.SC_FORBIDDEN) {
					DebugUtils.println("Authorization rejected.");
					validlogin = false;
					message = "Login info not accepted. Try again?";
					loginpane.setMessage(message);
					propertyPane.setPromptInFuture(true);
					continue;
				} else {
					if (postmethod.getStatusCode() == HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED) { 
						DebugUtils.println("Client no longer supported.");
						SwingUtils.showClientErrorAlert("Sorry, this client version is no longer supported. " +
								"You must download and install the latest client, after uninstalling this old one." );		
						System.exit(0);
						return;
					}
				}
				// try to parse server response anyway, in case it says what actual error was
				String page = postmethod.getResponseBodyAsString();
				if (page != null) {
					// only null if missing or empty response body
					if (postmethod.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
						SwingUtils.showClientErrorAlert("server sent '500' error--it appears broken. ");
					}
				}
				
				LoginReader loginReader = new LoginReader(page);

				sUserName = loginReader.getUsername();
				String adminLevel = loginReader.getmUserAdminLevel();
				if (adminLevel != null) {
					sUserAdminLevel = adminLevel;
					DebugUtils.println("User admin level: " + sUserAdminLevel, 3);
				}
				HashMap allTreeNodes = ChemClient.getInstance().setRootGroup(loginReader.getRootGroup());
				// now add the local wrappers of other top-level nodes back on:
				List grouplist = loginReader.getOtherGroups();
				for (int j=0; j<grouplist.size(); j++) {
					GroupBean group = (GroupBean) grouplist.get(j);
					group.addTreeNode(allTreeNodes);
				}

				GeneralTreeNode usersTreeNode = (GeneralTreeNode) allTreeNodes.get(loginReader.getUsername());
				if (usersTreeNode == null) 
					throw new Exception ("cannot find user's home (primary) node among initial data.");
				ChemClient.getInstance().setUsersTreeNode(usersTreeNode);
				 
				// get this to show instance of user under group (so can start drag)
				TreeNode pathNodes[] = usersTreeNode.getPath();
				for (int i = 0; i<pathNodes.length; i++) {
					GeneralTreeNode pathNode = (GeneralTreeNode) pathNodes[i];
					pathNode.setExplored(true);
				}
				TreePath t = new TreePath(pathNodes);
				ChemClient.getInstance().getJTree().expandPath(t);
				// select the current user's home entry in the tree
				ChemClient.getInstance().getJTree().setSelectionPath(t);
			} catch (SecurityException e) {
				validlogin = false;
				message = "Authorization problem: " + e.getMessage();
				loginpane.setMessage(message);
				DebugUtils.println("Auth exception: cannot parse doc from server as XML--must be html ");
				propertyPane.setPromptInFuture(true);
				continue;
			} catch (Exception e) {
				validlogin = false;
				message = "Server unavailable. Check URL in Options.";
				loginpane.setMessage(message);
				DebugUtils.println("Auth exception: ");
				DebugUtils.printStackTrace(e);
				propertyPane.setPromptInFuture(true);
				continue;
			} finally {
				getInstance().setNormalCursor();
			}

			validlogin = true;
			loginpane.saveProperties();
		}
	}

  /**
   * Stores item in the item hash. Overrides any previous equivalent entry.
   */
  public void storeItem(ITreeItem item) {
    mItemHash.put (item.getID(), item);
  }


	public String getRootItemID() {

		if (sRootItemID == null) {
			authenticateUser();
		}

		return (sRootItemID);
	}

  public void loadMailCap() {

    if (isUsingWebStart()) {

      // Load mailcap from jar file, since applet & applications don't have 
      // access to system files.
      // Using this approach requires that the mailcap file exists within the
      // jar file under the name specified in the properties.
      CommandMap.setDefaultCommandMap(new MailcapCommandMap(getMailCapFromJarAsStream()));
 
      try {
        parseMailcap(getMailCapFromJarAsStream());
      } catch (IOException ioe) {
        DebugUtils.println("WARNING: unable to parse mailcap"+ioe);
      }
    } else {
      
      File capfile = new File(getHomeDirectory(), 
                              ChemSenseProperties.getMailcapFile());
      try {
        CommandMap.setDefaultCommandMap(new MailcapCommandMap(new FileInputStream(capfile)));
        parseMailcap(capfile);
      } catch (FileNotFoundException xex) { 
        DebugUtils.println("WARNING: Mailcap file " + capfile.getPath() + " not found");
      } catch (IOException xex) {
        DebugUtils.println("WARNING: Can't open mailcap file " + capfile.getPath());
      }
    }
  }

  private InputStream getMailCapFromJarAsStream() {
    return getClass().getResourceAsStream("/" + ChemSenseProperties.getMailcapFile());
  }

  public void loadMimeTypes() {
    if (isUsingWebStart()) {
      FileTypeMap.setDefaultFileTypeMap(new MimetypesFileTypeMap(getMimetypesFromJarAsStream()));            
    } else {
      File mimefile = new File(getHomeDirectory(), 
                        ChemSenseProperties.getMimeFile());
      
      try {
        FileTypeMap.setDefaultFileTypeMap (new MimetypesFileTypeMap (
                      new FileInputStream(mimefile)));
      } catch (FileNotFoundException xex) { 
        DebugUtils.println("WARNING: Mimetype file " + mimefile.getPath() + 
                           " not found");
      } catch (IOException xex) {
        DebugUtils.println("WARNING: Can't open mimetype file " + 
                           mimefile.getPath());
      }
    }
  }
  
  private InputStream getMimetypesFromJarAsStream() {
    return getClass().getResourceAsStream("/" + ChemSenseProperties.getMimeFile());
  }
	public static void parseMailcap(InputStream in) throws IOException {
		parseMailcap(new BufferedReader(new InputStreamReader(in)));
	}

	public static void parseMailcap(File capfile) throws FileNotFoundException, IOException {
		parseMailcap(new BufferedReader(new FileReader(capfile)));
	}

	public static void parseMailcap(BufferedReader reader) throws IOException {
		String line;
		sMailcapTypes = new Vector();

		DebugUtils.println("Loading mailcap types...");
		// open and read the mailcap file
		while (true) {
			line = reader.readLine();
			if (line == null) {
				break;
			}

			if (line.startsWith("#") || line.startsWith("!")) {
				continue;
			}

			// Parse line, extracting the first (base) mime-type
			int index = line.indexOf(";");
			if (index < 0) {
				continue;
			}

			String baseType = line.substring(0, index);

			// Don't do anything if mime-type is not valid
			index = baseType.indexOf("/");
			if (index < 0) {
				continue;
			}

			// Don't do anything if the subtype is a wildcard
			String subType = baseType.substring(index + 1);
			if (subType.equals("*")) {
				continue;
			}

			// Add the base mime-type to the list
			sMailcapTypes.addElement(baseType);
		}
	}
/**
 * For now just handle types.
 */
public static void addMailcapTypes(Vector types) {

	if (sMailcapTypes == null) return;
	for (int i = 0; i < sMailcapTypes.size(); i++) {
		String typeStr = (String) sMailcapTypes.elementAt(i);
		if (!types.contains(typeStr)) {
			types.addElement(typeStr);
		}
	}
}

  public void showNetworkErrorAlert(String error) {
    DebugUtils.println(error);
    String message = error + 
    ".\nIf the error continues, quit and log back in.\nContact " + 
    ChemSenseProperties.getSupportEmail() + " for help.";
    JOptionPane.showMessageDialog(null, message, "Network Error", JOptionPane.ERROR_MESSAGE);
   
  }

 /**
  * Unified handler for all requests of server when session seems to have lapsed.
  * Doesn't check authentication but just in case has fallen out of sync, tries to 
  * re authenticate and return most recent operation.
  */
  
 public void handleServerLoginExpired(String error) {
	 removeAuthentication();
//	 so it forces full handshake in this case, just to make sure its not interpreted 
//	 that as a *success* wr/t login
	 authenticateUser();
	 if (isAuthenticated())  {
  // just rerun specific query which failed
		 Task t = BackgroundTask.getLastTask();
		 BackgroundTask.runInBackground(t);
	 }
 }
 

	private static String sUserAdminLevel = null;
	public static final String SUPERUSER = "1";
	public static final String RESEARCHER = "2";
	public static final String TEACHER = "3";
	public static final String ASSISTANT = "4";
	public static final String STUDENT = "5";

	public boolean isAuthenticated() {
		if (sUserAdminLevel == null) return false;
		else return true;
	}
	public void removeAuthentication() {
		sUserAdminLevel = null;
		HttpUtils.clearCookies();
	}

	private static Cursor sWaitCursor = new Cursor(Cursor.WAIT_CURSOR);
	private static Cursor sNormalCursor = new Cursor(Cursor.DEFAULT_CURSOR);

	public Cursor getWaitCursor() {
		return sWaitCursor;
	}

	public Cursor getNormalCursor() {
		return sNormalCursor;
	}

	public void setNormalCursor() {
		getClient().setCursor(Cursor.DEFAULT_CURSOR);
	}

	public void setWaitingCursor() {
		getClient().setCursor(Cursor.WAIT_CURSOR);
	}

	public URL getNodePathURL(NodeMetaData node) throws MalformedURLException {
		// prepend file root URL dir to path
		String mainURL = ChemSenseProperties.getFileRoot() + node.getPath();
		return new URL(mainURL);
	}
/**
 * @param nodeid -- item to comment on
 * @param text -- message to append
 * @return -- a wrapper on new message for display
 */
public DiscMessage postDiscussionMsg(String nodeid, String text) throws Exception {
	DiscMessage msg = new DiscMessage(null, null, getUserName(), text);
	String xml = WebQuery.addDiscussionMsg(nodeid, text);
	// parse return value only to fill in fields from server, like id and date
	msg.readAddMessageXML(xml);
	return msg;
}

public ITreeItem getItem(String nodeID){
	return (ITreeItem) mItemHash.get(nodeID);
}

/** 
 * get children by fetching from hash and/or server
 */
public ITreeItem[] getChildren(String parentID) {
	DebugUtils.println("Fetching children ids of "+parentID +" from hash and/or server" , 3);
  ITreeItem[] result = new ITreeItem[0];
    if ((parentID == null) || (parentID.length() == 0)) {
      return result;
    }
    
    ITreeItem parentItem = getItem(parentID);
    if (parentItem == null) {
    	return result;
    }
    if (parentItem.hasChildren()) { // might be uninitialized
      Vector childIDs = new Vector();
      Enumeration itemEnum = mItemHash.elements();
      while (itemEnum.hasMoreElements()) {
      	ITreeItem item = (ITreeItem) itemEnum.nextElement();
        if (parentID.equals(item.getParentId())) {
        	childIDs.add(item);
        }  	
      }
      if (childIDs.size() != parentItem.getNumChildren()) {
      	result = loadParentAndChildren(parentID);
      	
      //	a sanity check and clean up, have to compare
				HashMap newitemhash = new HashMap(result.length);
				for (int i = 0; i < result.length; i++) {
					ITreeItem newItem = result[i];
					newitemhash.put(newItem.getID(), newItem);
				}
				Iterator iterator = childIDs.iterator();
				while (iterator.hasNext()) {
					ITreeItem item = (ITreeItem) iterator.next();
					if (newitemhash.get(item.getID()) == null) {
						unstoreItem(item.getID());
					}

				} 
			  
			} else {	    
	    	result = (ITreeItem[]) childIDs.toArray(new ITreeItem[childIDs.size()]);
	    } 
    }
    return result;
  }

  public String getUserName() {
    return sUserName;
  }

  private ITreeItem[] getChildrenFromUserXML(Element root) throws Exception {
    
    if (root == null) throw new Exception("Null root in getChildrenFromUserXML");
    
    ArrayList allChildren = new ArrayList();

    List users = root.selectNodes ("//member");
    Iterator iterator = users.iterator ();
    while (iterator.hasNext ()) {
      Element element = (Element) iterator.next ();
      UserViewerBean user = new UserViewerBean(); // allocate a new one just for viewing
      user.readXML(element);

      // save to hash, overwriting older defn if present
      storeItem(user);  
      
      // now get reference to each item at top of user's home area
      Set children = user.getContainedItemIds();
      
      // sort them, since child server list order not guaranteed
      ArrayList itemsordered = new ArrayList(children);
      Collections.sort(itemsordered, new MetaDataComparator());
     
      Iterator iter = itemsordered.iterator();
      while (iter.hasNext()) {
        String id = (String) iter.next();
        ITreeItem dataitem = getItem(id);
        if (dataitem == null) throw new Exception("unexpected null item for: "+id);
        allChildren.add(dataitem);
      }
    }
    return (ITreeItem[]) allChildren.toArray(new ITreeItem[allChildren.size()]);
  }
  
  /**
   * Adds the members of each group and each subgroup to the list of children
   */
  public ITreeItem[] getChildrenFromGroupXML(Element root) throws Exception {
    
    if (root == null)
      throw new Exception("Null root in getChildrenFromGroupXML");
    
    ArrayList allChildren = new ArrayList();

    // process top level group(s)
    List groups = root.selectNodes("//group");
    Iterator iterator = groups.iterator();
    while (iterator.hasNext()) {

      Element element = (Element) iterator.next();
      GroupBean group = new GroupBean();
      group.readXML(element);
      storeItem(group);

      Set children = group.getContainedLoginNames();

      // now get reference to each item contained in the group
      Iterator iter = children.iterator();
      while (iter.hasNext()) {

        String name = (String) iter.next();
        ITreeItem user = getItem(name);
        if (user == null)
          throw new Exception("unexpected null item for: " + name);
        allChildren.add(user);
      }
    }
  
    // process group's subgroup(s)
    List subgroups = root.selectNodes("//subgroup");
    Iterator iterator1 = subgroups.iterator();
    while (iterator1.hasNext()) {
      Element element = (Element) iterator1.next();
      GroupBean subgroup = new GroupBean();
      subgroup.readXML(element);
      storeItem(subgroup);
      allChildren.add(subgroup);
    }
    
    return (ITreeItem[]) allChildren.toArray(new ITreeItem[allChildren.size()]);
}
}
