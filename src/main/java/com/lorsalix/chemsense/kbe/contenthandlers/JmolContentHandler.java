package com.lorsalix.chemsense.kbe.contenthandlers;

/**
 * Jmol Content Handler.
 */
public class JmolContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "chemical/x-cml";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "JMol file";

	/**
	 * Unlike the other handlers, this one is bound to chemical/x-cml rather than a text type.
	 */
	public JmolContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
}
