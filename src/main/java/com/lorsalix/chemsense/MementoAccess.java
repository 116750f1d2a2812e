package com.lorsalix.chemsense;

/**
 * Gets or sets the state of an animatee as a Memento.
 */
public interface MementoAccess {
	Memento createMemento();

	void setMemento(Memento memento);
}
