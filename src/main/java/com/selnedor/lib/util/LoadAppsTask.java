/*
 * Runs the package query on AsyncTask's worker thread and reports back through TaskCallback on the
 * main thread. doInBackground stores the task id and any exception in fields, which
 * onProgressUpdate and onPostExecute then read. A null result tells onPostExecute to report
 * failure instead of success.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.util.Pair;

import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed packages off the main thread. Progress is (done, total); the result is a
 * List<AppInfo>, or the failure, given to the callback with the message's task id.
 */
public class LoadAppsTask extends AsyncTask<TaskMessage, Pair<Integer, Integer>, List<AppInfo>> {
	private Context context;
	private TaskCallback callback;
	private int taskId;
	private Throwable error;

	public LoadAppsTask(Context context, TaskCallback callback) {
		// Keeps the application context, so a running task holds no Activity.
		this.context = context.getApplicationContext();
		this.callback = callback;
	}

	@Override
	protected List<AppInfo> doInBackground(TaskMessage... messages) {
		TaskMessage message = messages[0];
		taskId = message.taskId;
		try {
			List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
			List<AppInfo> apps = new ArrayList<AppInfo>();
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo info = packages.get(i);
				// A package without applicationInfo counts as non-system and is always listed.
				boolean system = info.applicationInfo != null
						&& (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
				if (message.includeSystemApps || !system) {
					apps.add(new AppInfo(info.packageName));
				}
				// Sent once for every package, whether or not it is kept. With three packages the
				// callback gets (1,3), (2,3) and (3,3); with none it gets no progress and an empty
				// list.
				publishProgress(new Pair<Integer, Integer>(i + 1, packages.size()));
			}
			return apps;
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Pair<Integer, Integer>... progress) {
		callback.onProgress(taskId, progress[0]);
	}

	@Override
	protected void onPostExecute(List<AppInfo> apps) {
		if (apps != null) {
			callback.onSuccess(taskId, apps);
		} else {
			callback.onFailure(taskId, error);
		}
	}
}
