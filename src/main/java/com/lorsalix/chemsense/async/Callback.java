package com.lorsalix.chemsense.async;

/**
 * One instance may be set on several tasks; source identifies the caller.
 */
public interface Callback {
	/**
	 * Invokes callback
	 * @param source calling task
	 * @param success 'true' if callback is called successfully else 'false'
	 */
	public void invokeCallback(Task source, boolean success);

}
