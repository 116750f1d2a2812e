package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.async.Callback;
import com.lorsalix.chemsense.async.Task;
import com.lorsalix.chemsense.kbe.ChemSenseAccess;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.app.Savable;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.activation.DataContentHandler;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * EditBeanFrame: the window for editing beans.
 */
public class EditBeanFrame extends BeanFrame implements Savable {
	//--------------------------------------------------------------
	//                      instance members
	//--------------------------------------------------------------
    /** 
     * title of the node 
     */
    private JTextField mTitle;
	
	/** is this a new node, or an existing node that is now being edited? */
	private boolean mIsNewNode;
	
	/** the parent node in the tree */
	private GeneralTreeNode mTreeParent = null;

	/** button for saving */
	private JButton mSaveButton;

	/** flag for if there is unsaved data */
	private boolean mDirty = false;

	/** Untitled: default title for a new node */
	private static final String DEFAULT_WINDOW_TITLE = "Untitled";
	
	/** 
     * keys that, pressed with Ctrl, do not count as data typed into the title.
	 * Be sure to list them in lower case; KeyEvent.getKeyChar() gives a letter
	 * pressed with Ctrl as a control character (Ctrl+A is 1), turned back here.
	 */
	public static final String CONTROL_KEYSTROKES = "scwa";

	//--------------------------------------------------------------
	//                      constructors
	//--------------------------------------------------------------
    /**
     * EditBeanFrame: Constructor for creating a new node
     * @param parent tells where in the tree to put this node
     * @throws Exception if parent is null
     */
	public EditBeanFrame(GeneralTreeNode parent) throws Exception {
		// The frame is built by super before a null parent is rejected.
		super(DEFAULT_WINDOW_TITLE);
		mIsNewNode = true;
		mTreeParent = parent;
		if (mTreeParent == null) {
			throw new Exception("null tree parent");
		}
		init();
    }
	
    /**
     * EditBeanFrame: Constructor for creating a bean frame for editing an 
     * existing node.
	 * 
     * @param nodeDataHandler specifies the handler for the data.
     */
	public EditBeanFrame (MetaDataHandler nodeDataHandler) {
		super(DEFAULT_WINDOW_TITLE);
		mIsNewNode = false;
		// The handler and id must be set before init, and showMyNodeValues must follow init
		// because it writes into mTitle, which init creates.
		setNodeDataHandler(nodeDataHandler);
		setNodeId(nodeDataHandler.getNodeID());
		init();
		showMyNodeValues();
    }
    
    /**
     * showMyNodeValues: Our values have already been processed from the 
     * NodeMetaData. Show them in the UI.
     */
    private void showMyNodeValues() {
        // A frame without a node id keeps the default title.
        if (mMyNodeID == null) return;
        
        NodeMetaData node = (NodeMetaData) Config.getInstance().getItem(mMyNodeID);
        if (node != null)
        {
            setTitle(node.getTitle());
            mTitle.setText(node.getTitle());
        }
        // Loading the stored title must not count as an unsaved change.
        mDirty = false;
    }

