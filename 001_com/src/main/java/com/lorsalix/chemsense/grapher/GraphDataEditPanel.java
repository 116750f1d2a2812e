package com.lorsalix.chemsense.grapher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** Presents an edit panel for the graph's underlying data
 **/
public class GraphDataEditPanel
        extends JPanel {
        private static final int COLUMNWIDTH = 37;
        GraphXYDataSource mDataSource;
        boolean mEditable = true;
        JComboBox mSeriesChoice;
        GraphTableModel mTableModel;
        JTable mTable;
    public GraphDataEditPanel(GraphXYDataSource ds, boolean editable) {
        GraphDataEditPanel.this.mDataSource = ds;
        mEditable = editable;

        mSeriesChoice = new JComboBox();
        mSeriesChoice.setEditable(false);
        mSeriesChoice.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                mTableModel.setSeries(getSelectedSeries());
                sizeColumnsToFit();
            }
        });

        JPanel seriesChoicePanel = new JPanel();
        seriesChoicePanel.setLayout(new FlowLayout(0));
        seriesChoicePanel.add(new JLabel("Series"));
        seriesChoicePanel.add(mSeriesChoice);

        mTableModel = new GraphTableModel(ds);
        mTableModel.setEditable(editable);
        mTable = new JTable(mTableModel);
        if (GraphDataEditPanel.this.mEditable) {
            mTable.setSelectionBackground(Color.white);
            mTable.setSelectionForeground(Color.black);
            mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        } else {
            mTable.setSelectionBackground(Color.gray);
            mTable.setSelectionForeground(Color.white);
        }
        mTable.getColumnModel().getColumn(0).setMaxWidth(COLUMNWIDTH);
        mTable.getColumnModel().getColumn(1).setMaxWidth(COLUMNWIDTH);
        setLayout(new BorderLayout(0, 0));
        JScrollPane dataPane = new JScrollPane(mTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        GraphDataEditPanel.this.add(dataPane, BorderLayout.CENTER);
        GraphDataEditPanel.this.add(seriesChoicePanel, BorderLayout.NORTH);
        populateSeriesMenu();
        setSelectedSeries(0);
        sizeColumnsToFit();
    }

    public java.awt.Dimension getPreferredSize() {
        return new Dimension(80, 200);
    }

    public void setDataSource(GraphXYDataSource data) {
        mDataSource=data;
        populateSeriesMenu();
        setSelectedSeries(0);
        sizeColumnsToFit();
    }

    /**
     * refresh the UI


     */
    public void refresh() {
        int seriesNum = mSeriesChoice.getSelectedIndex();
        populateSeriesMenu();
        setSelectedSeries(seriesNum);
        sizeColumnsToFit();
    }

    public void addRow() {
        mTableModel.addRow();
    }

    public void insertRow() {
        mTableModel.insertRow(mTable.getSelectedRow());
    }

    public void deleteCurrentRow() {
        int selectedRow = mTable.getSelectedRow();
        if (selectedRow < 0) {
            JOptionPane.showMessageDialog(new Frame(),
                    "You must select a row first in order to delete it.",
                    "Can't delete row",
                    JOptionPane.INFORMATION_MESSAGE);
        } else {

            int selectedSeries = getSelectedSeries();
            Number xData = mDataSource.getXValue(selectedSeries, selectedRow);
            Number yData = mDataSource.getYValue(selectedSeries, selectedRow);
            int confirm = JOptionPane.showOptionDialog(new Frame(),
                    "Really delete row:  " + xData + "  " + yData,
                    "Delete confirmation",
                    JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);
            if (confirm == JOptionPane.OK_OPTION) {
                mTableModel.deleteRow(selectedRow);
            }
        }
    }

    /**
     * Adds a new series of data to the panel's model


     */
    public void addNewSeries() {
        int numSeries = mDataSource.getSeriesCount();
        mDataSource.addSeries();
        populateSeriesMenu();
        setSelectedSeries(numSeries);
        sizeColumnsToFit();
    }


    /**
     * Deletes the currently selected series


     */
    public void deleteCurrentSeries() {
        int selectedSeries = getSelectedSeries();
        int confirm = JOptionPane.showOptionDialog(new Frame(),
                "Really delete series " + getSelectedSeries() + "?",
                "Delete confirmation",
                JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,
                null,
                null);
        if (confirm == JOptionPane.OK_OPTION) {
            mDataSource.deleteSeries(selectedSeries);
            if (--selectedSeries < 0) {
                selectedSeries = 0;
            }
            populateSeriesMenu();
            setSelectedSeries(selectedSeries);
            sizeColumnsToFit();
        }
    }
    /**
     * Returns the number of the currently selected
     * series of data to edit


     */
    public int getSelectedSeries() {
        return mSeriesChoice.getSelectedIndex();
    }

    /**
     * Sets the currently selected series of data to edit
     * @param seriesNum the data series to edit


     */
    private void setSelectedSeries(int seriesNum) {
        mSeriesChoice.setSelectedIndex(seriesNum);
        mTableModel.setSeries(getSelectedSeries());
    }

    /**
     * Sets both columns to the fixed column width


     */
    private void sizeColumnsToFit() {
        mTable.getColumnModel().getColumn(0).setWidth(COLUMNWIDTH);
        mTable.getColumnModel().getColumn(1).setWidth(COLUMNWIDTH);
    }

    /**
     * Fills the series choice box according to the number
     * of data series in the underlying data source


     */
    private void populateSeriesMenu() {
        mSeriesChoice.removeAllItems();
        for (int i = 0; i < mDataSource.getSeriesCount(); i++) {
            mSeriesChoice.addItem((String.valueOf(i)));
        }
    }
}
