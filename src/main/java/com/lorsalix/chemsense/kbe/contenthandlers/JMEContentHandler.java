package com.lorsalix.chemsense.kbe.contenthandlers;

/**
 * JME Content Handler.
 */
public class JMEContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/x-jme";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "JME Text";

	/**
	 * Adds no behaviour of its own; only the mime type and description differ.
	 */
	public JMEContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
}
