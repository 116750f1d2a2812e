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

public class EditBeanFrame extends BeanFrame implements Savable {

  private JTextField mTitle;
  private boolean mIsNewNode;
  private GeneralTreeNode mTreeParent = null;
  private JButton mSaveButton;
  boolean     mDirty = false;

  private static final String DEFAULT_WINDOW_TITLE = "Untitled";

  public static final String CONTROL_KEYSTROKES = "scwa";

  /*
   * Constructor for new nodes, specifies their parent
   */
  public EditBeanFrame(GeneralTreeNode p) throws Exception {
    super(DEFAULT_WINDOW_TITLE);
    mIsNewNode = true;
    mTreeParent = p;
    if (mTreeParent == null) {
      throw new Exception("null tree parent");
    }
    init();
  }

  public EditBeanFrame(MetaDataHandler dh) {
    super(DEFAULT_WINDOW_TITLE);
    mIsNewNode = false;
    setNodeDataHandler(dh);
    setNodeId(dh.getNodeID());
    init();
    showMyNodeValues();
  }

  // Show the values of the tree node with the given ID. This presumes
  // that that information can be found in the config's map
  private void showMyNodeValues() {
    if (mMyNodeID == null) {
      return;
    }

    NodeMetaData node = (NodeMetaData) Config.getInstance().getItem(mMyNodeID);
    if (node != null) {
      setTitle(node.getTitle());
      mTitle.setText(node.getTitle());
    }
    mDirty = false;
  }

