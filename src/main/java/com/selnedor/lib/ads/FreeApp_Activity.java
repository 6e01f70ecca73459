/*
 * Shows a full screen of promoted apps in a grid. onCreate reads the intent extras, then loadApps
 * requests the latest apps; a successful response is filtered of installed apps and converted,
 * otherwise the list is read from the stored file or the bundled assets. showApps then moves apps
 * of the requested type to the front and sets a new adapter, or closes the screen when no app is
 * available.
 */
package com.selnedor.lib.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.renbetix.appads.AppLinks;
import app.resource.ids.ResourceIds;
import com.selnedor.lib.AppListParser;
import com.selnedor.lib.adapter.AppGridAdapter;
import com.selnedor.lib.api.ApiListener;
import com.selnedor.lib.api.ApiServices;
import com.selnedor.lib.api.lists.MediaItemList;
import com.selnedor.lib.banner.InstalledAppFilter;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.exchange.AppLatest;

import java.util.ArrayList;
import java.util.List;

public class FreeApp_Activity extends Activity {
	/**
	 * Static, so the last loaded list is shared by every instance and replaced on each load.
	 */
	private static List<AppItem> cachedApps;
	/**
	 * Intent extra keys, assigned in the static initializer below.
	 */
	public static String EXTRA_EXIT_ON_BACK;
	public static String EXTRA_SHOW_ADMOB;
	public static String EXTRA_SHOW_STARAPP_ADS;
	public static String EXTRA_APP_TYPE;
	int exitOnBackValue;
	int showAdmobValue;
	int showStarappAdsValue;
	AppGridAdapter adapter;

	GridView gridView;
	/**
	 * readIntentExtras replaces this with the intent's value, which is null when the extra is
	 * absent.
	 */
	String appType = "-1";
	Context context;
	private static List<AppItem> filteredApps;

	static {
		EXTRA_EXIT_ON_BACK = "exitOnBack";
		EXTRA_SHOW_ADMOB = "showAdmob";
		EXTRA_SHOW_STARAPP_ADS = "showStarappAds";
		EXTRA_APP_TYPE = "BK_APPType";
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.activity_ads_1_);
		gridView = (GridView) findViewById(ResourceIds.ViewIds.grid);
		this.readIntentExtras();
		this.context = this;
		this.loadApps();
		findViewById(ResourceIds.ViewIds.nav_freeapp_rate_l).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppLinks.openStorePage(getApplicationContext(), getPackageName());
			}
		});
		findViewById(ResourceIds.ViewIds.nav_freeapp_rate_r).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AppLinks.openStorePage(getApplicationContext(), getPackageName());
			}
		});
	}

	/** Puts the apps of the given type first; "-1" keeps the original order. */
	private List<AppItem> filterApps(String appType, List<AppItem> apps) {
		List<AppItem> newList = new ArrayList<AppItem>();
		if (appType != null && appType.equalsIgnoreCase("-1")) {
			for (int i = 0; i < apps.size(); i++) {
				newList.add(apps.get(i));
			}
		} else {
			// Example: types a, b, a with appType "a" give items 0, 2, 1. A null appType also
			// lands here; no type matches it, so every item goes to the second list and the order
			// is kept.
			List<AppItem> newList1 = new ArrayList<AppItem>();
			for (int i = 0; i < apps.size(); i++) {
				if (apps.get(i).getType().equalsIgnoreCase(appType)) {
					newList.add(apps.get(i));
				} else {
					newList1.add(apps.get(i));
				}
			}
			newList.addAll(newList1);
		}
		return newList;
	}

	/**
	 * Missing int extras default to 0; any exception is printed and leaves the fields as they
	 * were.
	 */
	public void readIntentExtras() {
		try {
			final Intent intent = this.getIntent();
			this.exitOnBackValue = intent.getIntExtra(FreeApp_Activity.EXTRA_EXIT_ON_BACK, 0);
			this.showAdmobValue = intent.getIntExtra(FreeApp_Activity.EXTRA_SHOW_ADMOB, 0);
			this.showStarappAdsValue = intent.getIntExtra(FreeApp_Activity.EXTRA_SHOW_STARAPP_ADS, 0);
			this.appType = intent.getStringExtra(FreeApp_Activity.EXTRA_APP_TYPE);
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	private void loadApps() {
		// Asks for 30 of the latest apps of type "vapp"; the call returns at once and the result
		// arrives through the listener.
		ApiServices.getLatestApps(30, "vapp", new ApiListener<MediaItemList>() {

			@Override
			public void onSuccess(MediaItemList service) {
				// ApiCallback hands an ApiResponse body to onSuccess only when its success flag is
				// true, so this test matches that path.
				if (service != null && service.isSuccess() && service.getData() != null) {
					// Installed apps are removed only on this path; lists read by loadFromCache
					// are shown without that filter.
					List<AppLatest> list = InstalledAppFilter.filterExchangeCards(service.getData());
					cachedApps = convertToItems(list);
					showApps();
				} else {
					loadFromCache();
				}
			}

			@Override
			public void onError(String message, String[] messages) {
				Toast.makeText(FreeApp_Activity.this, " errorMessage " + message, Toast.LENGTH_LONG).show();
				loadFromCache();
			}
		});

	}

	private void loadFromCache() {
		// The stored file comes first, and the bundled assets are the fallback when it is missing
		// or empty.
		cachedApps = AppListParser.readAppsFromFile(this.context);
		if (cachedApps == null || cachedApps.size() == 0) {
			cachedApps = AppListParser.readAppsFromAssets(this.context);
		}
		showApps();
	}

	private List<AppItem> convertToItems(List<AppLatest> list) {
		List<AppItem> newList = new ArrayList<AppItem>();
		if (list != null && list.size() > 0) {
			for (AppLatest item : list) {
				AppItem appItem = new AppItem();
				appItem.setPlayPackage(item.getPackageName());
				appItem.setName(item.getName());
				// The single image URL serves as both the ad icon path and the grid image.
				appItem.setIconAdPath(item.getImageUrl());
				appItem.setImageUrl(item.getImageUrl());
				newList.add(appItem);
			}
		}
		return newList;
	}

	private void showApps() {
		if (cachedApps == null || cachedApps.size() == 0) {
			// With no apps, the back action runs, which by default finishes the activity.
			onBackPressed();
		} else {
			filteredApps = filterApps(appType, cachedApps);
			// A new adapter is built on each call over the reordered copy, not over the cached
			// list.
			adapter = new AppGridAdapter(context, filteredApps);
			gridView.setAdapter(adapter);
		}
	}

}
