package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;

/**
 * Superclass for content handlers. This provides a shared set of methods and methods
 * to get information from a mime type. Extend this for each mime type you
 * want to handle.
 */
public class AbstractContentHandler implements DataContentHandler
{
	protected static final String STRINGCLASS =
			"java.lang.String";
	protected static final String IOSTREAMCLASS =
			"java.io.InputStream";

	DataFlavor[]  mDataFlavors;
	protected String mMime;
	protected String mDescrip;

	/**
	 * Constructor.
	 * @param mime
	 * @param descrip
	 */
	public AbstractContentHandler(String mime, String descrip)
	{
		mMime = mime;
		mDescrip = descrip;
		mDataFlavors = new DataFlavor[2];
		try {
			mDataFlavors[0] = new ActivationDataFlavor(new String().getClass(), mMime, mDescrip);
		} catch (Exception e) {
			DebugUtils.println("Error creating data flavor.");
		}
		mDataFlavors[1] = new DataFlavor(mMime, mDescrip);
	}

	/*
	 * Get all the Mime type flavored Data Flavors that we can handle
	 */
	public DataFlavor[] getTransferDataFlavors() {
		return mDataFlavors;
	}
		
	public Object getTransferData(DataFlavor df, DataSource ds) {
		if (df.getMimeType().equals(mMime)) {
			
			if (df.getRepresentationClass().getName().equals(STRINGCLASS)) {
				
				//return the stream as text
				return getText(ds, true);
				
			} else if (df.getRepresentationClass().getName().equals(IOSTREAMCLASS)) {
				
				// return the stream
				try {
					return ds.getInputStream();
				}
				catch (Exception e) {
					DebugUtils.println("Can't get input stream");
					return null;
				}
				
			}
						
		}

		return null;
	}
	
	public Object getContent(DataSource ds) throws IOException
	{
		return getText(ds, true);
	}

	
	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException
	{
		if (mimeType.equals(mMime))
		{
			String xml = (String) obj;
			os.write (xml.getBytes ());
		} else {
			DebugUtils.println("Can't save; unexpected mime type");
		}
	}
	
	public String getMime() { return mMime; }
	public void setMime(String mime) { mMime = mime; }
	
	public String getText(DataSource ds, boolean addNewLine)
	{
		String text = "";
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					ds.getInputStream()));
			String line;
			String newline = System.getProperty("line.separator");
			while ((line = br.readLine()) != null)
			{
				text += line;
				if (addNewLine) text += newline;
			}
			br.close();
		}
		catch (Exception e)
		{
			DebugUtils.println("Couldn't get text from stream.");
		}
		return text;
	}
	
}
