/*
 * Builds a graph with the editor's menu items and table, sets its labels through the properties
 * dialog, saves the XML to the server from TestServer, and reads it back in a viewer bean. A
 * second test checks what a login prints to standard output: the session cookie's name may appear,
 * but its value must not.
 */
package com.lorsalix.chemsense.grapher;

import com.lorsalix.chemsense.Dialogs;
import com.lorsalix.chemsense.Gui;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorsalix.chemsense.TestServer;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.app.SaveNode;
import com.lorsalix.chemsense.kbe.app.WebQuery;
import com.lorsalix.chemsense.kbe.beans.GraphEditorBean;
import com.lorsalix.chemsense.kbe.beans.GraphViewerBean;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.activation.DataHandler;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.commons.httpclient.methods.PostMethod;
import org.junit.Test;


/** A graph made with the editor's actions, saved to the server, read back. */
public class GraphJobTest {

  @Test(timeout = 60000)
  public void graphMadeInTheEditorIsSavedAndReadBack() throws Exception {
    TestServer.start();
    // login returns the POST it made, so its status code can be checked.
    assertEquals(200, WebQuery.login("alice", "alice").getStatusCode());

    GraphEditorBean bean = new GraphEditorBean();
    // The editor is the bean's first child component.
    SimpleGraphEditor editor = (SimpleGraphEditor) bean.getComponent(0);
    Gui.click(editor.getMenuBar(), "Add New Row");
    Gui.click(editor.getMenuBar(), "Add New Row");
    // The table cell at row 2, column 1 becomes the Y value 2.5 of the point whose X is 2.
    editor.mDataEditPanel.mTable.setValueAt("2.5", 2, 1);
    // Adding a series and a row gives two SERIES elements, so splitting on "<SERIES" gives three
    // parts.
    Gui.click(editor.getMenuBar(), "Add New Series");
    Gui.click(editor.getMenuBar(), "Add New Row");
    // The watcher must start before the click, because the menu item opens a modal dialog.
    Dialogs.answer(GraphPropertyEditPanel.class, p -> {
      p.mTitleField.setText("Cooling");
      p.mXLabelField.setText("minutes");
      p.mYLabelField.setText("degrees");
      ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, p))
          .setValue(JOptionPane.OK_OPTION);
    });
    Gui.click(editor.getMenuBar(), "Graph Labels...");
    String xml = (String) bean.getContent();
    // The XML is the failure message, so a failed check shows the whole graph.
    assertTrue(xml, xml.contains("TITLE='Cooling'") && xml.contains("Y='2.5' X='2'") && xml.split("<SERIES").length == 3);

    NodeMetaData meta = new NodeMetaData();
    meta.setTitle("Cooling curve");
    meta.setMimeType(bean.getContentType());
    SaveNode save = new SaveNode(meta, xml, bean.getContentType(), bean.getContentHandler());
    // run saves on this thread, so save.getNode() is ready for the viewer.
    save.run();

    GraphViewerBean viewer = new GraphViewerBean();
    viewer.setCommandContext("view", new DataHandler(new MimeAwareURLDataSource(
        "text/x-graph", Config.getInstance().getNodePathURL(save.getNode()))));
    // points come back as decimals: X='2' reads back as X='2.0'
    assertEquals(xml.replaceAll("'(\\d+)'", "'$1.0'"), viewer.getContent());
    // The X axis label comes back from the saved properties into the viewer's chart.
    assertEquals("minutes", ((SimpleGraphEditor) viewer.getComponent(0)).getCurrentChart().getPlot().getAxis(0).getLabel());
  }

  @Test(timeout = 60000)
  public void loginPrintsNoSessionCookieValue() throws Exception {
    TestServer.start();
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Standard output is captured into a buffer for the duration of the login.
    System.setOut(new PrintStream(printed, true));
    PostMethod login;
    try {
      login = WebQuery.login("alice", "alice");
    } finally {
      // Standard output is restored in finally, so later tests print normally even if login
      // throws.
      System.setOut(out);
    }
    String cookie = login.getResponseHeader("Set-Cookie").getValue();
    // The cookie's value lies between the first '=' and the first ';': "JSESSIONID=abc; Path=/"
    // gives "abc".
    String value = cookie.substring(cookie.indexOf('=') + 1, cookie.indexOf(';'));
    // The printed text may name JSESSIONID, but it must not contain the value.
    assertTrue(printed.toString(), printed.toString().contains("JSESSIONID") && !printed.toString().contains(value));
  }
}
