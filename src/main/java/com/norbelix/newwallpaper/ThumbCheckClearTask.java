/*
 * Runs a caller-supplied TaskTemplate's doInBackground on an AsyncTask worker thread and holds the
 * template only through a weak reference.
 */
package com.norbelix.newwallpaper;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class ThumbCheckClearTask extends AsyncTask<Void, Void, Void>
{
	private WeakReference<TaskTemplate> mTask;
	
	public ThumbCheckClearTask(WeakReference<TaskTemplate> task)
	{
		mTask=task;
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		TaskTemplate task=mTask.get();
		// If the template has already been garbage-collected, the task does nothing and returns
		// null.
		return task != null ? task.doInBackground() : null;
	}

	public interface TaskTemplate
	{
		Void doInBackground(Void... params);
	}
}
