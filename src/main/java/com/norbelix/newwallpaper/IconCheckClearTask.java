/*
 * Runs a callback's doInBackground on an AsyncTask worker thread, holding the callback only
 * weakly, so once it has been collected the task does nothing and returns null.
 */
package com.norbelix.newwallpaper;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

public class IconCheckClearTask extends AsyncTask<Void,Void,Void>
{
	public static interface TaskTemplate
	{
		Void doInBackground(Void ...params);
	}
	public IconCheckClearTask(WeakReference<TaskTemplate> task)
	{
		mTask=task;
	}
	private WeakReference<TaskTemplate> mTask;
	@Override
	protected Void doInBackground(Void... params) {
		TaskTemplate task = mTask.get();
		if(task == null)return null;
		return task.doInBackground();
	}
	
	
}
