/*
 * Manages ad-library banner and interstitial ads and falls back to the promoted-app list from
 * BannerManager when the banner keeps failing. initAds resolves the holder layout from adHolderId,
 * then posts initAdmobAds, which loads an interstitial and adds a banner AdView to the holder.
 * Unit ids, the holder id and parentView must be set before initAds, because it reads them then.
 * If a banner load fails while adsEnabled is true, a 20-second cycle begins on the shared handler.
 * fallbackLoader shows the exchange list, then showAdRunnable hides it and reloads the banner.
 * Another failure restarts the cycle. The adLoaded flag stops the cycle once any banner load
 * succeeds.
 */
package com.selnedor.lib.banner.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.BannerManager;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.config.AppUrls;

import java.util.ArrayList;
import java.util.List;

public class AdmobAds {
    public static int typeBanner = 1;
    public static int typeInterstitial = 2;
    public static int defaultFormat = 1;

    /**
     * Passed to AdRequest.Builder.addTestDevice, so the device with this id receives test ads
     * instead of live ones.
     */
    public static String testDeviceId = "D34CB5EEF02253EA7C4D10B4DE3713C1";
    public InterstitialAd interstitialAd;
    Context context;
    Activity activity; String tag = AdmobAds.class.getSimpleName();

    /**
     * new Handler() binds to the Looper of the constructing thread, so the object must be created
     * on a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();
    /**
     * Looked up once in initAds and then reused, so later changes to adHolderId or parentView have
     * no effect after the first lookup.
     */
    RelativeLayout adHolder = null;
    public int adHolderId = 0;
    AdView bannerView;

    List<String> testDevices = new ArrayList<>();
    /**
     * Never reassigned here, so initAdmobAds always receives 2 and loads both the interstitial
     * (level 2 and up) and the banner (level 1 and up).
     */
    private int adLevel = 2;
    View parentView = null;
    public AdSize adSize = AdSize.SMART_BANNER;
    BannerManager bannerManager;
    private boolean adsEnabled = false;

    public AdmobAds(Context context) {
        this.context = context;
        bannerManager = new BannerManager();
        Logger.init(context);
        // Enables the fallback cycle only when the exchange banner id is non-null, non-empty and
        // not "0" in any case. For example, "0" or "" leaves fallback retries off.
        if (AppPreferences.getInstance(context).getExchangeBannerId() != null && AppPreferences.getInstance(context).getExchangeBannerId().length() > 0 && !AppPreferences.getInstance(context).getExchangeBannerId().equalsIgnoreCase("0")) {
            adsEnabled = true;
        }
    }

