/*
 * Inflates activity_size_underwear, which holds the size table, then sets up a banner and an
 * interstitial through the AdActivity methods showBanner and loadInterstitial.
 */
package com.norvino.app.norvino.sizetable;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.abox.swiss.knife.R;
import com.norvino.app.norvino.AdActivity;
import com.norvino.app.norvino.AdConfig;

/**
 * One tab of TableSize: a table of underwear (bra band) sizes in the US, UK, EU and Japanese systems.
 */
public class UnderwearSize extends AdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_size_underwear);
		// Must run after setContentView, since findViewById only searches the inflated layout and
		// would return null for adsRelativeLayout before it.
		loadAds();
	}

	public void loadAds() {
		RelativeLayout bannerAdLayout = (RelativeLayout) findViewById(R.id.adsRelativeLayout);
		showBanner(AdConfig.bannerAdUnitId, AdConfig.interstitialAdUnitId,
				bannerAdLayout, 2);
		loadInterstitial(AdConfig.secondaryAppId, AdConfig.appId,
				true, true);
	}
}
