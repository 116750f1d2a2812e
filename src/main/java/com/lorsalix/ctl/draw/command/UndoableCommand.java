package com.lorsalix.ctl.draw.command;

/**
 * An editor command that can be undone and done again.
 */
public interface UndoableCommand {
	/** Does (or does again) the command. */
	void execute();

	/** Takes back what execute did. */
	void undo();
}
