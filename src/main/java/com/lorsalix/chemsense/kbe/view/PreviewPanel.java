/*
 * Shows a compact summary of one tree node, which may be a data item, a group or a user. The
 * constructor builds three label panes up front but adds none of them. previewNode first calls
 * clear, which blanks every label and removes all three panes. It then looks the node up through
 * Config and adds and fills only the pane that matches the node's kind. getDateString turns stored
 * timestamps into the display form used by the item pane.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.GroupBean;
import com.lorsalix.chemsense.kbe.beans.UserViewerBean;
import com.lorsalix.chemsense.kbe.tree.ITreeItem;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * UI / Preview panel to show a preview of the currently selected node in the
 * tree browser.
 *
 */
public class PreviewPanel extends JPanel {

    /**
     * Parses the compact stored form of fourteen digits: a four-digit year, then two digits each
     * for month, day, hour, minute and second. It is static, so one instance is shared by every
     * panel and every call.
     */
    private static SimpleDateFormat sOurOldDateFormat = 
			new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Output form for a parsed date: the same fields regrouped with dashes, one space and colons.
     */
    private static SimpleDateFormat sISO_OutDateFormat = 
			new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    
    /**
     * Labels of the item pane; previewItemNode rewrites their text and clear blanks it.
     */
    private JLabel mItemTitle;
    private JLabel mItemOwner;
    private JLabel mItemType;
    private JLabel mNumComments;
    private JLabel mCreated,  mModified;
    private JPanel mItemProperties;
    /**
     * Labels of the group pane, filled by previewGroupNode.
     */
    private JLabel mGroupTitle;
    private JLabel mGroupNumSubgroups;
    private JLabel mGroupNumUsers;
    private JPanel mGroupProperties;
	/**
	 * Labels of the user pane, filled by previewUserNode.
	 */
	private JLabel mUserName;
	private JLabel mUserFullName;
	private JLabel mUserNumItems;
	private JPanel mUserProperties;

    /**
     * The flow layout centres whichever single pane previewNode adds. All three panes must be
     * built here, because clear writes to every label and would fail on a null one.
     */
    public PreviewPanel() {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		setBackground(Config.DARK_GRAY);
		mItemProperties = createItemPane();
		mGroupProperties = createGroupPane();
		mUserProperties = createUserPane();
	}

    /**
	 * Creates the JPanel that is used to display metadata.
	 */
    private JPanel createItemPane() {
		mItemTitle = new JLabel();
		mItemOwner = new JLabel();
		mItemType = new JLabel();
		mCreated = new JLabel();
		mModified = new JLabel();
		mNumComments = new JLabel();

		mItemTitle.setFont(Config.HEADER_FONT);
		mItemTitle.setForeground(Config.LIGHT_GRAY);
		mItemTitle.setBorder(new EmptyBorder(new Insets(0, 0, 10, 10)));

		mItemOwner.setFont(Config.BOLD_TEXT_FONT);
		mItemOwner.setForeground(Config.LIGHT_GRAY);

		mItemType.setFont(Config.BOLD_TEXT_FONT);
		mItemType.setForeground(Config.LIGHT_GRAY);

		mCreated.setFont(Config.BOLD_TEXT_FONT);
		mCreated.setForeground(Config.LIGHT_GRAY);

		mModified.setFont(Config.BOLD_TEXT_FONT);
		mModified.setForeground(Config.LIGHT_GRAY);

		mNumComments.setFont(Config.BOLD_TEXT_FONT);
		mNumComments.setForeground(Config.LIGHT_GRAY);

		// Vertical stack of name/value rows; the 10-pixel top inset separates the header row from
		// the panel edge.
		JPanel props = new JPanel();
		props.setLayout(new BoxLayout(props, BoxLayout.Y_AXIS));
		props.setBackground(Config.DARK_GRAY);
		props.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

		// An empty name still adds a prefix label, since only null skips it, so the header row is
		// built the same way as the others.
		props.add(createNameValuePanel("", mItemTitle));
		props.add(createNameValuePanel("Creator: ", mItemOwner));
		props.add(createNameValuePanel("Created: ", mCreated));
		props.add(createNameValuePanel("Modified: ", mModified));
		props.add(createNameValuePanel("Comments: ", mNumComments));


		return props;
	}


