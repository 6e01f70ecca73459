/*
 * Shows a one-shot snapshot of the device. onCreate wires the header, fills each text view once,
 * and then starts the ads. Screen size and density come from the display metrics, memory from
 * ActivityManager, and storage from the data partition's StatFs. Nothing refreshes afterwards, so
 * the memory and storage figures are those at the moment the screen opened.
 */
package com.norvino.app.norvino;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;

/**
 * Shows the device's model, maker, Android version, screen, memory and storage.
 */
public class DeviceInfo extends AdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_info);
		bindHeader();
		showDeviceInfo();
		loadAds();
	}

	private void showDeviceInfo() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
		// The data directory's file system stands for internal storage.
		StatFs storage = new StatFs(Environment.getDataDirectory().getPath());
		// blockSize is held as a long, so block count times block size below is done in long
		// arithmetic and cannot overflow int on large partitions.
		long blockSize = storage.getBlockSize();

		setText(R.id.textView_device_model, Build.MODEL);
		setText(R.id.textView_device_maker, Build.MANUFACTURER);
		setText(R.id.textView_device_android, Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")");
		setText(R.id.textView_device_screen, metrics.widthPixels + " x " + metrics.heightPixels + " px");
		setText(R.id.textView_device_density, metrics.densityDpi + " dpi");
		// availMem and totalMem are both in bytes; freeOfTotal turns them into megabytes.
		setText(R.id.textView_device_memory, freeOfTotal(memory.availMem, memory.totalMem));
		setText(R.id.textView_device_storage, freeOfTotal(storage.getAvailableBlocks() * blockSize,
				storage.getBlockCount() * blockSize));
	}

	/**
	 * Whole megabytes, e.g. "512 MB free of 2048 MB".
	 */
	static String freeOfTotal(long freeBytes, long totalBytes) {
		// Shifting right by 20 divides by 1048576 and drops the remainder, e.g. 536870912 bytes
		// becomes 512 and 1048575 bytes becomes 0.
		return (freeBytes >> 20) + " MB free of " + (totalBytes >> 20) + " MB";
	}

	/**
	 * Each id must name a TextView in activity_device_info, because the cast and setText run
	 * without a check.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private void bindHeader() {
		TextView logoText = (TextView) findViewById(R.id.logo_textView);
		Button backButton = (Button) findViewById(R.id.buttonBack);
		Button configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.tv_app_device);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		configButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(DeviceInfo.this, SettingsActivity.class));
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
