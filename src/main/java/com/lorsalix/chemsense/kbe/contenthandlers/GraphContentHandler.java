package com.lorsalix.chemsense.kbe.contenthandlers;

/**
 * Graph Content Handler.
 */
public class GraphContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/x-graph";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "Graph Text";

	/**
	 * Adds no behaviour of its own; only the mime type and description differ.
	 */
	public GraphContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
}
