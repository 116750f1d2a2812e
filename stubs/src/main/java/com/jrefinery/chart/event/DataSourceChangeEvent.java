/*
 * Stand-in for com.jrefinery.chart.event.DataSourceChangeEvent of the early
 * JFreeChart (0.x), which no registry serves. Written from the grapher's calls.
 */
package com.jrefinery.chart.event;

import java.util.EventObject;

/** Says that the data of its source (a data source) have changed. */
public class DataSourceChangeEvent extends EventObject {

  public DataSourceChangeEvent(Object source) {
    super(source);
  }
}
