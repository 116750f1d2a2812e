package com.lorsalix.chemsense.kbe.contenthandlers;

/**
 * Text Content Handler.
 */
public class TextContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/plain";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "Plain Text";

	/**
	 * Binds the plain text/plain type, so it adds nothing beyond its mime type and description.
	 */
	public TextContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
}
