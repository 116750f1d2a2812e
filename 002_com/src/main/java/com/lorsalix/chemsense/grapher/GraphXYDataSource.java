package com.lorsalix.chemsense.grapher;

import com.jrefinery.chart.DefaultXYDataSource;
import com.jrefinery.chart.XYDataSource;
import com.lorsalix.chemsense.util.DebugUtils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This class extends <code>DefaultXYDataSource</code>.  Note that it supports multiple 
 * series in order to satisfy label printing requirements of the chart display class and the external data editor.
 * For any series, data is organized by item number (&lt;= number of points).
 * <p>
 * The class stores data as a set of two-dimensional arrays, 
 * implemented as Java ArrayLists containing ArrayLists of rows that themselves
 * can contain any numeric object.
 * However, in order to 
 * conform to the <code>XYDataSource</code> public interface, only the first- and
 * second- columns are used.
 * <p>
 * Methods are provided to edit the internal data.
 *
 */
public class GraphXYDataSource extends DefaultXYDataSource {

  /** An ArrayList with a seriesList ArrayList for every series of data'
   * It's specifically <code>ArrayList(ArrayList(seriesList),ArrayList(seriesList),...)</code>
   * Each seriesList contains a list of rows.
   * Each row is itself a List containing a list of columns.
   */
  private ArrayList mData=new ArrayList();

  /*-------------------- constructor  ------------------------*/
  public GraphXYDataSource() {
  }

  /** Create the new DataSource as a copy of the passed-in XYDataSource */
  public GraphXYDataSource(XYDataSource ds) {
    super();

    /* Iterate through the incoming data and add it into this source */
    for (int i=0; i < ds.getSeriesCount(); i++) {
      ArrayList series=new ArrayList();
      for (int j=0; j < ds.getItemCount(i); j++) {
        ArrayList row=new ArrayList();
        row.add(ds.getXValue(i,j));
        row.add(ds.getYValue(i,j));
        series.add(row);
      }
      mData.add(series);
    }
  }

  /*-------------------- public methods required by XYDataSource  -------------------*/
  /** Return the x-value in any series */
  public Number getXValue(int series, int item) {
    Number result=null;
    if (series < mData.size()) {
      ArrayList seriesList=(ArrayList)mData.get(series);
      if (item < seriesList.size()) {
        ArrayList rowList=(ArrayList)seriesList.get(item);
        result=(Number)rowList.get(0);
      }
    }
    return result;
  }

  /** Return the y-value in any series */
  public Number getYValue(int series, int item) {
    Number result=null;
    if (series < mData.size()) {
      ArrayList seriesList=(ArrayList)mData.get(series);
      if (item < seriesList.size()) {
        ArrayList rowList=(ArrayList)seriesList.get(item);
        result=(Number)rowList.get(1);
      }
    }
    return result;
  }

  /** Return the number of series in the dataset */
  public int getSeriesCount() {
    return mData.size();
  }

  /** Return the name of a series occupying the specifed position in the list of series (0,1,2,...) */
  public String getSeriesName(int series) {
    return "Series " + String.valueOf(series);
  }

  public int getItemCount(int series) {
    int count = 0;
    if ( series >= 0 && series < mData.size()) {
      ArrayList seriesList=(ArrayList)mData.get(series);
      count = seriesList.size();
    }
    return count;
  }

  /*-------------------- Data source update routines with event notification -------------------*/

  public void setValueAt(Number value, int series, int row, int col) {
    ArrayList seriesList=(ArrayList)mData.get(series);
    ArrayList rowList=(ArrayList)seriesList.get(row);
    if (col >= rowList.size()) {
      /* Row does not contain column information so write nulls into this entry
       * of the row up to the point that the index exists
       */
      while (col >= rowList.size()) rowList.add(null);
    }
    rowList.set(col,value);
    fireDataSourceChanged();
  }

  /** Create the row that should be added to this series.  It contains
   * values for x and y, and is initialized to the number of rows already in the series.
   * @return an array list of two Integers
   */
  private ArrayList createNewRow(int series) {
    ArrayList row=new ArrayList();
    row.add(new Integer(getItemCount(series)));
    row.add(new Integer(getItemCount(series)));
    return row;
  }

