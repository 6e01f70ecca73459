/*
 * Checks FreeApp_Activity. It lists the apps from the server's list minus installed ones, and
 * opens store pages from an icon or the rate button. When the server call fails, it falls back to
 * the saved app-list file with the requested type first. It finishes itself when every app is
 * already installed.
 */
package com.selnedor.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.resource.ids.ResourceIds;

import com.selnedor.lib.LibraryTest;
import com.selnedor.lib.model.AppItem;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.FileOutputStream;

public class FreeAppActivityTest extends LibraryTest {

    /** As ToolMenuActivity.openMoreApps starts it. */
    private FreeApp_Activity open() {
        Intent i = new Intent(context, FreeApp_Activity.class);
        i.putExtra(FreeApp_Activity.EXTRA_EXIT_ON_BACK, 1);
        // Type "1" is the type the saved-list fallback puts first in the server-error test.
        i.putExtra(FreeApp_Activity.EXTRA_APP_TYPE, "1");
        return Robolectric.buildActivity(FreeApp_Activity.class, i).setup().get();
    }

    private static String name(GridView grid, int position) {
        // Builds the item view for a position through the adapter and reads its label.
        return ((TextView) grid.getAdapter().getView(position, null, grid)
                .findViewById(ResourceIds.ViewIds.grid_item_label)).getText().toString();
    }

    @Test
    public void listsTheServersLatestAppsWithoutInstalledOnesAndOpensStorePages() throws Exception {
        // Of the three apps the server lists, compass is installed, leaving two in the server's
        // order.
        install("com.pro.app.compass");
        final FreeApp_Activity activity = open();
        final GridView grid = activity.findViewById(ResourceIds.ViewIds.grid);
        waitFor(() -> grid.getAdapter() != null);

        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("iBubble Level Free", name(grid, 0));
        assertEquals("Lich van su", name(grid, 1));

        // The icon of a freshly built item view opens that app's store page when clicked.
        grid.getAdapter().getView(1, null, grid).findViewById(ResourceIds.ViewIds.grid_item_image).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.lich.van.nien",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The rate button opens the store page of the app itself.
        activity.findViewById(ResourceIds.ViewIds.nav_freeapp_rate_r).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.abox.swiss.knife",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onAServerErrorShowsTheSavedListWithTheRequestedTypeFirst() throws Exception {
        // The saved list has A and C of type 0 and B of type 1. Putting the requested type 1 first
        // gives B, A, C, so the other apps keep their saved order.
        FileOutputStream out = context.openFileOutput(com.selnedor.lib.FileDownloader.APP_LIST_FILE, 0);
        out.write(("<apps><app><name>A</name><playPackage>a.a</playPackage><type>0</type></app>"
                + "<app><name>B</name><playPackage>b.b</playPackage><type>1</type></app>"
                + "<app><name>C</name><playPackage>c.c</playPackage><type>0</type></app></apps>").getBytes());
        out.close();
        String api = System.getProperty("selnedor.api.url");
        set("com.selnedor.lib.api.ApiClient", "BASE_URL", server + "/missing/");
        try {
            FreeApp_Activity activity = open();
            final GridView grid = activity.findViewById(ResourceIds.ViewIds.grid);
            waitFor(() -> grid.getAdapter() != null);
            assertEquals("B", name(grid, 0));
            assertEquals("A", name(grid, 1));
            assertEquals("C", name(grid, 2));
        } finally {
            set("com.selnedor.lib.api.ApiClient", "BASE_URL", api);
        }
    }

    @Test
    public void closesWhenEveryAppIsInstalled() throws Exception {
        // Installs all three apps the server lists, leaving nothing to show.
        install("com.pro.app.compass", "com.abox.bubble.level", "com.lich.van.nien");
        final FreeApp_Activity activity = open();
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
