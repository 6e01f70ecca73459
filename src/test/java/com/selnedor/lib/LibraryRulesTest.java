/*
 * Checks smaller library rules. ApiServices.getAppDetail sends answers to onSuccess or onError by
 * their success flag and error codes. InstalledAppFilter drops installed packages and keeps the
 * order of the rest. AppListParser reads the bundled app list, a promo list and a saved version
 * file. The appDetail helper turns the listener callback into a returned pair, so each case can be
 * asserted in line.
 */
package com.selnedor.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selnedor.lib.api.ApiListener;
import com.selnedor.lib.api.ApiServices;
import com.selnedor.lib.api.lists.ToolItemList;
import com.selnedor.lib.banner.InstalledAppFilter;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.PromoItem;

import org.junit.Test;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

public class LibraryRulesTest extends LibraryTest {

    /** What the listener was given: the body, or the error message and codes. */
    private Object[] appDetail(String packageName) throws Exception {
        // Slot 0 holds the body or the error message, and slot 1 holds the error codes. waitFor
        // polls until slot 0 is set, so a callback that passes a null message would time out.
        final Object[] answer = new Object[2];
        ApiServices.getAppDetail(packageName, new ApiListener<ToolItemList>() {
            @Override
            public void onSuccess(ToolItemList response) {
                answer[0] = response;
            }

            @Override
            public void onError(String message, String[] messages) {
                answer[0] = message;
                answer[1] = messages;
            }
        });
        waitFor(() -> answer[0] != null);
        return answer;
    }

    @Test
    public void aTrueSuccessFlagIsASuccessAndAFalseOneAnError() throws Exception {
        ToolItemList detail = (ToolItemList) appDetail("com.abox.swiss.knife")[0];
        assertTrue(detail.isSuccess());
        assertEquals("2", detail.getData().get(0).getVersionCode());

        // An unknown package comes back through onError with the server's message.
        assertEquals("No app detail for no.such.app", appDetail("no.such.app")[0]);

        // BASE_URL is static and outlives this test, so the current URL is kept and restored in
        // finally. Meanwhile the client points at a path the server does not serve, which gives
        // the generic error.
        String api = System.getProperty("selnedor.api.url");
        set("com.selnedor.lib.api.ApiClient", "BASE_URL", server + "/missing/");
        try {
            Object[] answer = appDetail("com.abox.swiss.knife");
            // A failed call gives the fixed message, and its code list starts with 1001.
            assertEquals("Message Code here", answer[0]);
            assertEquals("1001", ((String[]) answer[1])[0]);
        } finally {
            set("com.selnedor.lib.api.ApiClient", "BASE_URL", api);
        }
    }

    @Test
    public void installedAppsAreLeftOutWhateverTheirDotsAndTheOrderIsKept() throws Exception {
        install("com.pro.app.compass");
        // A name with underscores in place of dots still counts as installed, and an empty or null
        // name never does.
        assertTrue(InstalledAppFilter.isInstalled("com_pro_app_compass"));
        assertFalse(InstalledAppFilter.isInstalled(""));
        assertFalse(InstalledAppFilter.isInstalled(null));

        List<AppItem> items = Arrays.asList(new AppItem("B", "b.b", null, null),
                new AppItem("Compass", "com.pro.app.compass", null, null), new AppItem("A", "a.a", null, null));
        // Compass is installed and dropped, while B and A keep their order.
        List<AppItem> left = InstalledAppFilter.filterPackageItems(items);
        assertEquals(2, left.size());
        assertEquals("b.b", left.get(0).getPlayPackage());
        assertEquals("a.a", left.get(1).getPlayPackage());
        // A null list gives an empty list, not null.
        assertTrue(InstalledAppFilter.filterPackageItems(null).isEmpty());
    }

    @Test
    public void theShippedAppListParsesWithAllItsFields() {
        // The list shipped in the assets holds four apps, and the second is checked field by
        // field.
        List<AppItem> apps = AppListParser.readAppsFromAssets(context);
        assertEquals(4, apps.size());
        AppItem bubble = apps.get(1);
        assertEquals("iBubble Level Free", bubble.getName());
        assertEquals("com.abox.bubble.level", bubble.getPlayPackage());
        assertEquals("1", bubble.getType());
        assertEquals("A bubble level for any surface.", bubble.getDes());
        assertEquals("http://apps.example/exchangeAds/ico/icon_bub_2.png", bubble.getImageUrl());
    }

    @Test
    public void aPromoListWithABadTypeIsDroppedWholeAndAVersionFileGivesItsFirstApp() throws Exception {
        // The second app has no type and still parses, so a missing type is allowed.
        List<PromoItem> promos = AppListParser.parseAppList(
                "<apps><app><playPackage>a.a</playPackage><type>1</type></app><app><playPackage>b.b</playPackage></app></apps>");
        assertEquals(2, promos.size());
        assertEquals("b.b", promos.get(1).getPlayPackage());
        // A type that is not a number makes the whole result null, not just that one app.
        assertNull(AppListParser.parseAppList("<apps><app><playPackage>a.a</playPackage><type>x</type></app></apps>"));

        FileOutputStream out = context.openFileOutput("version.xml", 0);
        out.write("<apps><app><des>new</des><playPackage>a.a</playPackage></app><app><des>old</des></app></apps>".getBytes());
        out.close();
        // Only the first app of the file is returned.
        AppItem first = AppListParser.readAppFromFile(context, "version.xml");
        assertEquals("new", first.getDes());
        assertEquals("a.a", first.getPlayPackage());
        // A file that does not exist gives null instead of throwing.
        assertNull(AppListParser.readAppFromFile(context, "missing.xml"));
    }
}
