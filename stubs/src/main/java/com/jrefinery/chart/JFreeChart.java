/*
 * Stand-in for com.jrefinery.chart.JFreeChart of the early JFreeChart (0.x),
 * which no registry serves. Keeps the data source, title and plot the grapher
 * uses, and hands the drawing on to a chart of the served org.jfree:jfreechart.
 */
package com.jrefinery.chart;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.AbstractXYDataset;

/** An XY line chart over an XYDataSource. */
public class JFreeChart {

  private final org.jfree.chart.JFreeChart mDrawn;

  private final StandardTitle mTitle;

  private final Plot mPlot;

  private final Points mPoints = new Points();

  private XYDataSource mDataSource;

  private JFreeChart(XYDataSource data) {
    mDataSource = data;
    HorizontalNumberAxis x = new HorizontalNumberAxis("X");
    VerticalNumberAxis y = new VerticalNumberAxis("Y");
    mPlot = new Plot(x, y);
    mDrawn = new org.jfree.chart.JFreeChart("XY Plot", new XYPlot(mPoints,
        x.mDrawn, y.mDrawn, new XYLineAndShapeRenderer()));
    mTitle = new StandardTitle(mDrawn.getTitle());
  }

  public static JFreeChart createXYChart(XYDataSource data) {
    return new JFreeChart(data);
  }

  public StandardTitle getTitle() {
    return mTitle;
  }

  public Plot getPlot() {
    return mPlot;
  }

  public XYDataSource getDataSource() {
    return mDataSource;
  }

  public void setDataSource(XYDataSource data) {
    mDataSource = data;
    fireChartChanged();
  }

  /** Redraws the chart from its data source. */
  public void fireChartChanged() {
    mPoints.changed();
  }

  public void setChartBackgroundPaint(Paint paint) {
    mDrawn.setBackgroundPaint(paint);
  }

  public void draw(Graphics2D g2, Rectangle2D area) {
    mDrawn.draw(g2, area);
  }

  org.jfree.chart.JFreeChart getDrawnChart() {
    return mDrawn;
  }

  /** The data source as the served chart reads it. */
  private class Points extends AbstractXYDataset {

    void changed() {
      fireDatasetChanged();
    }

    public int getSeriesCount() {
      return mDataSource.getSeriesCount();
    }

    public Comparable getSeriesKey(int series) {
      return mDataSource.getSeriesName(series);
    }

    public int getItemCount(int series) {
      return mDataSource.getItemCount(series);
    }

    public Number getX(int series, int item) {
      return mDataSource.getXValue(series, item);
    }

    public Number getY(int series, int item) {
      return mDataSource.getYValue(series, item);
    }
  }
}
