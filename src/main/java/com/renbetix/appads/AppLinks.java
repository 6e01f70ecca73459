/*
 * Builds Android intents that send the user to a Play Store details page, share this app's store
 * link as plain text, open another installed package, or open the library's free-apps screen. The
 * methods are static and keep no state. Each method except shareApp catches exceptions from
 * starting the activity.
 */
package com.renbetix.appads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.resource.ids.ResourceIds;
import com.selnedor.lib.Logger;
import com.selnedor.lib.ads.FreeApp_Activity;

public class AppLinks {

	public static void openStorePage(Context c, String play_package) {

		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id="
					+ play_package));
			// NEW_TASK is required when the given context is not an Activity, such as an
			// application context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void shareApp(Context c) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Stays empty if the label lookup throws, so the shared text then carries an empty name.
		String appname = "";
		try {
			appname = c.getApplicationInfo()
					.loadLabel(c.getPackageManager()).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				c.getString(ResourceIds.StringIds.share_app_title));
		sendIntent.putExtra(
				Intent.EXTRA_TEXT,
				String.format(c.getString(ResourceIds.StringIds.share_app_message), appname)
						+ "\n\n" + appname + "\n"
						+ "https://play.google.com/store/apps/details?id="
						+ c.getApplicationInfo().packageName);

		c.startActivity(Intent.createChooser(sendIntent, "Share App"));
	}

	/**
	 * Any exception from the launch lookup or from starting it falls back to the store page for
	 * the same package.
	 */
	public static void launchOrOpenStore(Context c, String play_package) {
		try {
			c.startActivity(c.getPackageManager().getLaunchIntentForPackage(
					play_package));
		} catch (Exception e) {
			openStorePage(c, play_package);
		}
	}

	public static void openFreeApps(Context c) {
		try {

			Intent intent = new Intent(c, FreeApp_Activity.class);
			intent.putExtra(FreeApp_Activity.EXTRA_EXIT_ON_BACK, 1);
			intent.putExtra(FreeApp_Activity.EXTRA_SHOW_ADMOB, 0);
			intent.putExtra(FreeApp_Activity.EXTRA_SHOW_STARAPP_ADS, 0);
			intent.putExtra(FreeApp_Activity.EXTRA_APP_TYPE, "-1");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			c.startActivity(intent);

		} catch (Exception e) {
			Logger.logDebugTag(e.toString());
		}
	}

}
