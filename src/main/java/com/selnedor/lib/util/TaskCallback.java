/*
 * Untyped: LoadAppsTask passes a List<AppInfo> as the result and a Pair<Integer,Integer> as the
 * progress.
 */
package com.selnedor.lib.util;

/**
 * Results of a background task, on the main thread, tagged with the task's id.
 */
public interface TaskCallback {
	void onSuccess(int taskId, Object result);

	void onProgress(int taskId, Object progress);

	void onFailure(int taskId, Throwable error);
}
