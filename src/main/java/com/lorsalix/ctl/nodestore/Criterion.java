package com.lorsalix.ctl.nodestore;

/**
 * toString carries the SQL meaning, so printing a criterion yields its WHERE clause text.
 */
public interface Criterion {
    /**
     * Provide an SQL WHERE clause representation of the search criteria.
     * All criteria elements should be related with conventional SQL syntax.
     * @return A WHERE clause condition representing the search criteria.
     */
    public String toString();
}