	/**
	 * Same layout as the item pane, with a header row and a single count row labelled Children.
	 */
	private JPanel createGroupPane() {
		mGroupTitle = new JLabel();
		mGroupNumSubgroups = new JLabel();
		mGroupNumUsers = new JLabel();
        
		mGroupTitle.setFont(Config.HEADER_FONT);
		mGroupTitle.setForeground(Config.LIGHT_GRAY);
		mGroupTitle.setBorder(new EmptyBorder(new Insets(0, 0, 10, 10)));

		mGroupNumSubgroups.setFont(Config.BOLD_TEXT_FONT);
		mGroupNumSubgroups.setForeground(Config.LIGHT_GRAY);

		mGroupNumUsers.setFont(Config.BOLD_TEXT_FONT);
		mGroupNumUsers.setForeground(Config.LIGHT_GRAY);

		JPanel props = new JPanel();
		props.setLayout(new BoxLayout(props, BoxLayout.Y_AXIS));
		props.setBackground(Config.DARK_GRAY);
		props.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

		props.add(createNameValuePanel("", mGroupTitle));
		props.add(createNameValuePanel("Children: ", mGroupNumSubgroups));

		return props;
	}
	
	/**
	 * Same layout again; the header row shows the user's ID.
	 */
	private JPanel createUserPane() {
		mUserName = new JLabel();
		mUserFullName = new JLabel();
		mUserNumItems = new JLabel();

		mUserName.setFont(Config.HEADER_FONT);
		mUserName.setForeground(Config.LIGHT_GRAY);
		mUserName.setBorder(new EmptyBorder(new Insets(0, 0, 10, 10)));

		mUserFullName.setFont(Config.BOLD_TEXT_FONT);
		mUserFullName.setForeground(Config.LIGHT_GRAY);

		mUserNumItems.setFont(Config.BOLD_TEXT_FONT);
		mUserNumItems.setForeground(Config.LIGHT_GRAY);

		JPanel props = new JPanel();
		props.setLayout(new BoxLayout(props, BoxLayout.Y_AXIS));
		props.setBackground(Config.DARK_GRAY);
		props.setBorder(new EmptyBorder(new Insets(10, 0, 0, 0)));

		props.add(createNameValuePanel("", mUserName));
		props.add(createNameValuePanel("Name: ", mUserFullName));
		props.add(createNameValuePanel("Items: ", mUserNumItems));

		return props;
	}


