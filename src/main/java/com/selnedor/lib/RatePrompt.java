/*
 * After a delay, shows a dialog asking the user to rate the app. It does so only when asking is
 * still on, the app is not marked rated, the network is up and the stored last-asked day differs
 * from today's day of year. The three buttons write the outcome back through PrefsManager. "No"
 * turns asking off, "later" only records today, and "rate" marks the app rated and opens its store
 * page.
 */
package com.selnedor.lib;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renbetix.appads.AppLinks;
import app.resource.ids.ResourceIds;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.util.Connectivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RatePrompt {
	public static String rateDelayKey = "ssa_rate_delay";
	public static String rateExitKey = "ssa_rate_exit";
	public static String adsFreeDateKey = "ssa_ads_free_date";
	public static String adsOnKey = "ass_ads_on";
	public static String askRateKey = "ssa_ask_rate";
	public static String ratedKey = "ssa_rated";
	
	public static boolean enabled = true;
	public static int delaySeconds = 2 * 60;
	public static List<AppItem> shownPrompts = new ArrayList<AppItem>();
	
	public static void showRatePrompt(final Context context, Handler h, int delayMillis, String des, String message){
		try {
			final PrefsManager prefs = new PrefsManager(context);
			
			// Only the day-of-year number is compared, so a prompt on some day blocks further
			// prompts for the rest of that day.
			if(prefs.getBoolean(RatePrompt.askRateKey, true)
				&& !prefs.getBoolean(RatePrompt.ratedKey, false)
				&& Connectivity.isNetworkAvailable(context)
				&& prefs.getInt(AppConstants.PREF_LAST_ASK_RATE, 0) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)){
				
				// Runs on h's thread after delayMillis, and the conditions above are not checked
				// again at that point.
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						try {
							final Dialog dialog = new Dialog(context, ResourceIds.StyleIds.DialogSlideAnim);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(ResourceIds.LayoutIds.popup_rate);
							
							dialog.findViewById(ResourceIds.ViewIds.btn_dialog_rate_no).setOnClickListener(new View.OnClickListener() {
					
								@Override
								public void onClick(View v) {
									// Save prefs
									prefs.putBoolean(RatePrompt.askRateKey, false);
									
									// Close the dialog
									dialog.dismiss();
									
									// Save last prompt day
									prefs.putInt(AppConstants.PREF_LAST_ASK_RATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
								}
							});
							
							// Leaves asking on, so the prompt can come back on another day.
							dialog.findViewById(ResourceIds.ViewIds.btn_dialog_rate_later).setOnClickListener(new View.OnClickListener() {
					
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									
									// Save last prompt day
									prefs.putInt(AppConstants.PREF_LAST_ASK_RATE, Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
								}
							});
							
							// No last-asked day is written here, but ratedKey set to true stops
							// later prompts anyway.
							dialog.findViewById(ResourceIds.ViewIds.btn_dialog_rate_rate).setOnClickListener(new View.OnClickListener() {
					
								@Override
								public void onClick(View v) {
									// Save prefs
									prefs.putBoolean(RatePrompt.askRateKey, false);
									prefs.putBoolean(RatePrompt.ratedKey, true);
									
									// Open store page
									AppLinks.openStorePage(context, context.getPackageName());
									
									// Close the dialog
									dialog.dismiss();
								}
							});
							
							// With a null message, the layout's own text stays.
							if(message != null){
								TextView tv_des = (TextView)dialog.findViewById(ResourceIds.ViewIds.tv_dialog_rate_smg);
								tv_des.setText(message);
							}
							
							dialog.show();
							
						} catch (Exception e){
							e.printStackTrace();
						}
					}
				}, delayMillis);
			}
			
		} catch (Exception e){
			e.printStackTrace();
		}
	}
}
