package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.async.BackgroundTask;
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
import com.lorsalix.ctl.nodestore.Debug;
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

/**
 * Master configuration class for Chemistry client.
 */
public class Config {

	/**
	 * This is a lazily created singleton. Item data and login state live in static and instance
	 * fields, which logoutUser resets.
	 */
	private static Config sConfig = null;

	// fonts
	public static final Font MENU_FONT = new Font("SansSerif", Font.PLAIN, 12);
	public static final Font BUTTON_FONT = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font TEXT_FONT = new Font("SansSerif", Font.PLAIN, 11);
	public static final Font BOLD_TEXT_FONT = new Font("SansSerif", Font.BOLD,
			11);
	public static final Font HEADER_FONT = new Font("SansSerif", Font.BOLD, 12);
	public static final Font LABEL_FONT = new Font("SansSerif", Font.BOLD, 11);

	// some nice colors
	public static final Color DARK_GRAY = new Color(76, 85, 95);
	public static final Color MEDIUM_GRAY = new Color(97, 108, 121);
	public static final Color LIGHT_BLUE = new Color(232, 244, 255);
	public final static Color LIGHT_GRAY = new Color(153, 153, 153);
	public final static Color DARK_BLUE = new Color(51, 153, 255);
	public final static Color VERY_LIGHT_GRAY = new Color(200, 200, 200);

	// we store the viewable data in this hashtable, indexed by IDs.
	private Hashtable mItemHash = new Hashtable();

	// a mapping of media types with their icon files.
	private static Hashtable sMediaHash = new Hashtable();

	// media types stored in DB
	private static final String[] MEDIA_TYPE = { "image/gif", "text/x-canv",
			"text/plain", "text/html", "text/x-graph", "image/jpeg",
			"text/x-anim", "model/j3f", "image/png", "text/x-user",
			"text/x-group", "chemical/x-cml" };

	// icon files for the above
	private static final String[] MEDIA_ICON = { "image7.gif", "drawing7.gif",
			"note7.gif", "html7.gif", "graph7.gif", "image7.gif",
			"animation7.gif", "molecule7.gif", "image7.gif", "person7.gif",
			"group7.gif", "jmol7.gif" };

	private static final String IMAGE_PATH = "images/iconsnew/";

	private ChemSenseProperties mProperties;

	private static File sHomeDir = null; /* home dir with these properties */

	private static Vector sMailcapTypes = null;
	private static String sUserName = null;
	private static String sRootItemID = null;

	// The web interface distinguishes types of users
	// that are logged in by a field called "admin level".
	// We code this as:
	// 	superuser == 1
	// 	researcher == 2
	//  teacher == 3
	//  assistant == 4
	//  student == 5
	//
	private static String sUserAdminLevel = null;
	
	// hardcoded, and used for checking by admin level
	public static final String SUPERUSER = "1";
	public static final String RESEARCHER = "2";
	public static final String TEACHER = "3";
	public static final String ASSISTANT = "4";
	public static final String STUDENT = "5";
	
	// viewer modes
	public static final String EDIT = "edit";
	public static final String VIEW = "view";

	public static final String INVALID_AUTH = "0";

	// a login doc with -1 root node means the user has no home node
	//  and allows the client to deal with it gracefully.
	public static final String NO_ROOT_NODE = "-1";

	// keep the rest private
	private Config() {
		// load in from the array definitions.
		for (int i = 0; i < MEDIA_TYPE.length; i++) {
			// MEDIA_TYPE and MEDIA_ICON are parallel arrays joined by index, so they must keep the
			// same length and order. For example, "text/x-graph" maps to "graph7.gif".
			sMediaHash.put(MEDIA_TYPE[i], MEDIA_ICON[i]);
		}

	}
	
	/**
	 * The instance is created lazily on first use, and creating it fills the media icon table.
	 */
	public static Config getInstance() {
		if (sConfig == null) {
			sConfig = new Config();
		}
		return sConfig;
	}

