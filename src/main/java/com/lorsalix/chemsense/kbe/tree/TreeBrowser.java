/*
 * Shows a tree of groups and items in a scrolling JTree and turns user actions on it into calls on
 * the nodes' data handlers. setRootGroup must run first; until then mJTree is null. It builds the
 * root node from a GroupBean, has the bean add its contained nodes, wires the listeners and adds
 * the tree to the panel. Expanding a node explores it and reloads its children in the model, so
 * children are filled in on demand. Right-click or control-click opens a command menu,
 * double-click or the 9 key views a node, and selection changes are passed on to registered
 * SelectionListeners.
 */
package com.lorsalix.chemsense.kbe.tree;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.activation.CommandInfo;
import javax.activation.DataHandler;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * A class extending JPanel which displays a tree structure.
 */
public class TreeBrowser
    extends JPanel
    implements TreeExpansionListener {

    private static final int PREFHEIGHT = 300;
    private static final int PREFWIDTH = 170;
    /**
     * Longest title the renderer shows; longer titles are cut to 22 characters plus "..." so they
     * stay at 25.
     */
    private static final int MAX_TITLE_DISPLAY = 25;
    private JTree mJTree;
    private JPopupMenu mPopup;
    /**
     * Created on the first addNodeSelectionListener call, so it stays null, and firing does
     * nothing, while no listener was ever added.
     */
    private ArrayList mListeners = null;
    /**
     * Set by setRootGroup and handed out by getRootNode; null before the first setRootGroup call.
     */
    private GeneralTreeNode mRootNode;

    //-------------------------------------------------------------------------
    public TreeBrowser() {
        super();
        setLayout(new BorderLayout(0, 0));
        setBackground(Config.LIGHT_BLUE);
    }

    /**
     * Passes focus on to the tree so its key binding works; does nothing before a tree exists.
     */
    public void requestFocus() {
        if (mJTree != null) {
            mJTree.requestFocus();
        }
    }

    public void clearRootNode() {
        // Only the field is replaced with a default JTree; nothing is added to or removed from the
        // panel here.
        mJTree = new JTree();
    }

    /**
     * Returns a map from node ID to GeneralTreeNode that starts with the root; the same map is
     * handed to the bean's addContained together with the root node before it is returned.
     */
    public HashMap setRootGroup(GroupBean rootbean) {
        mRootNode = new GeneralTreeNode(rootbean.getID());
        mJTree = new JTree(new DefaultTreeModel(mRootNode));
        HashMap allTreeNodes = new HashMap();
        allTreeNodes.put(rootbean.getID(), mRootNode);
        rootbean.addContained(mRootNode, allTreeNodes);
        // Marked explored because its contents were just added above.
        mRootNode.setExplored(true);
        // be sure to turn off the wait cursor...
        Config.getInstance().setNormalCursor();
        mJTree.setScrollsOnExpand(false);
        mJTree.setBackground(Config.LIGHT_BLUE);

        try {
            // A double-click is handled by viewNode, which views or toggles the node itself;
            // raising the JTree's own toggle count to 4 keeps a double-click from also toggling
            // it.
            mJTree.setToggleClickCount(4);
        } catch (NoSuchMethodError e) {
            // older JTree implementations lack setToggleClickCount
            mJTree.setShowsRootHandles(true);
        }
        mJTree.setShowsRootHandles(true);

        // Only one node may be selected at a time.
        TreeSelectionModel selectionModel = mJTree.getSelectionModel();
        selectionModel.setSelectionMode(
            TreeSelectionModel.SINGLE_TREE_SELECTION);

        // custom cell renderer
        mJTree.setCellRenderer(new MyTreeCellRenderer());
        mJTree.addTreeExpansionListener(this);

        mJTree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Control-click opens the menu as well as the right button.
                if (SwingUtilities.isRightMouseButton(e) || e.isControlDown()) {
                    showCommandOptions(e);
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() > 1) {
                    viewNode(e);
                }
            }
        });

        mJTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                // The new lead path is null when the selection is cleared, and the listeners are
                // then told null.
                TreePath path = e.getNewLeadSelectionPath();
                boolean nodesAreSelected = (path != null);
                if (nodesAreSelected) {
                    GeneralTreeNode node = (GeneralTreeNode)
                        path.getLastPathComponent();
                    fireNodeSelectionChanged(node);
                } else {
                    fireNodeSelectionChanged(null);
                }
            }
        });

        // Pressing 9 with no modifiers while the tree has focus runs the action registered under
        // the same name below.
        mJTree.getInputMap(JComponent.WHEN_FOCUSED).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), "viewSelectedNode");
        mJTree.getActionMap().put("viewSelectedNode",
                                  new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // With nothing selected getSelectionPath returns null; the exception from that, or
                // from a handler that is not a MetaDataHandler, is caught and printed.
                try {
                    GeneralTreeNode node = (GeneralTreeNode)
                        getTree().getSelectionPath().getLastPathComponent();
                    if ( (node != null) &&
                        (node.getDataHandler() != null)) {
                        ( (MetaDataHandler) node.getDataHandler()).viewNode();
                    }
                } catch (Exception ex) {
                    System.out.println("exception occurred in key event = " +
                                       ex.toString());
                }
            }
        });

        mJTree.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

        JScrollPane browserPane = new JScrollPane(mJTree);
        browserPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));

        add(browserPane, BorderLayout.CENTER);
        browserPane.setVisible(true);
        return allTreeNodes;
    }

    //--------------------------------------------------------------------------
    // Set the size correctly.
    public Dimension getPreferredSize() {
        // Fixed preferred size of 170 by 300 pixels, whatever the tree holds.
        return new Dimension(PREFWIDTH, PREFHEIGHT);
    }

    public JTree getTree() {
        return mJTree;
    }

    /**
     * Double click on a node with a data handler views it.
     * Double click on any other node expands or collapses it.
     */
    final void viewNode(MouseEvent e) {
        JTree tree = (JTree) e.getSource();
        // getRowForLocation gives -1 when the click falls outside every row, so clicks on empty
        // space do nothing.
        int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                GeneralTreeNode selectedNode = (GeneralTreeNode)
                    path.getLastPathComponent();
                // Nodes with a data handler are viewed, and their handler is cast to
                // MetaDataHandler.
                if (selectedNode.getDataHandler() != null) {
                    ( ( (MetaDataHandler) selectedNode.getDataHandler())).
                        viewNode();
                } else { //expand it
                    // Without a handler the double-click toggles expansion here, since the JTree's
                    // own toggle count was raised to 4.
                    if (!tree.isExpanded(path)) {
                        tree.expandPath(path);
                    } else {
                        tree.collapsePath(path);
                    }
                }
            }
        }
    }

    /**
     * Right-click node brings up popup menu with choices.
     */
    final void showCommandOptions(MouseEvent e) {
        JTree tree = (JTree) e.getSource();
        int row = tree.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                GeneralTreeNode selectedNode = (GeneralTreeNode)
                    path.getLastPathComponent();
                DataHandler dh = selectedNode.getDataHandler();
                // Nodes without a data handler get no menu.
                if (dh == null) {
                    return;
                }
                CommandInfo[] cmdInfo = dh.getPreferredCommands();
                boolean editable =
                    Config.getInstance().userHasEditPermission(selectedNode.
                    getNodeID());

                // A new popup is built on every call and kept in mPopup so the item listeners
                // below can hide it.
                mPopup = new JPopupMenu("Action Choices");
                // "new item" always comes first, followed by a separator, whatever commands the
                // handler prefers.
                JMenuItem mi = new JMenuItem("new item");

                mi.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        new NewItemDialog();
                    }
                });
                mPopup.add(mi);
                mPopup.addSeparator();

                for (int i = 0; i < cmdInfo.length; i++) {
                    String commandname = cmdInfo[i].getCommandName();
                    boolean addcommand = true;
                    // An "edit" command, in any letter case, is listed only when the user may edit
                    // this node; every other command is always listed.
                    if (commandname.equalsIgnoreCase("edit")) {
                        addcommand = editable;
                    }
                    if (addcommand) {
                        mi = new JMenuItem(commandname);
                        // Each command item gets two listeners: one that runs the command on the
                        // handler and one that hides the popup.
                        mi.addActionListener(new OpenActionListener(dh,
                            cmdInfo[i]));
                        mi.addActionListener( (new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                mPopup.setVisible(false);
                            }
                        }));
                        mPopup.add(mi);
                    }
                }
                mPopup.show(mJTree, e.getX(), e.getY());
            }
        }
    }

    //--------------------------------------------------------------------------
    public void addNodeSelectionListener(SelectionListener listener) {
        if (mListeners == null) {
            mListeners = new ArrayList();
        }
        // Adding the same listener twice has no effect.
        if (mListeners.contains(listener) == false) {
            mListeners.add(listener);
        }
    }

    //--------------------------------------------------------------------------
    public void removeNodeSelectionListener(SelectionListener listener) {
        if (mListeners != null) {
            int index = mListeners.indexOf(listener);
            // Removing a listener that was never added is ignored.
            if (index != -1) {
                mListeners.remove(index);
            }
        }
    }

    //--------------------------------------------------------------------------
    public void fireNodeSelectionChanged(GeneralTreeNode node) {
        if (mListeners != null) {
            // Listeners are called over a copy of the list, so one may add or remove listeners
            // while being notified.
            Object[] list = mListeners.toArray();
            for (int i = 0; i < list.length; i++) {
                ((SelectionListener) list[i]).nodeSelectionChanged(node);
            }
        }
    }

    //--------------------------------------------------------------------------
    /**
     * Explores the expanded group so that its children are populated.
     */
    public void treeExpanded(TreeExpansionEvent e) {
        TreePath path = e.getPath();
        GeneralTreeNode node = (GeneralTreeNode) path.getLastPathComponent();
        //the user has clicked on the [+] sign, so we need to "explore" this group
        //so that we can populate its children
        node.explore();
        DefaultTreeModel model = (DefaultTreeModel) mJTree.getModel();
        model.nodeStructureChanged(node);
    }

    /**
     * required by TreeExpansionListener
     */
    public void treeCollapsed(TreeExpansionEvent e) {}

    /**
     * @return a reference to the root node
     */
    public GeneralTreeNode getRootNode() {
        return mRootNode;
    }

    /**
     * Custom cell renderer for displaying nodes.
     */
    public class MyTreeCellRenderer
        extends JLabel
        implements TreeCellRenderer {

        // constructor
        public MyTreeCellRenderer() {
            super();
            setHorizontalAlignment(JLabel.CENTER);
        }

        /**
         * Instruction on how to display the node in the tree
         */
        public Component
            getTreeCellRendererComponent(JTree tree,
                                         Object value,
                                         boolean selected,
                                         boolean expanded,
                                         boolean leaf,
                                         int row,
                                         boolean hasFocus) {
            // One label is reused for every cell, so each property is set again on each call.
            setFont(Config.TEXT_FONT);
            // set the background

            if (selected) {
                // Selected cells are opaque so the gray background shows; unselected cells are
                // transparent over the tree's background.
                setOpaque(true);
                setForeground(Color.white);
                setBackground(Color.gray);
            } else {
                setOpaque(false);
                setForeground(Color.black);
                setBackground(Config.LIGHT_BLUE);
            }

            GeneralTreeNode treenode = (GeneralTreeNode) value;
            String nodeID = treenode.getNodeID();
            // The item is looked up by node ID, and the icon is set only when Config finds one.
            ITreeItem node = Config.getInstance().getItem(nodeID);

            // set the icon
            if (node != null) {
                setIcon(Config.getIconForMimeType(node.getMimeType()));
            }
            // set the text
            String title = value.toString();
            // Example: a 30-character title becomes its first 22 characters plus "...", 25
            // characters in all.
            if (title.length() > MAX_TITLE_DISPLAY) {
                title = title.substring(0, MAX_TITLE_DISPLAY - 3) + "...";
            }
            setText(title);
            return this;
        }

        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            if (dim != null) {
                // Adds 4 pixels of width to the label's own preferred size and keeps its height.
                dim = new Dimension(dim.width + 4, dim.height);
            }
            return dim;
        }
    }
}
