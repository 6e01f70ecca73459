/*
 * Checks AppLinks with the activity that LibraryTest supplies. It covers sharing the app through a
 * chooser and opening another app, either by launching its launcher activity when installed or by
 * showing its store page. Robolectric records each started activity, and the test reads those
 * intents back.
 */
package com.renbetix.appads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.selnedor.lib.LibraryTest;

import org.junit.Test;

public class AppLinksTest extends LibraryTest {

    @Test
    public void sharesTheAppsNameAndStoreLink() {
        Activity activity = activity();
        AppLinks.shareApp(activity);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the real send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with the invite line and the app's name and ends with the store address;
        // the failure message shows the text.
        assertTrue(text, text.startsWith("Try Swiss Knife, I use it every day:\n\nSwiss Knife\n"));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=com.abox.swiss.knife"));
    }

    @Test
    public void launchesAnInstalledAppElseOpensItsStorePage() {
        Activity activity = activity();
        AppLinks.launchOrOpenStore(activity, "com.pro.app.compass");
        // Nothing is installed under that package yet, so the store page opens.
        assertEquals("https://play.google.com/store/apps/details?id=com.pro.app.compass",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ComponentName main = new ComponentName("com.pro.app.compass", "com.pro.app.compass.Main");
        // Registering an activity with a MAIN and LAUNCHER filter makes the package launchable, so
        // the same call now starts it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        AppLinks.launchOrOpenStore(activity, "com.pro.app.compass");
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
