/*
 * Stand-in for com.jrefinery.chart.StandardTitle of the early JFreeChart (0.x),
 * which no registry serves. Keeps the title text and hands it on to the title
 * of the served org.jfree:jfreechart chart that draws it.
 */
package com.jrefinery.chart;

import org.jfree.chart.title.TextTitle;

/** A chart's text title. */
public class StandardTitle {

  private final TextTitle mDrawn;

  private String mTitle;

  StandardTitle(TextTitle drawn) {
    mDrawn = drawn;
    mTitle = drawn.getText();
  }

  public String getTitle() {
    return mTitle;
  }

  public void setTitle(String title) {
    mTitle = title;
    mDrawn.setText(title == null ? "" : title);
  }
}
