/*
 * Runs the desktop client's main window: one lazily created JFrame whose left side holds a tree
 * browser over an optional preview panel and whose right side is a scrolling JDesktopPane of
 * internal frames. main loads settings, applies look-and-feel defaults, optionally checks for a
 * newer release, then calls setupUI, authenticates and calls loginSuccessful. setupUI must run
 * before the other instance methods, because nearly all of them use the components it creates.
 * Tree selection arrives through nodeSelectionChanged, which enables the paired toolbar buttons
 * and menu items, and those actions reach the selected node through its MetaDataHandler. Internal
 * frames are placed by displayInternalFrame on a cascade kept in mCount and mRowCount, and each
 * close goes through closeFrame, whose PropertyVetoException lets an edit frame cancel a close, a
 * logout, a new login or a quit.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.ChemSenseAccess;
import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.Savable;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.kbe.tree.NewItemDialog;
import com.lorsalix.chemsense.kbe.tree.SelectionListener;
import com.lorsalix.chemsense.kbe.tree.TreeBrowser;
import com.lorsalix.chemsense.kbe.updater.VersionChecker;
import com.lorsalix.chemsense.note.SimpleHTMLPane;
import com.lorsalix.chemsense.periodic.SimplePeriodicTable;
import com.lorsalix.chemsense.periodic.TinyPeriodicTable;
import com.lorsalix.chemsense.util.BrowserLauncher;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.chemsense.util.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Main window for ChemClient application; JDesktopPane containing TreeBrowser
 * and various bean viewing and editing windows.
 */
public class ChemClient extends JFrame implements SelectionListener {
    /**
     * Written to the log at startup, shown in the About box, and passed to
     * VersionChecker.newerVersionExists both at startup and from the Help menu.
     */
    public static final String VERSION = "3.0.11";

    /**
     * The single instance, created on the first getInstance call and reused after that; the
     * constructor is private, so this is the only way to obtain the window.
     */
    private static ChemClient sClientFrame;

    /** Location at which Search frames are displayed; will "walk" somewhat */
    private static final int SEARCH_WINDOWS_TOP_MARGIN = 20;
    /**
     * Horizontal base offset for Search windows; showSearchPane adds 20 pixels per open counted
     * search, wrapping every 10.
     */
    private static final int SEARCH_WINDOWS_SIDE_MARGIN = 50;
    /**
     * Width in pixels given to the left explorer column whenever it is shown, after a root group
     * is set, and after clearUI.
     */
    private static final int EXPLORER_PANE_WIDTH = 250;

    /**
     * Starting state for the preview pane; setupUI applies it to the split pane and addWindowMenu
     * applies it to the matching check box, so the two agree at launch.
     */
    private static boolean SHOW_PREVIEW_ON_STARTUP = false;
    /**
     * Starting state for the explorer column, used the same way as the preview flag above.
     */
    private static boolean SHOW_EXPLORER_ON_STARTUP = true;
    /**
     * Starting state of the Show Comments check box; new bean frames read the check box, not this
     * flag, once the window is built.
     */
    private static boolean SHOW_COMMENTS_ON_STARTUP = true;

    /**
     * Holds every internal frame; closeFrames, tileFrames, the Show Comments toggle and
     * windowContainerChanged all work from its getAllFrames list.
     */
    protected JDesktopPane mDesktop; // JDesktopPane contains bean display windows
    /**
     * Count of internal frames displayed so far, never decremented; modulo 10 it sets the cascade
     * step for the next frame.
     */
    protected int mCount;
    protected int mBrowserCount;
    /**
     * Either 0 or 1; updateFrameCount flips it every tenth frame so each run of ten frames starts
     * 80 pixels to the right of the previous run.
     */
    protected int mRowCount;
    /**
     * Number of Search windows opened, used only to stagger their positions.
     */
    protected int mSearchCount = 0;

    /**
     * Toolbar buttons and menu items that depend on the tree selection or on being logged in;
     * nodeSelectionChanged, setRootGroup and clearUI keep each button and its matching menu item
     * in the same enabled state.
     */
    private JButton mReloadButton;
    private JButton mViewButton;
    private JButton mEditButton;
    private JButton mFindButton;
    private JMenuItem mReloadItem;
    private JMenuItem mViewItem;
    private JMenuItem mEditItem;
    private JMenuItem mDeleteItem;
    private JMenuItem mLoginItem;
    private JMenuItem mLogoutItem;
    private JMenuItem mFindItem;
    private JMenuItem mCloseWindowItem;
    private JMenuItem mSaveWindowItem;
    /**
     * Check boxes for the two panes; their item listeners call showPreviewPane and
     * showExplorerPane with the new state.
     */
    JCheckBoxMenuItem mShowPreviewItem;
    JCheckBoxMenuItem mShowExplorerItem;
    /**
     * Its state decides whether each bean frame shows its comment pane, both when toggled and when
     * a new frame is displayed.
     */
    private JCheckBoxMenuItem mShowCommentsItem;

    /**
     * Shows the node chosen in the tree; nodeSelectionChanged passes it the node ID and clearUI
     * empties it.
     */
    private PreviewPanel mPreviewPane;
    /**
     * Toolbar above the preview panel; showPreviewPane hides and shows this whole panel, so the
     * toolbar is visible only with the preview.
     */
    private JPanel mPreviewPaneAndButtons;
    /**
     * Horizontal split between the explorer column and the desktop; hiding the explorer moves its
     * divider to 0 rather than removing the column.
     */
    private JSplitPane mWorkArea;
    /**
     * Vertical split between the tree panel and the preview-plus-toolbar panel.
     */
    private JSplitPane mLeftExplorerPane;
    /**
     * Reads "Not logged in" until loginSuccessful replaces it with the server and user name.
     */
    private JLabel mWelcomeMessage;

    private TreeBrowser mTreeBrowser;
    /**
     * Set from outside through setUsersTreeNode; displayNewItem passes it to the EditBeanFrame it
     * builds for a new item.
     */
    private GeneralTreeNode mUsersTreeNode; // The viewable users JTree node.

    /**
     * Creates the frame on first use but does not build its contents; callers must still call
     * setupUI once, as main does.
     */
    public static ChemClient getInstance() {
        if (sClientFrame == null) {
            sClientFrame = new ChemClient();
        }
        return sClientFrame;
    }

