package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.grapher.SimpleGraphEditor;
import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.contenthandlers.GraphContentHandler;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.IOException;

import javax.activation.DataHandler;

/**
 * Bean around a SimpleGraphEditor. The graph is exchanged as an XML string.
 */
public class GraphEditorBean extends ChemSenseBean {

  public GraphEditorBean() {
    this("Graph Editor", true);
  }

  public GraphEditorBean(String name, boolean canEdit) {
    super(name, new GraphContentHandler(), new SimpleGraphEditor(canEdit));
    setLayout(new BorderLayout(0, 0));
    setupUI();
  }

  public void setupUI() {
    // setupUI runs from the constructor and casts mEditor through getGrapher, so the editor must
    // already be a SimpleGraphEditor at that point.
    getGrapher().getCurrentChart().setChartBackgroundPaint(Config.LIGHT_BLUE);
    add(mEditor, BorderLayout.CENTER);
  }   
    
  /**
    * get the preferred size for this component
    * @return a preferred render size
    */
  public Dimension getPreferredSize()
  {
      return new Dimension(500, 300);
  }

  /**
    * get the grapher that this editor uses
    * @return the grapher
    */
  protected SimpleGraphEditor getGrapher()
  {
      return (SimpleGraphEditor)mEditor;
  }

  /**
   * is this nodes text dirty?
   * @return true if the text of this node has been changed and not persisted
   */
  public boolean isDirty()
  {
      // There is no null check here because both constructors pass an editor.
      return mEditor.isDirty();
  }

  /**
   * set the state of this nodes text to be dirty or not
   * @param b true indicates dirty, false indicates clean
   */
  public void setDirty(boolean b)
  {
          mEditor.setDirty(b);
  }

  /**
   * return the graph as XML
   *
   * @return the XML section as a string
   */
  public Object getContent()
  {
      return getGrapher().getXML();
  }

  /**
   * setCommandContext - used by recycling that recycles beans for display.
   * @param verb the verb - not used in this version
   */
  public void setCommandContext(String verb, DataHandler dh) throws IOException
  {
    mDataHandler = dh;
    
    if (mDataHandler == null) {
        DebugUtils.println("No content to view, must be new graph");
        return;
    }
    
    try {
      // Only IOException is caught, so a non-String result escapes as an unchecked
      // ClassCastException.
      String xml = (String) mContentHandler.getContent(mDataHandler.getDataSource());
      DebugUtils.println("Setting content on graph bean", DebugUtils.VERBOSE);
      DebugUtils.println(xml, DebugUtils.VERBOSE);
      getGrapher().setXML(xml);
      // Cleared after setXML so the loaded graph starts clean.
      setDirty(false);
    } catch (IOException ex) {
      DebugUtils.println("Error setting graph document source");
      ex.printStackTrace(System.err);
      throw ex;
    }
  }
}
