/*
 * Swing editor that shows an XY chart with a table-style data panel on its west side and a
 * File/Edit menu bar above. One GraphXYDataSource is shared by the chart and the data panel, and
 * the editor listens to it, so each edit redraws the chart, rescales both axes and sets the dirty
 * flag. The graph is serialized by bundling the chart title, the two axis labels and the data
 * source into a GraphModel, and setModel reverses this by replacing all four parts and rebuilding
 * the data panel. Files can be imported or exported as tab-delimited text or XML, images exported
 * as PNG or JPEG, and the chart printed. The editable flag, fixed at construction, decides whether
 * import items and the Edit menu are offered.
 */
package com.lorsalix.chemsense.grapher;

import com.jrefinery.chart.Axis;
import com.jrefinery.chart.DefaultXYDataSource;
import com.jrefinery.chart.HorizontalNumberAxis;
import com.jrefinery.chart.JFreeChart;
import com.jrefinery.chart.JFreeChartPanel;
import com.jrefinery.chart.StandardTitle;
import com.jrefinery.chart.VerticalNumberAxis;
import com.jrefinery.chart.XYDataSource;
import com.jrefinery.chart.event.DataSourceChangeEvent;
import com.jrefinery.chart.event.DataSourceChangeListener;
import com.lorsalix.chemsense.note.AbstractEditor;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.chemsense.util.XmlUtils;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

import org.apache.ecs.xml.XML;
import org.dom4j.Element;

/**
 * Printable lets a PrinterJob call print() to draw the chart, and DataSourceChangeListener lets
 * the shared data source notify this editor after every change.
 */
