package com.lorsalix.chemsense.grapher;

import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Frame;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/** Represents a table of data for a graph
 **/
public class GraphTableModel
        extends AbstractTableModel {
    private ArrayList mColumnNames;
    private int mSeries;
    private GraphXYDataSource mData;
    private boolean mEditable = true;

    public GraphTableModel(GraphXYDataSource source, String xlabel, String ylabel) {
        mData = source;
        mColumnNames = new ArrayList();
        mColumnNames.add(xlabel);
        mColumnNames.add(ylabel);
        mSeries = 0;
    }

    public GraphTableModel(GraphXYDataSource source) {
        this(source, "x", "y");
    }

    public GraphXYDataSource getDataSource() {
        return mData;
    }

    public void setDataSource(GraphXYDataSource data) {
        mData = data;
        // Switching source goes back to series 0 before listeners reread the table.
        mSeries = 0;
        fireTableStructureChanged();
        fireTableDataChanged();
    }

    public String getColumnName(int col) {
        return (String) mColumnNames.get(col);
    }

    public int getColumnCount() {
        return mColumnNames.size();
    }

    public int getRowCount() {
        return mData.getItemCount(mSeries);
    }

    public Object getValueAt(int row, int col) {
        // Columns other than 0 and 1, such as ones added by addColumn, read as null.
        Object result = null;
        if (col == 0) {
            result = mData.getXValue(mSeries, row);
        }
        if (col == 1) {
            result = mData.getYValue(mSeries, row);
        }
        return result;
    }

    public boolean isCellEditable(int row, int col) {
        return mEditable;
    }

    public void setEditable(boolean editable) {
        mEditable = editable;
    }

    /** Ensure that numbers (not strings) are entered into cells
     **/
    public Class getColumnClass(int col) {
        // Reporting Float makes JTable use a numeric editor and renderer for every column.
        try {
            return Class.forName("java.lang.Float");
        }
        catch (ClassNotFoundException e) {
            DebugUtils.println("Can't get class for table cell");
            // Falls back to the class of the first x value in the current series.
            return mData.getXValue(mSeries, 0).getClass();
        }
    }

    public void setValueAt (Object value, int row, int col) {
        NumberFormat nf = NumberFormat.getInstance();
        try {
            // Parsed with the default locale, so under English settings "1,500" gives 1500.
            // Parsing stops at the first character it cannot read, so "2.5kg" stores 2.5.
            Number num = nf.parse(String.valueOf(value));
            mData.setValueAt(num, mSeries, row, col);
            fireTableCellUpdated(row, col);
        }
        catch (Exception e) {
            // Any failure, including one thrown by the data source, shows this message and leaves
            // the cell unchanged.
            JOptionPane.showMessageDialog(new Frame(),
                    "Graph values must be numeric. Please re-enter value.",
                    "Data type error",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    public void addColumn(String name) {
        mColumnNames.add(name);
        fireTableStructureChanged();
    }

    public void setSeries(int series) {
        mSeries = series;
        // A structure change makes the table rebuild its columns and reread every row of the new
        // series.
        fireTableStructureChanged(); //redraw everything
    }

    /** Add a row at the end of the specifeid series and tell the listeners what happened */
    public int addRow() {
        int numRows = mData.addRow(mSeries);
        // Relies on addRow returning the new row count, so the new row is at the last index.
        fireTableRowsInserted(numRows - 1, numRows - 1);
        return numRows;
    }

    /** Insert a row in the indicated position and tell the listeners what happened */
    public int insertRow(int rowIndex) {
        int numRows = mData.insertRow(mSeries, rowIndex);
        fireTableRowsInserted(numRows, numRows);
        return numRows;
    }

    /** Add the specified row to the end of the specifeid series and notify all
     * the listeners what happened.
     * @return the size of the Series List
     */
    public int addRow(ArrayList row) {
        int numRows = mData.addRow(mSeries, row);
        fireTableRowsInserted(numRows - 1, numRows - 1);
        return numRows;
    }

    public void deleteRow(int row) {
        mData.deleteRow(mSeries, row);
        fireTableRowsDeleted(row, row);
    }

}
