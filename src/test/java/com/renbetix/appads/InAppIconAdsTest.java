/*
 * Checks InAppIconAds against the stub server. The icon exchange page, or without one the app's
 * own icon ads file, supplies a list of apps; installed apps are skipped, and clicking the icon
 * opens the store page of the app shown. Downloads finish after init returns, so each test waits
 * until an ad is chosen before acting.
 */
package com.renbetix.appads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.widget.ImageView;

import com.selnedor.lib.FileDownloader;
import com.selnedor.lib.LibraryTest;
import com.selnedor.lib.config.AppPreferences;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InAppIconAdsTest extends LibraryTest {

    /**
     * Returns the package named by the id query parameter of the store page that the click opens.
     */
    private String clickedPackage(String iconPageId) throws Exception {
        Application app = (Application) context;
        AppPreferences.getInstance(app).setExchangeAppIconId(iconPageId);
        final InAppIconAds ads = new InAppIconAds();
        ImageView icon = new ImageView(app);
        ads.init(app, new Handler(), icon);
        // init returns before the list is downloaded; currentAd is set once an app has been
        // picked.
        waitFor(() -> ads.currentAd != null);
        icon.performClick();
        return shadowOf(app).getNextStartedActivity().getData().getQueryParameter("id");
    }

    @Test
    public void showsAnAppOfTheIconExchangePageAndOpensItsStorePage() throws Exception {
        String clicked = clickedPackage("icon-tools");
        // Either app may be shown while neither is installed.
        assertTrue(clicked, Arrays.asList("com.abox.bubble.level", "com.pro.app.compass").contains(clicked));
        install("com.pro.app.compass");
        // With the compass installed, only the bubble level is left to show.
        assertEquals("com.abox.bubble.level", clickedPackage("icon-tools"));
    }

    @Test
    public void aFailedDownloadIsNotHandedOnAndAListWithABadTypeShowsNoApp() throws Exception {
        final List<String> got = new ArrayList<>();
        new FileDownloader().startDownload(server + "/data/inAppIcon/missing.xml", got::add);
        new FileDownloader().startDownload(server + "/data/inAppIcon/iconads_tool.xml", got::add);
        // Both downloads run at once; waiting for a first result and then finding exactly one
        // shows that the missing file gave the listener nothing.
        waitFor(() -> !got.isEmpty());
        assertEquals(1, got.size());
        assertTrue(got.get(0).contains("com.lich.van.nien"));

        Application app = (Application) context;
        AppPreferences.getInstance(app).setExchangeAppIconId("icon-tools");
        final InAppIconAds ads = new InAppIconAds();
        ads.init(app, new Handler(), new ImageView(app));
        waitFor(() -> ads.currentAd != null);
        // Feeds the listener an app whose type is not one it knows, which leaves the list empty.
        ads.new IconAdsLoadListener().onDownloaded("<apps><app><playPackage>a.a</playPackage><type>x</type></app></apps>");
        assertTrue(ads.ads.isEmpty());
    }

    @Test
    public void withoutAnIconPageItReadsThisAppsIconAdsFileLeavingItselfOut() throws Exception {
        install("com.lich.van.nien");
        // With that package installed and no icon page set, the compass is the only app left to
        // show.
        assertEquals("com.pro.app.compass", clickedPackage(""));
    }
}
