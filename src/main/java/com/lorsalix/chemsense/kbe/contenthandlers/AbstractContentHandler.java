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
public class AbstractContentHandler implements DataContentHandler {

    // ============================================================
    // Constants

    protected static final String STRINGCLASS = "java.lang.String";
    protected static final String IOSTREAMCLASS = "java.io.InputStream";

    // ============================================================
    // Fields

    /**
     * helpful place to keep definitions for data flavors
     */
    DataFlavor[] mDataFlavors;
    /** value that describes what data is */
    protected String mMime;
    /** description of what flavor is */
    protected String mDescrip;

    // ============================================================
    // Constructors

    /**
     * Constructor.
     * @param mime
     * @param descrip
     */
    public AbstractContentHandler(String mime, String descrip) {
        mMime = mime;
        mDescrip = descrip;
        // Slot 0 is a String-backed flavor. Slot 1 comes from the mime string alone, so its
        // representation class is java.io.InputStream unless the mime type names a class
        // parameter.
        mDataFlavors = new DataFlavor[2];
        try {
            mDataFlavors[0] = new ActivationDataFlavor(String.class, mMime, mDescrip);
        } catch (Exception e) {
            DebugUtils.println("Error creating data flavor.");
        }
        mDataFlavors[1] = new DataFlavor(mMime, mDescrip);
    }

    // ============================================================
    // Public Methods

    /**
     * returns all valid data types that this content handler can manipulate
     *
     * @return array of all supported DataFlavor-s
     */
    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns the internal array itself, so changes made by a caller show up in this handler.
        return mDataFlavors;
    }

    /**
     * gets the data stored in ds of the type specified by df
     *
     * @param df specifies the type of content to retrieve from ds
     * @param ds inputstream containing needed content
     * @return specified content
     */
    @Override
    public Object getTransferData(DataFlavor df, DataSource ds) {
        // The mime comparison ignores parameters. Any flavor whose representation class is neither
        // String nor InputStream gets null.
        if (df.isMimeTypeEqual(mMime)) {
            // Classes are compared by exact name, so a subclass of InputStream or String does not
            // match.
            if (df.getRepresentationClass().getName().equals(STRINGCLASS)) {
                //return the stream as text
                return getText(ds, true);
            } else if (df.getRepresentationClass().getName().equals(IOSTREAMCLASS)) {
                // return the stream
                try {
                    // The caller receives the open stream; nothing here closes it.
                    return ds.getInputStream();
                } catch (Exception e) {
                    DebugUtils.println("Can't get input stream");
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * returns data in ds based on "preferred" data flavor
     *
     * @param ds the data source where the content is
     * @return content
     * @throws IOException
     */
    @Override
    public Object getContent(DataSource ds) throws IOException {
        // Always text, with a line separator after every line.
        return getText(ds, true);
    }

    /**
     * writes obj of type mimeType to os
     *
     * @param obj object containing data to be saved
     * @param mimeType type of obj to save
     * @param os outputStream where obj is being saved
     * @throws IOException
     */
    @Override
    public void writeTo(Object obj, String mimeType, OutputStream os) throws IOException {
        // This is an exact, case-sensitive match against mMime. Any other type, including the same
        // type with parameters, is only logged and nothing is written.
        if (mimeType.equals(mMime)) {
            String xml = (String) obj;
            // obj must be a String. Bytes use the platform default charset.
            os.write(xml.getBytes());

        } else {
            DebugUtils.println("Can't save; unexpected mime type");
        }
    }

    /** returns the mime type for this data */
    public String getMime() {
        return mMime;
    }

    /** sets the mime type for this data */
    public void setMime(String mime) {
        // Changes what getTransferData and writeTo accept. The flavors built in the constructor
        // keep the old type.
        mMime = mime;
    }

    /**
     * Convert a DataSource to a string, optionally placing a newline character between lines
     *
     * @param ds data from this source will be converted to a String
     * @param addNewLine if true place newLine character between lines of text
     * @return string containing text of data in ds
     */
    public String getText(DataSource ds, boolean addNewLine) {
        // Returns "" if the stream cannot be opened. A read error after some lines returns the
        // text gathered so far, and the failure is only logged.
        String text = "";
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(ds.getInputStream()));
            String newline = System.getProperty("line.separator");

            String line;
            // readLine drops \n, \r and \r\n. With addNewLine, "a\r\nb" becomes "a" + sep + "b" +
            // sep, so a separator follows even the last line. Without it, the lines run together:
            // "ab".
            while ((line = br.readLine()) != null) {
                text = text + line;
                if (addNewLine) {
                    text = text + newline;
                }
            }
            br.close();
        } catch (Exception e) {
            DebugUtils.println("Couldn't get text from stream.");
        }
        return text;
    }
}
