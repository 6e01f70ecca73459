/*
 * Checks RatePrompt's dialog. It shows after the given delay. Rate opens the store page and stops
 * further asks, later defers to another day, and no stops asking for good. Nothing shows while
 * offline. The prompt helper tells a dialog made by this call apart from one already shown.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.TextView;

import app.resource.ids.ResourceIds;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RatePromptTest extends LibraryTest {

    private Dialog prompt(Activity activity) {
        // The delay is 30000 ms. Idling 29 s and then 2 s means a dialog that appears only after
        // the second step came from this call.
        RatePrompt.showRatePrompt(activity, new Handler(), 30000, "Rate", "Rate us");
        idleFor(29);
        Dialog before = ShadowDialog.getLatestDialog();
        idleFor(2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when no new dialog appeared or it is not showing.
        return dialog != before && dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void rateOpensTheStorePageAndStopsAsking() {
        Activity activity = activity();
        Dialog dialog = prompt(activity);
        assertEquals("Rate us", ((TextView) dialog.findViewById(ResourceIds.ViewIds.tv_dialog_rate_smg)).getText().toString());
        dialog.findViewById(ResourceIds.ViewIds.btn_dialog_rate_rate).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.abox.swiss.knife",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The rated flag is stored, which is why the next prompt returns null.
        assertTrue(new PrefsManager(activity).getBoolean(RatePrompt.ratedKey, false));
        assertEquals(null, prompt(activity));
    }

    @Test
    public void laterAsksAgainOnlyOnAnotherDayAndNoNeverAgain() {
        Activity activity = activity();
        prompt(activity).findViewById(ResourceIds.ViewIds.btn_dialog_rate_later).performClick();
        assertEquals(null, prompt(activity));

        PrefsManager prefs = new PrefsManager(activity);
        // Setting the last-ask day to 0 makes today count as another day, so the prompt shows
        // again.
        prefs.putInt(AppConstants.PREF_LAST_ASK_RATE, 0);
        prompt(activity).findViewById(ResourceIds.ViewIds.btn_dialog_rate_no).performClick();
        prefs.putInt(AppConstants.PREF_LAST_ASK_RATE, 0);
        // Even with the day reset, a press of no keeps the prompt from showing.
        assertEquals(null, prompt(activity));
    }

    @Test
    public void offlineItDoesNotAsk() {
        // Leaves no active network.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(null, prompt(activity()));
    }
}
