/*
 * Static list of app entries. load clears it before adding the three fixed entries, so calling
 * load again never duplicates them and drops any entries added elsewhere.
 */
package com.renbetix.appads;

import com.selnedor.lib.model.AppItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Which in-app icon ad list each of the team's apps reads: an app whose package is listed reads
 * "iconads_<iconAdPath>.xml" (see InAppIconAds).
 */
public class IconAdsConfig {
	public static List<AppItem> items = new ArrayList<AppItem>();

	/** Fills items afresh. */
	public static void load() {
		items.clear();
		items.add(new AppItem("18 Smart Tools", "com.abox.swiss.knife", null, "tool"));
		items.add(new AppItem("iBubble Level Free", "com.abox.bubble.level", null, "tool"));
		items.add(new AppItem("Compass", "com.pro.app.compass", null, "tool"));
	}
}
