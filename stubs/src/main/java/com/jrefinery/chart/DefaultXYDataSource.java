/*
 * Stand-in for com.jrefinery.chart.DefaultXYDataSource of the early JFreeChart
 * (0.x), which no registry serves. Written from the grapher's calls: it keeps
 * the points (data[series][item] = {x, y}) and tells its change listeners.
 */
package com.jrefinery.chart;

import com.jrefinery.chart.event.DataSourceChangeEvent;
import com.jrefinery.chart.event.DataSourceChangeListener;

import java.util.ArrayList;
import java.util.List;

/** An XY data source over an array, with change events. */
public class DefaultXYDataSource implements XYDataSource {

  private final List<DataSourceChangeListener> mListeners = new ArrayList<>();

  private final Object[][][] mData;

  public DefaultXYDataSource() {
    this(new Object[0][][]);
  }

  public DefaultXYDataSource(Object[][][] data) {
    mData = data;
  }

  public int getSeriesCount() {
    return mData.length;
  }

  public String getSeriesName(int series) {
    return "Series " + series;
  }

  public int getItemCount(int series) {
    return mData[series].length;
  }

  public Number getXValue(int series, int item) {
    return (Number) mData[series][item][0];
  }

  public Number getYValue(int series, int item) {
    return (Number) mData[series][item][1];
  }

  public void addChangeListener(DataSourceChangeListener listener) {
    mListeners.add(listener);
  }

  /** Tells every listener that the data have changed. */
  protected void fireDataSourceChanged() {
    DataSourceChangeEvent event = new DataSourceChangeEvent(this);
    for (DataSourceChangeListener listener : new ArrayList<>(mListeners)) {
      listener.dataSourceChanged(event);
    }
  }
}