    /**
     * Constructor sets up objects for frame, but does not set up actual GUI.
     */
    private ChemClient() {
        // Only the window title is set here; no components exist until setupUI runs.
        super("ChemSense Studio");
        mRowCount = 0;
        mBrowserCount = 0;
        mCount = 0;
        // Sizes the still empty frame to the screen; setupUI maximizes it again just before
        // showing it.
        SwingUtils.maximizeFrameOnScreen(this);
    }

    /**
     * Sets up the GUI. All objects in GUI are created and set up in this one long
     * method.
     */
    public void setupUI() {
        // The desktop is created first because the container listener, the scroll pane and
        // displayInternalFrame all depend on it.
        mDesktop = new JDesktopPane();
        // Swing client property that makes dragging an internal frame draw only its outline until
        // the drop.
        mDesktop.putClientProperty("JDesktopPane.dragMode","outline");
        mDesktop.setBackground(Config.MEDIUM_GRAY);
        // Receives container events as frames are added or removed; windowContainerChanged uses
        // the current frame list to enable Close and Save Front Window.
        mDesktop.addContainerListener(new DesktopFramesListener(this));

        DebugUtils.println("Constructing client window...");
        // Must come before getTreeBrowser is used to fill the browser panel below, or that panel
        // would receive null.
        createTreeBrowser();
        // The desktop is wrapped in an explicit viewport inside a scroll pane, so it can be
        // scrolled when its size exceeds the visible area.
        JScrollPane desktopScrollPane = new JScrollPane();
        JViewport desktopviewport = new JViewport();
        desktopviewport.setView(mDesktop);
        desktopScrollPane.setViewport(desktopviewport);

        // create the JButtons for the toolbar
        JButton newButton = new FancyButton("buildon.gif",null,"New Item");
        newButton.setEnabled(true);
        newButton.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    createNewItem();
                }
            });

        // One Icon variable is reused for each plain JButton built from an image in the jar.
        Icon icon;
        mViewButton = new FancyButton("view.gif", null, "View selected item");
        // View, Edit and Reload start disabled because nothing is selected yet;
        // nodeSelectionChanged enables them.
        mViewButton.setEnabled(false);
        mViewButton.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    viewSelected();
                }
            });

        mEditButton = new FancyButton("edit.gif", null, "Edit selected item");
        mEditButton.setEnabled(false);
        mEditButton.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editSelected();
                }
            });

        mReloadButton = new FancyButton("reload.gif", null, "Reload selected item");
        mReloadButton.setEnabled(false);
        mReloadButton.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    reloadSelected();
                }
            });

        icon = ImageUtils.getIconFromJar("images/iconsnew/search.gif");
        mFindButton = new JButton(icon);
        mFindButton.setToolTipText("Find");
        mFindButton.setBackground(Color.white);
        mFindButton.setBorder(new EmptyBorder(new Insets(0, 5, 0, 5)));
        mFindButton.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showSearchPane();
                }
            });
        // Find stays off until setRootGroup runs after a login has loaded the tree.
        mFindButton.setEnabled(false);

        icon = ImageUtils.getIconFromJar("images/iconsnew/largeperiodic.gif");
        JButton largeperiodic = new JButton(icon);
        largeperiodic.setToolTipText("Large Periodic Table");
        largeperiodic.setBackground(Color.white);
        largeperiodic.setBorder(new EmptyBorder(new Insets(0, 5, 0, 5)));
        largeperiodic.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Each click builds a fresh table component, so every click opens another
                    // internal frame.
                    showPeriodic(new SimplePeriodicTable());
                }
            });

        icon = ImageUtils.getIconFromJar("images/iconsnew/smallperiodic.gif");
        JButton tinyperiodic = new JButton(icon);
        tinyperiodic.setToolTipText("Small Periodic Table");
        tinyperiodic.setBackground(Color.white);
        tinyperiodic.setBorder(new EmptyBorder(new Insets(0, 5, 0, 5)));
        tinyperiodic.addActionListener(new ActionListener () {
                @Override
                public void actionPerformed(ActionEvent e) {
                    showPeriodic(new TinyPeriodicTable());
                }
            });

        JPanel toolbar = new JPanel();
        // One row of equal cells, so the four buttons share the width of the explorer column.
        toolbar.setLayout(new GridLayout(1,4,0,0));
        toolbar.add(mViewButton);
        toolbar.add(mEditButton);
        toolbar.add(newButton);
        toolbar.add(mReloadButton);
        toolbar.setBackground(Config.DARK_GRAY);

        // Built before the split panes because showPreviewPane, called right after the vertical
        // split is made, lays out mPreviewPaneAndButtons.
        mPreviewPane = new PreviewPanel();

        mPreviewPaneAndButtons = new JPanel(new BorderLayout(0,0));
        mPreviewPaneAndButtons.add(toolbar,BorderLayout.NORTH);
        mPreviewPaneAndButtons.add(mPreviewPane,BorderLayout.CENTER);

        JMenuBar menuBar = createMenubar();
        menuBar.setBorder(new EmptyBorder(new Insets(2,0,2,0)));

        JPanel browserpanel = new JPanel();
        browserpanel.setLayout(new BorderLayout(0,0));
        browserpanel.setBackground(Config.LIGHT_BLUE);
        browserpanel.add(getTreeBrowser(),BorderLayout.CENTER);

        mLeftExplorerPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                                 browserpanel,mPreviewPaneAndButtons);
        // Called only once mLeftExplorerPane exists, since both branches of showPreviewPane change
        // its divider.
        showPreviewPane(SHOW_PREVIEW_ON_STARTUP);

        mWorkArea = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,mLeftExplorerPane,desktopScrollPane);
        // Likewise needs mWorkArea; with the startup flag true it sets the divider to
        // EXPLORER_PANE_WIDTH.
        showExplorerPane(SHOW_EXPLORER_ON_STARTUP);

        JPanel extras = new JPanel();
        extras.setLayout(new FlowLayout(FlowLayout.RIGHT,2,2));
        extras.setBackground(Color.white);
        mWelcomeMessage = new JLabel("Not logged in");
        mWelcomeMessage.setFont(Config.MENU_FONT);
        // A 50-pixel right border keeps the status text away from the Find and periodic-table
        // buttons that follow it in the right-aligned flow.
        mWelcomeMessage.setBorder(new EmptyBorder(new Insets(0,0,0,50)));
        extras.add(mWelcomeMessage);
        extras.add(mFindButton);
        extras.add(largeperiodic);
        extras.add(tinyperiodic);

        JLabel chemicon = new JLabel();
        chemicon.setIcon(ImageUtils.getIconFromJar("images/iconsnew/chemicon16.gif"));
        chemicon.setBackground(Color.white);
        chemicon.setBorder(new EmptyBorder(new Insets(0,10,0,10)));

        JPanel menus = new JPanel();
        menus.setLayout(new BorderLayout(0,0));
        menus.setBackground(Color.white);
        menus.add(chemicon,BorderLayout.WEST);
        menus.add(menuBar,BorderLayout.CENTER);
        menus.add(extras,BorderLayout.EAST);

        // Add the elements to the JFrame's ContentPane
        getContentPane().setLayout(new BorderLayout(0,0));
        getContentPane().setBackground(Color.white);
        getContentPane().add(mWorkArea,BorderLayout.CENTER);
        getContentPane().add(menus,BorderLayout.NORTH);

        // The title-bar close box does nothing by itself; the window listener added next is where
        // closing is handled, so unsaved edits can still veto it.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        addWindowListener(new QuitOnCloseListener(this));

        // Resizes of the main window are passed to ClientResizeListener with this frame.
        addComponentListener(new ClientResizeListener(this));

        SwingUtils.maximizeFrameOnScreen(this);
        // Showing the frame last means it appears with all components already in place.
        setVisible(true);
        DebugUtils.println("ChemSense window should be on the screen now."
                           + "  Minimize other windows if you don't see it.",
                           DebugUtils.ALWAYS);
    }

    /**
     * Called after authentication succeeds, both from main and from Login As New User, to show who
     * is logged in where.
     */
    public void loginSuccessful() {
        String serverRoot = ChemSenseProperties.getServerRoot();
        if (serverRoot.startsWith("http://")) {
            serverRoot = serverRoot.substring(7);
        }
        if (serverRoot.endsWith("/")) {
            serverRoot = serverRoot.substring(0, serverRoot.length()-1);
        }
        mWelcomeMessage.setText("Logged in to " + serverRoot + " as " + Config.getInstance().getUserName());
        // Gives the tree keyboard focus when the desktop has no open frames.
        focusOnTreeIfNoFrames();
    }


    /**
     * Set up objects for a tree viewer that allows you to browse for
     * objects and open new viewer windows.
     */
    private void createTreeBrowser() {
        mTreeBrowser = new TreeBrowser();
        mTreeBrowser.setBorder(new EmptyBorder(new Insets(0,0,0,0)));
        // Registers this window so every selection change in the tree calls nodeSelectionChanged.
        mTreeBrowser.addNodeSelectionListener(this);
    }

    /** Closes all frames, logs out and exits; cancelled if a frame close is vetoed */
    final void quitApplication() {
        // Closes all frames, logs out and exits; cancelled if a frame close is vetoed. Frames are
        // closed before logout so that a veto from an edit frame aborts the whole quit while the
        // user is still logged in; frames already closed before the veto stay closed.
        DebugUtils.println("Closing ChemSense", DebugUtils.ALWAYS);
        try {
            closeFrames();
            Config.getInstance().logoutUser();
            System.exit(0);
        } catch (PropertyVetoException e) {
            DebugUtils.println("User cancelled window close which cancelled quit");
        }
    }

    /**
     * Show preview pane for currently selected object.
     *
     */
    final void showPreviewPane(boolean show) {
        if (show) {
            DebugUtils.println("Showing preview pane");
            // Places the divider so the preview panel gets about its preferred height from the
            // bottom of the window: with a 900-pixel window and a 300-pixel preferred height, the
            // divider lands at 900 - 85 - 300 = 515.
            int dividerLocation = (int)(getHeight() - 85
                                        - mPreviewPaneAndButtons.getPreferredSize().getHeight());
            mPreviewPaneAndButtons.setVisible(show);
            // A 4-pixel divider can be dragged; the 1-pixel size used when hiding leaves only a
            // thin line.
            mLeftExplorerPane.setDividerSize(4);
            mLeftExplorerPane.setDividerLocation(dividerLocation);
        }
        else {
            DebugUtils.println("Hiding preview pane");
            mLeftExplorerPane.setDividerSize(1);
            mPreviewPaneAndButtons.setVisible(false);
        }
    }

    /**
     * Hide the explorer pane (tree viewer of users/groups/workspace contents)
     * to increase size of work area (desktop pane with bean viewer).
     */
    final void showExplorerPane(boolean show) {
        if (show) {
            DebugUtils.println("Showing explorer pane");
            mWorkArea.setDividerSize(4);
            // Explorer is hidden by moving the divider to the far left rather than removing the
            // column, so showing it again only restores the divider.
            mWorkArea.setDividerLocation(EXPLORER_PANE_WIDTH);
        }
        else {
            DebugUtils.println("Hiding explorer pane");
            mWorkArea.setDividerSize(1);
            mWorkArea.setDividerLocation(0);
        }
    }

    /**
     * Opens a Search frame for entering new search
     * criteria.
     */
    private void showSearchPane() {
        // Search opens as a separate top-level JFrame, not an internal frame, so it is not counted
        // in the desktop cascade or closed by closeFrames.
        JFrame search = new JFrame("Search");
        search.getContentPane().add(new SearchPanel());
        // Staggers each new window diagonally by 20 pixels and wraps after ten: the thirteenth
        // search (count 12) gives 12 % 10 = 2, so x = 50 + 40 = 90 and y = 20 + 40 = 60.
        int x = SEARCH_WINDOWS_SIDE_MARGIN + 20 * (mSearchCount % 10);
        int y = SEARCH_WINDOWS_TOP_MARGIN + 20 * (mSearchCount % 10);
        search.setLocation(x,y);
        search.setSize(230,420);
        search.setVisible(true);
        mSearchCount++;
    }

    /**
     * Opens a speficied help document.
     *
     * If a default web browser is available on the system, shows the document in
     * that browser.  Otherwise, just displays it in a basic HTML viewing pane
     * within ChemClient.
     *
     * @param title Help document title.
     * @param urlstring Help document URL.
     */
    private void showHelp(final String title, final String urlstring) {
        // The wait cursor is reset on the browser path and, through finally, on the fallback path.
        Config.getInstance().setWaitingCursor();
        try {
            BrowserLauncher.openURL(urlstring);
            Config.getInstance().setNormalCursor();
        } catch (IOException ioe) {
            JFrame helpguide = new JFrame(title);
            SimpleHTMLPane htmlpane = new SimpleHTMLPane(false);
            helpguide.getContentPane().add(htmlpane);
            try {
                URL url = new URL(urlstring);
                htmlpane.showURL(url);
                helpguide.setLocation(20,20);
                helpguide.setSize(730,500);
                helpguide.setVisible(true);
            } catch (Exception e) {
                DebugUtils.println("Can't show URL " + urlstring);
                SwingUtils.showClientErrorAlert("Can't load help url. Try going to " + urlstring + " in your browser");
            }
            finally {
                Config.getInstance().setNormalCursor();
            }
        }
    }

    /**
     * Opens up a periodic table frame
     */
    private void showPeriodic(Component periodicTable) {
        DebugUtils.println("Showing periodic table");
        // Not resizable or maximizable, but closable and iconifiable, so the table keeps the size
        // its component asks for.
        JInternalFrame periodicFrame = new JInternalFrame("Periodic Table", false, true, false, true);
        periodicFrame.getContentPane().setLayout(new BorderLayout(0,0));
        periodicFrame.getContentPane().add(periodicTable,BorderLayout.CENTER);
        // The frame takes its size from the table's preferred size before display, because
        // displayInternalFrame keeps whatever width and height the frame already has.
        periodicFrame.setSize(periodicTable.getPreferredSize().width,
                              periodicTable.getPreferredSize().height);
        periodicFrame.validate();
        // Goes through the same path as bean frames, so periodic tables also advance the cascade
        // count.
        displayInternalFrame(periodicFrame);
    }

    /**
     * Get currently selected tree node in bean explorer window
     */
    private GeneralTreeNode getSelectedNode() {
        // Returns null when the tree has no selection; otherwise the last path element, which is
        // assumed to be a GeneralTreeNode.
        TreePath path = getJTree().getSelectionModel().getSelectionPath();
        if (path != null) {
            return (GeneralTreeNode)path.getLastPathComponent();
        } else {
            return null;
        }
    }

    /**
     * Opens the dialog for creating a new item.
     */
    private void createNewItem() {
        new NewItemDialog();
    }

    /**
     * Read-only view of the item associated with selected node.
     */
    private void viewSelected() {
        GeneralTreeNode node = getSelectedNode();
        // Nodes without a data handler, such as users and groups, are skipped; the view itself is
        // opened by the handler.
        if (node.getDataHandler() != null) {
            ((MetaDataHandler)node.getDataHandler()).viewNode();
        }
    }

    /**
     * Delete the selected node bean.
     */
    private void deleteSelected() {
        GeneralTreeNode node = getSelectedNode();
        // Does nothing when no node is selected.
        if (node == null) {
            return;
        }
        // Nodes with no data handler cannot be deleted from here; the user gets an error alert
        // instead.
        if (node.getDataHandler() == null) {
            SwingUtils.showClientErrorAlert("cannot delete users/groups; see web interface for teachers/admins.");
            return;
        }

        String name = node.toString();
        // Only an explicit Yes continues; No, Cancel or closing the dialog leaves the item
        // untouched.
        if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                null,
                "Really delete item: " + name + "? This action is undoable.",
                "Really delete?",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE)) {

            MetaDataHandler dh = (MetaDataHandler)node.getDataHandler();
            String nodeID = dh.getNodeID();
            // The server delete runs first; the local store and the tree change only when it
            // reports success, so a failed delete leaves the tree as it was.
            boolean deletedFromServer = Config.getInstance().
                deleteNodeFromServer(nodeID);
            if (deletedFromServer) {
                // The parent is read before the node is taken out of the tree, since
                // removeNodeFromParent clears that link.
                GeneralTreeNode parent = (GeneralTreeNode)node.getParent();
                Config.getInstance().unstoreItem(nodeID);
                DefaultTreeModel treemodel =
                    (DefaultTreeModel)getJTree().getModel();
                // With no parent, the item is dropped from the local store but its tree node is
                // left in place.
                if (parent != null) {
                    ITreeItem parentNode =
                    Config.getInstance().getItem(parent.getNodeID());
                    // When the parent's stored item is a UserViewerBean, the child's ID is also
                    // removed from that bean's own list, keeping it in step with the tree.
                    if (parentNode instanceof UserViewerBean) {
                        ((UserViewerBean)parentNode).deleteItem(node.getNodeID());
                    }
                    DebugUtils.println("Deleting from browser tree " + name);
                    treemodel.removeNodeFromParent(node);
                    // Reloading the parent makes the tree redraw the shortened child list.
                    treemodel.reload(parent);
                }
            }
        }
    }

    /**
     * Selected bean editable in a new window.
     */
    private void editSelected() {
        GeneralTreeNode node = getSelectedNode();
        // Mirrors viewSelected but asks the handler to open an editor; handler-less nodes are
        // ignored.
        if (node.getDataHandler() != null) {
            ((MetaDataHandler)node.getDataHandler()).editNode();
        }
    }

    /**
     * Reloads the selected node.
     */
    private void reloadSelected() {
        // Works for any selected node, with or without a data handler; a null selection does
        // nothing.
        GeneralTreeNode node = getSelectedNode();
        if (node != null) {
            DebugUtils.println("Reloading " + node.toString());
            try {
                node.reload();
            } catch (Exception e) {
                SwingUtils.showClientErrorAlert("Trouble reloading: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /*
      ==========================================
      Routines to open/close/navigation frames
      ==========================================
    */

    /**
     * Close all the open frames.
     */
    private void closeFrames() throws PropertyVetoException {
        // Works on a snapshot array, so frames leaving the desktop during the loop do not disturb
        // the iteration. The first veto stops the loop, leaving the later frames open.
        JInternalFrame[] allFrames = mDesktop.getAllFrames();
        for(int i=0; i<allFrames.length; i++) {
            JInternalFrame f = allFrames[i];
            closeFrame(f);
        }
    }

    /**
     * Close the given frame, allowed user to cancel the action.
     *
     * @param f frame to be closed
     * @throws PropertyVetoException thrown if user cancels the close
     */
    public void closeFrame(JInternalFrame f) throws PropertyVetoException {
        // A null frame is ignored, which covers Close Front Window when no frame is selected.
        if (f == null) return;
        // Frames already closed are skipped so they are not prompted or cleaned up twice.
        if ( ! f.isClosed()) {
            if (f instanceof EditBeanFrame) {
                try {
                    ((EditBeanFrame)f).promptToSaveChanges();
                } catch (PropertyVetoException e) {
                    DebugUtils.println("User cancelled close " + f.getTitle());
                    throw e;
                }
            } else if (f instanceof BeanFrame && ((BeanFrame)f).getBean() instanceof ChemSenseAccess) {
                ((ChemSenseAccess)((BeanFrame)f).getBean()).cleanUp();
            }
            // The desktop manager performs the actual close; focus then returns to the tree if
            // this was the last frame.
            mDesktop.getDesktopManager().closeFrame(f);
            focusOnTreeIfNoFrames();
        }
    }

    public void focusOnTreeIfNoFrames() {
        // The null check allows a call before the tree browser exists.
        if (mDesktop.getAllFrames().length == 0 && getTreeBrowser() != null) {
            getTreeBrowser().requestFocus();
        }
    }

    /**
     * "Tile" the non-closed frames in mDesktop.  de-iconifies minimized frames too.
     */
    private void tileFrames() {
        // Also de-iconifies minimized frames. Every frame on the desktop is laid out, in
        // getAllFrames order.
        JInternalFrame[] allframes = mDesktop.getAllFrames();
        int count = allframes.length;
        if (count == 0) {
            return;
        }
        // Grid is the smallest near-square that fits the count: 5 frames give sqrt 2, 2x2 = 4 is
        // too small so cols becomes 3, and 2x3 = 6 fits; 7 frames go on to rows 3, making 3x3; 3
        // frames give 2x2.
        int sqrt = (int)Math.sqrt(count);
        int rows = sqrt;
        int cols = sqrt;
        if (rows * cols < count) {
            cols++;
            if (rows * cols < count) {
                rows++;
            }
        }

        Dimension size = mDesktop.getSize();
        // Integer division shares the desktop evenly; on a 1200 by 800 desktop with a 2x3 grid
        // each frame is 400 by 400, and any remainder pixels are left empty.
        int w = size.width / cols;
        int h = size.height / rows;
        int x = 0;
        int y = 0;

        DebugUtils.println("Tiled window height: " + h + " and tiled window width: " + w);

        for(int i = 0; i < rows; i++) {
            // The second condition stops the last row early when the grid has more cells than
            // frames.
            for(int j = 0; j < cols && ((i * cols) + j < count); j++) {
                JInternalFrame f = allframes[(i * cols) + j];
                DebugUtils.println("Tiling frame " + f.getTitle());
                if (!f.isClosed() && f.isIcon()) {
                    try {
                        // A minimized frame must be restored before resizing; a veto here is
                        // ignored and the frame is still resized.
                        f.setIcon(false);
                    }
                    catch (PropertyVetoException pve) { }
                }

                mDesktop.getDesktopManager().resizeFrame(f, x, y, w, h);
                x += w;
            }
            y += h;
            // Each new row starts back at the left edge, one tile height lower.
            x = 0;
        }
        mDesktop.repaint();
    }

    /*
      ============================================
      Menubar setup and associated event handling
      ============================================
    */

    /**
     * Add menubar and menu items.
     */
    private JMenuBar createMenubar() {
        JMenuBar menubar = new JMenuBar();

        // Menus appear left to right in the order they are added.
        addFileMenu(menubar);
        addConnectionMenu(menubar);
        addWindowMenu(menubar);
        addHelpMenu(menubar);

        return menubar;
    }

    /*
     * Add the File menu and items (New, View, Edit, Reload, Delete, Close, Save, Find, Quit)
     */
    private void addFileMenu(JMenuBar menubar) {
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);

        JMenuItem menuItem;

        // Each item's accelerator gives the keyboard shortcut; the int passed to the constructor
        // is the item's mnemonic.
        menuItem = new JMenuItem("New Item...", (new MenuShortcut('n')).getKey());
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK));
        menuItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                createNewItem();
            }
        });
        menu.add(menuItem);

        mViewItem = new JMenuItem("View Selected", (new MenuShortcut('v')).getKey());
        // Enter with no modifier opens the view of the selected item.
        mViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
        mViewItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                viewSelected();
            }
        });
        // View, Edit and Delete start disabled until nodeSelectionChanged finds a suitable
        // selection.
        mViewItem.setEnabled(false);
        menu.add(mViewItem);

        mEditItem = new JMenuItem("Edit Selected", (new MenuShortcut('e')).getKey());
        mEditItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, Event.CTRL_MASK));
        mEditItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                editSelected();
            }
        });
        mEditItem.setEnabled(false);
        menu.add(mEditItem);

        mReloadItem = new JMenuItem("Reload selected", (new MenuShortcut('r')).getKey());
        mReloadItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK));
        mReloadItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                reloadSelected();
            }
        });
        mReloadItem.setEnabled(true);
        menu.add(mReloadItem);

        mDeleteItem = new JMenuItem("Delete Selected", (new MenuShortcut('d')).getKey());
        mDeleteItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                deleteSelected();
            }
        });
        mDeleteItem.setEnabled(false);
        menu.add(mDeleteItem);

        menu.addSeparator();

        // Close Window
        mCloseWindowItem = new JMenuItem("Close Front Window", (new MenuShortcut('c')).getKey());
        mCloseWindowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK));
        mCloseWindowItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Closes only the desktop's selected frame; a veto from an edit frame is
                    // swallowed and the frame stays open.
                    closeFrame(mDesktop.getSelectedFrame());
                }
                catch (PropertyVetoException pve) { }
            }
        });
        mCloseWindowItem.setEnabled(false);
        menu.add(mCloseWindowItem);

        // Save Window
        mSaveWindowItem = new JMenuItem("Save Front Window", (new MenuShortcut('s')).getKey());
        mSaveWindowItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK));
        mSaveWindowItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                // getSelectedFrame returns null when no frame is selected or when the front frame
                // is not a BeanFrame, such as a periodic table.
                BeanFrame frame = getSelectedFrame();
                if (frame != null) {
                    ChemSenseAccess access;
                    try {
                        // A bean that does not implement ChemSenseAccess is only logged; nothing
                        // is saved.
                        access = (ChemSenseAccess)frame.getBean();
                    } catch (ClassCastException e) {
                        DebugUtils.println("cannot save bean that is not ChemSenseAccess implementer", DebugUtils.VERBOSE);
                        return;
                    }
                    // Clean beans are skipped, so saving is a no-op until the bean reports
                    // changes.
                    if (!access.isDirty()) {
                        DebugUtils.println("bean is not dirty; no save", 3);
                        return;
                    }
                    try {
                        // The save itself is done by the frame, which must implement Savable;
                        // other frames are logged and skipped.
                        Savable savable = (Savable)frame;
                        savable.save();
                    } catch (ClassCastException e) {
                        DebugUtils.println("cannot save bean that is not Savable implementer", DebugUtils.VERBOSE);
                    }
                } else {
                    DebugUtils.println("no frame", DebugUtils.VERBOSE);
                }
            }
        });
        mSaveWindowItem.setEnabled(false);
        menu.add(mSaveWindowItem);

        menu.addSeparator();

        // Find
        mFindItem = new JMenuItem("Find...", (new MenuShortcut('f')).getKey());
        mFindItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Event.CTRL_MASK));
        mFindItem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                showSearchPane();
            }
        });
        // Enabled by setRootGroup once a tree is loaded and disabled again by clearUI.
        mFindItem.setEnabled(false);
        menu.add(mFindItem);

        menubar.add(menu);

        menu.addSeparator();

        // Quit option
        JMenuItem menuitem = new JMenuItem("Quit", (new MenuShortcut('q')).getKey());
        menuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, Event.CTRL_MASK));
        menuitem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    // Same routine as the window-close path, so unsaved edits can cancel the quit.
                    quitApplication();
                }
            });
        menu.add(menuitem);

        menubar.add(menu);
    }

    private void addConnectionMenu(JMenuBar menubar) {
        JMenu menu = new JMenu("Connection");
        menu.setMnemonic(KeyEvent.VK_C);

        // New User / Login
        mLoginItem = new JMenuItem("Login As New User", (new MenuShortcut('l')).getKey());
        mLoginItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    try {
                        // clearUI runs first so a vetoed frame close aborts before logout; the
                        // current session then survives untouched.
                        ChemClient.getInstance().clearUI();
                        Config.getInstance().logoutUser();
                        // authenticateUser runs before loginSuccessful updates the status label
                        // with the new user.
                        Config.getInstance().authenticateUser();
                        loginSuccessful();
                    } catch (PropertyVetoException pve) {
                        DebugUtils.println("Login cancelled");
                    }
                }
            });
        menu.add(mLoginItem);

        // Logout
        mLogoutItem = new JMenuItem("Logout", (new MenuShortcut('o')).getKey());
        mLogoutItem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent evt) {
                    try {
                        // Closes frames and resets the UI before logging out; a veto leaves the
                        // user logged in.
                        ChemClient.getInstance().clearUI();
                        Config.getInstance().logoutUser();
                    } catch (PropertyVetoException pve) {
                        DebugUtils.println("Logout cancelled");
                    }
                }
            });
        // Disabled until setRootGroup; clearUI disables it again.
        mLogoutItem.setEnabled(false);
        menu.add(mLogoutItem);

        menu.addSeparator();

        JMenuItem menuitem = new JMenuItem("Options...", (new MenuShortcut('e')).getKey());
        menuitem.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e) {
                    new PropertiesPane().showProperties();
                }
        });
        menuitem.setEnabled(true);
        menu.add(menuitem);

        menubar.add(menu);
    }

    /**
     * Add the Windows menu and items
     */
    private void addWindowMenu(JMenuBar menubar) {
        JMenu menu = new JMenu("Windows");
        menu.setMnemonic(KeyEvent.VK_W);

        // Show preview pane
        mShowPreviewItem = new JCheckBoxMenuItem("Show Preview Pane");
        // The starting state is set before the listener is attached, so building the menu does not
        // fire a toggle.
        mShowPreviewItem.setSelected(SHOW_PREVIEW_ON_STARTUP);
        mShowPreviewItem.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            // SELECTED maps to true and DESELECTED to false, and that value is passed straight to
            // the pane method.
            boolean selected = (evt.getStateChange() == ItemEvent.SELECTED);
            showPreviewPane(selected);
        }});
        menu.add(mShowPreviewItem);

        // Show explorer pane
        mShowExplorerItem = new JCheckBoxMenuItem("Show Explorer Pane");
        mShowExplorerItem.setSelected(SHOW_EXPLORER_ON_STARTUP);
        mShowExplorerItem.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            boolean selected = (evt.getStateChange() == ItemEvent.SELECTED);
            showExplorerPane(selected);
        }});
        menu.add(mShowExplorerItem);

        // Show comments in bean frames
        mShowCommentsItem = new JCheckBoxMenuItem("Show Comments");
        mShowCommentsItem.setSelected(SHOW_COMMENTS_ON_STARTUP);
        mShowCommentsItem.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent evt) {
            boolean selected = (evt.getStateChange() == ItemEvent.SELECTED);
            // The change applies to every open BeanFrame; frames opened later read the check box
            // in displayBeanFrame.
            JInternalFrame[] allFrames = mDesktop.getAllFrames();
            for (int i = 0; i < allFrames.length; i++) {
                if (allFrames[i] instanceof BeanFrame) {
                    BeanFrame f = (BeanFrame)allFrames[i];
                    f.showCommentPane(selected);
                }
            }
        }});
        menu.add(mShowCommentsItem);

        menu.addSeparator();

        // Show large periodic table
        JMenuItem menuitem = new JMenuItem("Show Large Periodic Table", (new MenuShortcut('s')).getKey());
        menuitem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK));
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                showPeriodic(new SimplePeriodicTable());
            }
        });
        menu.add(menuitem);

        // Show tiny periodic table
        menuitem = new JMenuItem("Show Tiny Periodic Table", (new MenuShortcut('h')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                showPeriodic(new TinyPeriodicTable());
            }
        });
        menu.add(menuitem);

        menu.addSeparator();

        // Close all windows
        menuitem = new JMenuItem("Close All Windows", (new MenuShortcut('a')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                try {
                    // Stops at the first veto; frames before it stay closed.
                    closeFrames();
                } catch (PropertyVetoException pve) {
                    DebugUtils.println("User cancelled window close");
                }
            }
        });
        menu.add(menuitem);

        // Tile all windows
        menuitem = new JMenuItem("Tile All Windows", (new MenuShortcut('t')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                tileFrames();
            }
        });
        menu.add(menuitem);

        menubar.add(menu);
    }


    /**
     * Add the Help menu and items.
     */
    private void addHelpMenu(JMenuBar menubar) {
        JMenu menu = new JMenu("Help");
        menu.setMnemonic(KeyEvent.VK_H);

        JMenuItem menuitem;

        // Getting Started Guide
        menuitem = new JMenuItem("Getting Started Guide...", (new MenuShortcut('g')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                showHelp("Getting Started Guide",
                         ChemSenseProperties.getHelpGuide());
            }
        });
        menu.add(menuitem);

        // FAQ
        menuitem = new JMenuItem("Frequently Asked Questions...", (new MenuShortcut('f')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                showHelp("Frequently Asked Questions",
                         ChemSenseProperties.getFaq());
            }
        });
        menu.add(menuitem);

        menu.addSeparator();

        // Check for new version
        menuitem = new JMenuItem("Check For New Version...", (new MenuShortcut('c')).getKey());
        menuitem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                DebugUtils.println("Checking for new version...");
                // Same check as at startup; unlike startup, it also reports when the installed
                // version is current.
                if (VersionChecker.newerVersionExists(VERSION)) {
                    VersionChecker.showNewVersionExistsDialog();
                }
                else {
                    JOptionPane.showMessageDialog(null, "Your current version of ChemSense is up to date.", "Check for New Version", JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        menu.add(menuitem);

        // About
        menuitem = new JMenuItem("About ChemSense...", (new MenuShortcut('a')).getKey());
        menuitem.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent evt) {
                Icon icon = ImageUtils.getIconFromJar("images/iconsnew/molecule32.gif");
                // Dialog is parented to this frame through the outer-class reference, since this
                // inside the listener is the listener itself.
                JOptionPane.showMessageDialog(ChemClient.this, new AboutPane(VERSION), "About ChemSense",
                                              JOptionPane.INFORMATION_MESSAGE, icon);
            }
        });
        menu.add(menuitem);

        menubar.add(menu);
    }


    /**
     * Recomputed from the desktop's current frame list, not from the event: Close and Save Front
     * Window are enabled exactly when at least one internal frame exists.
     */
    final void windowContainerChanged(ContainerEvent e) {
        JInternalFrame[] frames = mDesktop.getAllFrames();
        boolean hasFrame = (frames != null && frames.length > 0);
        mCloseWindowItem.setEnabled(hasFrame);
        mSaveWindowItem.setEnabled(hasFrame);
    }


    /*
        =================================
        nodeSelectionChanged Listener
        =================================
    */
    /**
     * Triggered when selection changes in the TreeBrowser.
     */
    public void nodeSelectionChanged(GeneralTreeNode node) {
        // A null node turns off every selection action and leaves the preview pane as it was.
        boolean nodeSelected = (node != null);
        boolean viewable = false;
        boolean editable = false;
        boolean deletable = false;
        if (nodeSelected) {
            mPreviewPane.previewNode(node.getNodeID());
            // View and edit depend on the node's handler flags, so users and groups without a
            // handler stay read-only here.
            viewable = (node.getDataHandler() != null)
                && ((MetaDataHandler)node.getDataHandler()).isViewable();
            editable = (node.getDataHandler() != null)
                && ((MetaDataHandler)node.getDataHandler()).isEditable();
            // Delete depends on the server-side permission for the node ID, not on the handler;
            // deleteSelected still refuses handler-less nodes.
            deletable = Config.getInstance().
                userHasDeletePermission(node.getNodeID());
        }
        // Reload needs only a selection, whatever kind of node it is.
        mReloadButton.setEnabled(nodeSelected);
        mReloadItem.setEnabled(nodeSelected);
        mViewButton.setEnabled(viewable);
        mViewItem.setEnabled(viewable);
        mEditButton.setEnabled(editable);
        mEditItem.setEnabled(editable);
        mDeleteItem.setEnabled(deletable);
    }

    public TreeBrowser getTreeBrowser() {
        return mTreeBrowser;
    }

    /**
     * Called once a login has loaded the root group: builds the tree, reopens the explorer column
     * and enables Find, Login and Logout. Returns the map produced by the tree browser.
     */
    public HashMap setRootGroup(GroupBean rootbean) {
        HashMap rootNode = mTreeBrowser.setRootGroup(rootbean);
        mWorkArea.setDividerLocation(EXPLORER_PANE_WIDTH);
        mFindItem.setEnabled(true);
        mFindButton.setEnabled(true);
        mLoginItem.setEnabled(true);
        mLogoutItem.setEnabled(true);
        return rootNode;
    }

    /**
     * Throws before changing anything if a frame close is vetoed, so callers can abandon logout or
     * re-login with the UI unchanged.
     */
    public void clearUI() throws PropertyVetoException {
        closeFrames();
        mLoginItem.setEnabled(true);
        mLogoutItem.setEnabled(false);
        // Empties the tree, the preview and the selection actions, returning the window to its
        // logged-out state.
        getTreeBrowser().clearRootNode();
        getTreeBrowser().removeAll();
        mPreviewPane.clear();
        mReloadButton.setEnabled(false);
        mViewButton.setEnabled(false);
        mViewItem.setEnabled(false);
        mEditButton.setEnabled(false);
        mEditItem.setEnabled(false);
        mDeleteItem.setEnabled(false);
        mFindItem.setEnabled(false);
        mFindButton.setEnabled(false);
        mWorkArea.setDividerLocation(EXPLORER_PANE_WIDTH);
    }


    /*
      ==========================================
      Public methods to display bean frames
      ==========================================
    */

    public void displayEditNode(MetaDataHandler nodeDataHandler, Component bean) {
        // Opens the bean in an editable frame tied to its node's handler.
        displayBeanFrame(new EditBeanFrame(nodeDataHandler), bean);
    }

    public void displayNewItem(Component bean) {
        try {
            // A new item's frame is built from the users tree node; any failure is printed and no
            // frame is shown.
            displayBeanFrame(new EditBeanFrame(getUsersTreeNode()), bean);
        } catch (Exception e) {
            DebugUtils.printStackTrace(e);
        }
    }


    public void displayViewNode(MetaDataHandler nodeDataHandler, Component bean) {
        displayBeanFrame(new ViewBeanFrame(nodeDataHandler), bean);
    }

    private void displayBeanFrame(BeanFrame frame, Component bean) {
        // The bean is put into the frame before display, so the size the frame has at that point
        // is the size displayInternalFrame shows it at.
        frame.setBean(bean);
        displayInternalFrame(frame);
        // Invalidate and validate lay out the bean once the frame is on the desktop.
        bean.invalidate();
        frame.validate();
        // Applies the current Show Comments choice to the new frame.
        frame.showCommentPane(mShowCommentsItem.getState());
    }


    private void displayInternalFrame(javax.swing.JInternalFrame frame) {
        // Cascade position: with mCount 3 and mRowCount 1 the frame goes to x = 60 + 80 = 140, y =
        // 60; the eleventh frame (mCount 10, mRowCount 1) starts a new run at x = 80, y = 0.
        int x = 20 * (mCount % 10) + ((mRowCount * 80));
        int y = 20 * (mCount % 10);
        int w = frame.getWidth();
        int h = frame.getHeight();

        frame.setBounds(x, y, w, h);
        // Made visible and then added; a frame that refuses selection stays on the desktop,
        // unselected.
        frame.setVisible(true);
        mDesktop.add(frame);

        try {
            frame.setSelected(true);
            frame.moveToFront();
        }
        catch (java.beans.PropertyVetoException pve) {
            DebugUtils.println("Couldn't select internal frame ");
        }

        // Advances the cascade only after the frame has been placed.
        updateFrameCount();
    }

    /*
      ==========================================
      Private methods
      ==========================================
    */


    private BeanFrame getSelectedFrame() {
        JInternalFrame selected = mDesktop.getSelectedFrame();
        // Also returns null when no frame is selected, since instanceof is false for null.
        if (!(selected instanceof BeanFrame)) {
            return null;
        }
        return (BeanFrame)selected;
    }

    private void updateFrameCount() {
        // Allow the mCount to reach "10" before it is reset.
        mCount++;
        // On every tenth frame the row offset flips between 0 and 1, so runs of ten alternate
        // between two starting columns.
        if (mCount % 10 == 0) {
            if (mRowCount < 1) {
                mRowCount++;
            }
            else {
                mRowCount = 0;
            }
        }
    }


    /**
     * We start by setting up the Look And Feel, then create the ChemClient
     * instance and make it visible.
     * */
    public static void main(String[] args) {

        // The log is created first so every later step, including settings load, can be recorded.
        DebugUtils.createLogFile();
        DebugUtils.println("Beginning log at " + new Date() + " from client version: " + VERSION);

        Config.getInstance().loadSettings();
        // Any value for this property, not a particular one, switches image loading to local
        // files.
        if (Config.getInstance().getProperty("ImagesFromLocalFiles") != null) {
            ImageUtils.sGetImagesLocally = true;
            DebugUtils.println("local image files");
        }

        // Use the System's Look and feel when putting up the window. For details,
        // see the javax.swing.UIManager class.

        try {
            //Put up a window using the System L&F.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("InternalFrame.activeTitleBackground", Config.DARK_GRAY);
            UIManager.put("InternalFrame.activeTitleForeground", Config.VERY_LIGHT_GRAY);
            UIManager.put("InternalFrame.titlefont", Config.BOLD_TEXT_FONT);
            // Has its own try so a missing image only loses the frame icon, not the colours and
            // fonts set after it.
            try {
                UIManager.put("InternalFrame.icon",
                              ImageUtils.getIconFromJar("images/iconsnew/javacup.gif"));
            } catch (Exception e) {
                DebugUtils.println("problem getting first icon from jar.  Are images in jar?");
                DebugUtils.printStackTrace(e);
            }
            UIManager.put("Menu.background", Color.white);
            UIManager.put("MenuBar.background", Color.white);
            UIManager.put("MenuItem.background", Color.white);
            UIManager.put("CheckBoxMenuItem.background", Color.white);
            UIManager.put("ComboBox.background", Color.white);
            UIManager.put("MenuBar.font", Config.MENU_FONT);
            UIManager.put("ComboBox.font", Config.TEXT_FONT);
            UIManager.put("CheckBox.font", Config.TEXT_FONT);
            UIManager.put("TextArea.font", Config.TEXT_FONT);
            UIManager.put("Label.font", Config.TEXT_FONT);
            UIManager.put("Slider.font", Config.TEXT_FONT);
            UIManager.put("Button.font", Config.TEXT_FONT);
            UIManager.put("Button.background", Config.LIGHT_BLUE);
            UIManager.put("Button.margin", new Insets(1,5,1,5));
            UIManager.put("TextArea.background", Color.white);
            UIManager.put("Label.background", Config.LIGHT_BLUE);
            UIManager.put("Panel.background", Config.LIGHT_BLUE);
            UIManager.put("RadioButton.background", Config.LIGHT_BLUE);
            UIManager.put("CheckBox.background", Config.LIGHT_BLUE);
            UIManager.put("Slider.background", Config.LIGHT_BLUE);
            UIManager.put("Scrollbar.background", Config.LIGHT_BLUE);
            UIManager.put("ScrollPane.background", Config.LIGHT_BLUE);
            UIManager.put("Viewport.background", Config.LIGHT_BLUE);
            UIManager.put("OptionPane.background", Config.LIGHT_BLUE);
            UIManager.put("FileChooser.background", Config.LIGHT_BLUE);
            UIManager.put("TabbedPane.background", Config.LIGHT_BLUE);
            UIManager.put("TableHeader.background", Config.LIGHT_BLUE);
        }
        catch (Exception exc) {
            DebugUtils.println("MultiWindowClient.main(): UIManager couldn't " +
                "set SystemLookAndFeel\n");
        }

        try {
            // The update check is optional and runs before the window exists; any dialog it shows
            // appears first.
            if (ChemSenseProperties.checkForUpdates() == true) {
                DebugUtils.println("Checking for new version...");
                if (VersionChecker.newerVersionExists(VERSION)) {
                    VersionChecker.showNewVersionExistsDialog();
                }
            }

            // Initialize GUI
            getInstance().setupUI();

            DebugUtils.println("Finished UI setup.");

            // Authentication runs after the window is visible; if it or anything before it throws,
            // the error is logged and the process exits with status -1.
            Config.getInstance().authenticateUser();

            getInstance().loginSuccessful();

        } catch (Exception ex) {
            DebugUtils.println("unexpected exception in main; exiting.");
            DebugUtils.printStackTrace(ex);
            System.exit(-1);
        }
    }

    public JTree getJTree() {
        // The Swing tree inside the browser; getSelectedNode and deleteSelected use it for the
        // selection and the tree model.
        return getTreeBrowser().getTree();
    }

    public void setUsersTreeNode(GeneralTreeNode treeNode) {
        mUsersTreeNode = treeNode;
    }

    public GeneralTreeNode getUsersTreeNode() {
        return mUsersTreeNode;
    }
}
