/*
 * Public mutable static strings for the app name, screen title and app id.
 */
package com.norvino.app.mirror;

public class MirrorConfig {
	public static String APP_NAME = "Mirror HD";
	public static String TITLE = "SMART Mirror";
	public static String APP_ID = "YOUR_APP_ID";
}
