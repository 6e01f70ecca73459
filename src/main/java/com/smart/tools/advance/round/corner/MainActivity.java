/*
 * Shows four black corner shapes over everything on screen in an overlay window, driven by a
 * switch and a radius slider whose values live in PreferenceStore under KEY_ROUND_CORNER and
 * KEY_ROUND_CORNER_RADIUS. Each control change is written to the preferences first and then handed
 * to updateOverlay, which adds, resizes or removes the one window held in the static overlay
 * field. onResume runs that step again, so a permission given or withdrawn in system settings
 * takes effect on return. The overlay view is built on the application context, so it does not
 * hold this activity.
 */
package com.smart.tools.advance.round.corner;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.AdActivity;
import com.norvino.app.norvino.AdConfig;
import com.norvino.app.norvino.PreferenceStore;
import com.norvino.app.norvino.SettingsActivity;

/**
 * Turns rounded corners over the whole screen on and off, as an overlay window that stays while
 * the app runs, and sets their radius. Both choices are kept in the preferences.
 */
public class MainActivity extends AdActivity {
	public static final String KEY_ROUND_CORNER = "ROUND_CORNER";
	public static final String KEY_ROUND_CORNER_RADIUS = "ROUND_CORNER_RADIUS";
	/**
	 * Slider value in dp used when no radius has been stored yet; updateOverlay turns it into
	 * pixels.
	 */
	static final int DEFAULT_RADIUS_DP = 16;
	/**
	 * The overlay shown over every screen, null while the corners are off.
	 */
	static RoundCornerView overlay;
	PreferenceStore prefs;
	Switch cornerSwitch;
	SeekBar radiusSeekBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_round_corner);
		bindHeader();
		prefs = new PreferenceStore(this);
		cornerSwitch = (Switch) findViewById(R.id.switch_round_corner);
		radiusSeekBar = (SeekBar) findViewById(R.id.seekBar_radius);
		// Both controls are restored before their listeners are attached, so restoring neither
		// writes the preferences back nor touches the overlay; the first updateOverlay happens in
		// onResume.
		cornerSwitch.setChecked(prefs.getBoolean(KEY_ROUND_CORNER, false));
		radiusSeekBar.setProgress(prefs.getInt(KEY_ROUND_CORNER_RADIUS, DEFAULT_RADIUS_DP));
		cornerSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				prefs.putBoolean(KEY_ROUND_CORNER, isChecked);
				// The choice is stored even without the permission; if the user comes back without
				// granting it, onResume's setChecked(false) fires this listener again, which
				// stores false.
				if (isChecked && !canDrawOverlays()) {
					// onResume shows the corners once the permission is given, or turns the switch
					// off again when it is not.
					startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
							Uri.parse("package:" + getPackageName())));
				} else {
					updateOverlay();
				}
			}
		});
		radiusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Each step of a drag stores and applies the new radius at once; with the switch
				// off, updateOverlay just returns.
				prefs.putInt(KEY_ROUND_CORNER_RADIUS, progress);
				updateOverlay();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		loadAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setChecked(false) goes through the switch listener, which stores false and calls
		// updateOverlay, so any overlay left from before is removed; the call below then has
		// nothing more to do.
		if (cornerSwitch.isChecked() && !canDrawOverlays()) {
			cornerSwitch.setChecked(false);
		}
		updateOverlay();
	}

	private boolean canDrawOverlays() {
		// Before Android 6.0 (API 23) the overlay permission is granted at install, so there is no
		// runtime check to make.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
	}

	/**
	 * Adds, resizes or removes the overlay to match the switch and the slider.
	 */
	private void updateOverlay() {
		WindowManager windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Off or without permission, the window is removed and the field cleared, so the next
		// enable builds a fresh view.
		if (!cornerSwitch.isChecked() || !canDrawOverlays()) {
			if (overlay != null) {
				windowManager.removeView(overlay);
				overlay = null;
			}
			return;
		}
		// Because the view lives in the static field, a later instance of this activity finds the
		// existing window and only resizes it instead of adding a second one.
		if (overlay == null) {
			overlay = new RoundCornerView(getApplicationContext());
			// A full-screen, see-through window: NOT_FOCUSABLE and NOT_TOUCHABLE let keys and
			// touches reach the apps below, the two layout flags let it extend over the system bar
			// areas, and Android 8.0 and later require TYPE_APPLICATION_OVERLAY for such windows,
			// while older versions use TYPE_PHONE.
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
					Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
							? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
							: WindowManager.LayoutParams.TYPE_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
					PixelFormat.TRANSLUCENT);
			windowManager.addView(overlay, params);
		}
		// Converts slider dp to pixels: progress 16 at density 2.0 gives a 32 px radius. This runs
		// on every call, so an existing overlay is resized without being added again.
		overlay.setRadius(radiusSeekBar.getProgress() * getResources().getDisplayMetrics().density);
	}

	/**
	 * Fills the shared header: the title text, a back button that acts like the system back key,
	 * and a settings button that opens SettingsActivity.
	 */
	private void bindHeader() {
		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.tv_app_round_corner);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SettingsActivity.class));
			}
		});
	}

	/**
	 * Puts the banner into adsRelativeLayout and prepares an interstitial, using ids from
	 * AdConfig; it runs at the end of onCreate, after setContentView, so the container can be
	 * found.
	 */
	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}
}
