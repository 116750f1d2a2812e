/*
 * EventListener callback receiving the GeneralTreeNode of a node selection change.
 */
package com.lorsalix.chemsense.kbe.tree;

import java.util.EventListener;

public interface SelectionListener extends EventListener {

  public void nodeSelectionChanged (GeneralTreeNode tnode);

}
