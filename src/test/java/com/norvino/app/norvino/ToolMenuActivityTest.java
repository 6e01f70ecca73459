/*
 * Checks the launcher screen ToolMenuActivity: its tool list and grid layouts, the screen each
 * tool opens, its options menu, privacy prompt, quit confirmation, start-up preferences and
 * low-memory handling. It extends LibraryTest, which supplies the context, the server address and
 * the idleFor and waitFor helpers. ToolRegistry keeps its tool table in static state, so each test
 * first puts it back into list mode, the mode that has header rows. Every test opens the activity
 * through launch(), which also checks that the manifest's launcher entry points to this screen.
 */
package com.norvino.app.norvino;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.abox.swiss.knife.R;
import com.androidquery.AQuery;
import com.androidquery.callback.BitmapAjaxCallback;
import com.norvino.app.adapter.AppItem;
import com.selnedor.lib.LibraryTest;
import com.selnedor.lib.banner.config.ConfigDownloader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.ads.FreeApp_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.resource.ids.ResourceIds;

public class ToolMenuActivityTest extends LibraryTest {

    /**
     * Runs before every test so that header rows are present whatever mode an earlier test left in
     * the static registry.
     */
    @Before
    public void listMode() {
        ToolRegistry.resetTools(true);
    }

    /**
     * Starts from the package's real launch intent instead of an explicit class, so a manifest
     * that no longer names ToolMenuActivity as launcher fails here.
     */
    private ToolMenuActivity launch() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(ToolMenuActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(ToolMenuActivity.class, launch).setup().get();
    }

    @Test
    public void theListShowsHeadersAndTheSwitchShowsAGridWithoutThem() {
        ToolMenuActivity activity = launch();
        idleFor(1);
        GridView grid = activity.findViewById(R.id.gridViewToolHome);
        List<String> listTools = new ArrayList<String>();
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            String name = ((TextView) row.findViewById(R.id.smart_tool_item_name)).getText().toString();
            (row.findViewById(R.id.smart_tool_faver) == null ? headers : listTools).add(name);
        }
        assertEquals(Arrays.asList("Tools", "Convenience", "Time", "Calculation", "Information"), headers);
        assertEquals("Compass", listTools.get(0));

