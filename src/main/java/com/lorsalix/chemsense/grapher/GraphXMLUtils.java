/*
 * Converts a GraphModel to and from XML. writeXML emits a GRAPH element holding one LABELS
 * element, with the title and axis labels as attributes, then one SERIES element per series, each
 * with POINT elements carrying X and Y attributes. readXML turns a dom4j tree back into a new
 * model. Both directions share the name constants, so changing a name affects reading and writing
 * alike.
 */
package com.lorsalix.chemsense.grapher;

import com.lorsalix.chemsense.util.DebugUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.ecs.xml.XML;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Reads and writes graph models as XML
 */
public class GraphXMLUtils {
    /**
     * These names are public and non-final, so reassigning one changes what both readXML and
     * writeXML use.
     */
    public static String GRAPH = "GRAPH";
    public static String TITLE = "TITLE";
    public static String LABELS = "LABELS";
    public static String XLABEL = "XLABEL";
    public static String YLABEL = "YLABEL";
    public static String SERIES = "SERIES";
    public static String POINT = "POINT";
    public static String X = "X";
    public static String Y = "Y";

    private GraphXMLUtils() {
    }

    /**
     * Read in a graph model from XML
     *
     * @param root the XML tree
     * @return GraphModel
     */
    public static GraphModel readXML(Element root) {
        GraphModel model = new GraphModel();
        GraphXYDataSource data = new GraphXYDataSource();
        DebugUtils.println("Parsing graph XML", DebugUtils.VERBOSE);
        // The .// path searches all descendants of root, and selectSingleNode takes the first
        // match in document order. If none is found, the title and labels stay null.
        Node labels = root.selectSingleNode(".//" + LABELS);
        if (labels != null) {
            Element labelElm = (Element) labels;
            DebugUtils.println("parsing label tag", DebugUtils.VERBOSE);
            model.setTitle(labelElm.attributeValue(TITLE));
            model.setXLabel(labelElm.attributeValue(XLABEL));
            model.setYLabel(labelElm.attributeValue(YLABEL));
        }
        List list = root.selectNodes(".//" + SERIES);

        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            ArrayList series = readSeries(element);
            // addSeries(ArrayList) appends the list as given and adds no default row, so an empty
            // SERIES element yields an empty series.
            data.addSeries(series);
        }
        model.setData(data);
        return model;
    }


    /**
     * Each POINT becomes a row list [x, y] of Doubles. A missing or non-numeric attribute makes
     * Double.valueOf throw, which ends readXML.
     */
    private static ArrayList readSeries(Element root) {
        ArrayList series = new ArrayList();
        List list = root.selectNodes(".//" + POINT);
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Element element = (Element) iter.next();
            ArrayList row = new ArrayList();
            String x = element.attributeValue(X);
            String y = element.attributeValue(Y);
            row.add(Double.valueOf(x));
            row.add(Double.valueOf(y));
            series.add(row);
        }
        return series;
    }

    /**
     * Write the graph model out to XML
     *
     * @param model The graph
     * @return XML
     */
    public static XML writeXML(GraphModel model) {
        XML graph = new XML(GRAPH);
        XML labels = new XML(LABELS);
        labels.addXMLAttribute(TITLE, model.getTitle());
        labels.addXMLAttribute(XLABEL, model.getXLabel());
        labels.addXMLAttribute(YLABEL, model.getYLabel());
        graph.addElement(labels);
        GraphXYDataSource data = model.getData();
        for (int i = 0; i < data.getSeriesCount(); i++) {
            XML series = new XML(SERIES);
            for (int j = 0; j < data.getItemCount(i); j++) {
                XML point = new XML(POINT);
                // A Double 2.5 is written as "2.5", which readSeries parses back with
                // Double.valueOf.
                point.addXMLAttribute(X, String.valueOf(data.getXValue(i, j)));
                point.addXMLAttribute(Y, String.valueOf(data.getYValue(i, j)));
                series.addElement(point);
            }
            graph.addElement(series);
        }
        DebugUtils.println("Graph XML: " + graph.toString(), DebugUtils.VERBOSE);

        return graph;

    }
}
