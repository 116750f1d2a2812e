/*
 * Declares a tree node that holds its data in an activation DataHandler and can be reloaded,
 * tracking an explored flag.
 */
package com.lorsalix.chemsense.kbe.tree;

import javax.activation.DataHandler;

public interface IChemTreeNode {

    public DataHandler getDataHandler();

    public String getNodeID();

    public boolean wasEverExplored();

    public void reload() throws Exception;

    public boolean hasChildren();

    public int getChildCount();

    public void setExplored(boolean wasEverExplored);

}
