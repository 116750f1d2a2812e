/*
 * Tests the grapher's data handling through SimpleGraphEditor, GraphTableModel, GraphDataEditPanel
 * and GraphXYDataSource. Each test builds its own data, so none depends on another. twoSeries and
 * row build a fixture of two series with three (x, y) points each, stored as nested raw
 * ArrayLists, which is the form addSeries takes here. Modal dialogs that the code opens are
 * answered in advance through Dialogs.answer, so the tests need nobody at the screen.
 */
package com.lorsalix.chemsense.grapher;

import com.lorsalix.chemsense.Dialogs;
import static org.junit.Assert.assertEquals;

import com.jrefinery.chart.XYDataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The grapher's rules: tab-delimited import, added and deleted rows, a graph without series (the XML round trip is in GraphJobTest). */
public class GraphRulesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private static GraphXYDataSource twoSeries() {
    GraphXYDataSource data = new GraphXYDataSource();
    // Each series is a list of two-element rows, x then y, and both series use the x values 1, 2
    // and 3.
    data.addSeries(new ArrayList(Arrays.asList(row(1, 4), row(2, 7), row(3, 9))));
    data.addSeries(new ArrayList(Arrays.asList(row(1, 5), row(2, 6), row(3, 8))));
    return data;
  }

  private static ArrayList row(double x, double y) {
    return new ArrayList(Arrays.asList(x, y));
  }

  @Test(timeout = 60000) // a file chooser nobody answers would wait for ever
  public void tabImportKeepsNumericLinesAsOneNewSeries() throws Exception {
    File file = tmp.newFile("cooling.txt");
    // Only numeric lines are meant to count. The header, the comment line and the blank line
    // should be skipped, which leaves five rows whose x values are 1, 2, 3, -1.5 and .5.
    Files.write(file.toPath(), "time\ttemp\n1\t90\n# lid off\n2\t80.5\n\n3\t71\n-1.5\t99\n.5\t97\n"
        .getBytes());
    SimpleGraphEditor editor = new SimpleGraphEditor(true);
    // The chooser's answer is registered before the import opens it, so the modal chooser is
    // approved with the temp file as soon as it shows.
    Dialogs.answer(JFileChooser.class, c -> {
      c.setSelectedFile(file);
      c.approveSelection();
    });
    editor.importTabDelimitedFile();
    XYDataSource data = editor.getCurrentChart().getDataSource();
    // The import adds a series next to one already present, so the imported data is series 1.
    assertEquals(2, data.getSeriesCount());
    assertEquals(5, data.getItemCount(1));
    // Item 1 of the new series comes from the line "2\t80.5", so a fractional value has to parse
    // as such.
    assertEquals(80.5, data.getYValue(1, 1).doubleValue(), 0);
    assertEquals(3.0, data.getXValue(1, 2).doubleValue(), 0);
    assertEquals(-1.5, data.getXValue(1, 3).doubleValue(), 0); // a sign or a point starts a number too
    assertEquals(0.5, data.getXValue(1, 4).doubleValue(), 0);
  }

  @Test(timeout = 60000)
  public void addedRowIsReportedAtItsIndex() {
    GraphTableModel model = new GraphTableModel(twoSeries());
    ArrayList inserted = new ArrayList();
    // Records the first row of each change event, and the test expects one event for each addRow
    // call.
    model.addTableModelListener(e -> inserted.add(e.getFirstRow()));
    model.addRow();
    model.addRow(row(5, 1));
    // The model starts with rows 0 to 2, so the blank row lands at 3 and the given row at 4. Each
    // append therefore reports its own new index.
    assertEquals(Arrays.asList(3, 4), inserted);
  }

  @Test(timeout = 60000)
  public void graphWithoutSeriesKeepsItsDataPanel() {
    SimpleGraphEditor editor = new SimpleGraphEditor(true);
    editor.setXML("<GRAPH><LABELS TITLE='Empty' XLABEL='x' YLABEL='y'/></GRAPH>");
    // With no series in the XML, the data panel must stay attached to the editor and show an empty
    // table.
    assertEquals(editor, editor.mDataEditPanel.getParent());
    assertEquals(0, editor.mDataEditPanel.mTable.getRowCount());
  }

  @Test(timeout = 60000)
  public void deleteRowRemovesItFromTheSelectedSeriesOnly() {
    GraphXYDataSource data = twoSeries();
    GraphDataEditPanel panel = new GraphDataEditPanel(data, true);
    // Deleting row 1 of series 1, the point (2, 6), must leave series 0 untouched.
    panel.mSeriesChoice.setSelectedIndex(1);
    panel.mTable.setRowSelectionInterval(1, 1);
    Dialogs.answer(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION));
    panel.deleteCurrentRow();
    assertEquals(3, data.getItemCount(0));
    assertEquals(2, data.getItemCount(1));
    // After the removal, the former row 2, the point (3, 8), moves down to index 1.
    assertEquals(8.0, data.getYValue(1, 1).doubleValue(), 0);

    GraphXYDataSource one = new GraphXYDataSource();
    one.addSeries(new ArrayList(Arrays.asList(row(1, 4), row(2, 7))));
    one.deleteRow(0, 0);
    assertEquals(1, one.getItemCount(0));
    assertEquals(7.0, one.getYValue(0, 0).doubleValue(), 0);
    // A series keeps at least one row: deleting its only remaining point leaves the count at 1.
    one.deleteRow(0, 0);
    assertEquals(1, one.getItemCount(0));
  }
}
