package com.lorsalix.chemsense;

/**
 * A snapshot of an editor's state (for the drawing editor: the drawing as XML),
 * handed between an editor and the animator.
 */
public interface Memento {
}
