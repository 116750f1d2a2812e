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
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.activation.CommandInfo;
import javax.activation.DataHandler;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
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
public class TreeBrowser extends JPanel implements TreeExpansionListener {

    private static final int PREFHEIGHT = 300;
    private static final int PREFWIDTH = 170;
    private static final int MAX_TITLE_DISPLAY = 25;
    private JTree mJTree;
    private JPopupMenu mPopup;

    private ArrayList mListeners = null;
    private GeneralTreeNode mRootNode;

    public TreeBrowser() {
        setLayout(new BorderLayout(0, 0));
        setBackground(Config.LIGHT_BLUE);
    }

    public void requestFocus() {
        if (mJTree != null) {
            mJTree.requestFocus();
        }
    }

    public void clearRootNode() {
        mJTree = new JTree();
    }

    public HashMap setRootGroup(GroupBean rootbean) {
        mRootNode = new GeneralTreeNode(rootbean.getID());
        mJTree = new JTree(new DefaultTreeModel(mRootNode));
        HashMap allTreeNodes = new HashMap();
        allTreeNodes.put(rootbean.getID(), mRootNode);
        rootbean.addContained(mRootNode, allTreeNodes);
        mRootNode.setExplored(true);

        Config.getInstance().setNormalCursor();
        mJTree.setScrollsOnExpand(false);
        mJTree.setBackground(Config.LIGHT_BLUE);

        try {
            mJTree.setToggleClickCount(4);
        } catch (NoSuchMethodError e) {
            mJTree.setShowsRootHandles(true);
        }
        mJTree.setShowsRootHandles(true);
        TreeSelectionModel selectionModel = mJTree.getSelectionModel();
        selectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        mJTree.setCellRenderer(new MyTreeCellRenderer(this));
        mJTree.addTreeExpansionListener(this);
        mJTree.addMouseListener(new TreeBrowserMouseListener(this));

        mJTree.addTreeSelectionListener(new TreeSelectionListener() {

            @Override
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path = e.getNewLeadSelectionPath();
                boolean nodesAreSelected = (path != null);
                if (nodesAreSelected) {
                    GeneralTreeNode node = (GeneralTreeNode) path.getLastPathComponent();
                    fireNodeSelectionChanged(node);
                } else {
                    fireNodeSelectionChanged(null);
                }
            }
        });

        mJTree.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_9, 0), "doSomething");
        mJTree.getActionMap().put("doSomething", new ViewNodeAction(this));
        
        mJTree.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        JScrollPane browserPane = new JScrollPane(mJTree);
        browserPane.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        add(browserPane, BorderLayout.CENTER);
        browserPane.setVisible(true);
        return allTreeNodes;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(PREFWIDTH, PREFHEIGHT);
    }

    public JTree getTree() {
        return mJTree;
    }

// ==================== MOUSE EVENT HANDLING =====================
    /**
     * Double click on a node with a data handler views it.
     * Double click on any other node expands or collapses it.
     */
    final void viewNode(MouseEvent e) {
        JTree t = (JTree) e.getSource();
        int row = t.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            TreePath path = t.getPathForRow(row);
            if (path != null) {
                GeneralTreeNode selectedNode = (GeneralTreeNode) path.getLastPathComponent();
                if (selectedNode.getDataHandler() != null) {//this is a viewable node
                    ((MetaDataHandler) selectedNode.getDataHandler()).viewNode();

                } else {// expand or collapse node on double click
                    if (!t.isExpanded(path)) {
                        t.expandPath(path);
                    } else {
                        t.collapsePath(path);
                    }
                }
            }
        }
    }

    /**
     * Right-click node brings up popup menu with choices.
     */
    final void showCommandOptions(MouseEvent e) {
        JTree t = (JTree) e.getSource();
        int row = t.getRowForLocation(e.getX(), e.getY());
        if (row != -1) {
            TreePath path = t.getPathForRow(row);
            if (path != null) {
                GeneralTreeNode selectedNode = (GeneralTreeNode) path.getLastPathComponent();
                DataHandler dh = selectedNode.getDataHandler();
                if (dh == null) {
                    return;
                }
                CommandInfo[] cmdInfo = dh.getPreferredCommands();
                boolean editable = Config.getInstance().userHasEditPermission(selectedNode.getNodeID());
                mPopup = new JPopupMenu("Action Choices");
                JMenuItem mi = new JMenuItem("new item");
                mi.addActionListener(new ActionListener() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        new NewItemDialog();
                    }
                });
                mPopup.add(mi);
                mPopup.addSeparator();

                for (int i = 0; i < cmdInfo.length; i++) {
                    String commandname = cmdInfo[i].getCommandName();
                    boolean addcommand = true;
                    if (commandname.equalsIgnoreCase("edit")) {
                        addcommand = editable;
                    }
                    if (addcommand) {
                        mi = new JMenuItem(commandname);
                        mi.addActionListener(new OpenActionListener(dh, cmdInfo[i]));
                        mi.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(ActionEvent e) {
                                mPopup.setVisible(false);
                            }
                        });
                        mPopup.add(mi);
                    }

                }
                mPopup.show(mJTree, e.getX(), e.getY());
            }

        }
    }

    public void addNodeSelectionListener(SelectionListener n) {
        if (mListeners == null) {
            mListeners = new ArrayList();
        }
        if (!mListeners.contains(n)) {
            mListeners.add(n);
        }

    }

    public void removeNodeSelectionListener(SelectionListener n) {
        if (mListeners != null) {
            int index = mListeners.indexOf(n);
            if (index != -1) {
                mListeners.remove(index);
            }
        }
    }

    public void fireNodeSelectionChanged(GeneralTreeNode node) {
        if (mListeners != null) {
            Object[] list = mListeners.toArray();
            for (int i = 0; i < list.length; i++) {
                ((SelectionListener) list[i]).nodeSelectionChanged(node);
            }
        }
    }

// TREE EXPANSION EVENT HANDLING
    @Override
    public void treeExpanded(TreeExpansionEvent e) {
        TreePath path = e.getPath();
        GeneralTreeNode node = (GeneralTreeNode) path.getLastPathComponent();
        node.explore();
        DefaultTreeModel model = (DefaultTreeModel) mJTree.getModel();
        model.nodeStructureChanged(node);
    }

    @Override
    public void treeCollapsed(TreeExpansionEvent e) {
    }

    public GeneralTreeNode getRootNode() {
        return mRootNode;
    }

    public static class MyTreeCellRenderer extends JLabel implements TreeCellRenderer {

        private final TreeBrowser treeBrowser;

        public MyTreeCellRenderer(TreeBrowser treeBrowser) {
            this.treeBrowser = treeBrowser;
            setHorizontalAlignment(SwingConstants.CENTER);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            setFont(Config.TEXT_FONT);
            if (selected) {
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
            ITreeItem node = Config.getInstance().getItem(nodeID);
            if (node != null) {
                Icon icon = Config.getIconForMimeType(node.getMimeType());
                setIcon(icon);

            }
            String title = value.toString();
            if (title.length() > MAX_TITLE_DISPLAY) {
                title = new StringBuffer().append(title.substring(0, MAX_TITLE_DISPLAY - 3)).append("...").toString();
            }
            setText(title);
            return this;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension dim = super.getPreferredSize();
            if (dim != null) {
                dim = new Dimension(dim.width + 4, dim.height);
            }
            return dim;
        }
    }
}
