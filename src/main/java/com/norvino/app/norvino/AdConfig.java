/*
 * Central set of ad, contact and storage settings, held as public static fields that any class can
 * read or reassign at run time. WeatherActivity.setupAds reads the banner and interstitial unit
 * ids and both app ids from here.
 */
package com.norvino.app.norvino;

import com.selnedor.lib.AppConstants;

public class AdConfig {

    public static int forecastDays = 5;
    public static int sideAdCount = 2;
    public static String bannerAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String interstitialAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    public static String appId = "YOUR_APP_ID";
    public static String secondaryAppId = "YOUR_SECONDARY_APP_ID";

    /**
     * Both paths are joined from AppConstants once, when this class is first initialised; changing
     * ADS_BASE_PATH afterwards does not update them.
     */
    public static String mdataFilePath = AppConstants.ADS_BASE_PATH + "mdata_1.xml";
    public static String popupAdsFilePath = AppConstants.ADS_BASE_PATH + AppConstants.POPUP_DIR + "popup_ads_abox.xml";

    public static String developerEmail = "support@mail.example";
    public static String preferenceKeyLanguageIndex = "KEY_PRE_LANGUAGE_INDEX";
    public static String privacyPolicyUrl = "http://privacy.example/TK/Privacy_Policy.html";

}
