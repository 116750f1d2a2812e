package com.lorsalix.ctl.draw.command;

import java.util.ArrayList;

/**
 * The undo history of an editor: the commands done, and those undone that may be redone.
 */
public class CommandList {
	private ArrayList<UndoableCommand> mDone = new ArrayList<UndoableCommand>();
	private ArrayList<UndoableCommand> mUndone = new ArrayList<UndoableCommand>();

	/** Records a command just executed; it ends what could be redone. */
	public void add(UndoableCommand command) {
		mDone.add(command);
		mUndone.clear();
	}

	/** @return whether there was a command to undo */
	public boolean undo() {
		if (mDone.isEmpty()) {
			return false;
		}
		UndoableCommand command = mDone.remove(mDone.size() - 1);
		command.undo();
		mUndone.add(command);
		return true;
	}

	/** @return whether there was a command to redo */
	public boolean redo() {
		if (mUndone.isEmpty()) {
			return false;
		}
		UndoableCommand command = mUndone.remove(mUndone.size() - 1);
		command.execute();
		mDone.add(command);
		return true;
	}

	/** Forgets the history. */
	public void reset() {
		mDone.clear();
		mUndone.clear();
	}
}
