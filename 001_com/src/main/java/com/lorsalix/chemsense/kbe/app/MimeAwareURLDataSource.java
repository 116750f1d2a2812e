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
import org.apache.commons.httpclient.methods.GetMethod;

public class MimeAwareURLDataSource implements DataSource {
  private URL mURL;
  private URLConnection url_conn;
  private String mMime = null;

  public MimeAwareURLDataSource(String mime, URL url) {
    mURL = url;
    mMime = mime;
  }

  public String getContentType() {
    return mMime;
  }

  public String getName() {
    return mURL.getFile();
  }

  public InputStream getInputStream() throws IOException {
    String protocol = mURL.getProtocol();
    if (!protocol.equals("http")) {
      return mURL.openStream();
    }
    else {
      // if http, then set up the raw httpclient stuff
      HttpState initialState = new HttpState();
      HttpUtils.addCookieHeaders(initialState);
      HttpClient httpclient = new HttpClient();
      httpclient.setConnectionTimeout(5*60*1000);
      httpclient.setState(initialState);
      GetMethod httpget = new
          GetMethod(mURL.toString());
      httpclient.executeMethod(httpget);
      Cookie [] cookies = httpclient.getState().getCookies();
      if (cookies.length > 0) {
        HttpUtils.setCookies(cookies);
      }
      DebugUtils.println("Present cookies: ", 3);
      for (int i=0; i<cookies.length; i++) {
        DebugUtils.println(" - " + cookies[i].toExternalForm(), 3);
      }
      if (httpget.getStatusCode() != 200) {
        httpget.releaseConnection();
        throw new IOException("recieved HTTP error code: " +
                              httpget.getStatusLine());
      }
      return httpget.getResponseBodyAsStream();
    }
  }

  public OutputStream getOutputStream() throws IOException {
    url_conn = mURL.openConnection();
    if (url_conn != null) {
        return url_conn.getOutputStream();
    }
    return null;
  }

  public java.net.URL getURL() {
    return mURL;
  }
}
