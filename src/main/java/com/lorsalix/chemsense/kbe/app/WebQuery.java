/*
 * Static helpers that build request parameter maps and send them to server paths taken from
 * ChemSenseProperties. The stream getters (meta and list) go through doGetWithAuth and then
 * doHttpGet. That path turns a failed request into a user dialog plus a null result instead of an
 * exception. Login, group, user, delete and discussion calls hand their parameters to HttpUtils
 * directly, so their exceptions reach the caller. Login clears cookies first, so it starts a fresh
 * cookie state before any other call relies on the session.
 */
package com.lorsalix.chemsense.kbe.app;

import com.lorsalix.chemsense.kbe.view.ChemClient;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;

public class WebQuery 
{
	/**
	 * Private constructor: the class only offers static methods and is never instantiated.
	 */
	private WebQuery() {}
	
	public static InputStream getMetaStream(String nodeid) 
	{
	    // Returns null when the request fails, because doHttpGet swallows the IOException after
	    // alerting the user.
	    Map params = new HashMap();	 	    
	    params.put("function","meta");
	    params.put("node",nodeid);
		return WebQuery.doGetWithAuth(params);
	}

	
	/**
	 * Unlike the stream getters, a failure here is thrown to the caller rather than shown in a
	 * dialog.
	 */
	public static String addDiscussionMsg(String nodeid, String msg)
	throws Exception
	{
		Map params = new HashMap();
		params.put("MSG_PARENT_ID", nodeid);
		params.put("MSG_BODY", msg);
		params.put("state","doAddDiscussion");
		params.put("isxml","true");
		return HttpUtils.executePost(ChemSenseProperties.getDiscPath(), params);
	}
	
		
	public static InputStream getListStreamForTitle(String title) 
	{  
		// Returns null on network failure, the same as getMetaStream.
		Map params = new HashMap();
		params.put("function", "list");
		params.put("title", title);
		return doGetWithAuth(params);
	}

	
	private static InputStream doGetWithAuth(Map params) 
	{
		return doHttpGet(ChemSenseProperties.getGetPath(), params);
	}


	private static InputStream doDeleteWithAuth(Map params) 
	{
		return doHttpGet(ChemSenseProperties.getDeletePath(), params);
	}

	
	private static InputStream doHttpGet(String urlpath, Map params)
	{
		// Stays null if dispatchGet throws, so every caller of this method must check for a null
		// stream.
		InputStream is = null;
		try {
			is = HttpUtils.dispatchGet(urlpath, params);
		}
		catch(IOException e) {
			// The dialog is shown before the stack trace is printed, and the method still returns
			// normally with null.
			alertUserOfError();
			e.printStackTrace();
		}
		return is;			
	}



	public static void alertUserOfError()
	{
		String error = "Can't make network connection to server to get data";
		DebugUtils.println(error);
		String message = error + ".\nIf the error continues, quit and log back in."+
		                          "\nContact "+ChemSenseProperties.getSupportEmail()+" for help.";
		// A null parent component gives a modal error dialog that is not tied to any window.
		JOptionPane.showMessageDialog(null, message, "Network Error", JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Login method 
	 * 
	 * @param username the login name
	 * @param password the password
	 * @return the executed post request
	 */
	public static PostMethod login(String username, String password) throws IOException
	{
		// Cookies are cleared first so that a new login does not carry over a previous session's
		// cookies.
		HttpUtils.clearCookies();
		Map params = new HashMap();
		params.put("LoginName", username);
		params.put("Password", password);
		params.put("Remember", "Y");
		params.put("function", "authplus");
		params.put("client_version", ChemClient.VERSION);
		String path = null;
		try {
			path = ChemSenseProperties.getLoginPath();
		} catch (Exception e) {
			// we want to re-throw the exception as an IOException here.
			throw new IOException(e.getMessage());
		}
		// The username goes into the URL query as user=name as well as into the LoginName post
		// parameter.
		path = HttpUtils.addParam(path, "user=" + username);
		return HttpUtils.doPost(path, params);
	}
	
	/**
	 * Returns the executed GetMethod so the caller reads the response; an IOException propagates
	 * instead of triggering the dialog.
	 */
	public static GetMethod getGroup(String groupID) throws IOException
	{
		Map params = new HashMap();
		params.put("HGRP_NICKNAME", groupID);
		return HttpUtils.doGet(ChemSenseProperties.getGroupPath(), params);
	}
	
	public static GetMethod getUser(String userID) throws IOException
	{
		Map params = new HashMap();
		params.put("LoginName", userID);
		return HttpUtils.doGet(ChemSenseProperties.getUserPath(), params);
	}

	
	/**
	 * sends a get request to the server for deleting an item.
	 * 
	 * @param itemID the id of the item to delete
	 * @return the executed get request
	 * @throws IOException
	 */
	public static GetMethod getDeleteItem(String itemID) throws IOException
	{
		// The item is sent to the delete path as a GET with object_id, and isxml set to true.
		Map params = new HashMap();
		params.put("object_id", itemID);
		params.put("isxml", "true");
		return HttpUtils.doGet(ChemSenseProperties.getDeletePath(), params);
	}
	
}
