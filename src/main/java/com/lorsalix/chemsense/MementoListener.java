package com.lorsalix.chemsense;

/**
 * Told when the state a Memento holds has changed.
 */
public interface MementoListener {
	void mementoChanged();
}
