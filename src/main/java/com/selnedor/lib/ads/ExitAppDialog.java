/*
 * Shows a confirm-exit dialog that can also list promoted apps in a grid. show builds the dialog
 * and stores the context and two views in static fields, because the asynchronous path (loadAds,
 * then loadCachedAds when the request fails or reports no success, then showAds) reads them after
 * show has returned. Fetched items stay in a static cache, so later dialogs reuse them without a
 * new request while the cache holds entries. Confirming exit finishes the activity and ends the
 * process.
 */
package com.selnedor.lib.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbetix.appads.AppLinks;
import app.resource.ids.ResourceIds;
import com.selnedor.lib.AppListParser;
import com.selnedor.lib.Logger;
import com.selnedor.lib.adapter.AppGridAdapter;
import com.selnedor.lib.api.ApiListener;
import com.selnedor.lib.api.ApiServices;
import com.selnedor.lib.api.lists.AdItemList;
import com.selnedor.lib.banner.ExchangeManager;
import com.selnedor.lib.banner.InstalledAppFilter;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.exchange.AdExchangeItem;
import com.selnedor.lib.util.Connectivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class ExitAppDialog {
	/**
	 * These static fields hold the context and views of the most recent show call; a later call
	 * replaces them.
	 */
	static Context context;
	static TextView messageView;
	static GridView gridView;
	/**
	 * Shared by every dialog; null or empty means the next loadAds makes a network request.
	 */
	private static List<AppItem> cachedItems = null;
	static String language;

	static {
		ExitAppDialog.language = Locale.getDefault().getLanguage();
	}

	/**
	 * The context must be an Activity, since the confirm button and the error path cast it in
	 * order to finish it. Null or empty message arguments leave the texts already in place.
	 */
	public static void show(final Context context,String confirmExitMessage, String confirmExitAppMessage) {
		try {
			ExitAppDialog.context = context;
			boolean isInternetOn = Connectivity.isConnected(ExitAppDialog.context);
			final Dialog dialog = new Dialog(ExitAppDialog.context, ResourceIds.StyleIds.DialogSlideAnim);
			// The no-title feature has to be requested before setContentView.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(ResourceIds.LayoutIds.dialog_exit_app_lib);
			((Button) dialog.findViewById(ResourceIds.ViewIds.dialog_confim_back)).setOnClickListener(new View.OnClickListener() {
				public void onClick(final View view) {
					dialog.dismiss();
				}
			});
			((Button) dialog.findViewById(ResourceIds.ViewIds.dialog_confim_oke)).setOnClickListener(new View.OnClickListener() {
				public void onClick(final View dialogInterface) {
					dialog.dismiss();
					((Activity) ExitAppDialog.context).finish();
					// After the activity is finished, the process exits with status 0, so nothing
					// else in it keeps running.
					System.exit(0);
				}
			});
			final Button buttonMoreApp = (Button) dialog.findViewById(ResourceIds.ViewIds.dialog_confim_moreapp);
			final TextView exitMessageTextView = (TextView) dialog.findViewById(ResourceIds.ViewIds.ExitTitle);
			ExitAppDialog.messageView = (TextView) dialog.findViewById(ResourceIds.ViewIds.textViewMessage);
			ExitAppDialog.gridView = (GridView) dialog.findViewById(ResourceIds.ViewIds.grid);

			messageView.setText(ResourceIds.StringIds.confirm_exit_app);
			if (isInternetOn) {
				buttonMoreApp.setOnClickListener(new View.OnClickListener() {
					public void onClick(final View view) {
						dialog.dismiss();
						AppLinks.openStorePage(ExitAppDialog.context, ExitAppDialog.context.getPackageName());

					}
				});
				if (confirmExitMessage != null && confirmExitMessage.length() > 0) {
					exitMessageTextView.setText(confirmExitMessage);
				}
				if (confirmExitAppMessage != null && confirmExitAppMessage.length() > 0) {
					ExitAppDialog.messageView.setText(confirmExitAppMessage);
				}
				final ExchangeManager mgr = new ExchangeManager(ExitAppDialog.context);
				// The grid is filled only when the exchange manager allows an ad on back; the
				// request is only enqueued here, so the grid fills in later.
				if (mgr.shouldShowOnBackAd()) {
					loadAds();
				} else {
					// The grid and the more-apps button drop out of the layout and
					// the default message is restored.
					ExitAppDialog.gridView.setVisibility(View.GONE);
					buttonMoreApp.setVisibility(View.GONE);
					ExitAppDialog.messageView.setText(ResourceIds.StringIds.confirm_exit_app);
				}
			} else {
				buttonMoreApp.setVisibility(View.GONE);
				ExitAppDialog.gridView.setVisibility(View.GONE);
			}
			dialog.show();
		} catch (Exception ex) {
			Logger.logErrorTag(ex.toString());
			try {
				((Activity) ExitAppDialog.context).finish();
			} catch (Exception ex2) {
				Logger.logErrorTag(ex2.toString());
			}
		}
	}

	private static void loadAds() {
		// Requests 18 items for the configured exit page only when the cache is empty; otherwise
		// the cached items are reshuffled and shown.
		if (cachedItems == null || cachedItems.size() <= 0) {
			ApiServices.getAdExchange(AppPreferences.getInstance(ExitAppDialog.context).getExchangeExitId(), 18, "vapp", new ApiListener<AdItemList>() {

				@Override
				public void onSuccess(AdItemList service) {
					if (service != null && service.isSuccess() && service.getData() != null) {
						List<AdExchangeItem> list = service.getData();
						Logger.logDebugTag("APIServices.getAdExchange:size" + list.size());
						// Apps already installed on the device are dropped before conversion; if
						// none remain, showAds hides the grid.
						list = InstalledAppFilter.filterExchangeItems(list);
						Logger.logDebugTag("APIServices.getAdExchange:size filtered" + list.size());
						cachedItems = convertAds(list);
						showAds();
					} else {
						loadCachedAds();
					}
				}

				@Override
				public void onError(String message, String[] messages) {
					Toast.makeText(ExitAppDialog.context, " errorMessage " + message, Toast.LENGTH_LONG).show();
					loadCachedAds();
				}
			});
		} else {
			showAds();
		}
	}

	private static void loadCachedAds() {
		// Runs only while the cache is empty: the stored file comes first, the bundled assets are
		// the fallback, and installed apps are filtered out before display.
		if (cachedItems == null || cachedItems.size() == 0) {
			cachedItems = AppListParser.readAppsFromFile(ExitAppDialog.context);
			if (cachedItems == null || cachedItems.size() == 0) {
				cachedItems = AppListParser.readAppsFromAssets(ExitAppDialog.context);
			}
			cachedItems = InstalledAppFilter.filterPackageItems(cachedItems);
			showAds();
		}
	}

	/**
	 * Copies the package, name, image URL and both descriptions into AppItem; a null or empty
	 * input gives an empty list rather than null.
	 */
	private static List<AppItem> convertAds(List<AdExchangeItem> list) {
		List<AppItem> newList = new ArrayList<AppItem>();
		if (list != null && list.size() > 0) {
			for (AdExchangeItem item : list) {
				AppItem appItem = new AppItem();
				appItem.setPlayPackage(item.getPackageName());
				appItem.setName(item.getName());
				appItem.setImageUrl(item.getImageUrl());
				appItem.setDes(item.getDes());
				appItem.setDesVi(item.getDesVi());
				newList.add(appItem);
			}
		}
		return newList;
	}

	private static void showAds() {
		try {
			if (cachedItems != null && cachedItems.size() > 0) {
				// Seeded from the clock so each display gets a new order; the cached list itself
				// is reordered and handed to the adapter by reference.
				Collections.shuffle(cachedItems, new Random(System.nanoTime()));
				ExitAppDialog.gridView.setAdapter(new AppGridAdapter(ExitAppDialog.context, cachedItems));
			} else {
				// With nothing to show, the grid is removed from the layout and the default
				// message is restored.
				ExitAppDialog.gridView.setVisibility(View.GONE);
				ExitAppDialog.messageView.setText(ResourceIds.StringIds.confirm_exit_app);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
