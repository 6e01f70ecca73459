/*
 * Checks the exchange manager against StubServer. startExchange counts opens and days of use, and
 * raises the update dialog from the version file. ConfigDownloader fetches the config, caches it
 * and hands it on. loadAppExchange filters a saved exchange file by category and status.
 * shouldShowOnBackAd depends on days used, the config's delay and an exit id. Each test starts
 * from the process-wide state that LibraryTest resets.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;

import com.selnedor.lib.banner.ExchangeManager;
import com.selnedor.lib.banner.config.ConfigDownloader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.ExchangeApp;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ExchangeManagerTest extends LibraryTest {

    @Test
    public void startCountsOpensAndDaysAndTheVersionFileShowsTheUpdateDialog() throws Exception {
        Activity activity = activity();
        AppPreferences prefs = AppPreferences.getInstance(activity);
        ExchangeManager.startExchange(activity, new Handler());
        // The dialog appears only once the version file has come back, so the main looper is run
        // until a dialog exists.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("A new version is out.",
                org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(prefs.isNeedUpdateApp());

        ExchangeManager.startExchange(activity, new Handler());
        // The second start makes the open counter 2, while the day count stays 1 because both
        // starts fall on the same day.
        assertEquals(2, prefs.getOpenCounter());
        assertEquals(1, prefs.getDateUsed());
        // A last-use date long past makes the next start count a new day, so days used goes from 1
        // to 2.
        prefs.setLastUseYyyymmdd("20000101");
        ExchangeManager.startExchange(activity, new Handler());
        assertEquals(2, prefs.getDateUsed());
    }

    @Test
    public void theConfigIsDownloadedSavedAndHandedOn() throws Exception {
        final JSONObject[] loaded = new JSONObject[1];
        final CountDownLatch done = new CountDownLatch(1);
        ConfigDownloader downloader = ConfigDownloader.getInstance(context);
        downloader.setListener(config -> { loaded[0] = config; done.countDown(); });
        downloader.downloadConfig();
        // Lets a second of main-looper time pass before the latch is awaited; the latch then gives
        // the listener up to 10 s.
        idleFor(1);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("http://apps.example/tools.html", loaded[0].getString("app_all_tool"));
        // The downloaded config is also written to the cache, which readCachedConfig reads back.
        assertNotNull(ConfigDownloader.readCachedConfig(context));
    }

    @Test
    public void aCategoryKeepsOnlyTheActiveAppsOfThatCategory() throws Exception {
        // The file name matches the last segment of the URL passed to loadAppExchange below, so
        // this saved copy is what gets read.
        FileOutputStream out = context.openFileOutput("exchange.json", 0);
        out.write(("{\"AppExchange\": {\"values\": {"
                + "\"a\": {\"packageName\": \"a.a\", \"category\": \"tool\", \"status\": \"active\"},"
                + "\"b\": {\"packageName\": \"b.b\", \"category\": \"game\", \"status\": \"active\"}}}}").getBytes());
        out.close();
        // Category "game" keeps only app b of the two active apps.
        List<ExchangeApp> games = ExchangeManager.loadAppExchange(context, "http://host/exchange.json", "game", null);
        assertEquals(1, games.size());
        assertEquals("b.b", games.get(0).getPackageName());
        // A null category applies no category filter, so both active apps stay.
        assertEquals(2, ExchangeManager.loadAppExchange(context, "http://host/exchange.json", null, null).size());
    }

    @Test
    public void theExitGridWaitsForTheConfigsDelayInDaysAndNeedsAnExitId() throws Exception {
        AppPreferences prefs = AppPreferences.getInstance(context);
        prefs.setExchangeExitId("exit-tools");
        ExchangeManager manager = new ExchangeManager(context);
        // The config is saved under the name derived from the URL in the selnedor.config.url
        // property, so the manager reads this delay of 2.
        String name = com.selnedor.lib.util.UrlContentReader.fileNameFromUrl(
                new java.net.URL(System.getProperty("selnedor.config.url")));
        FileOutputStream out = context.openFileOutput(name, 0);
        out.write("{\"in_app_on_back_delay\": 2}".getBytes());
        out.close();
        prefs.setDateUsed(1);
        // With a delay of 2, one day used is too few and two days are enough.
        assertFalse(manager.shouldShowOnBackAd());
        prefs.setDateUsed(2);
        assertTrue(manager.shouldShowOnBackAd());
        // An exit id of "0" turns the exit grid off even when the delay is met.
        prefs.setExchangeExitId("0");
        assertFalse(manager.shouldShowOnBackAd());
    }
}
