/*
 * Holds one discussion message and reads the server's XML reply to posting it. readAddMessageXML
 * first rejects a reply carrying the server's failure phrase, then parseXML reads it, echoes it
 * when debugging is verbose and turns any ERROR element into an exception. On success the id and
 * creation date come from attributes of the root element. Dates passed to the constructor are cut
 * at their first dot; the date read from a reply is stored as sent.
 */
package com.lorsalix.chemsense.kbe.xml;

import com.lorsalix.chemsense.util.DebugUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class DiscMessage {

    private String mCreationDate;
	private String mAuthor;
	private String mMessage;
	private String mID;
	
	public DiscMessage (String id, String cdate,
						String author, String msg) 
	{
		mID = id;
		mAuthor = author;
		mMessage = msg;
		// Only the constructor trims the date; setCreationDate stores its argument unchanged.
		mCreationDate = formatCreationDate(cdate);
	}
	
	public String getAuthor() {
		return mAuthor;
	}
	public void setAuthor(String author) { 
		mAuthor = author;
	}
	
	public String getCreationDate() {
		return mCreationDate;
	}
	public void setCreationDate(String creationDate) { 
	    mCreationDate = creationDate;
	}

	public String getMessage() {
	    return mMessage;
	}
	public void setMessage(String message) { 
	    mMessage = message;
	}
	
	public String getID() {
	    return mID;
	}
	public void setID(String ID) { 
	    mID = ID;
	}

	public void readAddMessageXML (String reply) 
	throws Exception 
	{
		if (reply != null) {
			// This phrase is checked on the raw text before parsing, so such a reply fails with
			// the user-facing message rather than an XML parse error.
			if (reply.indexOf("function you requested did not complete") != -1) {
				throw new Exception ("Cannot post message; try again later. If this persists, send bug report with message text.");
			}				
		    BufferedReader messageReader = new BufferedReader(new StringReader(reply));
		    Element xpRoot = parseXML(messageReader);
		    if (xpRoot != null) {
				String id = xpRoot.attributeValue(ChemSenseXMLConstants.ID);
		        // A reply without an id attribute on its root counts as a failed post, even if it
		        // parsed.
		        if (id == null) {
		            throw new Exception ("Cannot post message; try again later. If this persists, send bug report with message text.");			    
		        }
		    	setID(id);
		        setCreationDate(xpRoot.attributeValue(ChemSenseXMLConstants.CREATED)); 
		    }
		    else {
		        throw new Exception ("cannot parse xml: " + reply);
		    }		    
		}
		else {
		    throw new Exception("null return value from add message");
		}
	}
	
	/**
	 * truncate the creation date string, if longer than seconds.
	 */
	public static String formatCreationDate(String creationDate) {
		if (creationDate != null) {
			int dot = creationDate.indexOf('.');
			// dot > 0 keeps a string starting with a dot whole; otherwise everything from the
			// first dot on is dropped, e.g. "x.123" becomes "x".
			if (dot > 0) {
				creationDate = creationDate.substring(0, dot);			
			}
		}
		return creationDate;
	}
	
	public void writeDoc(Document xpdoc, OutputStream os)
	throws IOException 
	{
		// The writer is flushed but not closed, so the caller's stream stays usable; parseXML
		// passes System.out here.
		OutputFormat format = OutputFormat.createPrettyPrint();
		format.setEncoding("UTF-8");
		XMLWriter writer = new XMLWriter(os, format);
		writer.write(xpdoc);
		writer.flush();
	}	
	
	public Element parseXML(Reader reader)
	throws Exception, IOException 
	{
		SAXReader xmlReader = new SAXReader();
		// do not resolve external entities in the server's reply
		xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Document doc = xmlReader.read(reader);	
		if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
			writeDoc(doc, System.out);
		}
		Element xpRoot = doc.getRootElement();
		// "//ERROR" searches the whole document, so an ERROR element nested at any depth fails the
		// reply.
		Node errorNode = xpRoot.selectSingleNode("//ERROR");
		if (errorNode != null) {
			// Any AUTH_ERROR attribute, whatever its value, makes this a SecurityException; other
			// errors become a plain Exception. Both carry the element's text.
			if (((Element) errorNode).attributeValue("AUTH_ERROR") != null) {
				throw new SecurityException(errorNode.getText());
			}
			throw new Exception(errorNode.getText());
		}
		return xpRoot;
	}	
}
