package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.async.AbstractTask;
import com.lorsalix.chemsense.kbe.xml.DiscMessage;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.HttpUtils;
import com.lorsalix.chemsense.util.XmlUtils;
import com.lorsalix.ctl.nodestore.NodeMetaData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.MalformedURLException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataContentHandler;

import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Uploads a node's metadata and content to the server as a zip file.
 */
public class SaveNode extends AbstractTask {
    /**
     * The same name is used for the content entry inside the zip and for the multipart part that
     * carries the whole zip.
     */
    private static final String DATA_ENTRY = "data.dat";
	private static final String METADATA_ENTRY = "meta.xml";

    protected NodeMetaData mNodeMetaFromServer;
	protected NodeMetaData mNodeMetaInput;
    protected Object mContent;
    protected String mMimeType;
    protected DataContentHandler mHandler;

    public SaveNode(NodeMetaData meta, Object content, String mime,
                    DataContentHandler handler) {
        mNodeMetaInput = meta;
        mContent = content;
        mMimeType = mime;
		mHandler = handler;
    }

    public NodeMetaData getNode() {
        return mNodeMetaFromServer;
    }

    @Override
    public void run() {
        Config.getInstance().setWaitingCursor();
        MultipartPostMethod filePost = null;
        try {
            filePost = new MultipartPostMethod(
                ChemSenseProperties.getPutPath());
            /* build the zipfile that contains the two parts: the node's
               metadata (XML based) and the node's data (stored as an octet
               stream)
            */
            ByteArrayOutputStream zipBytes =
            	new ByteArrayOutputStream();
            ZipOutputStream zout = new ZipOutputStream(zipBytes);
            // fillContent closes zout, which writes the zip's central directory. That must happen
            // before toByteArray, or the uploaded archive is incomplete.
            fillContent(zout);
            
            ByteArrayPartSource src =new ByteArrayPartSource(
            	DATA_ENTRY, zipBytes.toByteArray());
            filePost.addPart(new FilePart(DATA_ENTRY, src));

            HttpUtils.doPost(filePost);

            // get response
            String response = filePost.getResponseBodyAsString();
            // An empty body is rejected just like a missing one, because there is nothing to
            // parse.
            if (response == null ||
                response.length() == 0) {
                throw new Exception("Save got null response from server");
            }
            Element root = null;
            try {
                root = XmlUtils.parseXML(new StringReader(response));
            } catch (Exception e) {
                DebugUtils.print("cannot parse: \n" + response, 3);
                throw new Exception("Cannot parse XML from server; you can export the current work to a file for uploading later. " + e.getMessage());
            }
            // The server's reply must have a RESULTS root with an OBJECT child. That matches the
            // wrapper used for the uploaded metadata.
            Node metanode = root.selectSingleNode("/RESULTS/OBJECT");
            if (metanode == null) {
                throw new Exception(
                    "no node info in response from server");
            }
            NodeMetaData meta = new NodeMetaData();
            meta.readXML((Element) metanode);
            mNodeMetaFromServer = meta;

            // The node is stored locally only after the server's copy has been parsed.
            Config.getInstance().storeItem(mNodeMetaFromServer);
        }
        catch (MalformedURLException ex) {
            // MalformedURLException extends IOException, so this handler must stay ahead of the
            // IOException one.
            Config.getInstance().showNetworkErrorAlert("Save aborted, bad path from config file: "+ex.getMessage());
            DebugUtils.println("SaveNode: PUT Path is bad: " + ex.getMessage());
        }
        catch (IOException ex) {
            Config.getInstance().showNetworkErrorAlert("Save aborted: Couldn't open connection for PUT");
            DebugUtils.println("SaveNode: Couldn't open connection for PUT: " + ex.getMessage());
            ex.printStackTrace();
        }
        catch (Exception ex) {
            Config.getInstance().showNetworkErrorAlert("Save aborted: "+ex.getMessage());
      		ex.printStackTrace();
        }
        // Every Exception is caught above, so the cursor is reset and the callback runs on failure
        // too. Success is reported only when a server node was parsed.
        Config.getInstance().setNormalCursor();
        invokeCallback(this, mNodeMetaFromServer != null);
    }

	/**
	 * Fill the zip-output stream with the metadata (as XML) and the
	 * octect-stream of content data.
	 * This fills two entries; one for the metadata of the node, and
	 * another entry for the content data.
	 */
	private void fillContent(ZipOutputStream zout) throws Exception {
		// Two entries are written in fixed order: meta.xml, then data.dat.
		try {
	         // put the metadata in a zip-entry.
			zout.putNextEntry(new ZipEntry(METADATA_ENTRY));

			// temporarily remove the discussion thread so that it isn't
			// part of the uploaded metadata, then restore it
            DiscMessage[] savedisc = mNodeMetaInput.getDiscussion();
			// The discussion is left out of the uploaded XML, and the saved messages are put back
			// in their original order.
			mNodeMetaInput.clearDiscussion();
            String metaString = "<RESULTS>" +
                mNodeMetaInput.writeXMLToString() + "</RESULTS>";
            for(int i=0; i<savedisc.length; i++) {
              DiscMessage discMessage = savedisc[i];
              mNodeMetaInput.addDiscussionMsg(discMessage);
            }

            DebugUtils.println(
				"Uploading to server META DATA: " + metaString, DebugUtils.VERBOSE);
			// The encoding is set to UTF-8 so the bytes do not depend on the platform default.
			byte[] buf = metaString.getBytes("UTF-8");
			zout.write(buf, 0, buf.length);
			zout.closeEntry();
		} catch (IOException ex) {
			DebugUtils.println("Savenode: can't save metatdata: " + ex.getMessage());
			throw new Exception("Couldn't open outputstream to save node data");
		}
		try {
			/* use the content's DataContentHandler's writeTo() method
	     to write the object to the outputstream.  The handler understands
	     well how to write the object to this stream */
			zout.putNextEntry(new ZipEntry(DATA_ENTRY));
			// The handler writes straight into the open entry and must not close zout, or the
			// closeEntry and close calls that follow fail.
			mHandler.writeTo(mContent, mMimeType, zout);
			zout.closeEntry();
		} catch (IOException ex) {
			DebugUtils.println("Savenode: Can't save data: " + ex.getMessage());
			throw new Exception("Couldn't open outputstream to save node data");
		}

		// A failure here is only logged, not rethrown, so run still uploads whatever bytes were
		// produced.
		try {
			// finish the zip data and close the stream
			zout.close();
		  } catch (IOException ex) {
			  DebugUtils.println("Trouble closing the Node's outputstream");
			  ex.printStackTrace();
		  }
	}
}
