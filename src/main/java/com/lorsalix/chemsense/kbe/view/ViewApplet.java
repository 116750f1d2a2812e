/*
 * Applet whose init builds an animation viewer for the file named by the "path" parameter, reading
 * it as "text/x-anim" data from a local server URL tagged with the "id" parameter. Any failure is
 * printed to standard error, and a viewer that was already built is cleaned up.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.MimeAwareURLDataSource;
import com.lorsalix.chemsense.kbe.beans.AnimationViewerBean;
import com.lorsalix.chemsense.kbe.contenthandlers.MetaDataHandler;

import java.applet.Applet;
import java.net.URL;

import javax.activation.DataHandler;

public class ViewApplet extends Applet {
	public void init() {
		super.init();
		AnimationViewerBean animator = null;
		try {
			String filename = getParameter("path");
			String id = getParameter("id");
			
			// Only "path" is required; a missing "id" is passed on as null.
			if (filename == null) {
				System.err.println("null filename, cannot proceed.");					
				return;
			}
			animator = new AnimationViewerBean("temp");
			// For example, path "a.anim" gives a URL ending in "&f=a.anim".
			String path = 
				"http://localhost:8084/chemsense/do/ItemAction?state=rawFile&f=" +	filename;
			DataHandler dh = 
					new MetaDataHandler(
						id,
						new MimeAwareURLDataSource(
								"text/x-anim",
								new URL(path))
					);
			animator.setCommandContext("view", dh);
			add(animator);
			animator = null; // shown: the finally below cleans up only a failed viewer
		}
		catch (Throwable th) {
			System.err.println("Problem initializing; ");
			th.printStackTrace();
			return;
		}
		finally {
			if (animator != null) {
				animator.cleanUp();
			}			
		}
	}
}
