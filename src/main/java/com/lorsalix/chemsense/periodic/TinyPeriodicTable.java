package com.lorsalix.chemsense.periodic;

/**
 * The tiny periodic table: the large table in small cells showing the symbols
 * only; the tooltip still gives each element's data.
 */
public class TinyPeriodicTable extends SimplePeriodicTable {

    public TinyPeriodicTable() {
        mCellSize = 20;
        mShowDetails = false;
    }
}
