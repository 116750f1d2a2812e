/*
 * Stand-in for com.jrefinery.chart.HorizontalNumberAxis of the early JFreeChart
 * (0.x), which no registry serves. The served org.jfree:jfreechart draws it.
 */
package com.jrefinery.chart;

/** The x axis of an XY chart. */
public class HorizontalNumberAxis extends Axis {

  HorizontalNumberAxis(String label) {
    super(label);
  }
}
