package com.lorsalix.chemsense.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * Static helpers for writing and parsing dom4j documents. The stream overload reads UTF-8, and
 * writeDoc writes UTF-8.
 */
public class XmlUtils {

	/**
	 * Write XML to an output stream
	 * @param doc
	 * @param out
	 * @throws IOException
	 */
	public static void writeDoc(Document doc, OutputStream out) throws IOException {
	    // use pretty printing
	    OutputFormat outformat = OutputFormat.createPrettyPrint();
	    // Sets both the encoding named in the XML declaration and the byte encoding used on the
	    // stream.
	    outformat.setEncoding("UTF-8");
	    XMLWriter writer = new XMLWriter(out,outformat);
	    writer.write(doc);
	    // Flushes but does not close, so the caller still owns and must close the stream.
	    writer.flush();
	}
	
    /**
     * Parse a reader object as XML;
     * return the root element
     * @param reader
     * @return The root element of the parsed document.
     * @throws Exception
     * @throws IOException
     */
    public static Element parseXML(Reader reader) throws Exception, IOException {
    	Document doc;
    	SAXReader xmlReader = new SAXReader();
    	// do not resolve external entities or DTDs
    	xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	// With these off, parsing reads only the given input and never files or network resources
    	// named in the document.
    	xmlReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	doc = xmlReader.read(reader);
	    
	    // At VERBOSE the whole reply is echoed to stdout before it is checked for errors.
	    if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
	        XmlUtils.writeDoc(doc, System.out);
	    }
	    
	    Element root = doc.getRootElement();

	    // test for errors and throw exception if found;
	    // Security error is flagged with a SecurityException, else generic error
	    Node error = root.selectSingleNode("//ERROR");
	    
	    // "//ERROR" searches the whole document, so an ERROR element at any depth aborts parsing,
	    // and the first one found decides the exception.
	    if ( error != null ) {
	        // The mere presence of AUTH_ERROR, whatever its value, selects SecurityException.
	        if ( ((Element)error).attributeValue("AUTH_ERROR") != null ) {
	            throw new SecurityException(error.getText());
	        } else {
	            throw new Exception(error.getText());
	        }
	    }
	    
	    return root;
    }
    
    /**
     * Parse the InputStream as XML and return the root element
     * @param is
     * @return The root element of the parsed document.
     * @throws Exception
     * @throws IOException
     */
    public static Element parseXML(InputStream is) throws Exception, IOException {
    	// Always decodes as UTF-8, whatever the document's own declaration says.
    	return parseXML(new InputStreamReader(is, "UTF-8"));
    }
 
	
}