	/**
	 * setBean: Override of BeanFrame. Adds a save item to the file menu on 
	 * beans that support this functionality.
	 * 
	 * @param newbean is the new bean jut added to this frame.
	 */
	public void setBean(Component newbean) {
		super.setBean(newbean);
		
		// The new bean must be a ChemSenseAccess; another type throws ClassCastException here,
		// after super.setBean has run.
		JMenu fileMenu = ((ChemSenseAccess) newbean).getFileMenu();
		if (fileMenu != null) {
			JMenuItem saveMenuItem = new JMenuItem("Save",
						new MenuShortcut('s').getKey());
			saveMenuItem.setAccelerator(KeyStroke.getKeyStroke('S', 
									   InputEvent.CTRL_MASK));
			saveMenuItem.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					save();
				}
			});
			// Save goes at the top of the File menu with a separator at index 1 just below it.
			fileMenu.insert(saveMenuItem, 0);
			fileMenu.insertSeparator(1);
		}
	}
	
	/**
	 * init: builds the title field and save button below the bean.
	 */
	private void init()
	{		
		mTitle = new JTextField(10);
		mTitle.setFont(Config.TEXT_FONT);
		mTitle.setText(DEFAULT_WINDOW_TITLE);
		mTitle.addKeyListener(new KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				// Ctrl shortcuts listed in CONTROL_KEYSTROKES do not mark the title dirty.
				if (isDataKeystroke(e)) mDirty = true;
			}		
		});
		
		mSaveButton = new FancyButton(null, "  Save  ", "Save this item");
		mSaveButton.addActionListener(new ActionListener() {
							  public void actionPerformed(ActionEvent e) {
								  save();
							  }
						});
		
		JLabel titleLabel = new JLabel("Title:", SwingConstants.LEFT);
		titleLabel.setFont(Config.LABEL_FONT);
		titleLabel.setBorder(new javax.swing.border.EmptyBorder(
								new Insets(0,10,0,0)));
		titleLabel.setBackground(Color.white);

		JPanel buttons = new JPanel(
							new FlowLayout(FlowLayout.RIGHT, 1, 1));					
		buttons.add(mSaveButton);
		buttons.setBorder(new javax.swing.border.EmptyBorder(0, 0, 0, 0));
		buttons.setBackground(Color.white);
		
		JPanel titleAndButtons = new JPanel(new BorderLayout(5,1));
		titleAndButtons.add(titleLabel, BorderLayout.WEST);
		titleAndButtons.add(mTitle, BorderLayout.CENTER);
		titleAndButtons.add(buttons, BorderLayout.EAST);
		titleAndButtons.setBackground(Color.white);
		getBeanPane().add(titleAndButtons, BorderLayout.SOUTH);

		setExtraHeight(50);
		setMinWidth(450);
		
		// A new frame starts clean.
		mDirty = false;
	}
	

	private boolean isDataKeystroke(KeyEvent e) {
		boolean result = true;
			
		// Example: Ctrl+S gives key char 19, and 19 + 'a' - 1 = 115 = 's', which is listed, so it
		// is not data. Ctrl+B maps to 'b', which is not listed, so it still counts as data.
		if (((e.getModifiers() & InputEvent.CTRL_MASK) 
				== InputEvent.CTRL_MASK)
			&&
			CONTROL_KEYSTROKES.indexOf(e.getKeyChar() + 'a' - 1) != -1) {
			result = false;
		}
		
		return result;
	}

	/**
	 * save:  saves this node. 
	 */
	public void save () {
		saveNode(getNodeMetaData());
	}
	

	/**
	 * saveNode: extract data, save in background
	 *
	 * @param node is the metadata with details about the node
	 */
	private synchronized void saveNode(NodeMetaData node) {	
		// A disabled button means a background save is still in progress, so a second request is
		// dropped.
		if (!mSaveButton.isEnabled()) return;

		if(node == null) {
			SwingUtils.showClientErrorAlert("Node appears to have been deleted: saving to server not possible. However, you can export to a local file.");
			return;
		}

		// If the prompt is dismissed the save still goes ahead with the current title.
		promptForTitleIfNecessary();
		
		SaveNode save = getSaveNode(node);
		if (save == null) return;
		
		//disable the save button until save is complete	
		mSaveButton.setEnabled(false); 
	
		// The callback in getSaveNode enables the button again. If getSaveNode returns null the
		// button was never disabled.
		BackgroundTask.runInBackground(save);
	}
	
	/**
	 * If user does not assign title, prompt them.
	 */
	private void promptForTitleIfNecessary() {
		String title = mTitle.getText();
	
		// Both the default "Untitled" and an empty title trigger the prompt.
		if (title.equals(DEFAULT_WINDOW_TITLE) || title.length() == 0) {
			String answer = JOptionPane.showInputDialog(this, "What title should this have?", "Title", JOptionPane.QUESTION_MESSAGE);
			// Cancel or an empty answer leaves the title unchanged.
			if (answer == null || answer.length() <= 0) return;
			mTitle.setText(answer);
		}
	}

	/**
    * saveNodeImmediate: extract data, save immediately
     *
     * @param node is the metadata with details about the node
    */
	private void saveNodeImmediate(NodeMetaData node) {
		if(node == null) {
			SwingUtils.showClientErrorAlert("Node appears to have been deleted: saving to server not possible. However, you can export to a local file.");
			return;
		}
		promptForTitleIfNecessary();
		
		SaveNode save = getSaveNode(node);
		if (save == null) return;
		// Runs the save on the calling thread, not in the background, so promptToSaveChanges can
		// check the dirty flags as soon as this returns. The save button is neither checked nor
		// disabled here.
		BackgroundTask task = new BackgroundTask(save, Thread.NORM_PRIORITY);
		task.getTask().run(); //use this to cause immediate execution
	}

	/**
	 * getSaveNode: returns SaveNode Task for this node.
	 * 
     * @param node is the metadata with details about the node
     */
	private SaveNode getSaveNode(NodeMetaData node) {
		ChemSenseAccess bean;
		
		//get the bean and make sure its not null
		try {
			// A bean that is not a ChemSenseAccess gives no SaveNode, so nothing is saved.
			bean = (ChemSenseAccess) getBean();
		} catch (ClassCastException e) {
			DebugUtils.println("Cannot save bean; not ChemSenseAccess");
			return null;
		}		
		if(bean == null) {
			DebugUtils.println("Bean is null!");
			return null;
		}
		
		String type = bean.getContentType();
		Object content = bean.getContent();
		if (content == null) {
			SwingUtils.showClientErrorAlert("Cannot save: Document contains no data.");
			return null;
		}
		DataContentHandler contenthandler = bean.getContentHandler();
		
		//update metadata
		node.setTitle(mTitle.getText());
		node.setMimeType(type);
		mDirty = false;
		bean.setDirty(false);
		
		// The path is captured before saving so the callback can tell whether the server changed
		// it.
		String oldpath = node.getPath();
		
		DebugUtils.println("Saving " + mTitle.getText() + "...");
		
		SaveNode save = new SaveNode(node, content, type, contenthandler);
		if (save == null) return null;

		//if an existing node has no data handler, create one for it.
		if (!mIsNewNode && mMyNodeDataHandler == null) {
			GeneralTreeNode tnode = new GeneralTreeNode(node.getID());
			mMyNodeDataHandler = (MetaDataHandler) tnode.getDataHandler();
			DebugUtils.println("created data handler for existing node in place of null.", DebugUtils.VERBOSE);
		}
		
		save.setCallback(new Callback() {
			//for the finished SaveNode object (with info returned from server),
			public void invokeCallback(Task savenode, boolean success) {
				// Enabled again first, whatever the outcome, so a failed save can be retried.
				mSaveButton.setEnabled(true);
				NodeMetaData newNode = ((SaveNode)savenode).getNode();
				if (!success || newNode == null) {
					DebugUtils.println("Response from server was null node!");
					bean.setDirty(true); // not saved: closing still asks
					return;
				}
				// A new node gets its server id here, so later saves update it instead of creating
				// another.
				mMyNodeID = newNode.getID();
				setTitle(newNode.getTitle());

				// If the parent is missing or not a UserViewerBean this returns early with
				// mIsNewNode still true, and the next save is treated as new again.
				if (mIsNewNode) {
					ITreeItem parentNode = Config.getInstance().getItem(mTreeParent.getNodeID());
					if (parentNode == null) {
						DebugUtils.println("null parent item for id: " + mTreeParent.getNodeID());
						return;
					}
					if (!(parentNode instanceof UserViewerBean)) {
						DebugUtils.println("parent node is not userviewbean: " + mTreeParent.getNodeID());
						return;
					}
					((UserViewerBean)parentNode).addItem(newNode);
					DebugUtils.println("Inserting " + mTitle.getText() 
									+ " under " + mTreeParent.toString());
					// Insert failures are only logged, and the node is still marked as no longer
					// new.
					try {
						insertNodeInBrowser(newNode);
					} catch (Exception e) {
						DebugUtils.printStackTrace(e);
					}
					mIsNewNode = false;
				} else {
					DefaultMutableTreeNode myTreeNode 
						= mMyNodeDataHandler.getTreeNode();
					if (myTreeNode != null) {
						JTree tree = getTree();
						DefaultTreeModel treemodel 
							 = (DefaultTreeModel)tree.getModel();
						treemodel.nodeChanged(myTreeNode);
					}

					//if there is a new path, update my datahandler.
					if (!newNode.getPath().equals(oldpath)) {
						URL pathURL = null;
						try {
							pathURL = Config.getInstance().getNodePathURL(newNode);
						} catch (MalformedURLException ex) {
							DebugUtils.println("cannot create URL for: " + newNode.getPath());
							DebugUtils.printStackTrace(ex);
						}
						MetaDataHandler dh = new MetaDataHandler(newNode.getID(), myTreeNode, new MimeAwareURLDataSource(newNode.getMimeType(), pathURL));
						if (myTreeNode != null) myTreeNode.setUserObject(dh);
						mMyNodeDataHandler = dh;
					}
				}
			} 
		}); //end of save.setCallback
		return save;
	} 

	/**
	 * insertNodeInBrowser: inserts the node into the tree
	 */
	private void insertNodeInBrowser(NodeMetaData node) throws Exception {
		JTree tree = getTree();
		GeneralTreeNode treeParent = mTreeParent;
		if (treeParent == null) {
			treeParent = ChemClient.getInstance().getUsersTreeNode();
		}
		if (treeParent == null) throw new Exception("null parent tree node");
			DefaultTreeModel treemodel = (DefaultTreeModel)tree.getModel();
			// Appended as the last child of the parent.
			int index = treeParent.getChildCount();
			GeneralTreeNode newTreeNode = new GeneralTreeNode(node.getID());
			treemodel.insertNodeInto(newTreeNode, treeParent, index);

			//update datahandler 
			mMyNodeDataHandler = (MetaDataHandler)newTreeNode.getDataHandler();
	
			//update root
			treemodel.nodeChanged(ChemClient.getInstance().getTreeBrowser().getRootNode());

			// The parent is expanded first so the newly selected child is visible.
			TreePath parentPath = new TreePath(treeParent);
			if (!tree.isExpanded(parentPath)) {
				tree.expandPath(parentPath);
			}
			tree.setSelectionPath(new TreePath(newTreeNode.getPath()));
	}

	private JTree getTree() {
		return Config.getInstance().getClient().getJTree();
	}
	
	private NodeMetaData getNodeMetaData() {
		NodeMetaData node;
		// With no id yet, a fresh empty NodeMetaData is returned. With an id, the lookup can
		// return null, which saveNode reports as a deleted node.
		if (mMyNodeID != null) {
			node = (NodeMetaData) Config.getInstance().getItem(mMyNodeID);
		} else {
			node = new NodeMetaData();
		}
		return node;
	}
	
	/** 
	 * vetoableChange: called when this bean is closing.
	 * 
	 * @param pce is the property change event object
	 */
	public void vetoableChange(PropertyChangeEvent pce) 
										throws PropertyVetoException {
		// Only the "closed" property is handled, and only a true new value prompts.
		if (pce.getPropertyName().equals("closed"))
		{
			boolean changed = (Boolean) pce.getNewValue();
			if (changed)
				promptToSaveChanges();
		}
	}
		
	/** 
	 * promptToSaveChanges: checks to see if a piece of data is dirty
	 * 
	 * @throws PropertyVetoException if the operation has been cancelled,
	 * or the data asked to be saved was not saved
	 */
	public void promptToSaveChanges() throws PropertyVetoException {
		ChemSenseAccess bean;
		
		//get the bean and make sure its not null
		try {
			bean = (ChemSenseAccess) getBean();
		} catch (ClassCastException e) {
			DebugUtils.println("Dunno how to save bean; not ChemSenseAccess");
			return;
		}		
		if(bean == null) {
			DebugUtils.println("Bean is null!");
			return;
		}
		
		// Cancel or dismissing the dialog vetoes the close. Yes saves at once and vetoes if either
		// flag is still dirty. No closes without saving.
		if (bean.isDirty() || mDirty) {	
			int confirm = JOptionPane.showOptionDialog(
							this, "Save " + getTitle() + "?", "Save confirmation", 
							JOptionPane.YES_NO_CANCEL_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, null, "Yes");	
			
			if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION) {
				throw new PropertyVetoException("Cancelled", null);
			} else if (confirm == JOptionPane.YES_OPTION) {
				saveNodeImmediate(getNodeMetaData());
				if (bean.isDirty() || mDirty) {
					throw new PropertyVetoException("Not saved", null);
				}
			}
		}
		// Reached only when the close is not vetoed; the early returns above skip cleanUp as well.
		bean.cleanUp();
		System.gc();
	}
		
	/** 
	 * isDirty: reports if there is unsaved data.
	 * 
	 * @return true if there is unsaved data.
	 */
	public boolean isDirty() {
		// Reports only the title's flag; the bean's own dirty flag is checked separately in
		// promptToSaveChanges.
		return mDirty;
	}
}
