/*
 * Stand-in for com.jrefinery.chart.Plot of the early JFreeChart (0.x), which no
 * registry serves. Holds the two axes of an XY chart.
 */
package com.jrefinery.chart;

/** The plot of a chart: axis 0 is horizontal, axis 1 vertical. */
public class Plot {

  private final Axis[] mAxes;

  Plot(HorizontalNumberAxis x, VerticalNumberAxis y) {
    mAxes = new Axis[] {x, y};
  }

  public Axis getAxis(int index) {
    return mAxes[index];
  }
}
