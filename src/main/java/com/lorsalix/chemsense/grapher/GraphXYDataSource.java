package com.lorsalix.chemsense.grapher;

import com.jrefinery.chart.DefaultXYDataSource;
import com.jrefinery.chart.XYDataSource;
import com.lorsalix.chemsense.util.DebugUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * A basic XY series model
 *
 */
public class GraphXYDataSource
        extends DefaultXYDataSource {
    /** An ArrayList with a seriesList ArrayList for every series of data'
     * It's specifically <code>ArrayList(ArrayList(seriesList),ArrayList(seriesList),...)</code>
     * Each seriesList contains a list of rows.
     * Each row is itself a List containing a list of columns.
     */
    private ArrayList mData;

    /** Create the new DataSource as a copy of the passed-in XYDataSource */
    public GraphXYDataSource(XYDataSource data) {
        // The numbers are copied into fresh [x, y] row lists, so later row edits here do not touch
        // the source's structure.
        mData = new ArrayList();
        for (int i = 0; i < data.getSeriesCount(); i++) {
            ArrayList series = new ArrayList();
            for (int j = 0; j < data.getItemCount(i); j++) {
                ArrayList row = new ArrayList();
                row.add(data.getXValue(i, j));
                row.add(data.getYValue(i, j));
                series.add(row);
            }
            mData.add(series);
        }
    }

    /** Empty data!
     **/
    public GraphXYDataSource(){
        mData=new ArrayList();
    }
    /**
     * Return the X value for the specified item in the specified series.
     *
     * @param series  the series (zero-based index).
     * @param item  the item (zero-based index).
     *
     * @return the X value for the specified item in the specified series.
     */
    public Number getXValue(int series, int item) {
        Number result = null;
        // Only the upper bound is checked. An index past the end gives null, while a negative
        // index reaches ArrayList.get and throws.
        if (series < mData.size()) {
            ArrayList seriesList = (ArrayList) mData.get(series);
            if (item < seriesList.size()) {
                ArrayList rowList = (ArrayList) seriesList.get(item);
                // Row index 0 holds X.
                result = (Number) rowList.get(0);
            }
        }
        return result;
    }

    /**
     * Return the Y value for the specified item in the specified series.
     *
     * @param series  the series (zero-based index).
     * @param item  the item (zero-based index).
     *
     * @return the Y value for the specified item in the specified series.
     */
    public Number getYValue(int series, int item) {
        Number result = null;
        if (series < mData.size()) {
            ArrayList seriesList = (ArrayList) mData.get(series);
            if (item < seriesList.size()) {
                ArrayList rowList = (ArrayList) seriesList.get(item);
                // Row index 1 holds Y. A row with fewer than two entries, such as a one-column
                // tab-delimited line, throws here.
                result = (Number) rowList.get(1);
            }
        }
        return result;
    }

    /**
     * Returns the number of series in the dataset.
     *
     * @return the number of series.
     */
    public int getSeriesCount() {
        return mData.size();
    }

    /**
     * Returns the name of a series.
     *
     * @param series  the series (zero-based index).
     *
     * @return the series name.
     */
    public String getSeriesName(int series) {
        // Names depend only on position. Series 2 is "Series 2", so after a deletion the later
        // series take new names.
        return "Series " + String.valueOf(series);
    }

    /**
     * Returns the number of items in the specified series.  If the series
     * is out of range, the result is zero.
     *
     * @param series  the series (zero-based index).
     *
     * @return the number of items.
     */
    public int getItemCount(int series) {
        int count = 0;
        // Both bounds are checked here, so any invalid index, including a negative one, yields 0.
        if (series >= 0 && series < mData.size()) {
            ArrayList seriesList = (ArrayList) mData.get(series);
            count = seriesList.size();
        }
        return count;
    }


    /** Sets the value at the given location
     * @param value the value to set
     * @param series the series
     * @param row the row
     * @param col the column
     **/
    public void setValueAt(Number value, int series, int row, int col) {
        ArrayList seriesList = (ArrayList) mData.get(series);
        ArrayList rowList = (ArrayList) seriesList.get(row);
        // The row is padded with nulls so that set() has a slot. For example, [x, y] with col 3
        // becomes [x, y, null, value]. The padded nulls print as "null" in tabbed output.
        if (col >= rowList.size()) { //pad the row with nulls up to the column
            while (col >= rowList.size()) {
                rowList.add(null);
            }
        }
        rowList.set(col, value);
        fireDataSourceChanged();
    }

    /** Create the row that should be added to this series.  It contains
     * values for x and y, and is initialized to the number of rows already in the series.
     * @return an array list of two Integers
     */
    private ArrayList createNewRow(int series) {
         ArrayList row = new ArrayList();
         // Both values equal the item count before the row is added. A series with 3 rows gets the
         // new row [3, 3]. insertRow also uses the count, not the insert position.
         row.add(new Integer(getItemCount(series)));
         row.add(new Integer(getItemCount(series)));
        return row;

    }
    /** Appends a new point at the end of the series, both values set to
     * the series' current item count
     * @param series the series index
     * @return the new size of the series
     **/
    public int addRow(int series) {
        return addRow(series, createNewRow(series));
    }


    /** Adds a row to the given series. The data source must broadcast an update event
     * @param rowData the row of data (x+y values).
     * @return the new size of the series
     **/
    public int addRow(int series, ArrayList rowData) {
        DebugUtils.println("Adding row list", DebugUtils.VERBOSE);
        // The row is stored as given, with no length check. An invalid series index throws from
        // ArrayList.get.
        ArrayList seriesList = (ArrayList) mData.get(series);
        seriesList.add(rowData);
        fireDataSourceChanged();
        return seriesList.size();
    }

    /** Inserts a row at the given index. The data source must broadcast an update event
     * @param seriesNum the series
     * @param row index to insert at
     * @return the index of the segment
     **/
    public int insertRow(int seriesNum, int row) {
        ArrayList series = (ArrayList) mData.get(seriesNum);
        // Row 0, a negative row, or a row past the end all fall to inserting at index 0. A row
        // equal to the size appends.
        if ((row > 0) && (row <= series.size())) {
            insertRow(seriesNum, row, createNewRow(seriesNum));
            fireDataSourceChanged();
            return row;
        } else {
            return insertRow(seriesNum, 0, createNewRow(seriesNum));
        }
    }


    /** inserts a row into the series. The data source must broadcast an update event
     * @param seriesNum the series
     * @param index insert index into the series
     * @param rowData the row of data (x+y values).
     * @return the index of the position inserted
     **/
    public int insertRow(int seriesNum, int index, ArrayList rowData) {
        ArrayList series = (ArrayList) mData.get(seriesNum);
        series.add(index, rowData);
        fireDataSourceChanged();
        return index;
    }


    /** Removes a row from the given series. The data source must broadcast an update event
     * @param series the series
     * @param row the row to remove.
     **/
    public void deleteRow(int series, int row) {
        // This guard keeps the single row of a series from being removed through index 0. A series
        // index that does not exist gives a count of 0, so row 0 of it is ignored quietly.
        if ((row == 0) && (getItemCount(series) <= 1)) {
            DebugUtils.println("Must have at least one row and one series");
            return;
        }

        ArrayList seriesList = (ArrayList) mData.get(series);

        // An out-of-range row is ignored and no change event is fired.
        if ((row < 0) || (row >= seriesList.size())) {
            return;
        }

        seriesList.remove(row);
        fireDataSourceChanged();
    }

    /** Removes the series from the model. The data source must broadcast an update event
     * @param series the series to remove
     **/
    public void deleteSeries(int series) {
        if ((series >= 0) && (series < mData.size())) {
            mData.remove(series);
        }
        // At least one series always remains. Deleting the last one replaces it with a new series
        // holding a single [0, 0] row.
        if (getSeriesCount() == 0) {
            addSeries();
        }
        fireDataSourceChanged();
    }


    /** Creates a new series at the end of the data source
     * @return the number of series after adding
     **/
    public int addSeries() {
        ArrayList series = new ArrayList();
        // The value returned is the series count, one past the new series' index. getItemCount on
        // it returns 0, so the seed row is [0, 0]. That row is added after the change event has
        // already fired.
        int seriesNum = addSeries(series);
        series.add(createNewRow(seriesNum));
        return seriesNum;
    }

    /** Adds an existing series container to the data source.
     *   Fires an update event.
     * @param seriesData the series to add
     * @return the number of series after adding
     **/
    public int addSeries(ArrayList seriesData) {
        // The list is kept by reference, so rows added to it later by the caller appear in this
        // data source.
        mData.add(seriesData);
        fireDataSourceChanged();
        return mData.size();
    }

    /** Adds one row to the given series, built from all remaining tokens.
     * @param series the series
     * @param rowTokens the tokenized contents of the line
     * @return the new size of the series
     **/
    public int addRow(int series, StringTokenizer rowTokens) {
        DebugUtils.println("Adding tab-delimited row: " + rowTokens.toString(), DebugUtils.VERBOSE);
        // Every remaining token becomes a value, so the row can have more or fewer than two
        // entries. A non-numeric token throws before anything is added.
        return addRow(series, tokensToList(rowTokens));

    }

    /** Returns a string of the specified series data
     * @param series the series to output
     * @return tab-delimited text
     **/
    public String getTabbedSeriesString(int series) {
        ArrayList seriesList = (ArrayList) mData.get(series);
        String text = "";
        // Every line, including the last, ends with the platform line separator.
        String newline = System.getProperty("line.separator");
        for (int i = 0; i < seriesList.size(); i++) {
            text += listToTabbedString((ArrayList) seriesList.get(i)) + newline;
        }
        return text;
    }


    /** Take the elements from the tokenizer and put them into an ArrayList of Floats.
     * @return ArrayList of Float(s).
     */
    private static ArrayList tokensToList(StringTokenizer tokens) {
        ArrayList row = new ArrayList();
        String num = null;
        while (tokens.hasMoreTokens()) {
            num = tokens.nextToken();
            DebugUtils.println("Adding row element: " + num, DebugUtils.VERBOSE);
            // Values are stored as Float, while XML import stores Double and new rows store
            // Integer.
            row.add(Float.valueOf(num));
        }
        return row;
    }


    /** Concatenate the elements in the string using tabs as the separator */
    private static String listToTabbedString(ArrayList list) {
        String line = "";
        for (int col = 0; col < list.size(); col++) {
            // A null entry is written as the text "null".
            line += list.get(col);
            if (col < (list.size() - 1)) {
                line += "\t";
            }
        }
        return line;
    }
}
