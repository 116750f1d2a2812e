/*
 * Sends HTTP requests for the client and carries cookies from one request to the next. Each
 * commons-httpclient request starts a fresh HttpState that addCookieHeaders fills from the shared
 * static cookie array. After execution any cookies in that state replace the array, so a cookie
 * set by one reply goes with later GET and POST requests; connectGet uses java.net directly and
 * sends no stored cookies. Query strings are built by urlEncodeMap and addParam, and getURLBytes
 * and the writeURL helpers pull a GET body into memory, a file or a stream.
 */
package com.lorsalix.chemsense.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.Cookie;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpState;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.MultipartPostMethod;
import org.apache.commons.httpclient.methods.PostMethod;

/**
 * Class that contains useful methods for performing and manipulating HTTP GET
 * and POST requests.
 */
public class HttpUtils
{
   /**
    * static state variables
    */
   private static Cookie[] sCookies = new Cookie[]{};
   /**
    * Cookie policy set on every HttpState that addCookieHeaders prepares.
    */
   private static int sCookiePolicy = CookiePolicy.RFC2109;

   public HttpUtils() {
   }

   /**
    * Generate a url-encoded query from the given map.
    *
    * @param parameters
    * @return
    */
   public static String urlEncodeMap(Map parameters)
   {
      // build parameters
      StringBuffer ret = new StringBuffer();
      // Each key becomes key=value, with pairs joined by "&"; a Collection value repeats the key
      // once per element. Example: {a=[x, y], p="b c"} gives "a=x&a=y&p=b+c", keys in the map's
      // iteration order, since URLEncoder.encode turns spaces into "+".
      for (Iterator i = parameters.keySet().iterator(); i.hasNext();)
      {
         String key = i.next().toString();
         Object val = parameters.get(key);
         if (val instanceof Collection)
         {
            for (Iterator j = ((Collection) val).iterator(); j.hasNext();)
            {
               ret.append(URLEncoder.encode(key));
               ret.append("=");
               ret.append(URLEncoder.encode(j.next().toString()));
               if (j.hasNext())
               {
                  ret.append("&");
               }
            }
            if (i.hasNext())
            {
               ret.append("&");
            }
         }
         else
         {
            ret.append(URLEncoder.encode(key));
            ret.append("=");
            ret.append(URLEncoder.encode(val.toString()));
            if (i.hasNext())
            {
               ret.append("&");
            }
         }
      }
      return ret.toString();
   }

   /**
    * Just a convenience to dump a string stream into an OutputStream.
    */
   public static void feedStream(InputStream src, PrintStream dest) throws IOException
   {
      // Lines are decoded with the platform's default charset and reprinted with println, so line
      // endings become dest's own; src is not closed here.
      BufferedReader br = new BufferedReader(new InputStreamReader(src));

      String line;
      while ((line = br.readLine()) != null)
      {
         dest.println(line);
      }
   }

   public static URLConnection connectGet(String target, Map params) throws IOException
   {
      // Params are appended as a query; the returned connection has not connected yet and carries
      // none of the stored cookies.
      String urlstring = target;
      if (params != null)
      {
         urlstring = addParam(urlstring, urlEncodeMap(params));
      }
      DebugUtils.println("Sending HTTP Get...");
      return new URL(urlstring).openConnection();
   }

   /**
    * Returns the cookies stored from previous requests.
    */
   private static synchronized Cookie[] getCookies()
   {
      // sCookies is read and replaced only under the class lock; the array itself is returned as
      // is.
      return sCookies;
   }

   /**
    * Sets the cookies for this connection.
    *
    * @param c
    */
   public static synchronized void setCookies(Cookie[] c)
   {
      // Later requests send these cookies; every request whose reply leaves at least one cookie in
      // its state calls this with them.
      sCookies = c;
   }

   /**
    * Clear cookies.
    */
   public static synchronized void clearCookies()
   {
      sCookies = new Cookie[]{};
   }

   /**
    * Sends a get request and returns the response body.
    *
    * @param target
    * @param params
    * @return
    * @throws java.io.IOException
    */
   public static InputStream dispatchGet(String target, Map params)
         throws IOException
   {
      String urlstring = target;
      if (params != null)
      {
         urlstring = addParam(urlstring, urlEncodeMap(params));
      }
      DebugUtils.println("Sending HTTP Get... ");
      DebugUtils.println(urlstring, DebugUtils.VERBOSE);
      // A fresh state for this request, seeded with the cookies kept from earlier replies.
      HttpState initialState = new HttpState();
      addCookieHeaders(initialState);

      // initialize the apache httpclient
      HttpClient httpclient = new HttpClient();
      // Connect timeout of 30 seconds (30 * 1000 ms).
      httpclient.setConnectionTimeout(30 * 1000);
      httpclient.setState(initialState);
      GetMethod httpget = new GetMethod(urlstring);
      httpget.setRequestHeader("User-Agent", "ChemSense");
      httpclient.executeMethod(httpget);
      Cookie[] cookies = httpclient.getState().getCookies();
      // An empty cookie list leaves the stored cookies as they were.
      if (cookies.length > 0)
      {
         setCookies(cookies);
      }
      // Reading the body as a string buffers it in the method, so after releaseConnection the
      // returned stream reads from that buffer.
      httpget.getResponseBodyAsString();
      httpget.releaseConnection();
      return httpget.getResponseBodyAsStream();
   }

