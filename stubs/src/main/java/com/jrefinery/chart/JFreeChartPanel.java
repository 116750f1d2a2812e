/*
 * Stand-in for com.jrefinery.chart.JFreeChartPanel of the early JFreeChart
 * (0.x), which no registry serves. Shows the chart in the served
 * org.jfree:jfreechart ChartPanel.
 */
package com.jrefinery.chart;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.jfree.chart.ChartPanel;

/** A Swing component that displays a chart. */
public class JFreeChartPanel extends JPanel {

  public JFreeChartPanel(JFreeChart chart) {
    super(new BorderLayout());
    add(new ChartPanel(chart.getDrawnChart()), BorderLayout.CENTER);
  }
}
