/*
 * Input for LoadAppsTask, which reads only the first message passed to execute and echoes taskId
 * back with every callback.
 */
package com.selnedor.lib.model;

/**
 * What a background task is asked to do: its id, which comes back with each callback, and whether
 * system apps are listed too.
 */
public class TaskMessage {
	public int taskId;
	public boolean includeSystemApps;

	public TaskMessage(int taskId, boolean includeSystemApps) {
		this.taskId = taskId;
		this.includeSystemApps = includeSystemApps;
	}
}
