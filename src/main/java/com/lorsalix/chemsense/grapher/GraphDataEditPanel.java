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
public class GraphDataEditPanel extends JPanel {
  private static final int COLUMNWIDTH=37;

  JTable mTable;
  GraphTableModel mTableModel;
  GraphXYDataSource mDataSource;
  boolean mEditable=true;
  JComboBox mSeriesChoice;

  public GraphDataEditPanel(GraphXYDataSource ds, boolean editable) {
    mDataSource=ds;
    mEditable=editable;

    mSeriesChoice=new JComboBox();
    mSeriesChoice.setEditable(false);
    // Also fires when populateSeriesMenu adds the first item or removes items, so mTableModel must
    // already exist.
    mSeriesChoice.addActionListener(
      new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                /* Update the table with data for the selected series */
                mTableModel.setSeries(getSelectedSeries());
                sizeColumnsToFit();
              }
      });

    JPanel seriesChoicePanel=new JPanel();
    seriesChoicePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
    seriesChoicePanel.add(new JLabel("Series"));
    seriesChoicePanel.add(mSeriesChoice);

    /* Create a table with the new data model */
    mTableModel=new GraphTableModel(mDataSource);
    mTableModel.setEditable(editable);
    mTable=new JTable(mTableModel);
    if (mEditable) {
      mTable.setSelectionBackground(Color.white);
      mTable.setSelectionForeground(Color.black);
      mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }
    else {
      mTable.setSelectionBackground(Color.gray);
      mTable.setSelectionForeground(Color.white);
    }
    // Caps the x and y columns at COLUMNWIDTH pixels. sizeColumnsToFit resets their current width
    // after each series switch.
    mTable.getColumnModel().getColumn(0).setMaxWidth(COLUMNWIDTH);
    mTable.getColumnModel().getColumn(1).setMaxWidth(COLUMNWIDTH);

    setLayout(new BorderLayout(0,0));
    JScrollPane dataPane=new JScrollPane(mTable,
                                         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    add(dataPane,"Center");
    add(seriesChoicePanel,"North");

    populateSeriesMenu();
    setSelectedSeries(0);
    sizeColumnsToFit();
  }

  public Dimension getPreferredSize() {
    return new Dimension(80,200);
  }


  /**** Public methods for changing the data set being displayed ****/

  /** Switch to a new GraphXYDataSource */
  public void setDataSource(GraphXYDataSource data) {
    mDataSource=data;
    mTableModel.setDataSource(data);
    populateSeriesMenu();
    setSelectedSeries(0);
    sizeColumnsToFit();
  }

  /** Rebuild the editing panel */
  public void refresh() {
    // Keeps the same index after the rebuild. setSelectedSeries clamps it if series were removed.
    int seriesNum=mSeriesChoice.getSelectedIndex();
    populateSeriesMenu();
    setSelectedSeries(seriesNum);
    sizeColumnsToFit();
  }

  /** Add a row to the end of the current series data */
  public void addRow() {
    mTableModel.addRow();
  }

  /** Insert a row above the currently selected row in the current series data */
  public void insertRow() {
    // getSelectedRow is -1 when nothing is selected, and that value reaches the model unchanged.
    mTableModel.insertRow(mTable.getSelectedRow());
  }

  /** Delete the currently selected row, and confirm deletion */
  public void deleteCurrentRow() {
    int selectedRow=mTable.getSelectedRow();
    // getSelectedRow returns -1 when no row is selected.
    if (selectedRow < 0) {
      JOptionPane.showMessageDialog(new Frame(),
                                    "You must select a row first in order to delete it.",
                                    "Can't delete row",
                                    JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    int selectedSeries=getSelectedSeries();
    Number xData=mDataSource.getXValue(selectedSeries,selectedRow);
    Number yData=mDataSource.getYValue(selectedSeries,selectedRow);
    int confirm=JOptionPane.showOptionDialog(new Frame(),
                                             "Really delete row:  " + String.valueOf(xData) + "  " +
                                               String.valueOf(yData),
                                             "Delete confirmation",
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, null, null);
    // Any answer other than OK, including closing the dialog, keeps the row.
    if (confirm==JOptionPane.OK_OPTION) mTableModel.deleteRow(selectedRow);
  }

  /** Add a new data series to the end of the series list */
  public void addNewSeries() {
    // Counted before adding, so it equals the index of the new series. With 3 series the new one
    // is index 3.
    int numSeries=mDataSource.getSeriesCount();
    mDataSource.addSeries();
    populateSeriesMenu();
    setSelectedSeries(numSeries);
    sizeColumnsToFit();
  }

  /** Delete the currently selected data series, and confirm deletion */
  public void deleteCurrentSeries() {
    int selectedSeries=getSelectedSeries();
    int confirm=JOptionPane.showOptionDialog(new Frame(),
                                             "Really delete series " + getSelectedSeries() + "?",
                                             "Delete confirmation",
                                             JOptionPane.OK_CANCEL_OPTION,
                                             JOptionPane.QUESTION_MESSAGE,
                                             null, null, null);
    if (confirm==JOptionPane.OK_OPTION) {
      mDataSource.deleteSeries(selectedSeries);
      // Selects the series before the deleted one, or series 0 when the first was deleted.
      selectedSeries--;
      if (selectedSeries < 0) selectedSeries=0;
      populateSeriesMenu();
      setSelectedSeries(selectedSeries);
      sizeColumnsToFit();
    }
  }

 /********* private methods to support the public interface when updating ******/

  /** See which series is selected */
  public int getSelectedSeries() {
    return (mSeriesChoice.getSelectedIndex());
  }

  /** Tell the table model what series we want */
  private void setSelectedSeries(int seriesNum) {
    // Clamped to the last item. With no series the index becomes -1, which clears the selection,
    // and the model is given series -1.
    mSeriesChoice.setSelectedIndex(Math.min(seriesNum, mSeriesChoice.getItemCount() - 1));
    mTableModel.setSeries(getSelectedSeries());
  }

  /** Make the table columns no bigger than they need to be */
  private void sizeColumnsToFit() {
    mTable.getColumnModel().getColumn(0).setWidth(COLUMNWIDTH);
    mTable.getColumnModel().getColumn(1).setWidth(COLUMNWIDTH);
  }

  /** Update the popup menu of data series to the current settings */
  private void populateSeriesMenu() {
    mSeriesChoice.removeAllItems();
    // Series are labelled by index, from 0 to count-1.
    for (int i=0; i < mDataSource.getSeriesCount(); i++)
      mSeriesChoice.addItem(String.valueOf(i));
  }
}
