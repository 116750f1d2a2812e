/*
 * Holds a graph's title, x-axis label, y-axis label and GraphXYDataSource as plain mutable fields.
 * GraphXMLUtils fills a new model through the setters when reading XML and reads the fields back
 * through the getters when writing.
 */
package com.lorsalix.chemsense.grapher;

/** Wraps data for graph display
 **/
public class GraphModel {
    private String mTitle;
    private String mXLabel;
    private String mYLabel;
    private GraphXYDataSource mData;

    /**
     * Arguments go in the order data, title, x label, y label, and each is stored as given without
     * checks.
     */
    public GraphModel(GraphXYDataSource data, String title, String x, String y) {
        mTitle=title;
        mXLabel=x;
        mYLabel=y;
        mData=data;
    }

    /** Creating a new, empty graph
     **/
    public GraphModel(){
    }

    public void setData(GraphXYDataSource data){mData=data;}
    public void setTitle(String label){mTitle=label;}
    public void setXLabel(String label){mXLabel=label;}
    public void setYLabel(String label){mYLabel=label;}
    public GraphXYDataSource getData(){return mData;}
    public String getTitle(){return mTitle;}
    public String getXLabel(){return mXLabel;}
    public String getYLabel(){return mYLabel;}


}
