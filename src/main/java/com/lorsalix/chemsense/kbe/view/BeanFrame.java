/*
 * Provides an internal frame that hosts one displayed component above a comment panel in a
 * vertical split. setBean adds the component, then on the event thread sizes the frame from the
 * component's preferred size, the extra and minimum bounds and the comment panel's height, shows
 * it, and loads comments. Loading runs a RefreshMeta task in the background only when a node ID is
 * set; the task disables the add-comment button and fetches the node's metadata, and its callback
 * fills the panel and re-enables the button. Hiding comments pushes the divider to the bottom, and
 * resizes re-apply that while hidden.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.async.AbstractTask;
import com.lorsalix.chemsense.async.BackgroundTask;
import com.lorsalix.chemsense.async.Callback;
import com.lorsalix.chemsense.async.Task;
import com.lorsalix.chemsense.kbe.ChemSenseAccess;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * This class represents a top-level container for displaying and interacting with
 * a variety of different Beans. It provides panels for displaying and 
 * commenting on the item displayed by the represented Bean, and provides facilities
 * to toggle the comment panel on and off.
 */
public class BeanFrame extends JInternalFrame implements VetoableChangeListener
{
	/**
	 * The extras are added to the bean's preferred height and width in setBean, and the minimums
	 * then act as floors on those sums.
	 */
	protected int mExtraHeight=0;
	protected int mExtraWidth=0;
	protected int mMinHeight=100;
	protected int mMinWidth=200;
	protected Component mBean;
	private JPanel mBeanPane;
	protected JSplitPane mSplitPane;
	private CommentPanel mCommentPanel;
	/**
	 * Remembered so the resize listener can keep the pane hidden.
	 */
	private boolean mCommentsVisible=true;
	
	/**
	 * Null means the item has no node yet; loadComments then does nothing and CommentPanel refuses
	 * new comments.
	 */
	protected String mMyNodeID=null;
	protected MetaDataHandler mMyNodeDataHandler=null;
	
	
	
	public BeanFrame(String title)
	{
		this(title,true,true,true,true);
	}
	
	public BeanFrame(String title, boolean resizeable, boolean closeable, 
			boolean maximizable, boolean iconifiable)
	{
		super(title, resizeable, closeable, maximizable, iconifiable   );
		mBeanPane = new JPanel(new BorderLayout(0,0));
		mCommentPanel = new CommentPanel(this);
		
		mSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,mBeanPane, mCommentPanel);
		// The frame has no size yet at this point, so setBean places the divider again once the
		// frame is sized.
		showCommentPane(true);
		
		this.getContentPane().setLayout(new BorderLayout(0,0));
		this.getContentPane().add(mSplitPane);
		// The frame listens to itself so that vetoableChange sees the closed property.
		this.addVetoableChangeListener(this);
		
		addComponentListener(new ComponentAdapter(){
			@Override
			public void componentResized(ComponentEvent e) {
				// Hiding places the divider from the current height, so every resize must push it
				// down again; a visible pane is left to the split pane.
				if (!mCommentsVisible) {
					showCommentPane(false);
				}
			}
		});
 
	}
	
	
	
	public void setExtraHeight(int h)
	{
		mExtraHeight=h;
	}
	
	public void setExtraWidth(int w)
	{
		mExtraWidth=w;
	}
	
	public void setMinHeight(int h)
	{
		mMinHeight=h;
	}
	
	public void setMinWidth(int w)
	{
		mMinWidth=w;
	}
	
	public void loadComments() {
		String id = getNodeID();
		if (id == null) {
			return;
		}
		// The fetch runs off the calling thread, and the task's callback updates the panel.
		RefreshMeta refresh = new RefreshMeta();
		BackgroundTask.runInBackground(refresh);
	}
	

// ----------- Getters
	
	public CommentPanel getCommentPanel() { return mCommentPanel; }
	public JPanel getBeanPane() {	return mBeanPane; 	}
	
