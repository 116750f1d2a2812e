/*
 * Orders String keys by the title of the NodeMetaData item that the Config singleton returns for
 * each key, using case-sensitive String.compareTo.
 */
package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.util.Comparator;

public class MetaDataComparator implements Comparator {
    /**
     * Compare by title
     */
    public int compare(Object o1, Object o2) {

        int compare = 0;
        NodeMetaData m1 =
            ((NodeMetaData)Config.getInstance().getItem((String)o1));

        NodeMetaData m2 =
            ((NodeMetaData)Config.getInstance().getItem((String)o2));

        // A missing item or title on either side leaves the result at 0, so the pair counts as
        // equal.
        if (m1 != null && m1.getTitle() != null && m2 != null && m2.getTitle() != null) {
            compare = m1.getTitle().compareTo(m2.getTitle());
        }
        return compare;
    }
}
