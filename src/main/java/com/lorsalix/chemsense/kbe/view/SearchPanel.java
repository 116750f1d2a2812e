/*
 * Lets the user find items by title and then act on one of them. The Find button, or Enter in the
 * text field, runs doSearch, which asks Config for matching NodeMetaData and loads them into the
 * list browser. The panel registers itself as the list's selection listener. Each selection
 * previews the node in a PreviewPanel, remembers its MetaDataHandler, and enables the View and
 * Edit menu items from the handler's flags. Those menu actions then call viewNode or editNode on
 * the remembered handler.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.tree.GeneralTreeNode;
import com.lorsalix.chemsense.kbe.tree.MetaDataListBrowser;
import com.lorsalix.chemsense.kbe.tree.SelectionListener;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Presents a search UI to allow users to locate their items matching some
 * criteria which is presented as a list view of the metadata associated with
 * the items.
 *
 */
public class SearchPanel extends JPanel implements SelectionListener {

    /**
     * Serves both as the only combo entry and as the card name under which the text field is
     * stored.
     */
    private static String TITLE = "title";
    private MetaDataListBrowser mList;
    private JTextField mText;
    private JComboBox mSearch;
    private PreviewPanel mPreviewPane;
    private JPanel mSearchFieldContainer;
    private CardLayout mSearchFieldContainerCard;
    private JMenuItem mViewItem;
    private JMenuItem mEditItem;
    /**
     * Handler of the last selected node, used by the view and edit actions; it is null until the
     * first selection.
     */
    private MetaDataHandler mSelectedNode = null;

    /**
     * Creates an instance of this generic panel depiction.
     */
    public SearchPanel() {
        // The card container holds a single card: the title text field, stored under TITLE.
        mSearchFieldContainerCard = new CardLayout();
        mSearchFieldContainer = new JPanel(mSearchFieldContainerCard);
        mSearch = new JComboBox();
        mSearch.setBorder(new EtchedBorder());
        mSearch.addItem(TITLE);
        // Any change in the combo's state shows the TITLE card, which is the only one.
        mSearch.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent ie) {
                    mSearchFieldContainerCard.show(mSearchFieldContainer, TITLE);
            }
        });

        mText = new JTextField(8);

        JButton find = new JButton("Find");
        find.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                doSearch();
            }
        });
        find.setFont(Config.TEXT_FONT);
        find.setMargin(new Insets(0, 5, 0, 5));

        // Enter in the field searches just like the Find button; all other keys are ignored.
        mText.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                    doSearch();
                }
            }
        });
        mSearchFieldContainer.add(mText, TITLE);

        Box top = new Box(BoxLayout.X_AXIS);
        top.setBackground(Color.white);

        JLabel searchFieldLabel = new JLabel("Title:");
        searchFieldLabel.setBackground(Color.white);
        searchFieldLabel.setBorder(new EmptyBorder(3, 6, 3, 6));
        searchFieldLabel.setFont(Config.MENU_FONT);

        top.add(searchFieldLabel);
        
        top.add(mSearchFieldContainer);

        top.add(find);

        // Selection events from the list call nodeSelectionChanged, which uses the menu items
        // created by createMenubar later in this constructor.
        mList = new MetaDataListBrowser();
        mList.addNodeSelectionListener(this);
        mList.setBackground(Config.LIGHT_BLUE);

        mPreviewPane = new PreviewPanel();
        JScrollPane preview = new JScrollPane(mPreviewPane);
        preview.setBackground(Config.LIGHT_BLUE);

        // The search row sits on top, the result list in the centre and the scrolled preview
        // below; the menubar goes above everything.
        JPanel content = new JPanel();
        content.setLayout(new BorderLayout(0, 0));
        content.add(top, BorderLayout.NORTH);
        content.add(mList, BorderLayout.CENTER);
        content.add(preview, BorderLayout.SOUTH);
        setLayout(new BorderLayout());
        add(createMenubar(), BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);

    }

    /**
     * Displays the currently selected node in the preview panel.
     * @param node the node that was selected in the UI
     */
    public void nodeSelectionChanged(GeneralTreeNode node) {
		DebugUtils.println("node selection");
        // Both menu items are disabled unless a node is selected.
        boolean viewable = false;
        boolean editable = false;

        if (node != null) {
            String nodeID = node.getNodeID();
            // Precondition: every listed node's data handler must be a MetaDataHandler, or this
            // cast throws.
            MetaDataHandler dh = (MetaDataHandler) node.getDataHandler();
            mSelectedNode = dh;
            mPreviewPane.previewNode(nodeID);
			DebugUtils.println("Previewing node");

            viewable = dh.isViewable();
            editable = dh.isEditable();
        }

        mViewItem.setEnabled(viewable);
        mEditItem.setEnabled(editable);
    }

    /**
     * Does nothing when no node has been selected yet.
     */
    private void viewSelected() {
        if (mSelectedNode != null) {
            mSelectedNode.viewNode();
        }
    }

    private void editSelected() {
        if (mSelectedNode != null) {
            mSelectedNode.editNode();
        }
    }

    /**
     * Searches for items matching the entered title and lists the results.
     */
    final void doSearch() {
            // The raw field text is passed to the search as is, without trimming.
            String title = mText.getText();

        NodeMetaData[] nodes = Config.getInstance().getNodesForSearch(title);

        // Only null counts as no match; an empty array is loaded and shows an empty list with no
        // dialog.
        if (nodes != null) {
            mList.setListData(nodes);
        } else {
            JOptionPane.showMessageDialog(null, "No matches found",
                    "Search Results",
                    JOptionPane.INFORMATION_MESSAGE);
			DebugUtils.println("Can't show search results, no matches found");
        }
    }

    /**
     * @return the preferred size of the view
     */
    public Dimension getPreferredSize() {
        // Fixed preferred size of 220 wide by 175 high.
        return new Dimension(220, 175);
    }

    private JMenuBar createMenubar() {
        JMenuBar menubar = new JMenuBar();

        JMenu menu = new JMenu("File");
        mViewItem = new JMenuItem("View selected...");
        // Ctrl+L opens the selected node; the item starts disabled until a viewable node is
        // selected.
        mViewItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_L, InputEvent.CTRL_MASK));
        mViewItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                viewSelected();
            }
        });
        mViewItem.setEnabled(false);
        menu.add(mViewItem);

        mEditItem = new JMenuItem("Edit selected...");
        // Ctrl+E edits the selected node; the item starts disabled until an editable node is
        // selected.
        mEditItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.CTRL_MASK));
        mEditItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                editSelected();
            }
        });
        mEditItem.setEnabled(false);
        menu.add(mEditItem);

        menubar.add(menu);
        return menubar;
    }
}
