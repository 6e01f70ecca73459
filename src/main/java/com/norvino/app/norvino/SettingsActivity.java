/*
 * Settings screen that shows stored preferences in toggles and a checkbox and writes each change
 * back at once, plus a language picker and a store-page link. Instance and static methods all
 * share the static prefs field; onCreate and init each replace it, and the static helpers
 * consumeFirstRun and writeDefaults read it, so one of those two must run first. Language handling
 * runs in onCreate before the layout is inflated: it stores the language code under
 * PreferenceStore.KEY_LANG and pushes it into the resources' configuration. The dialog also stores
 * the chosen spinner position so it reopens on that entry.
 */
package com.norvino.app.norvino;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.abox.swiss.knife.R;

import java.util.Locale;

public class SettingsActivity extends Activity {
	
	Context context;
	Locale locale;
	/**
	 * Used only when no language is stored; applySavedLanguage replaces it with the stored code
	 * otherwise.
	 */
	String defaultLanguage = "en"; //English
    /**
     * Static so that init and the static helpers can use it without an instance; it is null until
     * init or onCreate assigns it.
     */
    static PreferenceStore prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		//init prefs
		prefs = new PreferenceStore(context);
		// Before the layout is inflated, so the screen shows the saved language.
		applySavedLanguage();
		setContentView(R.layout.activity_settings);
		