  public void setBean(Component newbean) {
    super.setBean(newbean);
    JMenu filemenu = ((ChemSenseAccess) newbean).getFileMenu();
    if (filemenu != null) {
      JMenuItem savemenuitem =
        new JMenuItem("Save", new MenuShortcut('s').getKey());
      savemenuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
      savemenuitem.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent ae) {
          save();
        }
      });
      filemenu.insert(savemenuitem, 0);
      filemenu.insertSeparator(1);
    }
  }

  private void init() {
    mTitle = new JTextField(10);
    mTitle.setFont(Config.TEXT_FONT);
    mTitle.setText(DEFAULT_WINDOW_TITLE);
    mTitle.addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (isDataKeystroke(e)) {
          mDirty = true;
        }
      }
    });

    mSaveButton = new FancyButton(null, "  Save  ",
                                  "Save this item");
    mSaveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        save();
      }
    });

    JLabel titlelabel = new JLabel("Title:", SwingConstants.LEFT);
    titlelabel.setFont(Config.LABEL_FONT);

    titlelabel.setBorder(new EmptyBorder(new Insets(0, 10, 0, 0)));
    titlelabel.setBackground(Color.white);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 1));
    buttons.add(mSaveButton);
    buttons.setBorder(new EmptyBorder(0, 0, 0, 0));
    buttons.setBackground(Color.white);

    JPanel titleandbuttons = new JPanel(new BorderLayout(5, 1));
    titleandbuttons.add(titlelabel, BorderLayout.WEST);
    titleandbuttons.add(mTitle, BorderLayout.CENTER);
    titleandbuttons.add(buttons, BorderLayout.EAST);
    titleandbuttons.setBackground(Color.white);

    getBeanPane().add(titleandbuttons, BorderLayout.SOUTH);
    setExtraHeight(50);
    setMinWidth(450);
    mDirty = false;
  }

  // Control combinations of the keys in CONTROL_KEYSTROKES are commands,
  // not edits, so they don't mark the title as changed
  final boolean isDataKeystroke(KeyEvent e) {
    boolean isok = true;
    if ( ( (e.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK) &&
         (CONTROL_KEYSTROKES.indexOf(e.getKeyChar()) != -1)) {
      isok = false;
    }
    return isok;
  }

  public void save() {
    saveNode(getNodeMetaData());
  }

  private synchronized void saveNode(NodeMetaData node) {
    if (!mSaveButton.isEnabled()) {
      return;
    }

    if (node == null) {
      SwingUtils.showClientErrorAlert("Node appears to have been deleted: saving to server not possible. However, you can export to a local file.");
      return;
    }

    promptForTitleIfNecessary();

    SaveNode save = getSaveNode(node);
    if (save == null) {
      return;
    }
    mSaveButton.setEnabled(false);

    BackgroundTask.runInBackground(save);
  }

  private void promptForTitleIfNecessary() {
    String title = mTitle.getText();
    if (title.equals(DEFAULT_WINDOW_TITLE) || title.length() == 0) {
      String answer = JOptionPane.showInputDialog(this,
          "What title should this have?", "Title", JOptionPane.QUESTION_MESSAGE);
      if (answer != null && answer.length() > 0) {
        mTitle.setText(answer);
      }
    }
  }

  private void saveNodeImmediate(NodeMetaData node) {
    promptForTitleIfNecessary();
    SaveNode save = getSaveNode(node);
    if (save == null) {
      return;
    }
    BackgroundTask b = new BackgroundTask(save, 5);
    b.getTask().run();
  }


  private SaveNode getSaveNode(NodeMetaData node) {
    ChemSenseAccess chembean;
    try {
      chembean = (ChemSenseAccess) getBean();
    }
    catch (ClassCastException cce) {
      DebugUtils.println("Cannot save bean; not ChemSenseAccess");
      return null;
    }

    if (chembean == null) {
      DebugUtils.println("Bean is null!");
      return null;
    }

    String type = chembean.getContentType(); // MIME content type of data
    Object content = chembean.getContent(); // data
    if (content == null) {
      SwingUtils.showClientErrorAlert(
          "Cannot save: Document contains no data.");
      return null;
    }
    DataContentHandler contenthandler = chembean.getContentHandler();

    // update meta-data for the node with any values that might have
    // changed from the dialogue window or elsewhere
    node.setTitle(mTitle.getText());
    node.setMimeType(type);
    mDirty = false;
    chembean.setDirty(false);

    String oldpath = node.getPath();

    DebugUtils.println("Saving " + mTitle.getText() + "...");
    SaveNode save = new SaveNode(node, content, type, contenthandler);

    if (save == null) {
      return null;
    }

    if (!mIsNewNode && mMyNodeDataHandler == null) {
      GeneralTreeNode treenode = new GeneralTreeNode(node.getID());
      mMyNodeDataHandler = (MetaDataHandler) treenode.getDataHandler();
      DebugUtils.println(
          "created data handler for existing node in place of null.", 3);
    }

    save.setCallback(new Callback() {
      public void invokeCallback(Task task, boolean succeeded) {
        mSaveButton.setEnabled(true);

        // after save the node has to be hooked up to the tree / viewers

        NodeMetaData newNode = ( (SaveNode) task).getNode();
        if (newNode == null) {
          DebugUtils.println("Response from server was null node!");
          return;
        }
        mMyNodeID = newNode.getID();

        setTitle(newNode.getTitle());
        if (mIsNewNode) {
          // add the newly added child node to this list of item's children
          // mTreeParent is the node this is supposed to be added under
          ITreeItem treeParent = Config.getInstance().getItem(mTreeParent.
              getNodeID());
          if (treeParent == null) {
            DebugUtils.println("null parent item for id: " +
                               mTreeParent.getNodeID());
            return;
          }
          if (! (treeParent instanceof UserViewerBean)) {
            DebugUtils.println("parent node is not userviewbean: " +
                               mTreeParent.getNodeID());
            return;
          }
          ( (UserViewerBean) treeParent).addItem(newNode);
          // Add it to the tree view
          DebugUtils.println("Inserting " + mTitle.getText() + " under " +
                             mTreeParent.toString());
          try {
            insertNodeInBrowser(newNode);
          }
          catch (Exception ex) {
            DebugUtils.printStackTrace(ex);
          }
          mIsNewNode = false;
        }
        else {
          DefaultMutableTreeNode treeNode = mMyNodeDataHandler.getTreeNode();
          if (treeNode != null) {
            DefaultTreeModel treemodel = (DefaultTreeModel) getTree().getModel();
            treemodel.nodeChanged(treeNode);
          }

          // short of updating all datahandler references to this node,
          // we update existing node wrapped in the JavaTreeNode

          if (!newNode.getPath().equals(oldpath)) {
            URL url = null;
            try {
              url = Config.getInstance().getNodePathURL(newNode);
            }
            catch (MalformedURLException mue) {
              DebugUtils.println("cannot create URL for: " + newNode.getPath());
              DebugUtils.printStackTrace(mue);
            }
            MetaDataHandler dh = new MetaDataHandler(newNode.getID(), treeNode,
                new MimeAwareURLDataSource(newNode.getMimeType(), url));
            treeNode.setUserObject(dh);
            mMyNodeDataHandler = dh;
          }
        }
      } // end invokecallback
    });

    return save;
  } // end getSaveNode

  private void insertNodeInBrowser(NodeMetaData node) throws Exception {
    // Add to the tree
    JTree jt = getTree();
    GeneralTreeNode parent = mTreeParent;
    if (parent == null) {
      parent = ChemClient.getInstance().getUsersTreeNode();
    }
    if (parent == null) {
      throw new Exception("null parent tree node");
    }
    DefaultTreeModel treemodel = (DefaultTreeModel) jt.getModel();
    int insertpt = parent.getChildCount();
    GeneralTreeNode ntn = new GeneralTreeNode(node.getID());
    treemodel.insertNodeInto(ntn, parent, insertpt);
    mMyNodeDataHandler = (MetaDataHandler) ntn.getDataHandler();
    treemodel.nodeChanged(ChemClient.getInstance().getTreeBrowser().getRootNode());
    TreePath path = new TreePath(parent);
    if (!jt.isExpanded(path)) {
      jt.expandPath(path);
    }
    jt.setSelectionPath(new TreePath(ntn.getPath()));
  }

  private JTree getTree() {
    return Config.getInstance().getClient().getJTree();
  }

  private NodeMetaData getNodeMetaData() {
    NodeMetaData node;
    if (mMyNodeID != null) {
      node = (NodeMetaData) Config.getInstance().getItem(mMyNodeID);
    }
    else {
      node = new NodeMetaData();
    }

    return node;
  }

  public void vetoableChange(PropertyChangeEvent pce) throws
      PropertyVetoException {
    if (pce.getPropertyName().equals("closed")) {
      boolean nv = ( (Boolean) pce.getNewValue()).booleanValue();
      if (nv == true) {
        promptToSaveChanges();
      }
    }
  }

  public void promptToSaveChanges() throws java.beans.PropertyVetoException {
    ChemSenseAccess chembean;
    try {
      chembean = (ChemSenseAccess) getBean();
    }
    catch (ClassCastException cce) {
      DebugUtils.println("Dunno how to save bean; not ChemSenseAccess");
      return;
    }

    if (chembean == null) {
      DebugUtils.println("Bean is null!");
      return;
    }

    if (chembean.isDirty() || mDirty) {
      int result = JOptionPane.showOptionDialog(this,
                                                "Save " + getTitle() + "?",
                                                "Save confirmation",
                                                JOptionPane.
                                                YES_NO_CANCEL_OPTION,
                                                JOptionPane.QUESTION_MESSAGE,
                                                null, null, "Yes");
      if (result == JOptionPane.CANCEL_OPTION) {
        throw new java.beans.PropertyVetoException("Cancelled", null);
      }
      else if (result == JOptionPane.YES_OPTION) {
        saveNodeImmediate(getNodeMetaData());
      }
    }
    chembean.cleanUp();
    System.gc();
  }

  public boolean isDirty() {
    return mDirty;
  }

}
