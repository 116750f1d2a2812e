package com.lorsalix.chemsense.kbe.contenthandlers;

import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.util.DebugUtils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Animation Content Handler.
 */
public class AnimationContentHandler extends ChemSenseContentHandler
{
	// the mime type handled by this class
	public static final String MIMETYPE = "text/x-anim";
	// a description of that mimetype and how to interact
	// with this content handler
	private static final String DESCRIP = "Animation Text";

	public AnimationContentHandler() {
		super(MIMETYPE, DESCRIP);
	}
	
	public void writeTo(Object obj, String mimeType, OutputStream os)
			throws IOException
	{
		if (mimeType.equals(MIMETYPE))
		{
			AnimatorPanel anim = (AnimatorPanel) obj;
			anim.saveMementos(os);
		} else {
			DebugUtils.println("Can't save animation, not expected mime type");
		}
	}
}
