/*
 * Shows the discussion for the owning BeanFrame's item as HTML and takes new comments from a text
 * field. Pressing Enter or clicking the button posts the text through Config under the frame's
 * node ID, adds the returned message to the node's metadata, redraws the list, and tells the tree
 * model that the item's tree node changed. displayDiscussionMessages builds the HTML with authors
 * and messages escaped, and setText shows it scrolled to the end.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.kbe.xml.DiscMessage;
import com.lorsalix.chemsense.util.SwingUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class CommentPanel extends JPanel
{	
	
	private JEditorPane mComments;
	private JTextField mInputField;
	private boolean mDirty;
	private Color mMyBackground=Color.white;
	/**
	 * Supplies the node ID and the tree-node handler that each post uses.
	 */
	private BeanFrame mFrame;
	private JButton mAddCommentButton;
	
	public CommentPanel(BeanFrame frame) {
		mFrame = frame;
		init();
	}
	
	private void init() {
		mComments = new JEditorPane();
		// The HTML kit renders the markup built in displayDiscussionMessages as formatted text.
		mComments.setEditorKit(new HTMLEditorKit());	
		mComments.setEditable(false);
		mComments.setBackground(Color.white);
		mComments.setFont(Config.TEXT_FONT);
		mComments.setEditable(false);

		mComments.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				mDirty = true;
			}
		});

		JScrollPane scrollingComments = new JScrollPane(mComments, 
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );
		
		//Button to add a comment
		mAddCommentButton = 
			new FancyButton(null, "  Add Comment  ", "Add a comment about this item");
		mAddCommentButton.setToolTipText("Save this comment");

		mAddCommentButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The field is cleared even when the post is refused or fails.
				addDiscussionMsg(mInputField.getText());
				mInputField.setText("");
			}
		});

		//Input field
		mInputField = new JTextField(50);

		mInputField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					addDiscussionMsg(mInputField.getText());
					mInputField.setText("");
					// Consumed so that Enter does nothing further after the post.
					e.consume();
				}
			}
		});

		JPanel inputAndButton = new JPanel(new BorderLayout(0, 0));
		inputAndButton.add(mInputField, BorderLayout.CENTER);
		inputAndButton.add(mAddCommentButton, BorderLayout.EAST);

		JPanel commentPane = new JPanel(new BorderLayout(5, 5));
		commentPane.setBackground(mMyBackground);
		commentPane.add(scrollingComments, BorderLayout.CENTER);
		commentPane.add(inputAndButton, BorderLayout.SOUTH);

		this.setLayout(new BorderLayout(5, 1));
		this.setBackground(mMyBackground);
		this.add(commentPane, BorderLayout.CENTER);

		commentPane.setVisible(true);

	}
	
	private void addDiscussionMsg(String text)
	{
		String nodeid =mFrame.getNodeID();

		// Empty text is dropped silently; only non-empty text reaches the node-ID check.
		if ((text == null) || (text.equalsIgnoreCase("")))
		{
			return;
		}
		else if (nodeid == null)
		{
			// For an unsaved item the text is lost after this alert, because the caller clears the
			// field.
			SwingUtils.showClientErrorAlert("You must save your item first. Then you can comment on it.");
		}
		else
		{
			try
			{
				DiscMessage msg = Config.getInstance().postDiscussionMsg(nodeid,text);
				// The returned message is added to the node's metadata object and the list is
				// redrawn from it, with no reload.
				NodeMetaData meta = (NodeMetaData)Config.getInstance().getItem(mFrame.getNodeID());
				meta.addDiscussionMsg(msg);
				displayDiscussionMessages(meta.getDiscussion());

				//update the tree
				DefaultTreeModel treemodel = (DefaultTreeModel)ChemClient.getInstance().getJTree().
					getModel();
				MetaDataHandler dh = mFrame.getNodeDataHandler();
				DefaultMutableTreeNode myTreeNode = dh == null ? null : dh.getTreeNode();
				// Without a handler or tree node the tree is left as is; the comment is already
				// posted.
				if (myTreeNode != null) {
					treemodel.nodeChanged(myTreeNode);
				}
			}
			catch(Exception e)
			{
				// Any failure in posting, lookup or tree update lands here, and steps already done
				// are not undone.
				Config.getInstance().showNetworkErrorAlert("Error trying to add comment: " + 
						e.getMessage());
				e.printStackTrace();
			}
		}
		
	}

	public void displayDiscussionMessages(DiscMessage[] msgs)
	{
		StringBuffer result = new StringBuffer();
		result.append("<html><head></head><body><font size=2 face=sanserif>");
		// Null or empty input shows a prompt instead of a list.
		if ((msgs == null) || (msgs.length == 0))
		{
			result.append("(What do you think? Add comments by typing in the field below.)");
		}
		else
		{
			for (int i = 0; i < msgs.length; i++)
			{
				DiscMessage msg = msgs[i];
				result.append("<font color=blue size=2 face=sanserif>");
				result.append(escapeHtml(msg.getAuthor()));
				result.append(":</font> ");
				result.append(escapeHtml(msg.getMessage()));
				result.append(" (<i>");
				result.append(msg.getCreationDate());
				result.append("</i>)");
				// A break goes only between entries, so three messages get two br tags.
				if (i < (msgs.length - 1))
				{
					result.append("<br>");
				}
			}
		}
		result.append("</font></body></html>");
		setText(result.toString());
	}

	// user-supplied text must not be interpreted as HTML markup
	private static String escapeHtml(Object value)
	{
		// & is replaced first so the entities added by the later replacements are not escaped
		// again: a<b becomes a&lt;b, not a&amp;lt;b. String.valueOf turns null into the text
		// "null".
		return String.valueOf(value)
				.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
	
	@Override
	public Dimension getPreferredSize()	{
		// Fixed at 150x120 whatever the content; BeanFrame uses this height to place its divider.
		return new Dimension(150,120);
	}

	/**
	 * Set by any key typed in the comments view and never reset by this class.
	 */
	public boolean isDirty()
	{
		return mDirty;
	}

	public void setText(String text)
	{
		mComments.setText(text);
		// scroll to last text
		mComments.setCaretPosition(mComments.getDocument().getLength());
	}

	public String getText()
	{
		return mComments.getText();
	}
	
	/**
	 * BeanFrame disables this button during background comment loads and re-enables it afterwards.
	 */
	public JButton getAddComment() {
		return mAddCommentButton;
	}
	

}