   /**
    * Sends a get request and returns the executed method.
    *
    * @param target
    * @param params
    * @return
    * @throws java.io.IOException
    */
   public static GetMethod doGet(String target, Map params)
         throws IOException
   {
      // Same request as dispatchGet, but no User-Agent header is set, the names of the cookies
      // held after the call are printed, and the executed method is returned.
      String urlstring = target;
      if (params != null)
      {
         urlstring = addParam(urlstring, urlEncodeMap(params));
      }
      DebugUtils.println("Sending HTTP Get... ");
      DebugUtils.println(urlstring, DebugUtils.VERBOSE);
      HttpState initialState = new HttpState();
      addCookieHeaders(initialState);

      // initialize the apache httpclient
      HttpClient httpclient = new HttpClient();
      httpclient.setConnectionTimeout(30 * 1000);
      httpclient.setState(initialState);
      GetMethod httpget = new GetMethod(urlstring);
      httpclient.executeMethod(httpget);
      Cookie[] cookies = httpclient.getState().getCookies();
      if (cookies.length > 0)
      {
         setCookies(cookies);
      }
      System.out.println("Present cookies: ");
      for (int i = 0; i < cookies.length; i++)
      {
         System.out.println(" - " + cookies[i].getName());
      }
      httpget.getResponseBodyAsString();
      httpget.releaseConnection();
      return httpget;
   }

   /**
    * Sends a get request and returns the response body.
    *
    * @param target
    * @return
    * @throws java.io.IOException
    */
   public static InputStream dispatchGet(String target)
         throws IOException
   {
      // No parameters, so the target is requested unchanged.
      return dispatchGet(target, null);
   }

   /**
    * Sends a post request with the given target and parameters and returns
    * the response body.
    *
    * @param target
    * @param params
    * @return
    * @throws java.io.IOException
    */
   public static InputStream dispatchPost(String target, Map params) throws IOException
   {
      // doPost has already buffered the body and released the connection, so this stream reads
      // from memory.
      InputStream result = null;
      PostMethod post = doPost(target, params);
      if (post != null)
         result = post.getResponseBodyAsStream();
      return result;
   }

   public static String executePost(String target, Map params) throws IOException
   {
      // Returns the whole POST response body as a string, or null if doPost returned null.
      String result = null;
      PostMethod post = doPost(target, params);
      if (post != null)
         result = post.getResponseBodyAsString();
      return result;
   }

   /**
    * Sends a post request with the given target and parameters and returns
    * the executed method.
    *
    * @param target
    * @param params
    * @return
    * @throws java.io.IOException
    */
   public static PostMethod doPost(String target, Map params) throws IOException
   {
      HttpState initialState = new HttpState();
      addCookieHeaders(initialState);
      PostMethod post = new PostMethod(target);
      // Redirects are followed for this POST.
      post.setFollowRedirects(true);

      // add parameters
      NameValuePair[] pairs = new NameValuePair[params.size()];
      // numBytes sums the raw key and value lengths; only the branch below uses it.
      int i = 0, numBytes = 0;
      Iterator iter = params.keySet().iterator();
      while (iter.hasNext())
      {
         String key = (String) iter.next();
         // Every value must be a non-null String, because each is cast and its length taken.
         String value = (String) params.get(key);
         pairs[i++] = new NameValuePair(key, value);
         numBytes += key.length() + value.length();
      }
      post.setRequestBody(pairs);
      DebugUtils.println("Doing POST to: " + target);

      // set content-length from the request body
      if (numBytes < Integer.MAX_VALUE)
      {
         // Content length is the character length of the encoded body; for example, "a=1&b=2"
         // gives 7.
         post.setRequestContentLength(post.getRequestBodyAsString().length());
      }
      else
      {
         post.setRequestContentLength(PostMethod.CONTENT_LENGTH_CHUNKED);
      }

      // initialize apache httpclient and execute
      HttpClient httpclient = new HttpClient();
      httpclient.setState(initialState);
      // Unlike the GET helpers, no connect timeout is set here.
      httpclient.executeMethod(post);
      Cookie[] cookies = httpclient.getState().getCookies();
      if (cookies.length > 0)
      {
         setCookies(cookies);
      }
      System.out.println("Present cookies: ");
      for (i = 0; i < cookies.length; i++)
      {
         System.out.println(" - " + cookies[i].getName());
      }
      // The body is buffered before the connection is released, so callers can still read it from
      // the returned method.
      post.getResponseBodyAsString();
      post.releaseConnection();
      return post;
   }

