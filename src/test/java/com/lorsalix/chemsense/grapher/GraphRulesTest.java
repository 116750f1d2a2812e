package com.lorsalix.chemsense.grapher;

import static org.junit.Assert.assertEquals;

import com.lorsalix.chemsense.util.XmlUtils;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.junit.Test;

/** The grapher's rules: XML round trip and row deletion. */
public class GraphRulesTest {

  private static GraphXYDataSource twoSeries() {
    GraphXYDataSource data = new GraphXYDataSource();
    data.addSeries(new ArrayList(Arrays.asList(row(1, 4), row(2, 7), row(3, 9))));
    data.addSeries(new ArrayList(Arrays.asList(row(1, 5), row(2, 6), row(3, 8))));
    return data;
  }

  private static ArrayList row(double x, double y) {
    return new ArrayList(Arrays.asList(x, y));
  }

  @Test
  public void xmlExportAndImportRoundTrip() throws Exception {
    String xml = GraphXMLUtils.writeXML(
        new GraphModel(twoSeries(), "Cooling", "time", "temp")).toString();
    GraphModel back = GraphXMLUtils.readXML(XmlUtils.parseXML(new StringReader(xml)));
    assertEquals(Arrays.asList("Cooling", "time", "temp"),
        Arrays.asList(back.getTitle(), back.getXLabel(), back.getYLabel()));
    GraphXYDataSource data = back.getData();
    assertEquals(2, data.getSeriesCount());
    assertEquals(3, data.getItemCount(1));
    assertEquals(2.0, data.getXValue(1, 1).doubleValue(), 0);
    assertEquals(6.0, data.getYValue(1, 1).doubleValue(), 0);
  }

  @Test
  public void deleteRowRemovesItFromTheSelectedSeriesOnly() {
    GraphXYDataSource data = twoSeries();
    GraphDataEditPanel panel = new GraphDataEditPanel(data, true);
    panel.mSeriesChoice.setSelectedIndex(1);
    panel.mTable.setRowSelectionInterval(1, 1);
    Dialogs.answer(JOptionPane.class, p -> p.setValue(JOptionPane.OK_OPTION));
    panel.deleteCurrentRow();
    assertEquals(3, data.getItemCount(0));
    assertEquals(2, data.getItemCount(1));
    assertEquals(8.0, data.getYValue(1, 1).doubleValue(), 0);
  }
}
