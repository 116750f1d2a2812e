/*
 * Stand-in for com.jrefinery.chart.VerticalNumberAxis of the early JFreeChart
 * (0.x), which no registry serves. The served org.jfree:jfreechart draws it.
 */
package com.jrefinery.chart;

/** The y axis of an XY chart. */
public class VerticalNumberAxis extends Axis {

  VerticalNumberAxis(String label) {
    super(label);
  }
}
