package com.lorsalix.chemsense.async;

public class BackgroundTask extends AbstractTask
{
	/***
	 * To simply run a task without bothering to define your own callback,
	 * instatiate one of these with the event to happen next, invoke this method,
	 * and move on to other things.
	 * 
	 *@param t
	 *                   the code to execute in the background
	 */
	public static void runInBackground(Task t)
	{
		// Recorded before the thread starts, so getLastTask can return a task that is still
		// running.
		sLastTask = t;
		BackgroundTask bt = new BackgroundTask(t);
		bt.run();
	}
	
	public static Task getLastTask() {	
	    return sLastTask;
	}

	protected Task mTask;
	protected Thread mThread = null;
	protected int mThreadPriority;
	protected Callback mTasksCallback;
	private static Task sLastTask = null;

	public BackgroundTask(Task t)
	{
		// Priority 4 is one below Thread.NORM_PRIORITY.
		this(t, 4);
	}

	public BackgroundTask(Task t, int threadPriority)
	{
		mTask = t;
		mThreadPriority = threadPriority;

		// Intercept the task's callback and replace it with our own so we can
		// be fired off when the task is complete.
		mTasksCallback = mTask.getCallback();
		// The task's own callback runs first. This wrapper's callback then runs with the
		// BackgroundTask as source, and both run on the worker thread.
		mTask.setCallback(new Callback()
		{
			public void invokeCallback(Task source, boolean success)
			{
				if (mTasksCallback != null)
				{
					mTasksCallback.invokeCallback(source, success);
				}

				Callback cb = getCallback();
				if (cb != null)
				{
					cb.invokeCallback(BackgroundTask.this, success);
				}
			}
		});
	}

	public void run()
	{
		// Each call starts a new thread, so calling run twice runs the task twice at once.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				mTask.run();
			}
		});
		thread.setPriority(mThreadPriority);
		thread.start();
	}

	public Task getTask()
	{
		return mTask;
	}
}
