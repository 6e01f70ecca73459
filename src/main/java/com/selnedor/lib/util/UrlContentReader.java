/*
 * Static URL helpers: local file names derived from a URL, a dp-to-pixel conversion, and launching
 * a browser.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import com.selnedor.lib.Logger;

import java.net.URL;

/**
 * Helpers for URLs: the local names their downloads are saved under, and opening them.
 */
public class UrlContentReader {

	/**
	 * The name of the app-private file that a download of url is saved under: the last part of its
	 * path, e.g. ".../TK/data/app_exchange_vapp_bottom_banner.json" gives
	 * "app_exchange_vapp_bottom_banner.json". "" when the path has no name.
	 */
	public static String lastPathSegment(URL url) {
		String path = url.getPath();
		// With no '/' in the path, lastIndexOf gives -1, so the whole path is returned.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * A file name for url without '/': host and path with every '/' and ':' made '_', e.g.
	 * "host_TK_appConfig_x.json".
	 */
	public static String fileNameFromUrl(URL url) {
		// Host "h" and path "/a/b.json" give "h_a_b.json". The query is not part of getPath, so
		// two URLs that differ only by query get the same name.
		return (url.getHost() + url.getPath()).replace('/', '_').replace(':', '_');
	}

	public static float dpToPx(int dp, Context context) {
		// Scales by screen density; at density 2, 10 dp gives 20.0 pixels.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/** Opens url in a browser; NEW_TASK so an Application context can start it. */
	public static void openUrl(Context context, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			// A missing browser or a malformed url is logged, not thrown.
			Logger.logErrorTag(e.toString());
		}
	}
}
