package com.lorsalix.ctl.draw;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.standard.StandardDrawingView;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.ctl.draw.command.CommandList;
import com.lorsalix.ctl.draw.command.UndoableCommand;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.FileWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The chemistry drawing editor: a canvas (CView) with a palette of the given
 * tools and of the Undo, Redo and Delete commands, and a menu bar whose first
 * menu is the File menu. Without tools the drawing is only shown. Every change
 * goes through execute(UndoableCommand), which keeps the undo history and marks
 * the editor dirty.
 */
public class ChemDraw extends JFrame {

	/** The tools: "select" selects and moves figures, the others draw a figure of that kind. */
	public static String[] DEFAULT_TOOLS = { "select", "line", "wedge", "arrow", "square", "circle" };

	private String mTool;
	private StandardDrawingView mView;
	private JPanel mEnclosingPanel = new JPanel(new BorderLayout());
	private JMenuBar mMenuBar = new JMenuBar();
	/** the menu bar and the palette: they go with the enclosing panel wherever a bean puts it */
	private JPanel mTopPanel = new JPanel(new BorderLayout());
	private CommandList mCommandList = new CommandList();
	private boolean mDirty;

	public ChemDraw(String[] tools, boolean standAlone) {
		this(tools, standAlone, new CDrawing());
	}

	public ChemDraw(String[] tools, boolean standAlone, Drawing drawing) {
		super("ChemDraw");
		mView = createDrawingView();
		mView.setDrawing(drawing);
		mEnclosingPanel.add(mView, BorderLayout.CENTER);
		JMenu file = new JMenu("File");
		file.add(new AbstractAction("Export Drawing...") {
			public void actionPerformed(ActionEvent e) {
				exportDrawing();
			}
		});
		mMenuBar.add(file);
		mTopPanel.add(mMenuBar, BorderLayout.NORTH);
		mEnclosingPanel.add(mTopPanel, BorderLayout.NORTH);
		if (tools != null) {
			addTools(tools);
		}
		getContentPane().add(mEnclosingPanel);
		setDefaultCloseOperation(standAlone ? EXIT_ON_CLOSE : DISPOSE_ON_CLOSE);
		setSize(getPreferredSize());
	}

	private void addTools(String[] tools) {
		JToolBar palette = new JToolBar();
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < tools.length; i++) {
			final String tool = tools[i];
			JToggleButton button = new JToggleButton(new AbstractAction(tool) {
				public void actionPerformed(ActionEvent e) {
					mTool = tool;
					getView().getSelection().clear();
					getView().repaint();
				}
			});
			group.add(button);
			palette.add(button);
			button.setSelected(i == 0);
		}
		mTool = tools.length > 0 ? tools[0] : null;
		Action[] edits = {
			new AbstractAction("Undo") {
				public void actionPerformed(ActionEvent e) {
					undo();
				}
			},
			new AbstractAction("Redo") {
				public void actionPerformed(ActionEvent e) {
					redo();
				}
			},
			new AbstractAction("Delete") {
				public void actionPerformed(ActionEvent e) {
					deleteSelection();
				}
			} };
		String[] keys = { "ctrl Z", "ctrl Y", "DELETE" };
		JMenu edit = new JMenu("Edit");
		palette.addSeparator();
		for (int i = 0; i < edits.length; i++) {
			edits[i].putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(keys[i]));
			edit.add(edits[i]);
			palette.add(edits[i]);
			mView.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(keys[i]), keys[i]);
			mView.getActionMap().put(keys[i], edits[i]);
		}
		mView.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), keys[2]);
		mMenuBar.add(edit);
		mTopPanel.add(palette, BorderLayout.SOUTH);
	}

	/** @return the size of a new drawing view */
	protected Dimension getDrawingViewSize() {
		return new Dimension(600, 400);
	}

	protected StandardDrawingView createDrawingView() {
		Dimension d = getDrawingViewSize();
		return new CView(this, d.width, d.height);
	}

	public StandardDrawingView view() {
		return mView;
	}

	public CView getView() {
		return (CView) mView;
	}

	public JPanel getEnclosingPanel() {
		return mEnclosingPanel;
	}

	public JMenuBar menuBar() {
		return mMenuBar;
	}

	public void setDrawing(CDrawing drawing) {
		mView.setDrawing(drawing);
	}

	public CommandList getCommandList() {
		return mCommandList;
	}

	/** @return the current tool, or null when the drawing is only shown */
	String tool() {
		return mTool;
	}

	/**
	 * Does a command, keeps it for undo and marks the drawing changed.
	 */
	public void execute(UndoableCommand command) {
		command.execute();
		mCommandList.add(command);
		changed();
	}

	private void changed() {
		mDirty = true;
		mView.repaint();
	}

	private void undo() {
		getView().getSelection().clear();
		if (mCommandList.undo()) {
			changed();
		}
	}

	private void redo() {
		getView().getSelection().clear();
		if (mCommandList.redo()) {
			changed();
		}
	}

	void addFigure(final CDrawing.Figure figure) {
		final List<CDrawing.Figure> figures = getView().getDrawing().figures();
		execute(new UndoableCommand() {
			public void execute() {
				figures.add(figure);
			}
			public void undo() {
				figures.remove(figure);
			}
		});
	}

	void moveFigures(final List<CDrawing.Figure> moved, final int dx, final int dy) {
		execute(new UndoableCommand() {
			public void execute() {
				for (CDrawing.Figure f : moved) {
					f.moveBy(dx, dy);
				}
			}
			public void undo() {
				for (CDrawing.Figure f : moved) {
					f.moveBy(-dx, -dy);
				}
			}
		});
	}

	/** Deletes the selected figures. */
	private void deleteSelection() {
		final List<CDrawing.Figure> figures = getView().getDrawing().figures();
		final List<CDrawing.Figure> before = new ArrayList<CDrawing.Figure>(figures);
		final List<CDrawing.Figure> gone = new ArrayList<CDrawing.Figure>(getView().getSelection());
		if (gone.isEmpty()) {
			return;
		}
		getView().getSelection().clear();
		execute(new UndoableCommand() {
			public void execute() {
				figures.removeAll(gone);
			}
			public void undo() {
				figures.clear();
				figures.addAll(before);
			}
		});
	}

	/** Writes the drawing as CANVAS XML to a file the user chooses. */
	private void exportDrawing() {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showSaveDialog(mEnclosingPanel) != JFileChooser.APPROVE_OPTION) {
			return;
		}
		try {
			Writer out = new FileWriter(chooser.getSelectedFile());
			out.write(getView().getDrawing().getFiguresAsXML());
			out.close();
		} catch (Exception e) {
			DebugUtils.println("Can't export drawing: " + e);
		}
	}

	/** Frees the editor's window and history. */
	public void destroy() {
		mCommandList.reset();
		dispose();
	}

	public boolean isDirty() {
		return mDirty;
	}

	public void setDirty(boolean dirty) {
		mDirty = dirty;
	}
}