// ----------- Setters 
	
	public void setBean(Component newbean)
	{
		try {
			mBean = newbean;
			mBeanPane.add(mBean,BorderLayout.CENTER); 
			// Sizing is deferred to the event thread so it runs after the bean has been added to
			// the pane.
			Runnable doRun = new Runnable() {
				public void run() {
					try {
						// Dynamic calculation of optimum window height and width
						int width = mBean.getPreferredSize().width;
						int height = mBean.getPreferredSize().height;

						// E.g. a preferred size of 150x60 with zero extras and minimums of 200x100
						// gives 200 wide and 100 high; adding the comment panel's 120 makes the
						// frame 220 high, and the divider lands at 100.
						height = Math.max(height + mExtraHeight, mMinHeight);
						width = Math.max(width + mExtraWidth, mMinWidth);
						
						int commentHeight=mCommentPanel.getPreferredSize().height;
					
						BeanFrame.this.setSize(width, height + commentHeight);
						// The divider gives the bean its computed height and the comment panel its
						// preferred height.
						mSplitPane.setDividerLocation(getSize().height- commentHeight);
						
						mBean.doLayout();
						setVisible(true);
						mBean.setVisible(true);
						// Comments load only after the frame is shown, and the call returns at
						// once when there is no node ID.
						loadComments();
					} catch (Throwable t) {
						DebugUtils.println("Can't show bean: " + mBean.getName());
						DebugUtils.printStackTrace(t);
					}
				}
			};
			 // Make sure we really run on the event-dispatch thread.
			try {  
				SwingUtilities.invokeLater ( doRun ); 
			}
			catch (Exception ex) {
			   DebugUtils.println("Exception waiting for Bean to show");
			}
		} catch (Throwable t) {
			DebugUtils.println("Can't show bean: " + mBean.getName());
			DebugUtils.printStackTrace(t);
		}

	}
	
	public void showCommentPane(boolean show)
	{
		mCommentsVisible=show;
		if (show) {
			DebugUtils.println("Showing comment pane");
			// Frame height minus the panel's preferred 120 pixels leaves the comment area its
			// preferred height below the divider.
			int dividerLocation = (int)(this.getHeight() -
					mCommentPanel.getPreferredSize().getHeight());
			mCommentPanel.setVisible(show);
			mSplitPane.setDividerSize(4);
			mSplitPane.setDividerLocation(dividerLocation);
		} else {
			DebugUtils.println("Hiding comment pane");
			mCommentPanel.setVisible(false);
			mSplitPane.setDividerSize(1);
			// A divider at full height gives the bean the whole frame, and a 1-pixel divider stays
			// barely visible.
			mSplitPane.setDividerLocation(this.getHeight());
		}
	}
	
// ----------- Other
	
	public Component getBean()
	{
		return mBean;
	}
	
	//called when closing the frame. VetoableChangeListener method. 
	public void vetoableChange(PropertyChangeEvent pce)
		throws PropertyVetoException
	{
		// Only the closed property with a true value starts cleanup; this method raises no veto
		// itself, so closing goes ahead.
		if (pce.getPropertyName().equals("closed"))
		{
			boolean changed = ((Boolean)pce.getNewValue()).booleanValue();
			if (changed)
			{
				if (getBean() instanceof ChemSenseAccess)
					((ChemSenseAccess)getBean()).cleanUp();
			
				DebugUtils.println("Calling System.gc()",DebugUtils.VERBOSE);
				System.gc();
			}
		}

	}


	public String getNodeID() {
		return mMyNodeID;
	}
	
	protected void setNodeId(String nodeID) {
		mMyNodeID = nodeID;
	}
	
	public MetaDataHandler getNodeDataHandler() {
		return mMyNodeDataHandler;
	}
	
	public void setNodeDataHandler(MetaDataHandler myNodeDataHandler) {
		this.mMyNodeDataHandler = myNodeDataHandler;
	}
		
	/**
	 * mMeta is written in run and then read by the callback that run triggers through
	 * invokeCallback.
	 */
	private class RefreshMeta extends AbstractTask {
		private NodeMetaData mMeta = null;
		
		@Override
		public void run() {
			// The button stays disabled until the callback runs, so no comment is posted while
			// metadata loads.
			mCommentPanel.getAddComment().setEnabled(false);
			
			try {
				mMeta = (NodeMetaData) Config.getInstance().loadDataNode(getNodeID());
			} catch (Exception e) {
				// On failure mMeta stays null and the panel shows the error text, but the callback
				// still re-enables the button.
				mCommentPanel.setText(e.getMessage());
			}
			// Always reported as success; the callback tells the cases apart only by whether mMeta
			// was loaded.
			invokeCallback(this, true);
		}
		
		public RefreshMeta() {
			setCallback(new Callback() {
				public void invokeCallback(Task source, boolean success) {
					if (mMeta != null) {			
						mCommentPanel.displayDiscussionMessages(mMeta.getDiscussion());
					}
					mCommentPanel.getAddComment().setEnabled(true);
				}
			} );
		}
	}
	

	
}