	/**
	 * Call this only once in life of program, or existing members will not be
	 * valid
	 */
	public void loadSettings() {

		// The order matters here. Defaults are filled before debug_level is parsed and before the
		// mailcap and mime file names are read. new Integer throws NumberFormatException if
		// debug_level is not numeric.
		DebugUtils.println("Loading configuration settings");

		// initialize properties
		mProperties = ChemSenseProperties.getInstance();
		mProperties.setDefaultsForMissing();
		ChemSenseProperties.setSystemProperties();
		
		// initialize globally used debug level
		DebugUtils.sDebugLevel = new Integer(ChemSenseProperties.getDebugLevel());
		Debug.sDebugLevel = new Integer(ChemSenseProperties.getDebugLevel());
		
		loadMailCap();

		loadMimeTypes();

	}

	/**
	 * @return true if JNLP system property is set and so we are running from
	 *         webstart.
	 */
	public static boolean isUsingWebStart() {
		return (System.getProperty("javawebstart.version") != null);
	}

	public String getProperty(String propname) {
		return mProperties.getProperty(propname);
	}

	public ChemClient getClient() {
		return ChemClient.getInstance();
	}

	/**
	 * Given MIME type return an icon, if it is in the list of MIME types this
	 * app can handle.
	 * 
	 * @param theMimeType
	 * @return an Icon, or null.
	 */
	public static Icon getIconForMimeType(String theMimeType) {

		Icon icon = null;

		// Unknown MIME types yield null. A known type loads its icon from the jar again on every
		// call.
		String iconfile = (String) sMediaHash.get(theMimeType);

		if (iconfile != null) {
			icon = ImageUtils.getIconFromJar(IMAGE_PATH + iconfile);
		}
		
		return icon;
	}

	/**
	 * @return the "user.dir" directory, otherwise the current directory
	 */
	private File getHomeDirectory() {

		// This has its own cache, separate from ChemSenseProperties, but it is resolved the same
		// way.
		if (sHomeDir == null) {
			String userDirName = System.getProperty("user.dir", null);
			if (userDirName != null) {
				sHomeDir = new File(userDirName);
			} else {
				// this is the last fallback
				sHomeDir = new File(".");
			}
		}

		return sHomeDir;
	}

	/**
	 * Remove this item from the item hash.
	 * 
	 * @param id
	 */
	public void unstoreItem(String id) {
		// A null or unknown id is ignored. Only the entry itself is removed; entries whose parent
		// is this id stay in the hash.
		if (id == null) {
			return;
		}

		// make sure the item is known
		ITreeItem oldItem = getItem(id);
		if (oldItem == null) {
			DebugUtils.println("cannot find item to remove: " + id);
			return;
		}

		DebugUtils.println("Removing node " + id + " to hash", DebugUtils.VERBOSE);
		mItemHash.remove(id);
		ITreeItem parent = (ITreeItem) mItemHash.get(oldItem.getParentId());
	}

	/**
	 * Given a title, bring the metadata for those nodes here.
	 * 
	 * @param title
	 * @return array of nodes that matched
	 */
	public NodeMetaData[] getNodesForSearch(String title) {

		NodeMetaData[] items = loadNodesForSearch(title);

		// The result is never null. It is empty when the query returns no stream or parsing fails.
		if (items.length <= 0) {
			DebugUtils.println("No nodes on server for search ");
		}

		return items;
	}

	/**
	 * Asks the server for nodes matching the title and stores them in the hash.
	 * 
	 * @param title
	 * @return array of nodes that matched
	 */
	private NodeMetaData[] loadNodesForSearch(String title) {

		// If parsing fails partway, nodes already read stay in mItemHash while the returned array
		// stays empty.
		NodeMetaData[] items = new NodeMetaData[] {};
		InputStream is = null;

		setWaitingCursor();

		// ask the client for xml
		try {
			is = WebQuery.getListStreamForTitle(title);
			if (is != null) {
				Element doc = XmlUtils.parseXML(is);

				List nodelist = doc.selectNodes("/RESULTS/OBJECT");

				ArrayList list = new ArrayList();
				for (Iterator iter = nodelist.iterator(); iter.hasNext();) {
					Node node = (Node) iter.next();
					NodeMetaData item = new NodeMetaData();
					item.readXML((Element) node);
					mItemHash.put(item.getID(), item);
					list.add(item);
				}

				items = (NodeMetaData[]) list
						.toArray(new NodeMetaData[list.size()]);

			}

		} catch (Exception e) {
			SwingUtils.showClientErrorAlert("Can't parse node XML");
			DebugUtils
					.println("Configuration.loadNodesForSearch Can't create nodes from XML");
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			} // ignore
		}

