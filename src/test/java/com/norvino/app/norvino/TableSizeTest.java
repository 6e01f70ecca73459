/*
 * Robolectric tests of the TableSize tab activity, run with the DeviceShadows tab classes
 * registered as shadows. They check tab switching, restoring the chosen tab after recreation, the
 * back confirmation controlled by a preference, and the settings launch. The shows helper looks
 * for text only inside the current tab's content.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabWidget;

import com.abox.swiss.knife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceShadows.RealTabHost.class, DeviceShadows.RealTabSpec.class,
        DeviceShadows.RealTabActivity.class, DeviceShadows.TabActivities.class})
public class TableSizeTest {
    private TableSize activity;

    private void open() {
        activity = Robolectric.buildActivity(TableSize.class).setup().get();
    }

    // Searches only the current tab's view, so a match proves that the selected tab, and not a
    // hidden one, shows the text.
    private boolean shows(String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getTabHost().getCurrentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    @Test
    public void theFourTabsShowTheirTablesAndSwitchOnTap() {
        open();
        TabWidget tabs = activity.getTabWidget();
        assertEquals(4, tabs.getTabCount());
        int[] titles = {R.string.size_title_clothing, R.string.size_title_shoes, R.string.size_title_hat,
                R.string.size_title_underwear};
        // Tabs are visited out of order so each click must really select its own tab and not
        // simply move to the next one.
        for (int i : new int[] {0, 2, 1, 3}) {
            tabs.getChildTabViewAt(i).performClick();
            assertEquals(i, activity.getTabHost().getCurrentTab());
            assertTrue(shows(activity.getString(titles[i])));
            // Every size table is expected to contain an "EU" label.
            assertTrue(shows("EU"));
        }
    }

    @Test
    public void theUnderwearTabComesBackAfterARotation() {
        ActivityController<TableSize> controller = Robolectric.buildActivity(TableSize.class).setup();
        controller.get().getTabWidget().getChildTabViewAt(3).performClick();
        // recreate acts like a rotation; the selected index 3 must survive the saved state.
        activity = controller.recreate().get();
        assertEquals(3, activity.getTabHost().getCurrentTab());
        assertTrue(shows(activity.getString(R.string.size_title_underwear)));
    }

    @Test
    public void backAsksBeforeLeavingOnlyWhenTheSettingSaysSo() {
        // With askQuitKey not set, the back button finishes at once.
        open();
        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());

        // commit writes the preference right away, before open builds a new activity that reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(PreferenceKeys.askQuitKey, true).commit();
        open();
        activity.findViewById(R.id.buttonBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's back button only closes the dialog and keeps the activity open.
        dialog.findViewById(R.id.dialog_confim_back).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // The system back key shows the same confirm dialog, and its OK button finishes the
        // activity.
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confim_oke).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theSettingsButtonOpensSettings() {
        open();
        activity.findViewById(R.id.buttonConfig).performClick();
        // The launch is checked by class name through the application's record of started
        // activities.
        assertEquals("com.norvino.app.norvino.SettingsActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
