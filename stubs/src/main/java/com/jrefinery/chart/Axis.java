/*
 * Stand-in for com.jrefinery.chart.Axis of the early JFreeChart (0.x), which no
 * registry serves. Keeps the label and hands it on to the axis of the served
 * org.jfree:jfreechart chart that draws it.
 */
package com.jrefinery.chart;

import org.jfree.chart.axis.NumberAxis;

/** A labelled chart axis. */
public class Axis {

  final NumberAxis mDrawn;

  private String mLabel;

  Axis(String label) {
    mDrawn = new NumberAxis(label);
    mLabel = label;
  }

  public String getLabel() {
    return mLabel;
  }

  public void setLabel(String label) {
    mLabel = label;
    mDrawn.setLabel(label);
  }

  /** Fits the axis range to the data again. */
  public void autoAdjustRange() {
    mDrawn.setAutoRange(true);
    mDrawn.configure();
  }
}