		// normal cursor
		setNormalCursor();

		return items;
	}

	/**
	 * Utility function for when we need to enlist a single data node from the
	 * DB. Note that this calls down to the DB and doesn't check for validity.
	 * 
	 * @param id
	 * @return a tree item or null if can't find it.
	 */
	public ITreeItem loadDataNode(String id) throws Exception {
		// Exceptions go to the caller. A found node replaces any cached entry with the same ID,
		// and the method returns null when the response has no OBJECT element.
		ITreeItem item = null;
		InputStream is = null;

		// waiting cursor
		setWaitingCursor();

		try {
			is = WebQuery.getMetaStream(id);
			if (is != null) {
				Element doc = XmlUtils.parseXML(is);

				Node node = doc.selectSingleNode("/RESULTS/OBJECT");

				if (node != null) {
					item = new NodeMetaData();
					item.readXML((Element) node);
					mItemHash.put(item.getID(), item);
				}
			}
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {
			} // ignore
		}

		setNormalCursor();

		return item;

	}

	/**
	 * Method to ask server for parent item, then once we have parent, ask for
	 * its children.
	 * 
	 * @param id
	 * @return the children, or an empty array
	 */
	public ITreeItem[] loadParentAndChildren(String id) {
		// The item must already be in mItemHash, otherwise the result is empty. A data node only
		// gets its metadata refreshed and has no children returned. Any error shows an alert and
		// returns the empty array.
		ITreeItem[] items = new ITreeItem[] {};

		try {
			ITreeItem item = getItem(id);

			if (item == null) {
				return items;
			}
			
			GetMethod getMethod = null;

			setWaitingCursor();

			if (item.isDataNode()) {
				// it's a single node, pure metadata node.
				loadDataNode(id);
				return items;
			} else if (item.isGroup()) {
				getMethod = WebQuery.getGroup(id);
			} else if (item.isUser()) {
				getMethod = WebQuery.getUser(id);
			} else {
				throw new Exception("unknown node type: " + id);
			}

			// A status other than 200 shows an alert and returns no children.
			if (getMethod.getStatusCode() != HttpStatus.SC_OK) {
				SwingUtils.showClientErrorAlert("Unexpected failure: "
						+ getMethod.getStatusLine().toString());

			} else {

				Element doc = XmlUtils.parseXML(new StringReader(getMethod
						.getResponseBodyAsString()));

				if (item.isGroup()) {
					items = getChildrenFromGroupXML(doc);
				} else if (item.isUser()) {
					items = getChildrenFromUserXML(doc);
				} else {
					DebugUtils.println("Unexpected expansion of item other than "
							+ "group or user");
				}

			}
		} catch (Exception e) {
			SwingUtils.showClientErrorAlert("Problem loading children: "
					+ e.getMessage());
			DebugUtils
					.println("Configuration.loadChildrenForID cannot create nodes from XML");
		} finally {
			// normal cursor			
			setNormalCursor();
		}

		return items;
	}

	public boolean deleteNodeFromServer(String id) {

		// Permission is checked against local data before any request is sent. A successful delete
		// does not remove the item from mItemHash.
		if (!userHasDeletePermission(id)) {
			return false;
		}

		boolean success = false;
		GetMethod getMethod = null;

		setWaitingCursor();

		try {
			DebugUtils.println("sending delete query");
			getMethod = WebQuery.getDeleteItem(id);

			if (getMethod.getStatusCode() != HttpStatus.SC_OK) {
				SwingUtils.showClientErrorAlert("Unexpected failure: "
						+ getMethod.getStatusLine().toString());
			} else {

				// Success requires a 200 status and a body that parses as XML.
				String result = getMethod.getResponseBodyAsString();
				DebugUtils.println(result);
				XmlUtils.parseXML(new StringReader(result));
				success = true;
			}
		} catch (Exception e) {
			SwingUtils
					.showClientErrorAlert("Can't delete node, server error:"
							+ e.getMessage());
			success = false;
		}

		setNormalCursor();

		return success;

	}

	/**
	 * Can the user delete this? Rules are: 1) Has edit permission, and 2) Is not
	 * a User or Group, and 3) Has no children (as known locally)
	 * 
	 * @param id
	 * @return true if the user may delete the item
	 */
	public boolean userHasDeletePermission(String id) {

		// The id must be in mItemHash, because the item is dereferenced without a null check.
		if (!userHasEditPermission(id)) {
			return false;
		}

		ITreeItem theNode = getItem(id);
		if (theNode.isGroup() || theNode.isUser()) {
			return false;
		} else if (theNode.hasChildren()) {
			return false;
		}

		return true;
	}

	/**
	 * Can the user edit this? Note that Superuser can over-ride everything.
	 * 
	 * @return true if the user may edit the item
	 */
	public boolean userHasEditPermission(String id) {
		
		// Superuser bypasses ownership. Otherwise the owner name must match the logged-in user
		// name, ignoring case.
		if (isSuperUser()) {
			return true;

		} else {
			ITreeItem item = getItem(id);

			// an item without an owner is not editable.
			if ((item.getOwnerUsername() != null)
					&& (item.getOwnerUsername().equalsIgnoreCase(getUserName()))) {
				return true;
			} else
				return false;
		}
	}

	/**
	 * @return true if the logged in user has the superuser admin level
	 */
	public boolean isSuperUser() {
		return (sUserAdminLevel != null && sUserAdminLevel.equalsIgnoreCase(SUPERUSER));
	}

	public void logoutUser() {
		// Dynamic properties are saved before the session state is cleared. Nothing happens when
		// no admin level is set.
		if (isAuthenticated()) {
			DebugUtils.println("Logging out user");
			ChemSenseProperties.saveDynamicProperties();
			sUserName = null;
			sUserAdminLevel = null;
			sRootItemID = null;
			// clear out the session.
			mItemHash = new Hashtable();
		}
	}

	/**
	 * Shows the login dialog and retries until the login succeeds or the user
	 * cancels. Also responsible for adding the user home group to the tree.
	 */
	public void authenticateUser() {

		// Get first pass at authentication info
		DebugUtils.println("Authenticating user");
		String errorMsg = "Enter login information, or Cancel to exit.";

		LoginPane loginpane = new LoginPane(errorMsg);
		PropertiesPane propertyPane = loginpane.getPropertiesPane();

		// With prompt-in-future off, the first attempt uses the saved credentials without showing
		// the dialog. Every failure turns prompting on, so a retry always shows the dialog.
		if (propertyPane.isPromptInFuture()) {
			DebugUtils
					.println("LOGIN DIALOG SHOULD BE ON SCREEN NOW. Minimize other windows if you don't see it.");
		}

		ChemClient client = ChemClient.getInstance();

		// loop until the login succeeds.
		boolean validlogin = false;
		while (!validlogin) {

			if (propertyPane.isPromptInFuture()) {
				int response = JOptionPane.showConfirmDialog(client, loginpane,
						"Login", JOptionPane.OK_CANCEL_OPTION);

				// Cancelling or closing the dialog ends the JVM; the method never returns to its
				// caller.
				if (response == JOptionPane.CANCEL_OPTION
						|| response == JOptionPane.CLOSED_OPTION) {
					DebugUtils.println("User cancelled login.");
					System.exit(0);
					return; // never reached
				}
			}

			try {

				Config.getInstance().setWaitingCursor();

				// phase 1: send login to server for auth check.
				PostMethod postmethod = WebQuery.login(loginpane.getUsername(),
						loginpane.getPassword());

				// A 403 lets the user retry. A 505 means the server rejects this client, and the
				// program exits.
				if (postmethod.getStatusCode() == HttpStatus.SC_FORBIDDEN) {

					DebugUtils.println("Authorization rejected.");

					validlogin = false;
					errorMsg = "Login info not accepted. Try again?";
					loginpane.setMessage(errorMsg);

					propertyPane.setPromptInFuture(true);
					continue;

				} else if (postmethod.getStatusCode() == HttpStatus.SC_HTTP_VERSION_NOT_SUPPORTED) {
					DebugUtils.println("Client no longer supported.");

					SwingUtils
							.showClientErrorAlert("Sorry, this client version is no longer supported. You must download and install the latest client, after uninstalling this old one.");
					System.exit(0);
					return; // never reached
				}

				// ok, post login is ok
				String page = postmethod.getResponseBodyAsString();
				// A 500 only shows an alert and parsing still goes ahead. A body that fails to
				// parse ends up in one of the catch blocks below.
				if (page != null && postmethod.getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR) {
					SwingUtils
							.showClientErrorAlert("server sent '500' error--it appears broken. ");
				}
				LoginReader loginReader = new LoginReader(page);

				sUserName = loginReader.getUsername();
				// null means no admin level was sent.
				String level = loginReader.getUserAdminLevel();
				// A missing level leaves any earlier value in place. isAuthenticated depends only
				// on this field.
				if (level != null) {
					sUserAdminLevel = level;
					DebugUtils.println("User admin level: "
							+ sUserAdminLevel, DebugUtils.VERBOSE);
				}

				// phase 2: add the initial data to the tree,
				// starting with the root group.
				HashMap itemHash = ChemClient.getInstance().setRootGroup(
						loginReader.getRootGroup());
				sRootItemID = loginReader.getRootGroup().getID();

				// add the rest to the tree.
				for (Iterator it = loginReader.getOtherGroups().iterator(); it
						.hasNext();) {
					GroupBean group = (GroupBean) it.next();
					group.addTreeNode(itemHash);
				}

				// show my home (primary) node.
				GeneralTreeNode usersTreeNode = (GeneralTreeNode) itemHash
						.get(loginReader.getUsername());

				if (usersTreeNode == null) {
					throw new Exception(
							"cannot find user's home (primary) node among initial data.");
				}

				// make it easy to go back home
				ChemClient.getInstance().setUsersTreeNode(usersTreeNode);

				// mark the path explored, then expand and select the user node
				TreeNode[] nodes = usersTreeNode.getPath();
				for (int i = 0; i < nodes.length; i++) {
					GeneralTreeNode node = (GeneralTreeNode) nodes[i];
					node.setExplored(true);
				}

				TreePath t = new TreePath(nodes);
				ChemClient.getInstance().getJTree().expandPath(t);

				ChemClient.getInstance().getJTree().setSelectionPath(t);

			} catch (SecurityException e) {

				// This catch must come before the general Exception catch; Java rejects a subclass
				// catch placed after its superclass.
				validlogin = false;
				errorMsg = "Authorization problem: " + e.getMessage();
				loginpane.setMessage(errorMsg);

				DebugUtils
						.println("Auth exception: cannot parse doc from server as XML--must be html ");

				propertyPane.setPromptInFuture(true);
				continue;

			} catch (Exception e) {

				validlogin = false;
				errorMsg = "Server unavailable. Check URL in Options.";
				loginpane.setMessage(errorMsg);

				DebugUtils.println("Auth exception: ");
				DebugUtils.printStackTrace(e);

				propertyPane.setPromptInFuture(true);
				// continue skips the success lines below, but the finally block still restores the
				// cursor.
				continue;

			} finally {
				Config.getInstance().setNormalCursor();
			}

			// login succeeded
			validlogin = true;
			// Credentials and options are saved only after a login that got through all the steps
			// above.
			loginpane.saveProperties();

		}

	}

	// use this to store items that have already
	// been set up with parent IDs and so forth.
	/**
	 * Stores item in the item hash. Overrides any previous equivalent entry.
	 */
	public void storeItem(ITreeItem item) {
		mItemHash.put(item.getID(), item);
	}

	/**
	 * Authenticates the user if no root item ID is known.
	 * 
	 * @return the root item ID
	 */
	public String getRootItemID() {
		// This may block on the modal login dialog, or exit the program if the user cancels.
		if (sRootItemID == null) {
			authenticateUser();
		}

		return sRootItemID;
	}

	public void loadMailCap() {

		// lots of opportunity for failure here.
		if (isUsingWebStart()) {
			// The resource is opened twice because MailcapCommandMap consumes the first stream;
			// each getResourceAsStream call returns a fresh one.
			CommandMap
					.setDefaultCommandMap(new MailcapCommandMap(
							getMailCapFromJarAsStream()));

			try {
				parseMailcap(getMailCapFromJarAsStream());
			} catch (IOException ioe) {
				DebugUtils.println("WARNING: unable to parse mailcap"
						+ ioe);
			}

		} else {
			File capfile = new File(getHomeDirectory(), ChemSenseProperties
					.getMailcapFile());
			try {
				CommandMap
						.setDefaultCommandMap(new MailcapCommandMap(
								new FileInputStream(capfile)));

				// parseMailcap opens the file again with its own reader.
				parseMailcap(capfile);
			} catch (FileNotFoundException xex) {
				DebugUtils.println("WARNING: Mailcap file "
						+ capfile.getPath() + " not found");
			} catch (IOException xex) {
				DebugUtils.println("WARNING: Can't open mailcap file "
						+ capfile.getPath());
			}
		}

	}

	private InputStream getMailCapFromJarAsStream() {
		return getClass().getResourceAsStream(
				"/" + ChemSenseProperties.getMailcapFile());
	}

	public void loadMimeTypes() {
		if (isUsingWebStart()) {
			FileTypeMap.setDefaultFileTypeMap(new MimetypesFileTypeMap(
					getMimetypesFromJarAsStream()));

		} else {
			File mimefile = new File(getHomeDirectory(), ChemSenseProperties
					.getMimeFile());
			try {
				FileTypeMap.setDefaultFileTypeMap(new MimetypesFileTypeMap(
						new FileInputStream(mimefile)));
			} catch (FileNotFoundException xex) {
				DebugUtils.println("WARNING: Mimetype file "
						+ mimefile.getPath() + " not found");
			} catch (IOException xex) {
				DebugUtils.println("WARNING: Can't open mimetype file "
						+ mimefile.getPath());
			}
		}
	}

	private InputStream getMimetypesFromJarAsStream() {
		return getClass().getResourceAsStream(
				"/" + ChemSenseProperties.getMimeFile());
	}

	/**
	 * Parses mailcap contents from input stream.
	 * 
	 * @param is
	 *            the input stream that sends a mailcap.
	 * @exception java.io.IOException
	 *                thrown on I/O errors.
	 */
	public static void parseMailcap(InputStream is) throws IOException {
		parseMailcap(new BufferedReader(new InputStreamReader(is)));
	}

	/**
	 * Parses mailcap contents from the specified file.
	 * 
	 * @param cfile
	 *            the mailcap file.
	 * @exception java.io.FileNotFoundException
	 *                thrown if the file is not found.
	 * @exception java.io.IOException
	 *                thrown on I/O errors.
	 */
	public static void parseMailcap(File cfile) throws FileNotFoundException,
			IOException {
		parseMailcap(new BufferedReader(new FileReader(cfile)));
	}

	/**
	 * Parses mailcap contents from a buffered reader.
	 * 
	 * @param reader
	 *            the buffered reader to be parsed.
	 * @exception java.io.IOException
	 *                thrown on I/O errors.
	 */
	public static void parseMailcap(BufferedReader reader) throws IOException {

		sMailcapTypes = new Vector();

		DebugUtils.println("Loading mailcap types...");

		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}
			if (line.startsWith("#") || line.startsWith("!")) {
				continue;
			}
			// type format is <type>/<sub-type>;....
			// where <sub-type> may be *
			int idx = line.indexOf(";");
			if (idx < 0) {
				continue;
			}
			String type = line.substring(0, idx);
			idx = type.indexOf("/");
			if (idx < 0) {
				continue;
			}
			String subType = type.substring(idx + 1);
			if (subType.equals("*")) {
				continue;
			}
			sMailcapTypes.addElement(type);
		}
	}

	/**
	 * For now just handle types.
	 */
	public static void addMailcapTypes(Vector types) {

		// This is a no-op until a mailcap has been parsed. It appends only types not already
		// present, in mailcap order.
		if (sMailcapTypes == null) {
			return;
		}
		for (int i = 0; i < sMailcapTypes.size(); i++) {
			String typestr = (String) sMailcapTypes.elementAt(i);
			if (!types.contains(typestr)) {
				types.addElement(typestr);
			}
		}
	}

	/**
	 * Display alert when there is a network error
	 */
	public void showNetworkErrorAlert(String errorText) {
		DebugUtils.println(errorText);
		String tmsg = errorText + ".\nIf the error continues, quit and log back "
				+ "in.\nContact " + ChemSenseProperties.getSupportEmail()
				+ " for help.";
		JOptionPane.showMessageDialog(null, tmsg, "Network Error",
				JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Have to login again. This method logs in for you and reruns the last
	 * background task.
	 */
	public void handleServerLoginExpired(String errorText) {
		// Cookies are cleared and login runs again. The last background task is rerun only if the
		// new login set an admin level.
		removeAuthentication();
		authenticateUser();
		if (isAuthenticated()) {
			BackgroundTask.runInBackground(BackgroundTask.getLastTask());
		}
	}

	/**
	 * @return true if this session is authenticated
	 */
	public boolean isAuthenticated() {
		// A session counts as authenticated exactly when the login response supplied an admin
		// level.
		if (sUserAdminLevel == null)
			return false;

		return true;
	}

	/**
	 * Get rid of the authentication.
	 */
	public void removeAuthentication() {
		sUserAdminLevel = null;
		HttpUtils.clearCookies();
	}
	
	// cursors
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

		return new URL(ChemSenseProperties.getFileRoot() + node.getPath());
	}

	/**
	 * @param nodeid -- item to comment on
	 * @param text -- message to append
	 * @return -- a wrapper on new message for display
	 */
	public DiscMessage postDiscussionMsg(String nodeID, String text)
			throws Exception {

		// The message starts with only author and text, and the server result fills in the rest.
		DiscMessage msg = new DiscMessage(null, null, getUserName(), text);

		String result = WebQuery.addDiscussionMsg(nodeID, text);
		// now update message with results
		msg.readAddMessageXML(result);

		return msg;
	}

	public ITreeItem getItem(String id) {
		return (ITreeItem) mItemHash.get(id);
	}

	/**
	 * Fetch the children of the given item, from the hash or, if the hash
	 * does not hold all of them, from the server.
	 * 
	 * @param id
	 * @return the children, or an empty array
	 */
	public ITreeItem[] getChildren(String id) {

		DebugUtils.println("Fetching children ids of " + id
				+ " from hash and/or server", DebugUtils.VERBOSE);

		ITreeItem[] items = new ITreeItem[] {};

		// no parent id, no children.
		if (id == null || id.length() == 0) {
			return items;
		}

		// is the id in the hash? this is all async loading, so check.
		ITreeItem parentItem = getItem(id);

		if (parentItem == null) {
			return items;
		}

		// check first to see if singular, to spare server. Or check here to
		// see if we have all its kids. Make sure to get all and only current
		// kids.
		if (parentItem.hasChildren()) {

			// assemble from all nodes in hash
			Vector vector = new Vector();

			// we have to loop over the hash to find all nodes with given parent
			// NOTE: this assumes immediate kids
			Enumeration myEnum = mItemHash.elements();
			while (myEnum.hasMoreElements()) {
				ITreeItem myItem = (ITreeItem) myEnum.nextElement();
				// Calling equals on id tolerates items whose parent id is null.
				if (id.equals(myItem.getParentId())) {
					vector.add(myItem);
				}
			}

			// if child list is not of the right size, reload them from the server.
			// note: we do this instead of computing diffs and 
			// applying selective changes.
			if (vector.size() != parentItem.getNumChildren()) {
				// If the reload fails it returns an empty array, so every cached child is then
				// purged.
				items = loadParentAndChildren(id);

				// now we have to purge some loose nodes, eg this is a group and 
				// a user was removed from it.
				HashMap newtable = new HashMap(items.length);
				for (int i = 0; i < items.length; i++) {
					ITreeItem item = items[i];
					newtable.put(item.getID(), item);
				}

				// do the purge
				for (Iterator it = vector.iterator(); it.hasNext();) {
						ITreeItem child = (ITreeItem) it.next();
						if (newtable.get(child.getID()) == null) {
							unstoreItem(child.getID());
						}
				}

			} else {
				// OK, do the conversion
				items = (ITreeItem[]) vector.toArray(new ITreeItem[vector
						.size()]);
			}

		}

		return items;
	}
	
	public String getUserName() {
		return sUserName;
	}

	/**
	 * Walk down the User-specific XML to get the users and thus the children
	 * items, such as the drawings and images they contain. Return these items
	 * but also store the users.
	 * 
	 * @param root
	 * @return the children items
	 * @throws Exception
	 */
	private ITreeItem[] getChildrenFromUserXML(Element root) throws Exception {
		// Each member is stored, and every contained item ID must already be in mItemHash,
		// otherwise the whole load throws. Items are ordered per user by MetaDataComparator.
		if (root == null)
			throw new Exception("Null root in getChildrenFromUserXML");

		ArrayList allChildren = new ArrayList();

		// use this xml selection to walk down
		List users = root.selectNodes("//member");
		for (Iterator iterator = users.iterator(); iterator.hasNext();) {

			// make and store a user.
			Element element = (Element) iterator.next();
			UserViewerBean user = new UserViewerBean();
			user.readXML(element);
			storeItem(user);

			// for this user, walk down the contained items
			Set children = user.getContainedItemIds();

			// order them and convert to children
			ArrayList itemsordered = new ArrayList(children);
			Collections.sort(itemsordered, new MetaDataComparator());

			for (Iterator iter = itemsordered.iterator(); iter.hasNext();) {
				String id = (String) iter.next();

				// does its metadata exist?
				ITreeItem dataitem = getItem(id);
				if (dataitem == null) {
					throw new Exception("unexpected null item for: " + id);

				} else {
					allChildren.add(dataitem);
				}
			}
		}

		return (ITreeItem[]) allChildren.toArray(new ITreeItem[allChildren.size()]);
	}

	/**
	 * Walk down the Group-specific XML to get the children users as well as the
	 * sub groups they contain. Return these as children but also store the
	 * groups.
	 * 
	 * @param root
	 * @return the children items
	 * @throws Exception
	 */
	public ITreeItem[] getChildrenFromGroupXML(Element root) throws Exception {

		// The "//" selectors match at any depth. Users are looked up by login name and must
		// already be stored. Subgroups are added after all users.
		if (root == null)
			throw new Exception("Null root in getChildrenFromGroupXML");

		ArrayList allChildren = new ArrayList();

		// use this selection to walk down
		List groups = root.selectNodes("//group");

		for (Iterator iterator = groups.iterator(); iterator.hasNext();) {

			Element element = (Element) iterator.next();

			GroupBean group = new GroupBean();
			group.readXML(element);
			storeItem(group);

			// for this group, walk down the login names and 
			// get children that are users.
			Set children = group.getContainedLoginNames(); // login names

			for (Iterator iter = children.iterator(); iter.hasNext();) {
				String name = (String) iter.next();

				// replace the name with the stored user
				ITreeItem user = getItem(name);
				if (user == null) {
					throw new Exception("unexpected null item for: " + name);
				} else {
					allChildren.add(user);
				}
			}

		}

		// finally handle any subgroups: fetch, store and return them as
		// child tree items.
		List subgroups = root.selectNodes("//subgroup");

		for (Iterator iterator = subgroups.iterator(); iterator.hasNext();) {
			Element element = (Element) iterator.next();
			GroupBean subgroup = new GroupBean();
			subgroup.readXML(element);
			storeItem(subgroup);
			allChildren.add(subgroup);
		}

		return (ITreeItem[]) allChildren.toArray(new ITreeItem[allChildren.size()]);
	}

} // end of class