		//screen on.
		try{
          // Read once here, so a change made with the toggle below takes effect only the next time
          // a screen checks the key in its onCreate.
          if(prefs.getBoolean(PreferenceKeys.screenOnKey, false)){
          	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
        }catch(Exception ex){
    
        } 			
		
		Button buttonLanguage = (Button) findViewById(R.id.buttonSetLanguage);
		buttonLanguage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The language choice is made in a dialog, not on this screen.
				showLanguageDialog();
			
					
			}
		});
		
		//share click
		Button buttonShare = (Button) findViewById(R.id.buttonShare);
		buttonShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			     //open the app's store page
				 String packageName = "com.student.studio.app.smarttoolbox";
				 // Opens the details page for the named package through a market: URI;
				 // startActivity throws if nothing handles that scheme, and nothing here catches
				 // it.
				 Intent rateAppIntent = new Intent(
				 Intent.ACTION_VIEW,Uri.parse("market://details?id="+packageName));
				 
				 startActivity(rateAppIntent);
				 // Slide animation applied to the switch to the store page.
				 overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			   	 
			}
		});
		
		//toggle bar listener. 
		
		//play sound
		ToggleButton togglePlaySound = (ToggleButton) findViewById(R.id.togglePlaysound);
		// Each control below follows one pattern: show the stored value and store every change at
		// once. writeDefaults writes each key read here, so the default passed to getBoolean
		// matters only if init's first run never happened.
		togglePlaySound.setChecked(prefs.getBoolean(PreferenceKeys.playSoundKey, false));
		togglePlaySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.playSoundKey, isChecked);
			}
		});	
		
		//ask on quit
		ToggleButton toggleAskonquit = (ToggleButton) findViewById(R.id.toggleAskonquit);
		// RulerActivity.onBackPressed reads this key to decide whether to show the exit dialog
		// instead of leaving.
		toggleAskonquit.setChecked(prefs.getBoolean(PreferenceKeys.askQuitKey, true));
		toggleAskonquit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.askQuitKey, isChecked);				
			}
		});	
		
		
		//screen on
		ToggleButton toggleKeepScreenOn = (ToggleButton) findViewById(R.id.toggleKeepScreenOn);
		// RulerActivity and this screen read this key in onCreate to add FLAG_KEEP_SCREEN_ON.
		toggleKeepScreenOn.setChecked(prefs.getBoolean(PreferenceKeys.screenOnKey, false));
		toggleKeepScreenOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.screenOnKey, isChecked);				
			}
		});
		
		//compass enable cam
		ToggleButton toggleCompassCam = (ToggleButton) findViewById(R.id.toggleCompassCam);
		toggleCompassCam.setChecked(prefs.getBoolean(PreferenceKeys.compassCamKey, true));
		toggleCompassCam.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.compassCamKey, isChecked);				
			}
		});	
		
		//compass set true north
		ToggleButton toggleCompassTrueNorth = (ToggleButton) findViewById(R.id.toggleCompassTrueNorth);
		toggleCompassTrueNorth.setChecked(prefs.getBoolean(PreferenceKeys.compassTrueNorthKey, true));
		toggleCompassTrueNorth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.compassTrueNorthKey, isChecked);				
			}
		});	
		
		
		//Flash camera
		ToggleButton toggleFlashCamera = (ToggleButton) findViewById(R.id.toggleFlashCamera);
		toggleFlashCamera.setChecked(prefs.getBoolean(PreferenceKeys.flashCameraKey, true));
		toggleFlashCamera.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.flashCameraKey, isChecked);			
			}
		});	
		
		//Flash set as default
		ToggleButton toggleFlashDefault = (ToggleButton) findViewById(R.id.toggleFlashDefault);
		toggleFlashDefault.setChecked(prefs.getBoolean(PreferenceKeys.flashDefaultKey, true));
		toggleFlashDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.flashDefaultKey, isChecked);				
			}
		});	
		
		//Flash play sound
		ToggleButton toggleFlashSound = (ToggleButton) findViewById(R.id.toggleFlashSound);
		toggleFlashSound.setChecked(prefs.getBoolean(PreferenceKeys.flashSoundKey, true));
		toggleFlashSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					prefs.putBoolean(PreferenceKeys.flashSoundKey, isChecked);				
			}
		});	
		
		// Flash checkBox no flash
		CheckBox checkBoxNoFlash =(CheckBox) findViewById(R.id.checkBoxFlashExist);
		// Stored under flashNoFlashKey, true when the key is absent.
		checkBoxNoFlash.setChecked(prefs.getBoolean(PreferenceKeys.flashNoFlashKey, true));
		checkBoxNoFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.flashNoFlashKey, isChecked);
			}
		});
		
		//Bubble sound
		ToggleButton toggleBubbleSound = (ToggleButton) findViewById(R.id.toggleBubbleSound);
		toggleBubbleSound.setChecked(prefs.getBoolean(PreferenceKeys.bubbleSoundKey, true));
		toggleBubbleSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.bubbleSoundKey, isChecked);				
			}
		});	
		
		//Bubble hold
		ToggleButton toggleBubbleHold = (ToggleButton) findViewById(R.id.toggleBubblehold);
		toggleBubbleHold.setChecked(prefs.getBoolean(PreferenceKeys.bubbleHoldKey, true));
		toggleBubbleHold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.bubbleHoldKey, isChecked);			
			}
		});	
		
		//StopWatch Sound
		ToggleButton toggleStopWatchSound = (ToggleButton) findViewById(R.id.toggleStopWatchSound);
		toggleStopWatchSound.setChecked(prefs.getBoolean(PreferenceKeys.stopwatchSoundKey, true));
		toggleStopWatchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.stopwatchSoundKey, isChecked);				
			}
		});	
		
		//Timer play sound
		ToggleButton toggleTimerSound = (ToggleButton) findViewById(R.id.toggleTimerSound);
		toggleTimerSound.setChecked(prefs.getBoolean(PreferenceKeys.timerSoundKey, true));
		toggleTimerSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.timerSoundKey, isChecked);				
			}
		});	
		
		//Mirror Light
		ToggleButton toggleMirrorLight = (ToggleButton) findViewById(R.id.toggleMirrorLight);
		toggleMirrorLight.setChecked(prefs.getBoolean(PreferenceKeys.mirrorLightOnKey, true));
		toggleMirrorLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.mirrorLightOnKey, isChecked);				
			}
		});	
		
		//Magnifier_Light
		ToggleButton toggleMagnifierLight = (ToggleButton) findViewById(R.id.toggleMagnifierLight);
		toggleMagnifierLight.setChecked(prefs.getBoolean(PreferenceKeys.magnifierLightOnKey, true));
		toggleMagnifierLight.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(PreferenceKeys.magnifierLightOnKey, isChecked);				
			}
		});	
		
		
		
		
	}
	
	// true only on the first call after install; clears the flag
	public static boolean consumeFirstRun() {
		// A missing key counts as a first run; writing false makes every later call return false.
		// Throws NullPointerException if prefs has not been assigned yet.
		boolean f = prefs.getBoolean(PreferenceKeys.firstInstallKey, true);
		if (f) {
			prefs.putBoolean(PreferenceKeys.firstInstallKey, false);
		}
		return f;
	}
	
	public static void init(Context context) {
		// Rebinds prefs to the given context, then on the first run writes every default, so keys
		// read later find stored values.
		prefs = new PreferenceStore(context);
		if (consumeFirstRun()) {
			writeDefaults();
		}
	}
	
    /**
     * Overwrites each listed key with its PreferenceKeys default unconditionally, so calling it
     * again would reset user choices; it covers general, bubble, stopwatch and timer, flash,
     * compass, mirror, magnifier and EMF keys.
     */
    public static void  writeDefaults() {
    	SmartToolLog.writeLog(Log.DEBUG, "Settings", "Init setting");
    	
    	prefs.putBoolean(PreferenceKeys.showRateKey, PreferenceKeys.defaultShowRate);    	
		prefs.putBoolean(PreferenceKeys.playSoundKey, PreferenceKeys.defaultPlaySound);
		prefs.putBoolean(PreferenceKeys.vibrateKey,PreferenceKeys.defaultVibrate);		
		prefs.putBoolean(PreferenceKeys.askQuitKey, PreferenceKeys.defaultAskQuit);		
		prefs.putBoolean(PreferenceKeys.screenOnKey, PreferenceKeys.defaultScreenOn);		
		
    	prefs.putBoolean(PreferenceKeys.bubbleSoundKey, PreferenceKeys.defaultBubbleSound);		
		prefs.putBoolean(PreferenceKeys.bubbleHoldKey, PreferenceKeys.defaultBubbleHold);		
		prefs.putBoolean(PreferenceKeys.stopwatchSoundKey, PreferenceKeys.defaultStopwatchSound);		
		prefs.putBoolean(PreferenceKeys.timerSoundKey, PreferenceKeys.defaultTimerSound);
		prefs.putString(PreferenceKeys.timerRingSrcKey, PreferenceKeys.defaultTimerRingSrc);		
		prefs.putBoolean(PreferenceKeys.ringSoundKey, PreferenceKeys.defaultRingSound);		
		prefs.putString(PreferenceKeys.timerRingSrcBackupKey, PreferenceKeys.defaultTimerRingSrcBackup);		
		
		prefs.putBoolean(PreferenceKeys.flashDefaultKey, PreferenceKeys.defaultFlashDefault);		
		prefs.putBoolean(PreferenceKeys.flashSoundKey, PreferenceKeys.defaultFlashSound);		
		prefs.putBoolean(PreferenceKeys.flashNoFlashKey, PreferenceKeys.defaultFlashNoFlash);		
		prefs.putBoolean(PreferenceKeys.flashCameraKey, PreferenceKeys.defaultFlashCamera);		
		
		prefs.putBoolean(PreferenceKeys.compassCamKey, PreferenceKeys.defaultCompassCam);		
		prefs.putBoolean(PreferenceKeys.compassTrueNorthKey, PreferenceKeys.defaultCompassTrueNorth);		
		prefs.putBoolean(PreferenceKeys.mirrorLightOnKey, PreferenceKeys.defaultMirrorLightOn);		
		prefs.putBoolean(PreferenceKeys.magnifierLightOnKey, PreferenceKeys.defaultMagnifierLightOn);		
		
		prefs.putBoolean(PreferenceKeys.emfHoldZeroKey, PreferenceKeys.defaultEmfHoldZero);		
    	
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything.
		return true;
	}
	
	public void showLanguageDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		
		final Button buttonOK = (Button) dialog.findViewById(R.id.dialog_confim_oke);
		final Button buttonBack = (Button) dialog.findViewById(R.id.dialog_confim_back);
		final Spinner languageSpinner = (Spinner) dialog.findViewById(R.id.spinnerLanguage);
		
		// The stored index is used both as the spinner position and as the index into this array,
		// so the two lists must line up.
		final String[] languages = getResources().getStringArray(R.array.lang_list_locale);		
		// Index 0 when none is stored, the same value setLanguage writes for English on its first
		// call.
		int currentLanguageIndex = prefs.getInt(AdConfig.preferenceKeyLanguageIndex, 0);
		languageSpinner.setSelection(currentLanguageIndex, true);
		
		buttonOK.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// An out-of-range position throws inside the try; the exception is printed,
				// nothing is saved, and the dialog still closes.
				int selectedPosition = languageSpinner.getSelectedItemPosition();
				try{
					String lang = languages[selectedPosition];
					if (lang.length() < 0) {
						lang = "en";
					}
					setLanguage(lang);
					// Saved after setLanguage, replacing the 0 that setLanguage may have written
					// on its first call, so the dialog reopens on this entry.
					prefs.putInt(AdConfig.preferenceKeyLanguageIndex, selectedPosition);
					System.out.println("set language:" + lang);
				}catch(Exception ex){
					System.out.println(ex.toString());
				}
				dialog.dismiss();				
			}
		});
		
		buttonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without changing the language or the stored index.
				dialog.dismiss();
			}
		});
		
		dialog.show();	
	}
	
	/**
	 * Applies lang to the app's resources and stores it. If no code is stored yet it first writes
	 * "en" and index 0; the final put then replaces "en" with lang, while index 0 stays unless the
	 * caller writes its own, as the dialog does.
	 */
	public void setLanguage(String lang){
		//Check for no saved language
		if(prefs.getString(PreferenceStore.KEY_LANG, "none").equalsIgnoreCase("none")) {        
			//make default language "English".
	        prefs.putString(PreferenceStore.KEY_LANG, "en");
	        prefs.putInt(AdConfig.preferenceKeyLanguageIndex, 0);
	    }
		
		locale = new Locale(lang);
		
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		conf.locale = locale;
		// Resources already loaded keep their old text; only later lookups use the new locale.
		res.updateConfiguration(conf, dm);		
		
		//save user preferred language string.
		prefs.putString(PreferenceStore.KEY_LANG, lang);
	}
	
	/**
	 * Runs in onCreate before the layout is inflated. A saved language wins; otherwise
	 * defaultLanguage is stored and applied. Any failure while applying is logged and ignored.
	 */
	public void applySavedLanguage(){
		// Nothing stored: "en" is written and applied. "fr" stored: defaultLanguage becomes "fr",
		// and setLanguage reapplies and re-stores it.
		String langStr = prefs.getString(PreferenceStore.KEY_LANG, "none");
		if(langStr.equalsIgnoreCase("none"))
		{        
			//no language saved yet, store the default one.
			prefs.putString(PreferenceStore.KEY_LANG, defaultLanguage);
			System.out.println("put vi to def Lang");
		}
		else{
			defaultLanguage = langStr;
		}
		try{
			if (defaultLanguage.length() < 0) {
				defaultLanguage = "en";
			}
			setLanguage(defaultLanguage);
		}catch(Exception ex){
			System.out.println(ex.toString());
		}
	}
}