  /** Add template data to the specified series
   * @reutrn the size of the Series List
   */
  public int addRow(int series) {
    return addRow(series,createNewRow(series));
  }

  /** Add the specified row to the end of the series and inform listeners of the new info.
   * @return the size of the Series List
   */
  public int addRow(int series, ArrayList rowData) {
    DebugUtils.println("Adding row list",3);
    ArrayList seriesList=(ArrayList)mData.get(series);
    seriesList.add(rowData);
    fireDataSourceChanged();
    return seriesList.size();
  }


  /** Insert a row in the indicated position and tell the listeners what happened */
  public int insertRow(int series, int row) {
    ArrayList seriesList=(ArrayList)mData.get(series);
    if (row > 0 && row <= seriesList.size()) {
      insertRow(series,row,createNewRow(series));
      fireDataSourceChanged();
      return(row);
    }
    else {
      return insertRow(series,0,createNewRow(series));
    }
  }

  /** Insert a row in the indicated position and inform listeners of the new info.
   * @return row number inserted
   */
  public int insertRow(int series, int index, ArrayList rowData) {
    ArrayList seriesList=(ArrayList)mData.get(series);
    seriesList.add(index,rowData);
    fireDataSourceChanged();
    return index;
  }

  /** Delete the indicated row from the indicated series and inform the listeners of the new info */
  public void deleteRow(int series, int row) {
    if ((row == 0) && (mData.size() <= 1)) {
      DebugUtils.println("Must have at least one row and one series");
      return;
    }
    ArrayList seriesList=(ArrayList)mData.get(series);
    if ((row >= 0) && (row < seriesList.size())) {
      seriesList.remove(row);
      fireDataSourceChanged();
    }
  }

  public void deleteSeries(int series) {
    if ((series >= 0) && (series < mData.size()))
      mData.remove(series);
    if (getSeriesCount() == 0) addSeries();
    fireDataSourceChanged();
  }

  public int addSeries() {
    /* Create an empty series */
    ArrayList series=new ArrayList();
    int seriesNum=addSeries(series);

    /* Add one new row to the series to make sure it's always got a home */
    series.add(createNewRow(seriesNum));

    return seriesNum;
  }

  /** Add the specified list as a new series and inform listeners of the new info.
   * alleged to return the number of ROWS in the series, but really returns the size of
   * the data series list.
   * @return the size of the Series List
   */
  public int addSeries(ArrayList seriesData) {
    mData.add(seriesData);
    fireDataSourceChanged();
    return mData.size();
  }

  /** Add the specified row to the end of the series and inform listeners of the new info.
   * @return the size of the Series List
   */
  public int addRow(int series, StringTokenizer rowTokens) {
    DebugUtils.println("Adding tab-delimited row: " + rowTokens.toString(),3);
    return addRow(series,tokensToList(rowTokens));
  }


   /*-------------------- I/O utilties  -------------------*/

  /** Return the requested series as a tab-delimited text string, and include
   * newlines at the end of each row.
   */
  public String getTabbedSeriesString(int series) {
    ArrayList seriesList=(ArrayList)mData.get(series);
    String text="";
    String newline=System.getProperty("line.separator");

    for (int i=0; i < seriesList.size(); i++)
      text=text + listToTabbedString((ArrayList)seriesList.get(i)) + newline;
    return text;
  }

 /*-------------------- private data conversion utilities  -------------------*/

  /** Take the elements from the tokenizer and put them into an ArrayList of Floats.
   * @return ArrayList of Float(s).
   */
  private static ArrayList tokensToList(StringTokenizer tokens) {
    ArrayList row=new ArrayList();
    String num=null;
    while (tokens.hasMoreTokens()) {
      num=tokens.nextToken();
      DebugUtils.println("Adding row element: " + num,3);
      row.add(Float.valueOf(num));
    }
    return row;
  }

  /** Concatenate the elements in the string using tabs as the separator */
  private static String listToTabbedString(ArrayList list) {
    String line="";
    for (int col=0; col < list.size(); col++) {
      line=line + list.get(col);
      if (col < list.size()-1) line=line + "\t";
    }
    return line;
  }

}