   /**
    * Drops the contents of a URL into a byte array.  If maxbytes is exceeded
    * the method truncates.
    *
    * @param url
    * @param maxbytes
    * @return
    */
   public static byte[] getURLBytes(String url, int maxbytes)
         throws IOException
   {
      BufferedInputStream dis = null;
      byte[] ret = null;
      try
      {
         dis = new BufferedInputStream(dispatchGet(url));
         byte[] bytes = new byte[maxbytes];
         int count = 0;
         int incCount = 1;
         while (incCount > 0)
         {
            // Each read asks for the room left. Once the array is full it asks for 0 bytes, read
            // returns 0 and the loop ends, so a 10-byte body with maxbytes 4 yields its first 4
            // bytes; end of stream (-1) also ends it.
            incCount = dis.read(bytes, count, bytes.length - count);
            if (incCount > 0)
                count += incCount;
         }
         // Trimmed to the bytes actually read.
         ret = new byte[count];
         System.arraycopy(bytes, 0, ret, 0, count);
      }
      catch (IOException ex)
      {
         DebugUtils.println("Problem getting URL bytes: " + ex.getMessage());
         throw ex;
      }
      finally
      {
         if (dis != null)
         {
            dis.close();
         }
      }
      return ret;
   }

   public static void writeURL(String url, String filename, int maxbytes)
         throws IOException
   {
      FileOutputStream fos = null;
      try
      {
         // The file is opened only after the whole body is fetched, so a failed fetch creates no
         // file.
         byte[] bytes = getURLBytes(url, maxbytes);
         fos = new FileOutputStream(filename);
         fos.write(bytes);
      }
      catch (IOException ex)
      {
         DebugUtils
               .println("Problem writing url contents to file: " + ex.getMessage());
         throw ex;
      }
      finally
      {
         if (fos != null)
         {
            fos.flush();
            fos.close();
         }
      }
   }

   public static void writeURL(String url, String filename)
         throws IOException
   {
      // The OutputStream overload closes this file stream once the copy ends.
      writeURL(url, new FileOutputStream(filename));
   }

   public static void writeURL(String url, OutputStream os)
         throws IOException
   {
      BufferedInputStream in = null;
      BufferedOutputStream out = null;

      try
      {
         in = new BufferedInputStream(
               new BufferedInputStream(dispatchGet(url)));
         // Closing this buffered stream in finally also closes os, so the caller's stream is
         // closed after the copy.
         out = new BufferedOutputStream(os);
         int buffer;
         // Copies one byte at a time until read returns -1 at the end of the body.
         while ((buffer = in.read()) != -1)
         {
            out.write(buffer);
         }
      }
      catch (IOException ex)
      {
         DebugUtils
               .println("Problem writing url contents to file: " + ex.getMessage());
         throw ex;
      }
      finally
      {
         if (out != null)
         {
            out.flush();
            out.close();
         }
         if (in != null)
         {
            in.close();
         }
      }
   }

   public static URL testURL(String target)
   {
      try
      {
         // Only the URL syntax is checked and nothing is connected; malformed input is logged and
         // gives null.
         return new URL(target);
      }
      catch (MalformedURLException mfue)
      {
         DebugUtils.println(mfue.toString());
         DebugUtils.println("URL " + target + " does not exist");
         return null;
      }
   }

   public static String addParam(String target, String param)
   {
      // check to see if we've already got a query with a "?"...
      if (target.indexOf('?') != -1)
      {
         target = target + "&" + param;
      }
      else
      {
         // normal url; just add the new param
         target = target + "?" + param;
      }
      return target;
   }

   public static void main(String[] args)
         throws Exception
   {
      // Sends a sample GET whose query repeats key "a" for its two list values, and prints the
      // reply line by line.
      Map m = new HashMap();
      m.put("a", Arrays.asList(new String[]{"narf!", "poit"}));
      m.put("p", "pondering what i'm pondering");
      m.put("c", "try to take over the world :-)");
      feedStream(dispatchGet("http://portal.example", m), System.out);
   }

   public static void addCookieHeaders(HttpState initial)
   {
      // add any headers from previous requests
      Cookie[] cookies = getCookies();
      // The given state then carries the stored cookies and the class's cookie policy for one
      // request.
      for (int i = 0; i < cookies.length; i++)
      {
         initial.addCookie(cookies[i]);
      }
      initial.setCookiePolicy(sCookiePolicy);
   }

   /**
    * Runs a multipart POST built by the caller, with the stored cookies and redirects followed.
    * The reply is buffered before the connection is released, and any cookies it leaves replace
    * the stored ones.
    */
   public static MultipartPostMethod doPost(MultipartPostMethod filePost) throws IOException
   {
      HttpState initialState = new HttpState();
      addCookieHeaders(initialState);

      filePost.setFollowRedirects(true);

      // initialize the apache httpclient
      HttpClient httpclient = new HttpClient();
      httpclient.setState(initialState);
      httpclient.executeMethod(filePost);
      Cookie[] cookies = httpclient.getState().getCookies();
      if (cookies.length > 0)
      {
         setCookies(cookies);
      }
      System.out.println("Present cookies: ");
      for (int i = 0; i < cookies.length; i++)
      {
         System.out.println(" - " + cookies[i].getName());
      }
      filePost.getResponseBodyAsString();
      filePost.releaseConnection();
      return filePost;
   }
}
