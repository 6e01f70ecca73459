/*
 * Runs the compass screen. onResume reads the true-north setting, starts OrientationTracker, opens
 * the camera when allowed, and starts a self-reposting Runnable that redraws the dial every
 * UPDATE_PERIOD_MS. onPause undoes those three steps in reverse. LocationHelper runs from onCreate
 * to onDestroy and reports through onLocationInfo. Permission requests are chained so that only
 * one is open at a time: location first, then camera. The static instance must be set before
 * CompassDirections is used.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.norvino.app.compass.CompassDirections;
import com.norvino.app.compass.HelpActivity;
import com.norvino.app.compass.LocationHelper;
import com.norvino.app.compass.OrientationTracker;
import com.norvino.app.compass.weather.WeatherData;
import com.norvino.app.mirror.CameraPreview;

import java.util.Locale;

/**
 * The compass: the dial turns with the heading from OrientationTracker, to true or magnetic north
 * as the settings say; LocationHelper adds the address, the position and the weather there; with
 * the camera setting on, the back camera's preview is the background.
 */
public class SmartCompassActivity extends AdActivity implements LocationHelper.OnLocationInfoListener {
	/**
	 * CompassDirections reads its strings through this, so it is set before that class is touched.
	 */
	public static SmartCompassActivity instance;
	/**
	 * Read by OrientationTracker.start: whether it may ask the network provider for the location
	 * that gives the declination. True while the location permission is held.
	 */
	public static boolean networkLocationEnabled = false;

	/** LocationHelper asks for the location under this code. */
	static final int LOCATION_PERMISSION_REQUEST_CODE = 1111;
	/**
	 * Its answer is not handled directly; the onResume that follows the permission dialog opens
	 * the camera if it was granted.
	 */
	static final int CAMERA_PERMISSION_REQUEST_CODE = 1112;
	/** The dial is redrawn at this period while the screen is in front. */
	static final long UPDATE_PERIOD_MS = 100;

	OrientationTracker orientationTracker;
	LocationHelper locationHelper;
	PreferenceStore prefs;
	boolean trueNorth;
	Camera camera;
	FrameLayout cameraLayout;
	View dialView;
	TextView degreeText, directionText, northText, interferenceText;
	TextView addressText, latitudeText, longitudeText, altitudeText;
	TextView temperatureText, humidityText, pressureText, sunText;
	/**
	 * Created while the activity is constructed on the main thread, so the posted updater runs on
	 * the UI thread and may touch the views.
	 */
	Handler handler = new Handler();

