/*
 * Checks ExitAppDialog. With a network and an exit id, it fills its grid with the apps on the
 * server page for that id, minus installed ones. An unknown page falls back to the asset list.
 * With exit id "0" or no network, it shows only the exit question. The grid's adapter is set once
 * the apps arrive, so each test waits for it.
 */
package com.selnedor.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import app.resource.ids.ResourceIds;

import com.abox.swiss.knife.R;
import com.selnedor.lib.LibraryTest;
import com.selnedor.lib.config.AppPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ExitAppDialogTest extends LibraryTest {

    private Dialog show(Activity activity) {
        // The newest dialog is taken as the one this call showed.
        ExitAppDialog.show(activity, null, null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void onlineWithAnExitIdShowsTheExchangeAppsNotInstalled() throws Exception {
        // This package is installed, so the grid leaves it out and shows 3.
        install("com.lich.van.nien");
        AppPreferences.getInstance(context).setExchangeExitId("exit-tools");
        Activity activity = activity();
        Dialog dialog = show(activity);
        final GridView grid = dialog.findViewById(ResourceIds.ViewIds.grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        // The more-apps button closes the dialog and opens the store page of the app under test.
        dialog.findViewById(ResourceIds.ViewIds.dialog_confim_moreapp).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("https://play.google.com/store/apps/details?id=com.abox.swiss.knife",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShortExitPageShowsItsOwnAppsNotTheAssetList() throws Exception {
        // This page lists two apps of its own, so the grid shows 2 instead of the 4 in the assets.
        AppPreferences.getInstance(context).setExchangeExitId("icon-tools");
        Dialog dialog = show(activity());
        final GridView grid = dialog.findViewById(ResourceIds.ViewIds.grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void anUnknownExitPageFallsBackToTheAssetList() throws Exception {
        // The server has no such page, so the four apps of the asset list are shown.
        AppPreferences.getInstance(context).setExchangeExitId("no-such-page");
        Dialog dialog = show(activity());
        final GridView grid = dialog.findViewById(ResourceIds.ViewIds.grid);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(4, grid.getAdapter().getCount());
    }

    @Test
    public void offlineOrWithoutExitIdItOnlyAsksAndBackCloses() throws Exception {
        // An exit id of "0" hides the grid and leaves only the exit question.
        AppPreferences.getInstance(context).setExchangeExitId("0");
        Dialog dialog = show(activity());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.ViewIds.grid).getVisibility());
        assertEquals(context.getString(R.string.confirm_exit_app),
                ((TextView) dialog.findViewById(ResourceIds.ViewIds.textViewMessage)).getText().toString());
        // The back button only closes the dialog.
        dialog.findViewById(ResourceIds.ViewIds.dialog_confim_back).performClick();
        assertFalse(dialog.isShowing());

        AppPreferences.getInstance(context).setExchangeExitId("exit-tools");
        // With a valid id but no network, both the grid and the more-apps button are hidden while
        // the dialog still shows.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        dialog = show(activity());
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.ViewIds.grid).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(ResourceIds.ViewIds.dialog_confim_moreapp).getVisibility());
    }
}
