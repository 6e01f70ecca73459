/*
 * Checks the banner library. AdmobAds puts an AdView into a holder found by id and later adds a
 * house banner list of apps. The list is filled from the exchange file that ExchangeManager
 * downloads, or from default apps when there is none. screen builds a bare activity around that
 * holder, and houseBanner drives the timing and lays the list out so it has item views to click.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.selnedor.lib.banner.ExchangeManager;
import com.selnedor.lib.banner.admob.AdmobAds;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.config.AppUrls;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class BannerTest extends LibraryTest {

    private RelativeLayout holder;

    private Activity screen() {
        // Only created, never resumed, and that is enough for the ads to add their views.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        holder = new RelativeLayout(activity);
        // The same id is handed to setAdHolderId below.
        holder.setId(4711);
        activity.setContentView(holder);
        return activity;
    }

    private RecyclerView houseBanner(Activity activity) {
        AdmobAds ads = new AdmobAds(activity);
        ads.setAdHolderId(4711);
        ads.setBannerUnitId("banner-unit");
        ads.initAds(activity);
        idleFor(1);
        // After a second the AdMob banner is the first child.
        assertTrue(holder.getChildAt(0) instanceof AdView);
        // After 21 more seconds the house banner list has been added as the second child.
        idleFor(21);
        RecyclerView list = (RecyclerView) holder.getChildAt(1);
        // RecyclerView creates item views only when laid out, so it is measured and laid out at
        // 1000 by 200.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        return list;
    }

    @Test
    public void whenAdMobFailsTheHouseBannerShowsTheExchangeFilesAppsAndOpensTheirStorePage() throws Exception {
        Activity activity = screen();
        AppPreferences.getInstance(activity).setExchangeBannerId("banner-tools");
        ExchangeManager.startExchange(activity, new Handler());
        final File exchange = activity.getFileStreamPath("app_exchange_vapp_bottom_banner.json");
        waitFor(() -> exchange.length() > 0);
        // The file can have bytes before it is fully written, so the short sleep lets writing
        // finish.
        Thread.sleep(200);

        RecyclerView list = houseBanner(activity);
        // The exchange file lists two apps, and the second item opens the bubble level's store
        // page.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.abox.bubble.level",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutTheExchangeFileTheHouseBannerShowsItsDefaultApps() {
        Activity activity = screen();
        AppPreferences.getInstance(activity).setExchangeBannerId("banner-tools");
        // Without the downloaded exchange file the list holds five default apps.
        assertEquals(5, houseBanner(activity).getAdapter().getItemCount());
    }

    @Test
    public void onceTheScreenIsFinishedTheHouseBannerIsNotShownAgain() {
        Activity activity = screen();
        AppPreferences.getInstance(activity).setExchangeBannerId("banner-tools");
        houseBanner(activity);
        int views = holder.getChildCount();
        activity.finish();
        // Once the activity is finished, banner work still scheduled adds nothing to the holder.
        idleFor(60);
        assertEquals(views, holder.getChildCount());
    }

    @Test
    public void withNoInterstitialIdTheInterstitialFallsBackToTheDefaultInterstitialUnit() {
        // A static field, so the empty id applies to every AdmobAds created after it.
        AppPreferences.interstitialUnitId = "";
        AdmobAds ads = new AdmobAds(context);
        ads.loadInterstitial(0);
        idleFor(1);
        // With the id empty, the interstitial is loaded under AppUrls.adUnitIdInterstitial.
        assertEquals(AppUrls.adUnitIdInterstitial, ads.interstitialAd.getAdUnitId());
    }
}
