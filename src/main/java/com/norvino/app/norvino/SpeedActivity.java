/*
 * Shows the speed from GPS fixes while the screen is in front. The permission is asked for in
 * onCreate if it is missing. Updates then start from onResume, or from the permission answer if it
 * is a grant, and they stop in onPause. Each fix goes through speedKmh together with the fix
 * before it, and is then kept for the next call.
 */
package com.norvino.app.norvino;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;

/**
 * Shows the current speed in km/h from the GPS location updates, while the screen is in front.
 */
public class SpeedActivity extends AdActivity implements LocationListener {
	static final int LOCATION_PERMISSION = 1211;
	TextView speedText;
	LocationManager locationManager;
	/**
	 * The fix before the latest, used when a location carries no speed of its own.
	 */
	Location lastLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed);
		speedText = (TextView) findViewById(R.id.textView_speed);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		bindHeader();
		if (!hasLocationPermission()) {
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION);
		}
		loadAds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (hasLocationPermission()) {
			startUpdates();
		}
	}

	@Override
	protected void onPause() {
		locationManager.removeUpdates(this);
		super.onPause();
	}

	private boolean hasLocationPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED;
	}

	private void startUpdates() {
		try {
			// A fix at most every 1000 ms, with no minimum distance, so speed shows even when
			// standing still.
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
		} catch (SecurityException e) {
			// Shows the same text as a refused permission, if the grant was taken away between the
			// check and this call.
			speedText.setText(R.string.speed_permission_denied);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == LOCATION_PERMISSION) {
			// An empty result array, as when the request is interrupted, counts as a refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startUpdates();
			} else {
				speedText.setText(R.string.speed_permission_denied);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// The speed is computed against the previous fix before lastLocation moves on to this one.
		speedText.setText(getString(R.string.speed_kmh, speedKmh(lastLocation, location)));
		lastLocation = location;
	}

	/**
	 * The location's own speed when it has one, else the distance from the previous fix over the
	 * time between them; 0 without a previous fix or time between them.
	 */
	static float speedKmh(Location previous, Location current) {
		if (current.hasSpeed()) {
			// getSpeed is in metres per second; 3.6 converts it to km/h, e.g. 10 m/s gives 36
			// km/h.
			return current.getSpeed() * 3.6f;
		}
		// Equal or backward times would divide by zero or give a negative speed, so they return 0.
		if (previous == null || current.getTime() <= previous.getTime()) {
			return 0;
		}
		float seconds = (current.getTime() - previous.getTime()) / 1000f;
		// Example: 100 m in 10 s gives 10 m/s, which is 36 km/h.
		return previous.distanceTo(current) / seconds * 3.6f;
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	private void bindHeader() {
		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.tv_app_speed);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SpeedActivity.this, SettingsActivity.class));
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