public class SimpleGraphEditor extends AbstractEditor implements Printable,
                                                                 DataSourceChangeListener {
  /**
   * Separator used when splitting imported text lines into values.
   */
  public final String TAB_DELIMITER = "\t";

  JFreeChart mChart;

  JPanel mChartPanel;

  int mCurrentSeries;

  /**
   * Replaced whenever setModel installs new data, and the menu listeners read this field at click
   * time, so their actions always reach the panel bound to the current data source.
   */
  GraphDataEditPanel mDataEditPanel;

  boolean mEditable; // whether or not to show editing gui elements

  /**
   * When editable is false, the import items and the Edit menu are left out, but the export and
   * print items are still shown.
   */
  public SimpleGraphEditor(boolean editable) {

    mEditable = editable;

    // Starts with one empty series so that the chart and the data panel have a series to display
    // and edit before any data is loaded.
    GraphXYDataSource data = new GraphXYDataSource();
    data.addSeries();

    mChart = JFreeChart.createXYChart(data);
    // Registered after the chart is built, so every later change to the data triggers
    // dataSourceChanged.
    data.addChangeListener(this);

    JFreeChartPanel chartView = new JFreeChartPanel(mChart);
    mChartPanel = new JPanel();
    mChartPanel.setLayout(new BorderLayout(0, 0));
    mChartPanel.add(chartView, BorderLayout.CENTER);

    // The panel gets the same data object as the chart, which is how table edits reach the plot.
    mDataEditPanel = new GraphDataEditPanel(data, mEditable);

    setLayout(new BorderLayout(0, 0));
    add(mChartPanel, BorderLayout.CENTER);

    // Built after mEditable is assigned, because createMenuBar reads it to decide which items to
    // add.
    mMenuBar = createMenuBar();
    add(mMenuBar, BorderLayout.NORTH);

    add(mDataEditPanel, BorderLayout.WEST);

  }

  /**
   * Defaults to a read-only editor.
   */
  public SimpleGraphEditor() {
    this(false);
  }

  public JFreeChart getCurrentChart() {
    return mChart;
  }

  /**
   * Axis 0 is read as the x axis and axis 1 as the y axis. The cast holds because the constructor
   * and setModel only install GraphXYDataSource instances.
   */
  public String getXML() {
    String title = getCurrentChart().getTitle().getTitle();
    String xlabel = getCurrentChart().getPlot().getAxis(0).getLabel();
    String ylabel = getCurrentChart().getPlot().getAxis(1).getLabel();
    GraphXYDataSource data = (GraphXYDataSource) getCurrentChart()
        .getDataSource();
    GraphModel model = new GraphModel(data, title, xlabel, ylabel);
    XML xml = GraphXMLUtils.writeXML(model);
    return xml.toString();
  }

  /**
   * A parse failure, or a document with no root element, is only logged. No exception reaches the
   * caller, so callers cannot tell whether the load succeeded.
   */
  public void setXML(String xml) {
    BufferedReader br = new BufferedReader(new StringReader(xml));
    try {
      DebugUtils.println("Loading XML encoding for grapher...", DebugUtils.VERBOSE);
      Element root = XmlUtils.parseXML(br);
      if (root == null) {
        throw new Exception("no graphable xml in reply from server");
      }
      GraphModel result = GraphXMLUtils.readXML(root);
      setModel(result);
    } catch (Exception e) {
      DebugUtils.println("Couldn't read graph xml stream.");
    }

  }

  /**
   * Title and labels are set first, then the editor is registered as a listener before the source
   * is handed to the chart, so later edits redraw it. The data panel is removed and rebuilt
   * because each panel is constructed around one data source.
   */
  public void setModel(GraphModel model) {
    DebugUtils.println("Setting new graph model data", DebugUtils.VERBOSE);
    StandardTitle stitle = getCurrentChart().getTitle();
    DebugUtils.println("setting title " + model.getTitle(), DebugUtils.VERBOSE);
    stitle.setTitle(model.getTitle());
    Axis x = getCurrentChart().getPlot().getAxis(0);
    DebugUtils.println("setting x label " + model.getXLabel(), DebugUtils.VERBOSE);
    x.setLabel(model.getXLabel());
    Axis y = getCurrentChart().getPlot().getAxis(1);
    DebugUtils.println("setting y label " + model.getYLabel(), DebugUtils.VERBOSE);
    y.setLabel(model.getYLabel());
    GraphXYDataSource data = model.getData();
    data.addChangeListener(this);
    getCurrentChart().setDataSource(data);
    remove(mDataEditPanel);
    mDataEditPanel = new GraphDataEditPanel(data, mEditable);
    add(mDataEditPanel, BorderLayout.WEST);
    mDataEditPanel.setVisible(true);
    mDataEditPanel.refresh();

  }

  /**
   * File items are added in a fixed order: imports (editable only), separator, tab/XML/PNG/JPEG
   * exports, separator, print. A read-only editor returns before the Edit menu is built.
   */
  private JMenuBar createMenuBar() {

    JMenuBar menuBar = new JMenuBar();

    JMenu fileMenu = new JMenu("File");

    JMenuItem importTabFileMenuItem = new JMenuItem("Import Tab-Delimited...");
    importTabFileMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        importTabDelimitedFile();
      }
    });
    JMenuItem importXMLMenuItem = new JMenuItem("Import XML...");
    importXMLMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        importXML();
      }
    });
    if (mEditable) {
      fileMenu.add(importXMLMenuItem);
      fileMenu.add(importTabFileMenuItem);
      fileMenu.addSeparator();
    }
    JMenuItem exportTab = new JMenuItem("Export Tab-Delimited...");
    exportTab.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        exportTabDelimitedFile();
      }
    });
    fileMenu.add(exportTab);
    JMenuItem exportXML = new JMenuItem("Export XML...");
    exportXML.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        exportXML();
      }
    });
    fileMenu.add(exportXML);

    JMenuItem exportPng = new JMenuItem("Export PNG...");
    exportPng.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        exportPng();
      }
    });
    fileMenu.add(exportPng);
    JMenuItem exportJpeg = new JMenuItem("Export JPEG...");
    exportJpeg.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        exportJpeg();
      }
    });
    fileMenu.add(exportJpeg);
    fileMenu.addSeparator();
    JMenuItem printItem = new JMenuItem("Print...");
    printItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        printCurrentChart();
      }
    });
    fileMenu.add(printItem);
    menuBar.add(fileMenu);

    if (!mEditable) {
      return menuBar;
    }

    JMenu editMenu = new JMenu("Edit");

    JMenuItem addRow = new JMenuItem("Add New Row");
    // Ctrl+N adds a row to the current data panel.
    addRow.setAccelerator(KeyStroke.getKeyStroke('N', Event.CTRL_MASK));
    addRow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDataEditPanel.addRow();
      }
    });
    editMenu.add(addRow);

    JMenuItem insertRow = new JMenuItem("Insert New Row");
    insertRow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDataEditPanel.insertRow();
      }
    });
    editMenu.add(insertRow);

    JMenuItem deleteRow = new JMenuItem("Delete Selected Row");
    deleteRow.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDataEditPanel.deleteCurrentRow();
      }
    });
    editMenu.add(deleteRow);

    editMenu.addSeparator();

    JMenuItem addSeries = new JMenuItem("Add New Series");
    addSeries.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDataEditPanel.addNewSeries();
      }
    });
    editMenu.add(addSeries);

    JMenuItem deleteSeries = new JMenuItem("Delete Selected Series");
    deleteSeries.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        mDataEditPanel.deleteCurrentSeries();
      }

    });
    editMenu.add(deleteSeries);

    editMenu.addSeparator();

    JMenuItem chartPropertiesItem = new JMenuItem("Graph Labels...");
    chartPropertiesItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        editChartProperties();
      }
    });
    editMenu.add(chartPropertiesItem);

    menuBar.add(editMenu);

    return menuBar;

  }

  // DataSourceChangeListener Methods

  public void dataSourceChanged(DataSourceChangeEvent event) {
    // Each data change repaints the chart and then rescales both axes to the new values. The casts
    // assume axis 0 and axis 1 are a horizontal and a vertical number axis. The dirty flag marks
    // the document as modified.
    getCurrentChart().fireChartChanged();
    ((HorizontalNumberAxis) getCurrentChart().getPlot().getAxis(0))
        .autoAdjustRange();
    ((VerticalNumberAxis) getCurrentChart().getPlot().getAxis(1))
        .autoAdjustRange();
    mDirty = true;
  }

  /**
   * Labels are copied back to the chart only when the user presses OK; Cancel leaves the chart and
   * the dirty flag untouched.
   */
  private void editChartProperties() {
    JFreeChart chart = getCurrentChart();
    GraphPropertyEditPanel panel = new GraphPropertyEditPanel(chart);

    int result = JOptionPane.showConfirmDialog(this, panel, "Graph Labels",
        JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    if (result == JOptionPane.OK_OPTION) {
      panel.setChartProperties(chart);
      setDirty(true);
    }
  }

  /**
   * Loads one text file into a new series. Each trimmed line whose first tab-separated token
   * parses as a float is appended; for example "1.5\t3.2" is kept, while a header such as
   * "time\tvalue" or a blank line is skipped. Once the file is read, the series' row 0 is deleted.
   * The dirty flag is set as soon as the file opens, even if reading fails later.
   */
  public void importTabDelimitedFile() {

    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().endsWith(".txt") || f.isDirectory();
      }

      public String getDescription() {
        return "Text File (*.txt)";
      }
    });
    // Directories are accepted by the filter so the user can browse through them; only
    // CANCEL_OPTION aborts this dialog.
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION) {
      DebugUtils.println("No input filename specified. Canceling.");
    } else {
      String line = "";
      String filename = (chooser.getSelectedFile()).getAbsolutePath();

      BufferedReader br = null;
      try {
        br = new BufferedReader(new FileReader(filename));
        mDirty = true;

        GraphXYDataSource data = (GraphXYDataSource) getCurrentChart()
            .getDataSource();

        // The new series becomes the selected one, and its index tells addRow where the file rows
        // go.
        mDataEditPanel.addNewSeries();
        int seriesNum = mDataEditPanel.getSelectedSeries();

        while ((line = br.readLine()) != null) {
          line = line.trim();
          if (line.length() > 0 && isNumber(new StringTokenizer(line, TAB_DELIMITER).nextToken())) {
            data.addRow(seriesNum, new StringTokenizer(line, TAB_DELIMITER));
          }
        }
        data.deleteRow(seriesNum, 0);

        mDataEditPanel.refresh();
        br.close();

      } catch (Exception e) {
        DebugUtils.println("Couldn't get tab-delimited data from file.");
        e.printStackTrace();
      } finally {
        if (br != null) {
          try {
            br.close();
          } catch (IOException x) {
          }
        }
      }

    }

  }

  /**
   * Float.parseFloat ignores surrounding whitespace and accepts forms like "2.5e3", "NaN" and
   * "Infinity", so lines starting with any of these count as data.
   */
  private boolean isNumber(String s) {
    boolean isNum = false;
    try {
      Float.parseFloat(s);
      isNum = true;
    } catch (NumberFormatException e) {
      isNum = false;
    }
    return isNum;
  }

  /**
   * Writes one file per series, built from the chosen name with any ".txt" suffix removed. For
   * example "runs.txt" with two series gives "runs-series0.txt" and "runs-series1.txt". A write
   * error on one series is logged and the loop carries on with the next.
   */
  public void exportTabDelimitedFile() {

    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().endsWith(".txt") || f.isDirectory();
      }

      public String getDescription() {
        return "Text File (*.txt)";
      }
    });
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) {
      DebugUtils.println("No output filename specified. Canceling.");
    } else {
      String filename = (chooser.getSelectedFile()).getAbsolutePath();
      if (filename.endsWith(".txt")) {
        int ending = filename.lastIndexOf(".txt");
        filename = filename.substring(0, ending);
      }
      GraphXYDataSource data = (GraphXYDataSource) getCurrentChart()
          .getDataSource();
      for (int i = 0; i < data.getSeriesCount(); i++) {
        // The series index is always appended, so a graph with a single series still gets a
        // "-series0" suffix.
        String currentFile = filename + "-series" + String.valueOf(i) + ".txt";
        String seriesString = data.getTabbedSeriesString(i);
        FileWriter writer = null;
        try {
          writer = new FileWriter(currentFile);
          writer.write(seriesString);
        } catch (IOException ex) {
          DebugUtils.println("Can't write output file " + currentFile);
        } finally {
          if (writer != null) {
            try {
              writer.close();
            } catch (IOException x) {
            }
          }
        }
      }
    }
  }

  /**
   * Lines are joined with no separator before parsing, which is enough for XML whose element
   * content does not rely on line breaks. The dirty flag is set before setXML, whose parse errors
   * are swallowed, so the editor is marked modified even if nothing loads.
   */
  public void importXML() {

    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().endsWith(".xml") || f.isDirectory();
      }

      public String getDescription() {
        return "Graph XML File (*.xml)";
      }
    });
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showOpenDialog(null) == JFileChooser.CANCEL_OPTION) {
      DebugUtils.println("No input filename specified. Canceling.");
    } else {
      String line = "";
      String filename = (chooser.getSelectedFile()).getAbsolutePath();

      try {
        BufferedReader br = new BufferedReader(new FileReader(filename));
        mDirty = true;
        String xml = "";
        while ((line = br.readLine()) != null) {
          xml += line;
        }
        setXML(xml);

        br.close();

      } catch (Exception e) {
        DebugUtils.println("Couldn't read graph xml data from file.");

      }

    }

  }

  /**
   * A ".xml" suffix is appended when missing, for example "graph" becomes "graph.xml". The XML is
   * generated before the file is opened, and any write error is only logged.
   */
  public void exportXML() {

    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().endsWith(".xml") || f.isDirectory();
      }

      public String getDescription() {
        return "Graph XML File (*.xml)";
      }
    });
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) {
      DebugUtils.println("No output filename specified. Canceling.");
    } else {
      String filename = (chooser.getSelectedFile()).getAbsolutePath();
      if (!filename.endsWith(".xml")) {
        filename += ".xml";
      }
      String xml = getXML();

      FileWriter writer = null;
      try {
        writer = new FileWriter(filename);
        writer.write(xml);
      } catch (IOException ex) {
        DebugUtils.println("Can't write graph output file " + filename);
      } finally {
        if (writer != null) {
          try {
            writer.close();
          } catch (IOException x) {
          }
        }
      }
    }
  }

  /**
   * The editor is captured through ImageUtils before the dialog opens. If capture fails, no dialog
   * is shown. A name ending in ".jpg" or ".jpeg" is kept; otherwise ".jpg" is appended. Only
   * APPROVE_OPTION writes, so cancel and error both abort.
   */
  public void exportJpeg() {
    Image image = ImageUtils.makeImage(this);
    if (image == null) {
      DebugUtils.println("Couldn't capture graph image");
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        String file = f.getName();
        return file.endsWith(".jpg") || file.endsWith(".jpeg")
                   || f.isDirectory();
      }

      public String getDescription() {
        return "JPEG File (*.jpg)";
      }
    });
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      String filename = (chooser.getSelectedFile()).getAbsolutePath();
      if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg")) {
        filename += ".jpg";
      }
      try {
        FileOutputStream os = new FileOutputStream(filename);
        ImageUtils.writeJpeg(image, os);
        DebugUtils.println("Saving jpeg file as " + filename);
        os.close();
      } catch (IOException e) {
        DebugUtils.println("Couldn't write jpeg file");
      }
    }
  }

  /**
   * Same flow as exportJpeg, but the ".png" suffix is appended when missing and the image is
   * written as PNG.
   */
  public void exportPng() {
    Image image = ImageUtils.makeImage(this);
    if (image == null) {
      DebugUtils.println("Couldn't capture graph image");
      return;
    }
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileFilter() {
      public boolean accept(File f) {
        return f.getName().endsWith(".png") || f.isDirectory();
      }

      public String getDescription() {
        return "PNG File (*.png)";
      }
    });
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
      String filename = (chooser.getSelectedFile()).getAbsolutePath();
      if (!filename.endsWith(".png")) {
        filename += ".png";
      }
      try {
        FileOutputStream os = new FileOutputStream(filename);
        ImageUtils.writePNG(image, os);
        DebugUtils.println("Saving png file as " + filename);
        os.close();
      } catch (IOException e) {
        DebugUtils.println("Couldn't write png file");
      }
    }
  }

  /**
   * The page is drawn through print(). Nothing is printed if the user dismisses the print dialog,
   * and a PrinterException is shown to the user in a message dialog.
   */
  public void printCurrentChart() {

    PrinterJob pj = PrinterJob.getPrinterJob();
    pj.setPrintable(this);
    if (pj.printDialog()) {
      try {
        pj.print();
      } catch (PrinterException e) {
        JOptionPane.showMessageDialog(this, e);
      }
    }

  }

  /**
   * The graph always fits on one page: index 0 draws and any other index reports NO_SUCH_PAGE,
   * which ends the job. The chart is scaled into the printable area; on a 612x792 point Letter
   * page with one-inch margins, that area is 468x648 points starting at (72, 72).
   */
  public int print(Graphics g, PageFormat pf, int pageIndex) {

    if (pageIndex != 0) {
      return Printable.NO_SUCH_PAGE;
    }

    Graphics2D g2 = (Graphics2D) g;
    double x = pf.getImageableX();
    double y = pf.getImageableY();
    double w = pf.getImageableWidth();
    double h = pf.getImageableHeight();
    getCurrentChart().draw(g2, new Rectangle2D.Double(x, y, w, h));
    return Printable.PAGE_EXISTS;
  }

  /**
   * Builds a fixed two-series sample source indexed as [series][point][x or y], with nine points
   * in the first series and six in the second, all Integer values.
   */
  public XYDataSource createTestXYDataSource() {

    Object data[][][] = new Integer[][][] {
        {
            {
                new Integer(1), new Integer(4)
            },
            {
                new Integer(2), new Integer(7)
            },
            {
                new Integer(3), new Integer(17)
            },
            {
                new Integer(4), new Integer(15)
            },
            {
                new Integer(5), new Integer(6)
            },
            {
                new Integer(6), new Integer(8)
            },
            {
                new Integer(7), new Integer(9)
            },
            {
                new Integer(8), new Integer(13)
            },
            {
                new Integer(9), new Integer(7)
            },
        },
        {
            {
                new Integer(1), new Integer(4)
            },
            {
                new Integer(2), new Integer(6)
            },
            {
                new Integer(3), new Integer(8)
            },
            {
                new Integer(4), new Integer(9)
            },
            {
                new Integer(5), new Integer(13)
            },
            {
                new Integer(6), new Integer(7)
            },
        }
    };
    return new DefaultXYDataSource(data);

  }

}
