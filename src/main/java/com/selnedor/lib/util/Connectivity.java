/*
 * Two checks over the same active-network lookup, which differ only in whether a connection that
 * is still being set up counts.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, from the active network.
 */
public class Connectivity {

	/** True when the active network is connected. */
	public static boolean isConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		// While the network is still connecting this gives false, whereas isNetworkAvailable gives
		// true.
		return info != null && info.isConnected();
	}

	/** True when there is an active network that is connected or connecting. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service yields null, so both checks answer false rather than throw.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
