/*
 * Shows the device battery state on one screen. onCreate binds the views, registers a receiver for
 * battery-change broadcasts and loads ads. Each broadcast turns the raw extras into a percentage,
 * readable names and an icon, and writes them into the bound views. The temperature is kept in a
 * static field in whole Celsius degrees, and a static toggle flips its view between Celsius and
 * Fahrenheit on each tap. The receiver is unregistered in onDestroy.
 */
package com.norvino.app.norvino;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abox.swiss.knife.R;

public class BatteryInfo extends AdActivity {
	/**
	 * Last reported battery temperature in whole degrees Celsius, shared by the receiver and the
	 * static toggle.
	 */
	public static int temperature = 0;
	/**
	 * Decides what the next tap shows: true shows Celsius, false Fahrenheit; each tap flips it.
	 * The screen opens in Celsius, so the first tap shows Fahrenheit.
	 */
	static boolean showCelsius = false;
	/**
	 * Static so the static toggleTemperatureUnit can reach it; it points at the view of the most
	 * recently created screen.
	 */
	public static TextView batteryTempText;
	TextView healthText, techText, voltageText, statusText, pluggedText,
			percentText, logoText;
	Context activity;
	Button backButton, configButton;
	ImageView batteryIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_battery_info);
		// Needs the layout set just above, since it looks views up by id, and the click listener
		// below uses batteryTempText.
		bindViews();
		activity = this;
		batteryTempText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleTemperatureUnit();

			}
		});
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
		// right after registering and again on each change.
		registerBatteryReceiver();
		loadAds();

	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			boolean present = intent.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false);
			String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
			int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
			int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			// The extra is in tenths of a degree Celsius; integer division drops the fraction, so
			// 287 becomes 28, and a missing extra (-1) becomes 0.
			temperature = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1) / 10);
			int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
			Bundle bundle = intent.getExtras();
			Log.i("BatteryLevel", bundle.toString());
			int level = 0;
			if (present) {
				// Scales the raw level to a percentage, e.g. 45 of 50 gives 90; a missing level or
				// a non-positive scale leaves it at 0.
				if (rawlevel >= 0 && scale > 0) {
					level = (rawlevel * 100) / scale;
				}
				String batteryLevel = "Battery Level: " + level + "%\n";
				String batteryTech = "Technology: " + technology + "\n";
				String batteryPlugged = "Plugged: " + pluggedName(plugged)
						+ "\n";
				String batteryHealth = "Health: " + healthName(health) + "\n";
				String batteryStatus = "Status: " + statusName(status) + "\n";
				// Only used for the debug log, with the raw extras appended.
				String display = batteryLevel + batteryTech + batteryPlugged
						+ batteryHealth + batteryStatus + "\n\n"
						+ bundle.toString();
				logMessage(display);
				healthText.setText(healthName(health));
				pluggedText.setText(pluggedName(plugged));
				techText.setText(technology);
				batteryTempText.setText(String.valueOf(temperature));
				// The view now shows Celsius again, so the flag is reset to keep the next tap
				// converting to Fahrenheit.
				showCelsius = false;
				statusText.setText(statusName(status));
				voltageText.setText(String.valueOf(voltage));
				percentText.setText(String.valueOf(level) + "%");
				updateIconForStatus(status);
				// Runs after updateIconForStatus, so the image left on screen is the one chosen by
				// level.
				updateBatteryIcon(level);

			} else {
				logMessage("Battery not present!!!");
			}

		}
	};

	/**
	 * Any value other than AC or USB, including the -1 used when the extra is missing, gives
	 * Unknown.
	 */
	private String pluggedName(int plugValue) {
		String name = "Unknown";

		switch (plugValue) {
		case BatteryManager.BATTERY_PLUGGED_AC:
			name = "AC";
			break;
		case BatteryManager.BATTERY_PLUGGED_USB:
			name = "USB";
			break;
		}
		return name;
	}

	private String healthName(int healthValue) {
		String name = "Unknown";

		switch (healthValue) {
		case BatteryManager.BATTERY_HEALTH_DEAD:
			name = "Dead";
			break;
		case BatteryManager.BATTERY_HEALTH_GOOD:
			name = "Good";
			break;
		case BatteryManager.BATTERY_HEALTH_OVERHEAT:
			name = "Over Heat";
			break;
		case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
			name = "Over Voltage";
			break;
		case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
			name = "Failure";
			break;
		}
		return name;
	}

	private String statusName(int statusValue) {
		String name = "Unknown";

		switch (statusValue) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			name = "Charging";
			break;
		case BatteryManager.BATTERY_STATUS_DISCHARGING:
			name = "Discharging";
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			name = "Full";
			break;
		case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
			name = "Not Charging";
			break;
		}
		return name;
	}

	/**
	 * Changes the image only for charging and full; other statuses leave it as it is.
	 */
	private void updateIconForStatus(int statusValue) {
		switch (statusValue) {
		case BatteryManager.BATTERY_STATUS_CHARGING:
			batteryIcon.setImageResource(R.drawable.animation_battery);
			break;
		case BatteryManager.BATTERY_STATUS_FULL:
			batteryIcon.setImageResource(R.drawable.battery_level_100);
			break;
		}
	}

	/**
	 * Picks an image per 5% band by the first bound the level falls below: 37 fails every test up
	 * to < 35 and lands on battery_level_35, levels under 5 use battery_level_1, and 100 or more
	 * use battery_level_100.
	 */
	private void updateBatteryIcon(int level) {
		if (level < 5)
			batteryIcon.setImageResource(R.drawable.battery_level_1);
		else if (level < 10)
			batteryIcon.setImageResource(R.drawable.battery_level_5);
		else if (level < 15)
			batteryIcon.setImageResource(R.drawable.battery_level_10);
		else if (level < 20)
			batteryIcon.setImageResource(R.drawable.battery_level_15);
		else if (level < 25)
			batteryIcon.setImageResource(R.drawable.battery_level_20);
		else if (level < 30)
			batteryIcon.setImageResource(R.drawable.battery_level_25);
		else if (level < 35)
			batteryIcon.setImageResource(R.drawable.battery_level_30);
		else if (level < 40)
			batteryIcon.setImageResource(R.drawable.battery_level_35);
		else if (level < 45)
			batteryIcon.setImageResource(R.drawable.battery_level_40);
		else if (level < 50)
			batteryIcon.setImageResource(R.drawable.battery_level_45);
		else if (level < 55)
			batteryIcon.setImageResource(R.drawable.battery_level_50);
		else if (level < 60)
			batteryIcon.setImageResource(R.drawable.battery_level_55);
		else if (level < 65)
			batteryIcon.setImageResource(R.drawable.battery_level_60);
		else if (level < 70)
			batteryIcon.setImageResource(R.drawable.battery_level_65);
		else if (level < 75)
			batteryIcon.setImageResource(R.drawable.battery_level_70);
		else if (level < 80)
			batteryIcon.setImageResource(R.drawable.battery_level_75);
		else if (level < 85)
			batteryIcon.setImageResource(R.drawable.battery_level_80);
		else if (level < 90)
			batteryIcon.setImageResource(R.drawable.battery_level_85);
		else if (level < 95)
			batteryIcon.setImageResource(R.drawable.battery_level_90);
		else if (level < 100)
			batteryIcon.setImageResource(R.drawable.battery_level_95);
		else
			batteryIcon.setImageResource(R.drawable.battery_level_100);

	}

	private void logMessage(String message) {
		Log.d("Battery Info", message);

	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so no further broadcasts reach the views of
		// this screen once it is destroyed.
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	private void registerBatteryReceiver() {
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED);
		registerReceiver(batteryReceiver, intentFilter);

	}

	/**
	 * Both buttons only call onBackPressed, so either one acts like the Back key.
	 */
	public void bindViews() {
		healthText = (TextView) findViewById(R.id.textView_bt_health_status);
		techText = (TextView) findViewById(R.id.textView_bt_tech_status);
		voltageText = (TextView) findViewById(R.id.textView_bt_vol_status);
		batteryTempText = (TextView) findViewById(R.id.textView_bt_tem_status);
		statusText = (TextView) findViewById(R.id.textView_bt_status);
		pluggedText = (TextView) findViewById(R.id.textView_bt_plug_status);
		percentText = (TextView) findViewById(R.id.textView_bt_percent);
		batteryIcon = (ImageView) findViewById(R.id.imageView_BT);

		logoText = (TextView) findViewById(R.id.logo_textView);
		backButton = (Button) findViewById(R.id.buttonBack);
		configButton = (Button) findViewById(R.id.buttonConfig);
		logoText.setText(R.string.tv_app_battery);

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		configButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	/**
	 * Shows the value for the unit the flag selects and then flips the flag: from Celsius 28, one
	 * tap shows 82 and the next shows 28 again.
	 */
	public static void toggleTemperatureUnit() {
		int temp = 0;
		if (showCelsius) {
			temp = temperature;
			showCelsius = false;
		} else {
			temp = celsiusToFahrenheit(temperature);
			showCelsius = true;
		}
		batteryTempText.setText(String.valueOf(temp));

	}

	public static int celsiusToFahrenheit(int temp) {
		// Integer math truncates: 28 * 9 = 252, / 5 = 50, + 32 = 82.
		return ((temp * 9 / 5) + 32);
	}

	/**
	 * Passes the ad unit ids from AdConfig to the inherited ad helpers, placing the banner in the
	 * adsRelativeLayout view.
	 */
	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}

}
