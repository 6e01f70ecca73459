/*
 * Checks AppUpdater against the stub server. Fetching the app config stores the ad and exchange
 * ids and the update flag in preferences. checkNewVersion then either offers the update or, with
 * none pending, downloads the version file and shows its text. Work finishes after the calls
 * return, so the tests wait on stored values or files and idle the looper through the delays.
 */
package com.renbetix.appads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.selnedor.lib.FileDownloader;
import com.selnedor.lib.LibraryTest;
import com.selnedor.lib.PrefsManager;
import com.selnedor.lib.config.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class AppUpdaterTest extends LibraryTest {

    @Test
    public void theAppDetailStoresIdsAndANewerVersionShowsTheUpdateDialog() throws Exception {
        Activity activity = activity();
        final AppPreferences prefs = AppPreferences.getInstance(activity);
        AppUpdater.start(activity);
        AppUpdater.fetchAppConfig();
        // Polls until the fetched config has been written, since the fetch is not finished when
        // the call returns.
        waitFor(() -> prefs.getExchangeExitId().equals("exit-tools"));
        assertEquals("inter-unit-swiss-knife", prefs.getInterId());
        assertEquals("banner-tools", prefs.getExchangeBannerId());
        assertEquals("icon-tools", prefs.getExchangeAppIconId());
        assertEquals("ringtones-tools", PrefsManager.getInstance(activity).getString("KEY_RINGTONES", ""));
        // The stub's config marks an update as needed, which is why checkNewVersion shows the
        // dialog with an empty address.
        assertTrue(prefs.isNeedUpdateApp());

        AppUpdater.checkNewVersion(activity, new Handler(), "", 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleFor(0) runs the work the click posted without moving time.
        idleFor(0);
        // The update button opens the app's store page through a market link.
        assertEquals("market://details?id=com.abox.swiss.knife", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void withoutAnUpdateTheVersionFileIsFetchedOnceADayAndShown() throws Exception {
        Activity activity = activity();
        String url = server + "/TK/data/new_app_version.xml";
        final File saved = activity.getFileStreamPath(FileDownloader.NEW_APP_VERSION_FILE);
        AppUpdater.checkNewVersion(activity, new Handler(), url, 20000);
        // Idles past the delay given to checkNewVersion so the download starts, then waits for the
        // file to be written.
        idleFor(21);
        waitFor(() -> saved.length() > 0);
        // More idling lets the dialog built from the downloaded file appear.
        idleFor(10);
        assertEquals("Version 2 is out: update now.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        saved.delete();
        AppUpdater.checkNewVersion(activity, new Handler(), url, 20000);
        // A second check on the same day downloads nothing; the real sleep gives a download time
        // to happen before the file is found still absent.
        idleFor(21);
        Thread.sleep(500);
        assertFalse(saved.exists());
    }
}
