/*
 * Runs a screen of countdown timers: a number pad of up to six digits builds an
 * hours-minutes-seconds entry, OK turns it into a TimerItem added to a static list shown through
 * TimerAdapter, and a Handler runnable that re-posts itself about every second subtracts elapsed
 * uptime from each running item and rings once when under a second is left. The tick runs only
 * between onResume and onPause. The same two methods register and unregister a receiver that drops
 * items whose status is 1 when UPDATE_ACTION arrives. The number pad, the tick and the receiver
 * all share timerItems and its adapter, and each change is followed by notifyDataSetChanged. Back
 * asks for confirmation before finishing.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.adapter.TimerAdapter;
import com.norvino.app.adapter.TimerItem;

import java.util.ArrayList;

public class TimerActivity extends AdActivity implements View.OnClickListener {
	
	String TAG = TimerActivity.class.getSimpleName();
	
	/**
	 * Static, so it is shared across instances, but onCreate replaces it with a new empty list
	 * each time, so timers from an earlier instance are not kept.
	 */
	static ArrayList <TimerItem> timerItems;
	ListView timerList;
	public static TimerAdapter timerAdapter;
	Context context;
	PreferenceStore pref;
	
	Button btnAdd;
	RelativeLayout numberPad;
	Button btnNum1, btnNum2, btnNum3, btnNum4, btnNum5, btnNum6, btnNum7, btnNum8, btnNum9, btnNum0, btnClear, btnOke;
	TextView textAddH, textAddM, textAddS;
	
	/**
	 * Digits typed on the pad, at most six and never starting with 0; the last two are seconds,
	 * the two before them minutes and the rest hours.
	 */
	String input = "";
	int DAY_MILLIS = 24 * 3600 * 1000;
	int timerCount = 0;

	public static String UPDATE_ACTION = "update_time_list";
	private TimerReceiver receiver;
	private long lastTimeA = 0;
	private Handler handler = new Handler();

	long startTime = 0;
	long pauseTime = 0;
	long resumeTime = 0;
	/**
	 * Set on each counted item in a tick and used only to log the gap between ticks.
	 */
	long lastTickTime = 0;
	long stopTime = 0;
	
	private class TimerReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			Log.d(TAG, "receiver: " + action);
			
			if (action.equals(UPDATE_ACTION)){
				
				// iterate backwards so removing an item does not skip the next one
				for (int i = timerItems.size() - 1; i >= 0; i--) {
					if (timerItems.get(i).status == 1) {
						
						timerItems.remove(i);
					}
				}
			}
			
			timerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer);
		
		context = this;
		
		//check for keep screen on
		pref = new PreferenceStore(context);
		// If reading the preference throws, the flag is not set and the screen follows its normal
		// timeout.
		try {
			if (pref.getBoolean(PreferenceKeys.screenOnKey, false)) {
	        	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	        }
		} catch (Exception e) {}
        //end check for keep screen on

		//get component
		btnAdd = (Button) findViewById(R.id.buttonTimerAdd);
		btnAdd.setOnClickListener(addButtonListener);
		timerList = (ListView) findViewById(R.id.listViewTimer);
		// A fresh list and adapter on every create; the static fields point to them so the tick
		// and the receiver work on the same list the ListView shows.
		timerItems = new ArrayList <TimerItem> ();
		timerAdapter = new TimerAdapter(this, R.layout.item_timer, timerItems);
		
		timerList.setAdapter(timerAdapter);
        timerList.setTextFilterEnabled(true);
        
        numberPad = (RelativeLayout) findViewById(R.id.layoutNumberPad);
        btnNum1 = (Button) findViewById(R.id.buttonTimerNum1);
        btnNum2 = (Button) findViewById(R.id.buttonTimerNum2);
        btnNum3 = (Button) findViewById(R.id.buttonTimerNum3);
        btnNum4 = (Button) findViewById(R.id.buttonTimerNum4);
        btnNum5 = (Button) findViewById(R.id.buttonTimerNum5);
        btnNum6 = (Button) findViewById(R.id.buttonTimerNum6);
        btnNum7 = (Button) findViewById(R.id.buttonTimerNum7);
        btnNum8 = (Button) findViewById(R.id.buttonTimerNum8);
        btnNum9 = (Button) findViewById(R.id.buttonTimerNum9);
        btnNum0 = (Button) findViewById(R.id.buttonTimerNum0);
        btnClear = (Button) findViewById(R.id.buttonTimerClear);
        btnOke = (Button) findViewById(R.id.buttonTimerOke);
        textAddH = (TextView) findViewById(R.id.textViewAddH);
        textAddM = (TextView) findViewById(R.id.textViewAddM);
        textAddS = (TextView) findViewById(R.id.textViewAddS);
        
        btnNum1.setOnClickListener(this);
        btnNum2.setOnClickListener(this);
        btnNum3.setOnClickListener(this);
        btnNum4.setOnClickListener(this);
        btnNum5.setOnClickListener(this);
        btnNum6.setOnClickListener(this);
        btnNum7.setOnClickListener(this);
        btnNum8.setOnClickListener(this);
        btnNum9.setOnClickListener(this);
        btnNum0.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        btnOke.setOnClickListener(this);
        
        loadAds();
        
		TextView appTitle = (TextView) findViewById(R.id.logo_textView);
		Button home = (Button) findViewById(R.id.buttonBack);
		Button tools = (Button) findViewById(R.id.buttonConfig);
		appTitle.setText(R.string.tv_app_timer);
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TimerActivity.this.onBackPressed();

			}
		});
		tools.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settingsActivityIntent = new Intent(TimerActivity.this,SettingsActivity.class);
				startActivity(settingsActivityIntent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	protected void onResume() {

		Log.i(TAG, "onResume called");
		receiver = new TimerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_ACTION);
		// Paired with the unregister in onPause, so each resume and pause cycle registers exactly
		// one receiver.
		registerReceiver(receiver, filter);
		
		// First tick after 10 ms; from then on the runnable re-posts itself.
		handler.postDelayed(tickRunnable, 10);
		super.onResume();
	}
	
	@Override
	protected void onPause() {

		unregisterReceiver(receiver);
        
        // Ends the re-posting chain, so no item counts down while the activity is paused.
        handler.removeCallbacks(tickRunnable);
		super.onPause();
	}
	
	//number pad function
	public void addTimerFromInput(){
		
		// Empty input adds nothing and leaves the pad open.
		if (input != null && input.length() > 0) {

			int hour = 0;
			int min = 0;
			int sec = 0;

			try {
				
				// Splits from the right: "90" gives 90 s, "130" gives 1 min 30 s, "12345" gives 1
				// h 23 min 45 s; parts are not capped at 59, so "99" stays 99 seconds.
				if (input.length() <= 2) {
					sec = Integer.parseInt(input);
				} else if (input.length() <= 4) {
					// min
					min = Integer.parseInt(input.substring(0, input.length() - 2));
					sec = Integer.parseInt(input.substring(input.length() - 2, input.length()));
				} else if (input.length() <= 6) {
					// hour
					hour = Integer.parseInt(input.substring(0, input.length() - 4));
					min = Integer.parseInt(input.substring(input.length() - 4, input.length() - 2));
					sec = Integer.parseInt(input.substring(input.length() - 2, input.length()));
				}

				Log.d(TAG, "update time: " + hour + " h/" + min + " m/" + sec + " s");

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			//total millis
			long total = hour * 60 * 60 + min * 60 + sec;
			// Example: "130" gives 0*3600 + 1*60 + 30 = 90 s, so 90000 ms. Six digits keep the int
			// sum below 400000 s, so it cannot overflow before widening.
			long total_millis = total * 1000;
			
			// Uptime, the same clock the tick reads, so the first tick measures from this moment.
			long start = SystemClock.uptimeMillis();
		
			// Names run Timer 1, Timer 2 and so on; the count is never reset while this instance
			// lives.
			timerCount++;
			TimerItem item = new TimerItem("Timer " + timerCount, hour, min, sec, 0, 0, 0, start, total_millis, total_millis);
			
			timerItems.add(item);
			timerAdapter.notifyDataSetChanged();
			
			//end number pad
			numberPad.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonTimerNum1:
			// Each digit key appends only while fewer than six digits are entered.
			if (input.length() < 6)
				input = input + "1";
			break;
		case R.id.buttonTimerNum2:
			if (input.length() < 6)
				input = input + "2";
			break;
		case R.id.buttonTimerNum3:
			if (input.length() < 6)
				input = input + "3";
			break;
		case R.id.buttonTimerNum4:
			if (input.length() < 6)
				input = input + "4";
			break;
		case R.id.buttonTimerNum5:
			if (input.length() < 6)
				input = input + "5";
			break;
		case R.id.buttonTimerNum6:
			// With five digits and a leading 9, digits 6 to 9 are ignored; the digit added here
			// would become the last seconds digit.
			if (input.length() < 6) {
				if (input.length() == 5
						&& input.substring(0, 1).equalsIgnoreCase("9")) {
					// do nothing
				} else
					input = input + "6";
			}
			break;
		case R.id.buttonTimerNum7:
			if (input.length() < 6) {
				if (input.length() == 5
						&& input.substring(0, 1).equalsIgnoreCase("9")) {
					// do nothing
				} else
					input = input + "7";
			}
			break;
		case R.id.buttonTimerNum8:
			if (input.length() < 6) {
				if (input.length() == 5
						&& input.substring(0, 1).equalsIgnoreCase("9")) {
					// do nothing
				} else
					input = input + "8";
			}
			break;
		case R.id.buttonTimerNum9:
			if (input.length() < 6) {
				if (input.length() == 5
						&& input.substring(0, 1).equalsIgnoreCase("9")) {
					// do nothing
				} else
					input = input + "9";
			}
			break;
		case R.id.buttonTimerNum0:
			// 0 is refused as the first digit, so the entry never has a leading zero and every
			// timer added lasts at least one second.
			if (input.length() < 6 && input.length() > 0) {
				input = input + "0";
			}
			break;
		case R.id.buttonTimerOke:
			
			// The input is not cleared here; the add button clears it when it opens the pad again.
			addTimerFromInput();
			
			break;
		case R.id.buttonTimerClear:
			// Removes the last digit; with one or no digit the entry becomes empty.
			if (input.length() > 1) {
				input = input.substring(0, input.length() - 1);
			} else {
				input = "";
			}
			break;
		default:
			break;
		}
		
		//validate
		int hour = 0;
		int min = 0;
		int sec = 0;
	
		System.out.println(input);
		// Same split as addTimerFromInput, for the hh:mm:ss preview; empty input makes parseInt
		// throw, which is caught, so the preview shows 00:00:00.
		try {
			if (input.length() <= 2) {
				sec = Integer.parseInt(input);
			} else if (input.length() <= 4) {
				// min
				min = Integer.parseInt(input.substring(0, input.length() - 2));
				sec = Integer.parseInt(input.substring(input.length() - 2, input.length()));
			} else if (input.length() <= 6) {
				// hour
				hour = Integer.parseInt(input.substring(0, input.length() - 4));
				min = Integer.parseInt(input.substring(input.length() - 4, input.length() - 2));
				sec = Integer.parseInt(input.substring(input.length() - 2, input.length()));
			}

			Log.d(TAG, "update time: " + hour + " h/" + min + " m/" + sec + " s");

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		textAddH.setText(String.format("%02d", hour));
		textAddM.setText(String.format("%02d", min));
		textAddS.setText(String.format("%02d", sec));
	}
	
	
	View.OnClickListener addButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			
			// Opens the pad only when it is hidden, resetting the input; a tap while it is open
			// does nothing.
			if (numberPad.getVisibility() == View.GONE) {
				
				input = "";
				numberPad.setVisibility(View.VISIBLE);
			}
		}
	};
	
	private void showExitDialog() {
		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_exit_timer);
		// This button only dismisses; the OK button below finishes the activity, and the timers
		// are not kept because the next onCreate starts a new list.
		Button confimBack = (Button) dialog
				.findViewById(R.id.dialog_confim_back);
		confimBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		Button confimOke = (Button) dialog.findViewById(R.id.dialog_confim_oke);
		confimOke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				((Activity) TimerActivity.this.context).finish();

			}
		});

		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Back never finishes directly; the dialog decides.
		showExitDialog();
	}
	
	//update for each second
	private Runnable tickRunnable = new Runnable(){
		
		// Runs about once a second while the activity is resumed, and only items with pause 0 and
		// status 0 count down. Ticks stop in onPause and lastTime is left as is, so the first tick
		// after onResume subtracts the whole time spent away.
		@Override
		public void run() {
			Log.d(TAG, "update timer");
			
			// upTime is read per item, so items in one tick may see slightly different times.
			for (int i = 0; i < timerItems.size(); i++) {
				
				TimerItem item = timerItems.get(i);
				long upTime = SystemClock.uptimeMillis();
				
				//pause or resume timer
				if (item.remainTime > 0 && item.pause == 0 && item.status == 0){
					
					Log.d(TAG, "how long: " + (upTime - lastTickTime));
					lastTickTime = upTime;
					
					// lostTime is the time since this item last counted: the first time, from its
					// start; afterwards, from the previous tick. Example: started at 10000, first
					// tick at 11005 gives 1005 ms.
					if (item.lostTime == 0) {
						item.lostTime = upTime - item.startTime;
						item.lastTime = upTime;
					} else {
						item.lostTime = upTime - item.lastTime;
						item.lastTime = upTime;
					}
					
					if (item.remainTime == 0) {
						item.remainTime = item.totalTime - item.lostTime;
					} else {
						item.remainTime -= item.lostTime;
					}
					
					// Example: 3725500 ms left gives 3725500/3600000 = 1 h, 125500/60000 = 2 min,
					// 5500/1000 = 5 s, shown as 1:02:05.
					int hour = (int) (item.remainTime / 3600000);
					int min = (int) (item.remainTime % 3600000 / 60000);
					int sec = (int) (item.remainTime % 3600000 % 60000 / 1000);
					
					item.hours = hour;
					item.minutes = min;
					item.seconds = sec;
					
					Log.d(TAG, "update " + item.toString());
					
					
					// Under a second left counts as done, since the display already reads 0 s;
					// remainTime can be negative here when the first tick after a resume subtracts
					// a long absence.
					if (item.remainTime < 1000) {
						
						//alarm and stop
						if (item.ring == 0) {
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			        		Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
			        		r.play();
			        		
						}
						
						// After this, neither branch matches the item on later ticks, and ring 1
						// keeps the sound from playing again.
						item.status = 2; //stop
						item.pause = 1; //not press
						item.ring = 1; //already ring
					}
					
					timerAdapter.notifyDataSetChanged();
				} else 
				if (item.remainTime > 0 && item.pause == 1 && item.status == 0){
					
					// A paused item keeps moving lastTime forward, so once counting restarts only
					// time after the pause is subtracted.
					item.lastTime = upTime;
					//keep old remain time, only move the last tick
				}
			}
			
			// Ticks drift from exactly one second, which does not skew the count because each item
			// subtracts measured uptime rather than a fixed 1000 ms.
			handler.postDelayed(this, 999);
		}
	};
	
	public void loadAds() {
		RelativeLayout adsContainer = (RelativeLayout) this.findViewById(R.id.adsRelativeLayout);
		
		int adDisplayType = 2;
		// Banner and interstitial use the ids from AdConfig, with the banner placed in this
		// layout's ads container.
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId, adsContainer, adDisplayType);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId, true, true);
	}
}
