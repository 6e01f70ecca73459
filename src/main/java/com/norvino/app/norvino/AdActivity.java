/*
 * Base activity that puts a smart-size AdMob banner into a caller-supplied RelativeLayout and
 * shows a shared interstitial, each only when Google Play services report SUCCESS. The
 * interstitial is held in a static field, so all instances of this class and its subclasses share
 * one ad and its loaded state.
 */
package com.norvino.app.norvino;

import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class AdActivity extends android.support.v7.app.AppCompatActivity {
	private static InterstitialAd interstitialAd;
	private AdView bannerAd;
	
	/**
	 * No banner is added when typeAds is below 1. Any exception is printed and swallowed, so the
	 * caller gets no failure signal and the layout may be left without an ad.
	 */
	public void showBanner(String adMobBanner, String adsMoPubBanner, RelativeLayout adsBaner, int typeAds) {
		try {
			if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS){
				if(typeAds >= 1){
					bannerAd = new AdView(this);

					bannerAd.setAdSize(AdSize.SMART_BANNER);

					bannerAd.setAdUnitId(adMobBanner);

					// The banner spans the full width of the container, and its height wraps its
					// content.
					RelativeLayout.LayoutParams bannerInfo = new RelativeLayout.LayoutParams(

							RelativeLayout.LayoutParams.MATCH_PARENT,

							RelativeLayout.LayoutParams.WRAP_CONTENT);

					adsBaner.addView(bannerAd, bannerInfo);

					AdRequest requestForAdmob = new AdRequest.Builder().build();

					bannerAd.loadAd(requestForAdmob);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void loadInterstitial(String adMobInter, String adsMoPubInter, boolean admob, boolean hasInternet) {
		// Intentionally does nothing.
	}
	
	public void showInterstitialAd() {
		if(GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS){
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				 interstitialAd.show();
				 // A new request follows each show, so a later call can find a loaded ad.
				 AdRequest requestForAdmob = new AdRequest.Builder().build();
				 interstitialAd.loadAd(requestForAdmob);
			} 
		}
	}
}
