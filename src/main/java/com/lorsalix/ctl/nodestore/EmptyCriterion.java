package com.lorsalix.ctl.nodestore;

/**
 * A criterion that matches every element;
 * used when no other criteria are present.
 */
public class EmptyCriterion implements Criterion {
    
    /** 
     * Return the tautologic search criterion.
     * @return The search string `1=1'.
     */
    public String toString() {
        // Always true, so it can stand in for, or be ANDed with, other conditions without
        // narrowing results.
        return "1=1";
    }
}
