/*
 * Plain holder of one package name, filled by LoadAppsTask.
 */
package com.selnedor.lib.model;

/**
 * An app installed on the device.
 */
public class AppInfo {
	public String packageName;

	public AppInfo(String packageName) {
		this.packageName = packageName;
	}
}
