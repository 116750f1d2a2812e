package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.IOException;

import javax.activation.DataSource;

/**
 * HTML Content Handler.
 */
public class HTMLContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/html";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "HTML Text";

	public HTMLContentHandler() {
		super(MIMETYPE, DESCRIP);
	}

	public Object getContent(DataSource ds) throws IOException 
	{
        try {
            return ds.getInputStream();
        } catch (Exception ioe) {
            DebugUtils.println("Can't get html input stream");
            return null;
        }
    
	
	}
}
