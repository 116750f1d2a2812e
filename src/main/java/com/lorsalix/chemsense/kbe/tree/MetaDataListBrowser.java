/*
 * Shows search results as a flat Swing list and lets the user open a result by double-clicking it
 * or pick a command from a popup menu. setListData builds one MetaDataHandler per NodeMetaData at
 * the same index as its list row, so each mouse handler maps a clicked row index straight to its
 * handler. Rows whose URL could not be built keep a null handler and are skipped. Pressing a row
 * notifies the registered SelectionListeners, and a chosen command is handed to BackgroundTask as
 * an OpenItem.
 */
package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.view.OpenItem;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.activation.CommandInfo;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Browser that displays a list of nodes that are returned as results of a search. This list does not
 * show any hierarchy that may exist between the nodes.
 */
public class MetaDataListBrowser extends JPanel {

  // ============================================================
  // Constants

  // the maximum width of a node title
  private final static int MAX_TITLE_DISPLAY = 25;

  // ============================================================
  // Fields

  private NodeMetaData[] mNodes;
  /**
   * Rebuilt each time a popup is requested; the hide listener on each menu item hides whatever
   * popup this field holds at click time.
   */
  private JPopupMenu mPopup;

  /**
   * the handlers for the nodes that were the results from a search
   */
  MetaDataHandler[] mDataHandlers;

  /**
   * the JList that holds the nodes
   */
  JList mNodeList;

  /**
   * Created lazily by addNodeSelectionListener; while null, fireNodeSelectionChanged does nothing.
   */
  private ArrayList mListeners = null;

  // ============================================================
  // Constructors

  public MetaDataListBrowser() {
    setLayout(new BorderLayout());

    mNodeList = new JList();
    mNodeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The renderer is given this browser as its constructor argument.
    mNodeList.setCellRenderer(new NodeListCellRenderer(this));

    mNodeList.addMouseListener(new MouseAdapter() {
      // right click shows the command options, double click displays the node
      @Override
      public void mousePressed(MouseEvent e) {
        // locationToIndex gives the nearest row, or -1 for an empty list; the range and null
        // checks then skip rows that have no handler.
        int index = mNodeList.locationToIndex(e.getPoint());
        mNodeList.setSelectedIndex(index);
        if (index >= 0 && index < mDataHandlers.length && mDataHandlers[index] != null) {
          // Fires on every press, including a repeat press on the row that is already selected,
          // with a fresh GeneralTreeNode built from the node ID.
          fireNodeSelectionChanged(new GeneralTreeNode(mDataHandlers[index].getNodeID()));
        }
        // A control-click opens the command menu just as a right click does.
        if (SwingUtilities.isRightMouseButton(e) || e.isControlDown()) {
          showCommandOptions(e);
        }
      }

      @Override
      public void mouseClicked(MouseEvent e) {
        // Each press of a double click has already run mousePressed, so selection listeners are
        // notified before the node is viewed.
        if (e.getClickCount() > 1) {
          viewNode(e);
        }
      }
    });

    setBackground(Config.LIGHT_BLUE);
    mNodeList.setBackground(Config.LIGHT_BLUE);

    // throw into a scrollpane
    add(new JScrollPane(mNodeList), BorderLayout.CENTER);
  }

  // ============================================================
  // Public Methods

  /**
   * sets the results of the search and converts these results to be able to be displayed correctly
   */
  public void setListData(NodeMetaData[] nodes) {
    mNodes = nodes;
    // The handler array has the same length as mNodes, so slot i matches list row i; a
    // MalformedURLException for a node leaves its slot null.
    mDataHandlers = new MetaDataHandler[mNodes.length];
    DebugUtils.println("Search found " + String.valueOf(mNodes.length));
    for (int i = 0; i < mNodes.length; i++) {
      NodeMetaData node = mNodes[i];
      try {
        URL pathURL = Config.getInstance().getNodePathURL(node);
        mDataHandlers[i] = new MetaDataHandler(node.getID(),
            new MimeAwareURLDataSource(node.getMimeType(), pathURL));
      } catch (MalformedURLException ex) {
        DebugUtils.println("NodeListBrowser: Bad URL for node: " + node.getID());
      }
    }
    // The list holds the NodeMetaData objects themselves, and the renderer casts each value back
    // to NodeMetaData.
    mNodeList.setListData(mNodes);
  }

  public JList getList() {
    return mNodeList;
  }

  // ============================================================
  // Private Methods

  final void viewNode(MouseEvent e) {
    int index = mNodeList.locationToIndex(e.getPoint());
    mNodeList.setSelectedIndex(index);
    if (index >= 0 && index < mDataHandlers.length && mDataHandlers[index] != null) {
      mDataHandlers[index].viewNode();
    }
  }