	/**
	 * Builds one left-aligned row: an optional bold prefix label, then the value label. The
	 * horizontal gap of 0 makes prefix and value touch, and the vertical gap of 2 spaces the rows.
	 * Either argument may be null and is then skipped.
	 */
	private JPanel createNameValuePanel(String name, JLabel valueLabel) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));

		if (name != null) {
			JLabel label = new JLabel(name);
			label.setFont(Config.BOLD_TEXT_FONT);
			label.setBackground(Config.DARK_GRAY);
			label.setForeground(Config.LIGHT_GRAY);
			p.add(label);
		}
		if (valueLabel != null) {
			valueLabel.setBackground(Config.DARK_GRAY);
			p.add(valueLabel);
		}

		p.setBackground(Config.DARK_GRAY);
		p.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		return p;
	}

    /**
	 * Gets the size of the preview panel.
	 * @return The with / height dimension of the panel
	 */
    public Dimension getPreferredSize() {
		// Fixed preferred size of 180 wide by 165 high, whatever the content.
		return new Dimension(180, 165);
	}

    /**
	 * Gets the minimum size for the panel.
     * @return The minimum size of the panel
	 */
    public Dimension getMinimumSize() {
		// A minimum of 100 by 5 lets an enclosing layout shrink the panel to a thin strip.
		return new Dimension(100, 5);
	}

    /**
	 * Previews the node.
     * @param nodeID The id of the node
	 */
    public void previewNode(String nodeID) {
		// clear runs before the null checks, so a null or unknown id leaves an empty panel instead
		// of the previous preview.
		clear();
		if (nodeID == null) {
			return;
		}
		ITreeItem item = Config.getInstance().getItem(nodeID);
		if (item  == null) {
			return;
		}
		// The data-node test comes first, so an item that reports several kinds is shown as a data
		// item. An item of none of the three kinds leaves the panel blank.
		if (item.isDataNode()) {
			previewItemNode(item);
		} else if (item.isGroup()) {
			previewGroupNode(item);
		} else if (item.isUser()) {
			previewUserNode(item);
		}
	}

	private void previewItemNode(ITreeItem item) {
		// Precondition: an item that answers isDataNode must be a NodeMetaData, or this cast
		// throws ClassCastException.
		NodeMetaData node = (NodeMetaData)item;

		// The pane is added back because clear removed it; the setVisible(true) at the end undoes
		// clear's hiding.
		add(mItemProperties);
		mItemTitle.setText(node.getTitle());
		// Both timestamps pass through getDateString, so a missing or unparsable value shows as
		// empty text.
		mCreated.setText(getDateString(node.getCreated()));
		mModified.setText(getDateString(node.getLastModified()));
		mItemOwner.setText(node.getOwnerUsername());
		mNumComments.setText(String.valueOf(node.getNumComments()));

		Icon icon = Config.getIconForMimeType(node.getMimeType());
		mItemTitle.setIcon(icon);

		mItemProperties.setVisible(true);
	}

	private void previewGroupNode(ITreeItem item) {
		// Precondition: a group item must be a GroupBean. Its child count is turned into text by
		// concatenating it with an empty string.
		GroupBean node = (GroupBean)item;

		add(mGroupProperties);
		mGroupTitle.setText(node.getDisplayName());
		mGroupNumSubgroups.setText(node.getNumChildren() + "");

		Icon icon = Config.getIconForMimeType(node.getMimeType());
		mGroupTitle.setIcon(icon);

		mGroupProperties.setVisible(true);
	}
	
	private void previewUserNode(ITreeItem item) {
		// Precondition: a user item must be a UserViewerBean. The Items row shows its child count.
		UserViewerBean node = (UserViewerBean)item;

		add(mUserProperties);
		mUserName.setText(node.getID());
		mUserFullName.setText(node.getFullName());
		mUserNumItems.setText(node.getNumChildren() + "");

		Icon icon = Config.getIconForMimeType(node.getMimeType());
		mUserName.setIcon(icon);

		mUserProperties.setVisible(true);
	}

	/**
	 * Clears the preview panel for re-use.
	 */
    public void clear() {
		mItemTitle.setText("");
		mCreated.setText("");
		mModified.setText("");
		mItemOwner.setText("");

		mItemTitle.setIcon(null);
		mItemTitle.setText("");
		mNumComments.setText("");

		mGroupTitle.setText("");
		mGroupNumSubgroups.setText("");
		mGroupNumUsers.setText("");
		
		mUserName.setText("");
		mUserFullName.setText("");
		mUserNumItems.setText("");

		// Hides and then detaches every pane, so each preview starts with none attached and adds
		// exactly one.
		mItemProperties.setVisible(false);
		mGroupProperties.setVisible(false);
		mUserProperties.setVisible(false);

		remove(mItemProperties);
		remove(mGroupProperties);
		remove(mUserProperties);
	}

	/**
	 * Converts a datestring in "yyyyMMddHHmmss" format into a more user-friendly "yyyy-MM-dd HH:mm:ss" date.
	 * Strings that already contain a space are returned without their fractional seconds.
	 * @param datestring The date string
	 * @return The formatted date
	 */
	public static String getDateString(String datestring) {
		// The result stays empty for null, empty or unparsable input; each of these cases only
		// logs a message.
		String result = "";

		if (datestring == null || datestring.length() == 0) {
			DebugUtils.println("Unexpected empty string for date");
		} else if (datestring.indexOf(' ') != -1) {
			int dotindex = datestring.indexOf('.');
			if (dotindex != -1) {
				datestring = datestring.substring(0, dotindex);
			}
			result = datestring;
		} else {
			Date d = null;
			try {
				// Compact-form path; any parse failure is caught below and leaves the result
				// empty.
				d = sOurOldDateFormat.parse(datestring);
				result = sISO_OutDateFormat.format(d);
			}
			catch(Exception e) {
                            DebugUtils.println("cannot parse date: " + datestring);
			}
		}

		return result;
	}

}
