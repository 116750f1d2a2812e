package com.lorsalix.chemsense.kbe.xml;

import com.lorsalix.chemsense.kbe.tree.ITreeItem;

import java.util.Comparator;

/**
 * Orders tree items (groups, users, items) by the name they show in the tree,
 * ignoring case; items without a display name come first.
 */
public class DisplayNameComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        String name1 = ((ITreeItem) o1).getDisplayName();
        String name2 = ((ITreeItem) o2).getDisplayName();
        if (name1 == null) {
            return (name2 == null) ? 0 : -1;
        }
        if (name2 == null) {
            return 1;
        }
        return name1.compareToIgnoreCase(name2);
    }
}
