/*
 * Stand-in for com.jrefinery.chart.XYDataSource of the early JFreeChart (0.x),
 * which no registry serves. Written from the grapher's calls.
 */
package com.jrefinery.chart;

/** Series of (x, y) points, read by a chart. */
public interface XYDataSource {

  int getSeriesCount();

  String getSeriesName(int series);

  int getItemCount(int series);

  Number getXValue(int series, int item);

  Number getYValue(int series, int item);
}
