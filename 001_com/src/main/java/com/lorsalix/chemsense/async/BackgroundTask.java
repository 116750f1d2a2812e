package com.lorsalix.chemsense.async;

public class BackgroundTask extends AbstractTask {
	protected Task mTask;
	protected Callback mTasksCallback;
	protected Thread mThread = null;
	protected int mThreadPriority;
	private static Task sLastTask;

	public static void runInBackground(Task t) {
		sLastTask = t;
		BackgroundTask bt = new BackgroundTask(t);
		bt.run();
	}

	public static Task getLastTask() {
		return sLastTask;
	}

	public BackgroundTask(Task t) {
		this(t, 4);
	}

	public BackgroundTask(Task t, int threadPriority) {
		mTask = t;
		mThreadPriority = threadPriority;

		mTasksCallback = mTask.getCallback();
		mTask.setCallback(new Callback() {
			public void invokeCallback(Task source, boolean success) {

				if (mTasksCallback != null) {
					mTasksCallback.invokeCallback(source, success);
				}
				Callback cb = getCallback();
				if (cb != null) {
					cb.invokeCallback(BackgroundTask.this, true);
				}
			}
		});
	}

	public void run() {
		// Run the wrapped task on a new background thread.
		Thread mThread = new Thread(new Runnable() {
			public void run() {
				mTask.run();
			}
		});
		mThread.setPriority(mThreadPriority);
		mThread.start();
	}

	public Task getTask() {
		return mTask;
	}

}
