/*
 * A Runnable that also carries a settable completion callback.
 */
package com.lorsalix.chemsense.async;

public interface Task extends Runnable {
	public void run();

	public void setCallback(Callback cb);

	public Callback getCallback();

}
