/*
 * Builds a three-row grid of captioned text fields prefilled from a JFreeChart's title and the
 * labels of plot axes 0 and 1. setChartProperties writes the edited text back into a chart, and
 * edits reach the chart only when it is called.
 */
package com.lorsalix.chemsense.grapher;

import com.jrefinery.chart.Axis;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.StandardTitle;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** Presents an edit panel for the graph's label properties
 **/
public class GraphPropertyEditPanel
        extends JPanel {
    /**
     * Preferred width of each text field, in columns.
     */
    private static final int FIELDWIDTH = 10;
    JTextField mTitleField;
    JTextField mXLabelField;
    JTextField mYLabelField;

    public GraphPropertyEditPanel(JFreeChart chart) {
        JLabel titleLabel = new JLabel("Graph Title:");
        StandardTitle title = chart.getTitle();
        mTitleField = new JTextField(title.getTitle(), FIELDWIDTH);
        JLabel xLabel = new JLabel("X Axis Label:");
        JLabel yLabel = new JLabel("Y Axis Label:");
        // Axis 0 is treated as the x axis and axis 1 as the y axis, the same indices
        // setChartProperties writes back to.
        mXLabelField = new JTextField(chart.getPlot().getAxis(0).getLabel(), FIELDWIDTH);
        mYLabelField = new JTextField(chart.getPlot().getAxis(1).getLabel(), FIELDWIDTH);
        // GridLayout(3, 2) fills row by row, so the add order below pairs each caption with its
        // field.
        setLayout(new GridLayout(3, 2));
        add(titleLabel);
        add(mTitleField);
        add(xLabel);
        add(mXLabelField);
        add(yLabel);
        add(mYLabelField);
    }

    /**
     * Field text is copied as it stands, so an empty field gives an empty title or label; the
     * chart passed here need not be the one given to the constructor.
     */
    public void setChartProperties(JFreeChart chart) {
        StandardTitle stitle = chart.getTitle();
        stitle.setTitle(getTitle());
        Axis x = chart.getPlot().getAxis(0);
        x.setLabel(getXLabel());
        Axis y = chart.getPlot().getAxis(1);
        y.setLabel(getYLabel());
    }

    public String getTitle() {
        return mTitleField.getText();
    }

    public String getXLabel() {
        return mXLabelField.getText();
    }

    public String getYLabel() {
        return mYLabelField.getText();
    }
}