	private final Runnable headingUpdater = new Runnable() {
		@Override
		public void run() {
			updateHeading();
			// Reposts itself, so the updater runs every 100 ms until onPause removes it.
			handler.postDelayed(this, UPDATE_PERIOD_MS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, because bindViews and everything after it may reach CompassDirections.
		instance = this;
		setContentView(R.layout.activity_compass);
		prefs = new PreferenceStore(this);
		bindViews();
		orientationTracker = new OrientationTracker(this);
		locationHelper = new LocationHelper(this);
		locationHelper.setCallback(this);
		// One permission request runs at a time: the camera is asked for now only when the
		// location needs no asking, else after the location's answer.
		if (hasLocationPermission()) {
			askCameraPermission();
		}
		locationHelper.start();
		loadAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again because another instance may have replaced it while this one was in the
		// background.
		instance = this;
		// The language may have changed in the settings.
		CompassDirections.refresh();
		trueNorth = prefs.getBoolean(PreferenceKeys.compassTrueNorthKey, PreferenceKeys.defaultCompassTrueNorth);
		northText.setText(trueNorth ? CompassDirections.trueNorth : CompassDirections.magneticNorth);
		// Refreshed each time, since the permission can be granted or revoked while the screen is
		// away.
		networkLocationEnabled = hasLocationPermission();
		orientationTracker.start();
		openCamera();
		// post, not a direct call, so the first redraw runs after onResume returns.
		handler.post(headingUpdater);
	}

	@Override
	protected void onPause() {
		// Stopped before the tracker so that no redraw reads a stopped tracker.
		handler.removeCallbacks(headingUpdater);
		orientationTracker.stop();
		// Also removes the preview view; openCamera adds a fresh one on the next onResume.
		releaseCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		locationHelper.stop();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// onResume follows the answer, and starts what a grant allows.
		if (requestCode == LOCATION_PERMISSION_REQUEST_CODE) {
			locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
			askCameraPermission();
		}
	}

	/**
	 * Turns the dial so that its north mark points north, and shows the heading, its direction
	 * name and the interference hint.
	 */
	void updateHeading() {
		// getNormalizedAzimuth keeps the declination's sum, which can pass 360.
		float azimuth = orientationTracker.getNormalizedAzimuth(trueNorth) % 360f;
		// The dial turns opposite to the heading: heading east (90) rotates it by -90, so its
		// north mark stays pointing north.
		dialView.setRotation(-azimuth);
		// Rounding can reach 360 (359.6 rounds to 360), and the second % 360 shows that as 0.
		degreeText.setText(Math.round(azimuth) % 360 + "\u00B0");
		directionText.setText(CompassDirections.getDirection(azimuth));
		// The hint is shown only while getAccuracy returns 1.
		interferenceText.setVisibility(orientationTracker.getAccuracy() == 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onLocationInfo(WeatherData info) {
		// Null when the address or the weather could not be had; the last values stay.
		if (info == null) {
			return;
		}
		addressText.setText(info.getLabel());
		// Locale.US keeps the decimal point a dot on every device; "%.5f" turns 48.1234567 into
		// "48.12346".
		latitudeText.setText(String.format(Locale.US, "%.5f", info.getLatitude()));
		longitudeText.setText(String.format(Locale.US, "%.5f", info.getLongitude()));
		altitudeText.setText(String.format(Locale.US, "%.0f m", info.getAltitude()));
		temperatureText.setText(Math.round(info.getTemp()) + " \u00B0C  (" + Math.round(info.getTempMin())
				+ "/" + Math.round(info.getTempMax()) + ")");
		humidityText.setText(Math.round(info.getHumidity()) + " %");
		pressureText.setText(String.valueOf(info.getPressure()));
		sunText.setText(info.getSunTime().getSunrise() + " / " + info.getSunTime().getSunset());
	}

	private boolean hasLocationPermission() {
		// Both the fine and the coarse grant must be held; either one alone counts as no
		// permission.
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	private boolean wantsCamera() {
		return prefs.getBoolean(PreferenceKeys.compassCamKey, PreferenceKeys.defaultCompassCam);
	}

	private boolean hasCameraPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	private void askCameraPermission() {
		if (wantsCamera() && !hasCameraPermission()) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST_CODE);
		}
	}

	/** The first back camera's preview behind the dial; none when it cannot be opened. */
	private void openCamera() {
		// The null check keeps a second onResume from opening the camera twice. The setting and
		// the grant are checked again because either may have changed in the settings screen or
		// the permission dialog.
		if (camera != null || !wantsCamera() || !hasCameraPermission()) {
			return;
		}
		try {
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Takes the first back-facing camera; with none, the loop ends and no preview is
			// shown.
			for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
				Camera.getCameraInfo(id, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					camera = Camera.open(id);
					// Java's % keeps the sign, so 360 is added first. Example: a sensor at 0 with
					// the display at 270 gives (0 - 270 + 360) % 360 = 90; a sensor at 90 with the
					// display at 0 gives 90.
					camera.setDisplayOrientation((info.orientation - displayDegrees() + 360) % 360);
					cameraLayout.addView(new CameraPreview(this, camera));
					return;
				}
			}
		} catch (Exception e) {
			// Any failure while opening or adding the preview releases whatever was opened and
			// leaves the screen without a camera.
			releaseCamera();
		}
	}

	private int displayDegrees() {
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				return 90;
			case Surface.ROTATION_180:
				return 180;
			case Surface.ROTATION_270:
				return 270;
			default:
				return 0;
		}
	}

	/** The camera must be released so that other apps can open it. */
	private void releaseCamera() {
		// The preview view is removed before the camera it shows is released.
		cameraLayout.removeAllViews();
		if (camera != null) {
			// The preview is stopped before release; camera is then nulled so that openCamera can
			// open it again.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void bindViews() {
		cameraLayout = (FrameLayout) findViewById(R.id.compass_camera);
		dialView = findViewById(R.id.compass_dial);
		degreeText = (TextView) findViewById(R.id.compass_degree);
		directionText = (TextView) findViewById(R.id.compass_direction);
		northText = (TextView) findViewById(R.id.compass_north);
		interferenceText = (TextView) findViewById(R.id.compass_interference);
		addressText = (TextView) findViewById(R.id.compass_address);
		latitudeText = (TextView) findViewById(R.id.compass_latitude);
		longitudeText = (TextView) findViewById(R.id.compass_longitude);
		altitudeText = (TextView) findViewById(R.id.compass_altitude);
		temperatureText = (TextView) findViewById(R.id.compass_temperature);
		humidityText = (TextView) findViewById(R.id.compass_humidity);
		pressureText = (TextView) findViewById(R.id.compass_pressure);
		sunText = (TextView) findViewById(R.id.compass_sun);

		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		Button helpButton = (Button) findViewById(R.id.compass_help);
		logoText.setText(R.string.tv_app_compass);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The compass's settings (true north, camera) are on the settings screen.
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SmartCompassActivity.this, SettingsActivity.class));
			}
		});
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SmartCompassActivity.this, HelpActivity.class));
			}
		});
	}

	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}
}