  /**
   * pops up a menu with all available viewing/saving options for a node
   */
  final void showCommandOptions(MouseEvent e) {
    int index = mNodeList.locationToIndex(e.getPoint());
    mNodeList.setSelectedIndex(index);
    if (index >= 0 && index < mDataHandlers.length && mDataHandlers[index] != null) {
      CommandInfo[] cmdInfo = mDataHandlers[index].getPreferredCommands();
      // Edit permission is checked again every time the menu opens, for the node under the cursor.
      boolean editable = Config.getInstance().userHasEditPermission(mDataHandlers[index].getNodeID());
      mPopup = new JPopupMenu("Action Choices");
      for (int i = 0; i < cmdInfo.length; i++) {
        String commandname = cmdInfo[i].getCommandName();
        boolean addcommand = true;
        // Only a command named "edit", in any letter case, is filtered by permission; every other
        // command is always added.
        if (commandname.equalsIgnoreCase("edit")) {
          addcommand = editable;
        }
        if (addcommand) {
          JMenuItem mi = new JMenuItem(commandname);
          mi.addActionListener(new CommandActionListener(mDataHandlers[index], cmdInfo[i]));
          // A second listener on the same item hides the popup once the item is chosen.
          mi.addActionListener(new ActionListener() {
                @Override
            public void actionPerformed(ActionEvent e) {
              mPopup.setVisible(false);
            }
          });
          mPopup.add(mi);
        }
      }
      // The menu appears at the click point, in the list's coordinates.
      mPopup.show(mNodeList, e.getX(), e.getY());
    }
  }

  // ============================================================
  // Inner class

  public class CommandActionListener
      implements ActionListener {

    // ============================================================
    // Fields

    MetaDataHandler mDataHandler;
    CommandInfo mCommandChoice;

    // ============================================================
    // Constructors

    CommandActionListener(MetaDataHandler dh, CommandInfo ci) {
      mDataHandler = dh;
      mCommandChoice = ci;
    }

    // ============================================================
    // Public Methods

    @Override
    public void actionPerformed(ActionEvent e) {
      displayNode();
    }

    public void displayNode() {
      // Pairs the handler with the chosen command and passes the work to
      // BackgroundTask.runInBackground.
      OpenItem open = new OpenItem(mDataHandler, mCommandChoice);
      BackgroundTask.runInBackground(open);
    }
  }

  // ============================================================
  // Listener methods

  public void addNodeSelectionListener(SelectionListener n) {
    if (mListeners == null) {
      mListeners = new ArrayList();
    }
    // contains uses equals, so adding a listener twice still registers it once.
    if (!mListeners.contains(n)) {
      mListeners.add(n);
    }
  }

  public void removeNodeSelectionListener(SelectionListener n) {
    if (mListeners != null) {
      // Removes the first equal entry; a listener that was never added is ignored.
      int index = mListeners.indexOf(n);
      if (index != -1) {
        mListeners.remove(index);
      }
    }
  }

  public void fireNodeSelectionChanged(GeneralTreeNode node) {
    if (mListeners != null) {
      // Loops over an array snapshot, so a listener may add or remove listeners during
      // notification without disturbing the loop.
      Object[] list = mListeners.toArray();
      for (int i = 0; i < list.length; i++) {
        ((SelectionListener) list[i]).nodeSelectionChanged(node);
      }
    }
  }

  // ============================================================
  // Renderer
  public static class NodeListCellRenderer
      extends JLabel
      implements ListCellRenderer {

    // ============================================================
    // Fields

    private final MetaDataListBrowser browser;

    // ============================================================
    // Constructors

    /**
     * Create a node list cell renderer.
     */
    public NodeListCellRenderer(MetaDataListBrowser browser) {
      this.browser = browser;
      setHorizontalAlignment(JLabel.LEFT);
    }

    // ============================================================
    // Public Methods

    public Component getListCellRendererComponent(JList list, Object value, int row,
        boolean selected, boolean hasFocus) {
      // One JLabel is reused for every row, so every visual property is set again on each call
      // rather than carried over from the last row.
      setFont(Config.TEXT_FONT);
      if (selected) {
        setOpaque(true);
        setForeground(Color.white);
        setBackground(Color.gray);
      } else {
        // Non-opaque when unselected, so the list's own background shows through.
        setOpaque(false);
        setForeground(Color.black);
        setBackground(Config.LIGHT_BLUE);
      }
      String nodeID = ((NodeMetaData)value).getID();
      // The node is looked up again through Config by its ID, so the icon, owner and title come
      // from the object Config returns, not from the list value.
      NodeMetaData node = (NodeMetaData)Config.getInstance().getItem(nodeID);
      setIcon(Config.getIconForMimeType(node.getMimeType()));

      String owner = node.getOwnerUsername();

      String title = node.getTitle();
      // Titles longer than 25 characters are cut to 25: a 30-character title keeps its first 22
      // characters and gets "..." appended; a title of exactly 25 is shown whole.
      if (title.length() > MAX_TITLE_DISPLAY) {
        title = title.substring(0, MAX_TITLE_DISPLAY - 3) + "...";
      }
      // Shows the title followed by the owner's username in brackets, e.g. "Water [owner]".
      setText(title + " [" + owner + "]");
      return this;
    }
  }
}
