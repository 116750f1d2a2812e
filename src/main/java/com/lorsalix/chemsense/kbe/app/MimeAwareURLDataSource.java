/*
 * Adapts a URL into a DataSource whose content type is fixed by the caller, not read from the
 * connection. For any protocol other than "http", reading goes straight through the URL. For http,
 * it runs a GET with HttpClient, passing in cookies held by HttpUtils and handing back any cookies
 * present afterwards. Writing opens a plain URLConnection with output enabled.
 */
package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.activation.DataSource;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * A DataSource wrapping a URL together with a given MIME type.
 */

public class MimeAwareURLDataSource implements DataSource {
    
    private URL mURL;
    private URLConnection mConnection;
    private String mMime = null;
    
    /**
     * The MIME type is returned unchanged by getContentType, including null.
     */
    public MimeAwareURLDataSource(String mime, URL url) {
        mURL = url;
        mMime = mime;
    }    
    
    public String getContentType() {
        return mMime;        
    }
    
    
    public String getName() {
        return this.mURL.getFile();
    }
    
    
    public InputStream getInputStream() throws IOException {
        
        String protocol = mURL.getProtocol();
        
        // only use httpClient if the protocol is http
        if ( !protocol.equals("http") ) {
            return mURL.openStream();
        }
        
        // Create state carrying the stored cookies
        HttpState initialState = new HttpState();
        HttpUtils.addCookieHeaders(initialState);        
        
        HttpClient httpclient = new HttpClient();
        // 300000 milliseconds is five minutes.
        httpclient.setConnectionTimeout(300000);
        httpclient.setState(initialState);
        GetMethod httpget = new GetMethod(mURL.toString());
        httpclient.executeMethod(httpget);
        // save the cookies
        Cookie[] cookies = httpclient.getState().getCookies();
        // An empty cookie state leaves the cookies already stored in HttpUtils untouched.
        if (cookies.length > 0)
            HttpUtils.setCookies(cookies);
        
        DebugUtils.println("Present cookies: ",DebugUtils.VERBOSE);
        for (int i = 0; i < cookies.length; i++) {
            DebugUtils.println(" - " + cookies[i].getName(),DebugUtils.VERBOSE);
        }
        // check for errors
        if (httpget.getStatusCode() != HttpStatus.SC_OK) {
            // The connection is released here because no stream reaches the caller; on success,
            // the returned body stream still holds it.
            httpget.releaseConnection();
            throw new IOException("recieved HTTP error code: "+ httpget.getStatusLine());
        } else {
            return httpget.getResponseBodyAsStream();
        }
    }
    
    public OutputStream getOutputStream() throws IOException {
        // Each call opens a new connection and replaces the stored one.
        mConnection = mURL.openConnection();
        if(mConnection != null){
            mConnection.setDoOutput(true);
            return mConnection.getOutputStream();
        } else {
            return null;
        }
    }
    
    public URL getURL() {
        return mURL;
    }
}
