/*
 * Shows one promoted app icon in a given ImageView and opens that app's store page when it is
 * tapped. init keeps the application and handler in static fields shared by every instance, then
 * loadAds fills the ad list. The list comes first from the ad-exchange API, filtered through
 * InstalledAppFilter. If that response is unusable or fails, it comes instead from an XML file
 * downloaded on a background thread and parsed by the inner listener. Either path ends in
 * showIconAd, which picks a random ad as currentAd, loads its image and plays the show animation.
 */
package com.renbetix.appads;

import android.app.Application;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import app.resource.ids.ResourceIds;
import com.androidquery.AQuery;
import com.selnedor.lib.AppConstants;
import com.selnedor.lib.AppListParser;
import com.selnedor.lib.FileDownloader;
import com.selnedor.lib.Logger;
import com.selnedor.lib.api.ApiServices;
import com.selnedor.lib.api.ApiListener;
import com.selnedor.lib.api.lists.AdItemList;
import com.selnedor.lib.banner.InstalledAppFilter;
import com.selnedor.lib.banner.config.ConfigDownloader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.PromoItem;
import com.selnedor.lib.model.exchange.AdExchangeItem;
import com.selnedor.lib.util.UrlContentReader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class InAppIconAds {

	private String tag = InAppIconAds.class.getSimpleName();

	private static android.app.Application application;
	private static Handler handler;

	
	ImageView iconView;
	
	PromoItem currentAd;
	
	/**
	 * Null until a load finishes; once it is non-empty, later loadAds calls reuse it without a
	 * request.
	 */
	List<PromoItem> ads;

	
	
	/**
	 * Any exception, such as a null view at setOnClickListener, is caught, and then no ads load.
	 */
	public void init(Application app , Handler myHandler, ImageView view) {
		
		Logger.logDebug(tag, "init SSAInAppIconAds");
		try {
			application = app;
			handler = myHandler;
			
			iconView = view;
			
			iconView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View arg0) {
					
					onIconClick();
				}
			});
				
				

			loadAds();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
   

	private void onIconClick() {

		try {

			// With no ad chosen yet, a tap falls back to the cached config's app_all_tool URL,
			// which opens only when that value is non-empty.
			if (currentAd != null) {

				AppLinks.openStorePage(application.getApplicationContext(),
						currentAd.getPlayPackage());

			} else {
				if (ConfigDownloader.readCachedConfig(
						application.getApplicationContext()) != null
						&& ConfigDownloader.readCachedConfig(
								application.getApplicationContext())
								.optString("app_all_tool") != null
						&& ConfigDownloader.readCachedConfig(
								application.getApplicationContext())
								.optString("app_all_tool").length() > 0) {
					UrlContentReader.openUrl(application,
							ConfigDownloader.readCachedConfig(
									application.getApplicationContext())
									.optString("app_all_tool"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void loadAds() {

		if (ads != null && ads.size() > 0) {
			showIconAd();
		} else {

			// Keyed by the exchange app-icon id that AppUpdater.fetchAppConfig stored.
			ApiServices.getAdExchange(
					AppPreferences.getInstance(application)
							.getExchangeAppIconId(), 10, "vapp",
					new ApiListener<AdItemList>() {

						@Override
						public void onSuccess(AdItemList response) {

							// A successful response with an empty list does not fall back to the
							// file: ads becomes empty and showIconAd shows the rating drawable.
							if (response != null && response.isSuccess()
									&& response.getData()!=null) {

								List<AdExchangeItem> items = response
										.getData();

								Logger.logDebugTag("APIServices.getAdExchange:size"
										+ items.size());

								items = InstalledAppFilter
										.filterExchangeItems(items);
								Logger.logDebugTag("APIServices.getAdExchange:size filtered"
										+ items.size());

								ads = toAdItems(items);
								showIconAd();
							} else {

								fetchAdsFile();
							}

						}

						@Override
						public void onError(String errorMessage, String[] args) {

							// Errors show a toast before the file is tried.
							Toast.makeText(application,
									" errorMessage " + errorMessage,
									Toast.LENGTH_LONG).show();
							fetchAdsFile();
						}
					});

		}

	}
	private void fetchAdsFile() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The URL joins the ads base path, the icon directory and the name from
					// buildAdsFileName.
					new FileDownloader().startDownload(AppConstants.ADS_BASE_PATH+AppConstants.IN_APP_ICON_DIR + buildAdsFileName(application), new IconAdsLoadListener());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	/**
	 * Copies only the package and the image URL; null or empty input gives an empty list.
	 */
	private static List<PromoItem> toAdItems(List<AdExchangeItem> items) {

		List<PromoItem> listRet = new ArrayList<PromoItem>();
		if (items != null && items.size() > 0) {

			for (AdExchangeItem adItem : items) {
				PromoItem item = new PromoItem();

				item.setPlayPackage(adItem.getPlayPackage());
				item.setImageUrl(adItem.getImageUrl());

				listRet.add(item);
			}

		}

		return listRet;

	}

	private void showIconAd() {

		try {

			if (ads != null && ads.size() > 0) {

				// Shuffles the shared list in place with a time-based seed, so index 0 is a random
				// pick on each call.
				Collections.shuffle(ads, new Random(System.nanoTime()));
				currentAd = ads.get(0);
				AQuery loader = new AQuery(application);
				loader.id(iconView).image(currentAd.getImageUrl(), true,false);

				Animation rotateAnimation = AnimationUtils.loadAnimation(
						application, ResourceIds.AnimIds.show_iconapp);

				iconView.startAnimation(rotateAnimation);

			} else {
				// currentAd is not reset here, so a tap still opens the last ad shown, if there
				// was one.
				iconView.setImageResource(ResourceIds.DrawableIds.rate_5_star);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Appends the icon path of every IconAdsConfig entry whose package matches this app, ignoring
	 * case. A match with path "b" gives "iconads_b.xml", and no match gives "iconads.xml".
	 */
	private String buildAdsFileName(android.app.Application app) {

		String ret = "iconads";
		String playPackage = app.getApplicationInfo().packageName;

		if (IconAdsConfig.items.size() == 0) {
			IconAdsConfig.load();
		}

		for (int i = 0; i < IconAdsConfig.items.size(); i++) {

			if (playPackage.equalsIgnoreCase(IconAdsConfig.items.get(i)
					.getPlayPackage())) {

				ret = ret + "_" + IconAdsConfig.items.get(i).getIconAdPath();

			}

		}

		ret = ret + ".xml";
		Logger.logDebug(tag,"icon path "+ret);
		return ret;

	}

	public class IconAdsLoadListener implements FileDownloader.DownloadCallback {

		public void onDownloaded(String content) {
			Logger.logDebug(tag,"OnLoadIconAdsCompletedListener");
			// Content of 10 characters or fewer counts as no file: only an error is logged, and
			// ads keeps its value.
			if (content.length() > 10) {

				ads = AppListParser.parseAppList(content);

				// Drops this app's own package before the installed-app filter runs. A list the
				// parser rejects (null) leaves nothing, and the filter makes it an empty list.
				for (int i = 0; ads != null && i < ads.size(); i++) {

					if (ads.get(i).getPlayPackage()
							.equalsIgnoreCase(application.getApplicationInfo().packageName)) {
						ads.remove(i);
						Logger.logDebug(tag,"OnLoadIconAdsCompletedListener remove self app");
					}

				}

				ads = InstalledAppFilter.filterPackageRecords(ads);

				showIconAd();
			} else {
				Logger.logError(tag,"OnLoadIconAdsCompletedListener but file length < 10");
			}

		}

	

	}

}