        // The first click on the switch turns the single-column list with headers into a
        // three-column grid; the next click turns it back.
        activity.findViewById(R.id.buttonAdvance).performClick();
        idleFor(1);
        assertEquals(3, grid.getNumColumns());
        List<String> gridTools = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            assertNotNull(cell.findViewById(R.id.smart_tool_faver));
            assertNotNull(((ImageView) cell.findViewById(R.id.smart_tool_icon)).getDrawable());
            gridTools.add(((TextView) cell.findViewById(R.id.smart_tool_item_name)).getText().toString());
        }
        // The grid must hold the same tools in the same order as the list, only without the
        // headers.
        assertEquals(listTools, gridTools);

        activity.findViewById(R.id.buttonAdvance).performClick();
        idleFor(1);
        assertEquals(1, grid.getNumColumns());
        // Back in list mode, row 0 is a header again, so it has no favourite view.
        assertNull(grid.getAdapter().getView(0, null, grid).findViewById(R.id.smart_tool_faver));
    }

    @Test
    public void tappingEachToolOpensItsScreen() throws Exception {
        Map<Integer, String> screens = new HashMap<Integer, String>();
        // The array index is the tool id: entry 0 goes with id 0, and so on up to id 16.
        String[] names = {"SmartCompassActivity", "RulerActivity", "BubbleActivity", "CameraLightActivity",
                "WeatherActivity", "SoundRecorder", "MagnifierActivity", "MirrorActivity", "TimerActivity",
                "Stopwatch", "CalendarMon", "SpeedActivity", "CalculatorActivity", "UnitConverterActivity",
                "TableSize", "BatteryInfo", "DeviceInfo"};
        for (int id = 0; id < names.length; id++) {
            screens.put(id, "com.norvino.app.norvino." + names[id]);
        }
        // Ids 17 to 19 open screens outside this package, so they are mapped by hand.
        screens.put(17, "com.ruler.CircleRulerMainActivity");
        screens.put(18, "com.norvino.app.soundrecorder.SoundMeter");
        screens.put(19, "com.smart.tools.advance.round.corner.MainActivity");

        ToolMenuActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridViewToolHome);
        int opened = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            int id = ((AppItem) grid.getAdapter().getItem(i)).getId();
            grid.getAdapter().getView(i, null, grid).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            // Headers have id -1, and tapping them must start nothing.
            if (id == -1) {
                assertNull(started);
                continue;
            }
            assertEquals(screens.get(id), started.getComponent().getClassName());
            // A resolvable intent proves the target is declared in the manifest, not just named
            // correctly.
            assertNotNull(context.getPackageManager().resolveActivity(started, 0));
            // Runs the opened screen through its whole lifecycle, so a screen that crashes on
            // create, pause, stop or destroy fails this test.
            Robolectric.buildActivity(Class.forName(screens.get(id)).asSubclass(android.app.Activity.class), started)
                    .setup().pause().stop().destroy();
            // Empties the queue of started intents so that the next row's tap is the first intent
            // read on the following pass.
            while (shadowOf(activity).getNextStartedActivity() != null) {
                // what the screen itself started, such as a permission request
            }
            opened++;
        }
        // Counts only non-header rows, so the list must hold exactly one row for each of the 20
        // mapped screens.
        assertEquals(screens.size(), opened);
    }

    @Test
    public void aNullEntryKeepsTheDefaultRowAndItsTapsOpenNothing() {
        ToolMenuActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridViewToolHome);
        // The adapter still draws a row for a null item, and both a tap and a long press on it
        // must leave the started-intent queue empty.
        activity.toolAdapter.setItems(new ArrayList<AppItem>(Arrays.asList((AppItem) null)));
        View row = grid.getAdapter().getView(0, null, grid);
        row.performClick();
        shadowOf(row).getOnLongClickListener().onLongClick(row);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theOptionsMenuOpensSettingsMoreAppsTheStorePageAndSharing() {
        ToolMenuActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.cmenu_setting);
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.slide_up_dialog, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // Both menu entries open the same app list with type "1".
        for (int item : new int[]{R.id.cmenu_more_game, R.id.cmenu_more_app}) {
            shadowOf(activity).clickMenuItem(item);
            Intent moreApps = shadowOf(activity).getNextStartedActivity();
            assertEquals(FreeApp_Activity.class.getName(), moreApps.getComponent().getClassName());
            assertEquals("1", moreApps.getStringExtra(FreeApp_Activity.EXTRA_APP_TYPE));
        }

        shadowOf(activity).clickMenuItem(R.id.cmenu_rate_app);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertTrue(rate.getDataString().endsWith(context.getPackageName()));

        shadowOf(activity).clickMenuItem(R.id.cmenu_share_app);
        Intent share = shadowOf(activity).getNextStartedActivity();
        // Sharing may be wrapped in a chooser, so the real send intent is taken from EXTRA_INTENT
        // when it is.
        Intent shared = Intent.ACTION_CHOOSER.equals(share.getAction())
                ? (Intent) share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains(context.getPackageName()));
    }

    @Test
    public void thePrivacyPromptShowsUntilAccepted() {
        launch();
        // On a first launch the latest dialog is the privacy prompt, which holds the OK button and
        // the terms text.
        View ok = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.btnOk);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.termOfUseText));
        ok.performClick();
        assertTrue(AppPreferences.getInstance(context).isPrivacyAccepted());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Clearing the dialog record means getShownDialogs lists only what the second launch
        // opens, and none of those may be the prompt once it has been accepted.
        ShadowDialog.reset();
        launch();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(ResourceIds.ViewIds.termOfUseText));
        }
    }

    @Test
    public void backAsksBeforeQuittingOnlyWhenTheSettingSaysSo() {
        ToolMenuActivity activity = launch();
        // With the ask-to-quit setting at its default, back only shows the confirm dialog.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.dialog_confim_oke));
        assertFalse(activity.isFinishing());

        // Writes through the activity's static prefs, so the next back press sees the changed
        // setting without a restart.
        ToolMenuActivity.prefs.putBoolean(PreferenceKeys.askQuitKey, false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startAppliesLanguageAndScreenOnAndRunsTheServerChecks() throws Exception {
        // Language and screen-on are stored before launch because the activity applies them while
        // starting.
        PreferenceStore store = new PreferenceStore(context);
        store.putString(PreferenceStore.KEY_LANG, "vi");
        store.putBoolean(PreferenceKeys.screenOnKey, true);
        final AppPreferences prefs = AppPreferences.getInstance(context);
        int opens = prefs.getOpenCounter();

        ToolMenuActivity activity = launch();
        GridView grid = activity.findViewById(R.id.gridViewToolHome);
        // Row 0 is the first header, which is shown in the stored "vi" language.
        assertEquals("Công cụ", ((TextView) grid.getAdapter().getView(0, null, grid)
                .findViewById(R.id.smart_tool_item_name)).getText().toString());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Every launch adds one to the open counter.
        assertEquals(opens + 1, prefs.getOpenCounter());

        // Each waitFor polls until its condition holds, so the downloaded config must be cached
        // before the clock moves on and the exit id is checked.
        waitFor(() -> ConfigDownloader.readCachedConfig(context) != null);
        idleFor(21);
        waitFor(() -> "exit-tools".equals(prefs.getExchangeExitId()));
        idleFor(10);
        // After the clock has advanced, the latest dialog must be the rate dialog with its rate
        // button.
        View rate = ShadowDialog.getLatestDialog().findViewById(ResourceIds.ViewIds.btn_dialog_rate_rate);
        assertNotNull(rate);
    }

    @Test
    public void lowMemoryClearsTheImageCache() throws Exception {
        // Loads an icon from the test server into AQuery's memory cache first, so there is
        // something for low memory to clear.
        final String icon = server + "/exchangeAds/ico/icon_abox.png";
        new AQuery(context).id(new ImageView(context)).image(icon, true, false);
        waitFor(() -> BitmapAjaxCallback.isMemoryCached(icon));
        ((MyApplication) context).onLowMemory();
        assertFalse(BitmapAjaxCallback.isMemoryCached(icon));
    }
}