    public void initAds(Activity activity) {
       Logger.logDebug(tag, "initAds begin");
        this.activity = activity;
        if (adHolder == null) {
            if (parentView != null) {
                adHolder = parentView.findViewById(adHolderId);
            } else
                adHolder = activity.findViewById(adHolderId);
        }

        // The 10 ms post runs initAdmobAds on a later pass of the handler's loop, after the
        // current call and the layout work queued before it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAdmobAds(AppPreferences.bannerUnitId, AppPreferences.interstitialUnitId, adHolder, adLevel);
            }
        }, 10);
    }


    public void setAdHolderId(int id) {
        adHolderId = id;
    }




    public void setBannerUnitId(String bannerUnitId) {
        AppPreferences.bannerUnitId = bannerUnitId;
    }

    public void setInterstitialUnitId(String interId) {
        AppPreferences.interstitialUnitId = interId;
    }

    public void initAdmobAds(String bannerUnitId, String interUnitId, RelativeLayout adHolder, int adLevel) {
        Logger.logDebug(tag, "initAdmobAds begin");
        // With no holder, only a toast appears: neither the interstitial nor the banner is loaded.
        if (adHolder == null) {
            Toast.makeText(context, "adHolder invalid", Toast.LENGTH_SHORT).show();
        } else
            try {

                if (adLevel >= 2) {
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(interUnitId);
                    // The interstitial request always registers testDeviceId and testDevices. The
                    // banner request below does so only when Logger.enabled.
                    AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(testDeviceId);
                    for (String deviceId : testDevices) {
                        builder.addTestDevice(deviceId);
                    }
                    interstitialAd.loadAd(builder.build());
                }

                if (adLevel >= 1) {
                    if (adHolder != null) {
                        bannerView = new AdView(context);
                        bannerView.setAdSize(adSize);
                        bannerView.setAdUnitId(bannerUnitId);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );

                        adHolder.addView(bannerView, params);

                        AdRequest adRequest;
                        if (Logger.enabled) {
                            AdRequest.Builder builder = new AdRequest.Builder().addTestDevice(testDeviceId);
                            for (String deviceId : testDevices) {
                                builder.addTestDevice(deviceId);
                            }
                            adRequest = builder.build();

                        } else {
                            adRequest = new AdRequest.Builder().build();
                        }

                        Logger.logDebug("initAdmobAds", "mAdView:" + bannerUnitId);
                        bannerView.loadAd(adRequest);

                        // Failure and success both feed the fallback cycle. Failures schedule the
                        // exchange list only when adsEnabled is true. Success sets adLoaded and
                        // removes any exchange list already shown.
                        bannerView.setAdListener(new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);

                                if(adsEnabled) {
                                    scheduleRetry();
                                }
                            }

                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                adLoaded = true;
                                hideBanner();
                            }
                        });


                    }
                }


            } catch (Exception ex) {
                Logger.reportException(ex);
            }

    }

    /**
     * Removing the pending fallbackLoader before posting it again keeps at most one queued.
     * Repeated failures therefore reset the 20-second wait instead of stacking several loaders.
     */
    private void scheduleRetry() {
        try {

            // A finished screen gets no more retries, so the loop of reloads ends with it.
            if (handler != null && (activity == null || !activity.isFinishing())) {
                handler.removeCallbacks(fallbackLoader);
                handler.postDelayed(fallbackLoader, 20000);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only onAdLoaded sets this, and nothing resets it. After the first successful banner load,
     * both runnables become no-ops.
     */
    boolean adLoaded = false;

    /**
     * Worked timeline: a failure at 0 s shows the exchange list at 20 s. showAdRunnable then swaps
     * back and reloads at 40 s. If that reload fails, the list returns at 60 s, and so on until a
     * load succeeds or the activity finishes.
     */
    Runnable fallbackLoader = new Runnable() {
        @Override
        public void run() {
            try {

                if (!adLoaded) {
                    if(bannerManager!=null) {
                        bannerManager.showBannerInLayout(context, adHolder);
                    }

                    if (handler != null) {
                        handler.removeCallbacks(showAdRunnable);
                        handler.postDelayed(showAdRunnable, 20000);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    /**
     * Hides the exchange list and makes the AdView visible before reloading it. The reload uses a
     * plain request without test devices, and its result goes to the listener set in initAdmobAds.
     */
    Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!adLoaded) {
                    if(bannerManager!=null) {
                        bannerManager.hideBanner();
                    }
                    if (bannerView != null) {
                        bannerView.setVisibility(View.VISIBLE);
                        bannerView.loadAd(new AdRequest.Builder().build());
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    private void hideBanner() {
        if(bannerManager!=null) bannerManager.hideBanner();
    }


    /**
     * Resolves the interstitial unit id in order: the static field, then
     * AppPreferences.getInterId(), then AppUrls.adUnitIdInterstitial. After delay ms it creates a
     * fresh InterstitialAd that replaces any earlier one.
     */
    public void loadInterstitial(int delay) {
        try {
            if (AppPreferences.interstitialUnitId == null || AppPreferences.interstitialUnitId.length() == 0)
                AppPreferences.interstitialUnitId = AppPreferences.getInstance(context).getInterId();
            if (AppPreferences.interstitialUnitId == null || AppPreferences.interstitialUnitId.isEmpty())
                AppPreferences.interstitialUnitId = AppUrls.adUnitIdInterstitial;

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd = new InterstitialAd(context);
                    interstitialAd.setAdUnitId(AppPreferences.interstitialUnitId);
                    requestInterstitial();
                }
            },delay);


        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    /**
     * Returns true whenever an InterstitialAd object exists and show() does not throw, whether or
     * not an ad had finished loading. Check isInterstitialLoaded first to know if anything will
     * appear. It then starts loading the next ad on the same object.
     */
    public boolean showInterstitial() {
        try {
            if (interstitialAd != null) {

                interstitialAd.show();
                interstitialAd.loadAd(new AdRequest.Builder().build());
                return true;
            }
        } catch (Exception ex) {
            Logger.reportException(ex);
            ex.printStackTrace();
        }
        return false;
    }

    public boolean isInterstitialLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void requestInterstitial() {
        try {
            if (interstitialAd != null) interstitialAd.loadAd(buildAdRequest(context));
        } catch (Exception ex) {
            Logger.printException(ex);
        }
    }

    /**
     * The context argument is not read; every request built here is a plain one without test
     * devices.
     */
    public AdRequest buildAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

}
