package com.lorsalix.chemsense.kbe.contenthandlers;

/**
 * Canvas Content Handler.
 */
public class CanvasContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/x-canv";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "Canvas Text";

	/**
	 * Adds no behaviour of its own; only the mime type and description differ.
	 */
	public CanvasContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
}
