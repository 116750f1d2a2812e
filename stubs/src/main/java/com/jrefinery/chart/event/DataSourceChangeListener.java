/*
 * Stand-in for com.jrefinery.chart.event.DataSourceChangeListener of the early
 * JFreeChart (0.x), which no registry serves. Written from the grapher's calls.
 */
package com.jrefinery.chart.event;

/** Told when a data source's data change. */
public interface DataSourceChangeListener {

  void dataSourceChanged(DataSourceChangeEvent event);
}
