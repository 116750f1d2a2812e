/*
 * Base task holding one callback behind synchronized accessors, which subclasses notify when they
 * finish.
 */
package com.lorsalix.chemsense.async;

public abstract class AbstractTask implements Task {
	private Callback mCallback = null;

	@Override
	public abstract void run();

	protected void invokeCallback(Task source, boolean success) {
		// Read via the synchronized getter; with no callback set, the notification is dropped.
		Callback cb = getCallback();
		if (cb != null) {
			cb.invokeCallback(source, success);
		}
	}

	@Override
	public synchronized void setCallback(Callback cb) {
		mCallback = cb;
	}

	@Override
	public synchronized Callback getCallback() {
		return mCallback;
	}

}
