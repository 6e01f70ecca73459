/*
 * Keeps process-wide static state for update checks and server config: the first context passed to
 * start, a prefs wrapper, and the installed-app list filled by a background task. start also
 * restarts that load and loads IconAdsConfig. checkNewVersion calls fetchAppConfig, whose success
 * listener copies the server's ad ids, messages, exchange ids and status into AppPreferences and
 * sets a need-update flag by comparing version codes. checkNewVersion then reads that stored flag.
 * When it is set, an update dialog shows at once; otherwise a once-a-day version-file download is
 * posted at 20 s and a read of that file at 30 s.
 */
package com.renbetix.appads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import app.resource.ids.ResourceIds;
import com.selnedor.lib.AppConstants;
import com.selnedor.lib.AppListParser;
import com.selnedor.lib.FileDownloader;
import com.selnedor.lib.Logger;
import com.selnedor.lib.PrefsManager;
import com.selnedor.lib.api.ApiServices;
import com.selnedor.lib.api.ApiListener;
import com.selnedor.lib.api.lists.ToolItemList;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.TaskMessage;
import com.selnedor.lib.model.exchange.ToolExchangeItem;
import com.selnedor.lib.util.LoadAppsTask;
import com.selnedor.lib.util.TaskCallback;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Static state only. start must run first, because later calls read context and prefs.
 */
public class AppUpdater {

	private static TaskMessage task;
	/**
	 * Most recently started load, null before the first one; it is cancelled before a new load
	 * starts.
	 */
	private static LoadAppsTask loadTask;
	/**
	 * Keeps the context from the first start call; later calls don't replace it.
	 */
	private static Context context = null;
	/**
	 * True from each load start until the task reports success or failure.
	 */
	private static boolean appsLoading = true;
	/**
	 * Null until the first successful load. Each success replaces it with a fresh copy, while a
	 * failure leaves the previous list.
	 */
	private static List<AppInfo> installedApps = null;
	/**
	 * Read once at class load; "vi" picks the Vietnamese update text and any other language gets
	 * the English text.
	 */
	private static String language = Locale.getDefault().getLanguage();
	private static PrefsManager prefs = null;
	/**
	 * Fixed at class load, so its DAY_OF_YEAR stays the same for the life of the process, even
	 * across midnight.
	 */
	private static Calendar today = Calendar.getInstance();
	/**
	 * Written by the 30-second read in checkNewVersion and read again when its update button is
	 * clicked, so the click uses the latest parsed item.
	 */
	static AppItem updateInfo;

	/**
	 * The null checks keep the first context and prefs, but logging init and the installed-app
	 * load run again on every call.
	 */
	public static void start(Context mcontext) {
		if (context == null)
			context = mcontext;
		if (prefs == null)
			prefs = new PrefsManager(mcontext);
		Logger.init(mcontext);
		initTasks();
		IconAdsConfig.load();
	}

	private static void initTasks() {

		task = new TaskMessage(0,false);
		loadInstalledApps();
	}

	private static void cancelLoadApps() {
		if (loadTask != null) {
			loadTask.cancel(false);
		}
	}

	private static void loadInstalledApps() {
		cancelLoadApps();
		appsLoading = true;
		Logger.logDebugTag("SSAService startLoadAppsTask()");
		// The typed handlers are reached through onProgress and onSuccess, which cast the untyped
		// results; the progress handler does nothing.
		loadTask = new LoadAppsTask(context, new TaskCallback() {

			public void onProgress(int arg0, Object progress) {
				onProgressUpdated(arg0,
						(Pair<Integer, Integer>) progress);
			}

			public void onProgressUpdated(int taskId, Pair<Integer, Integer> progress) {
				
			}

			public void onAppsLoaded(int taskId, List<AppInfo> apps) {
				appsLoading = false;
				installedApps = new LinkedList<AppInfo>();
				installedApps.addAll(apps);
			}

			public void onSuccess(int arg0,
					Object result) {
				onAppsLoaded(arg0,
						(List<AppInfo>) result);
			}

			public void onFailure(int arg0, Throwable error) {
				Logger.logDebugTag("SSAService LoadApps onTaskFailure()");
				appsLoading = false;
			}
		});

		// Runs with the single shared task message built in initTasks.
		loadTask.execute(new TaskMessage[] { task });
	}

	/**
	 * The context parameter shadows the static field, so the dialogs, the download and the delayed
	 * runnables all use the caller's context.
	 */
	public static void checkNewVersion(final Context context, Handler host,
			final String url, int health_status) {
		Logger.logDebugTag("start checkNewVersion()");
		// The flag checked below is whatever a config response has stored by this point, since
		// only the request's success listener sets it.
		fetchAppConfig();
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		String message = "";
		if (AppPreferences.getInstance(context).isNeedUpdateApp()) {

			if (language.equalsIgnoreCase("vi")) {
				message = AppPreferences.getInstance(context)
						.getMessageUpdateVn();
			} else {
				message = AppPreferences.getInstance(context)
						.getMessageUpdateEn();

			}

			alert.setTitle(ResourceIds.StringIds.str_update);
			alert.setMessage(message);

			alert.setPositiveButton(ResourceIds.StringIds.btn_update,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								// Tries the market: scheme first. If starting it throws, for
								// example when nothing handles that scheme, the same package opens
								// through the https store URL.
								intent.setData(Uri.parse("market://details?id="
										+ AppPreferences.getInstance(context)
												.getReplacePackage()));
								context.startActivity(intent);
							} catch (Exception e) {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri
										.parse("https://play.google.com/store/apps/details?id="
												+ AppPreferences
														.getInstance(context)
														.getReplacePackage()));
								context.startActivity(intent);
							}
							dialog.cancel();
						}
					});

			alert.setNegativeButton(ResourceIds.StringIds.btn_late,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.cancel();
						}
					});

			alert.show();

		} else {

			// Both runnables are posted on the caller's handler: the download after 20 s and the
			// file read after 30 s. The read does not wait for the download thread, so it may
			// parse a file saved on an earlier day.
			host.postDelayed(new Runnable() {

				public void run() {
					// prefs can still be null if start was never called. In that case it is built
					// from the caller's context, and the runnable stops when that context is null.
					if (prefs == null) {
						if (context == null)
							return;
						prefs = new PrefsManager(context);
					}

					int lastCheckDay = prefs.getInt(
							AppConstants.PREF_LAST_NEW_VERSION, 0);

					// download the version file at most once per day
					if (lastCheckDay != today.get(Calendar.DAY_OF_YEAR)) {

						// The day is stored before the download starts, so a failed download is
						// not retried until the stored day differs from today, e.g. stored 45
						// against today's 46.
						prefs.putInt(AppConstants.PREF_LAST_NEW_VERSION,
								today.get(Calendar.DAY_OF_YEAR));
						// The download runs on its own thread, off the handler's thread, and
						// writes a private app file.
						new Thread(new Runnable() {
							public void run() {
								try {
									FileDownloader
											.downloadToStream(
													url,
													context.openFileOutput(
															FileDownloader.NEW_APP_VERSION_FILE,
															Context.MODE_PRIVATE));

								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
							}
						}).start();

					}

				}
			}, 20000);

			try {

				host.postDelayed(new Runnable() {

					public void run() {
						try {

							// A null result shows no dialog, and any exception while reading or
							// showing is caught below.
							updateInfo = AppListParser.readAppFromFile(
									context, FileDownloader.NEW_APP_VERSION_FILE);

							if (updateInfo != null) {

								AlertDialog.Builder alert = new AlertDialog.Builder(
										context);
								String message = "";
								if (language.equalsIgnoreCase("vi")) {
									message = updateInfo.getDesVi();
								} else {
									message = updateInfo.getDes();
								}

								alert.setTitle(ResourceIds.StringIds.str_update);
								alert.setMessage(message);

								alert.setPositiveButton(
										ResourceIds.StringIds.btn_update,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												try {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse("market://details?id="
																	+ updateInfo
																			.getPlayPackage()));
													context.startActivity(intent);
												} catch (Exception e) {
													Intent intent = new Intent(
															Intent.ACTION_VIEW);
													intent.setData(Uri
															.parse("https://play.google.com/store/apps/details?id="
																	+ updateInfo
																			.getPlayPackage()));
													context.startActivity(intent);
												}
												dialog.cancel();
											}
										});

								alert.setNegativeButton(
										ResourceIds.StringIds.btn_late,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										});

								alert.show();
							}
						} catch (Exception e) {
							e.toString();
						}

					}
				}, 30000);

			} catch (Exception e) {
				e.toString();
			}

		}
	}

	/**
	 * Does nothing until start has set context. Ids are stored only when non-empty. The replace
	 * package, exchange ids and status are stored as returned, even when empty.
	 */
	public static void fetchAppConfig() {

		if (context != null)
			ApiServices.getAppDetail(context.getPackageName(),
					new ApiListener<ToolItemList>() {

						public void onSuccess(ToolItemList response) {
							// Only a successful response with at least one item is used, and only
							// its first item; otherwise nothing is stored.
							if (response != null && response.isSuccess()
									&& response.getData()!=null && response.getData()
											.size() > 0) {
								ToolExchangeItem item = response.getData()
										.get(0);

								Logger.logDebugTag("APIServices onResponse::"
										+ item.toString());

								// Also set on the static unit id fields, alongside the stored
								// preferences.
								if (!TextUtils.isEmpty(item.getTitle())) {
									// Banner and interstitial ids go to both the stored
									// preferences and the static fields. The native id and the
									// other text values below are stored only in preferences.
									AppPreferences
											.getInstance(context)
											.setAdsBannerId(item.getTitle());
									AppPreferences.bannerUnitId = item
											.getTitle();
								}

								if (!TextUtils.isEmpty(item.getInterId())) {
									AppPreferences.getInstance(context)
											.setInterId(item.getInterId());
									AppPreferences.interstitialUnitId = item
											.getInterId();
								}

								if (!TextUtils.isEmpty(item.getNativeId())) {
									AppPreferences.getInstance(context)
											.setNativeId(item.getNativeId());
								}

								if (!TextUtils.isEmpty(item
										.getAlbumWallpapers())) {
									AppPreferences
											.getInstance(context)
											.setAlbumWallpapers(
													item.getAlbumWallpapers());
								}

								if (!TextUtils
										.isEmpty(item.getDeveloperId())) {
									AppPreferences.getInstance(context)
											.setDeveloperId(
													item.getDeveloperId());
								}

								if (!TextUtils.isEmpty(item
										.getRingtones())) {
									AppPreferences.getInstance(context)
											.setRingtones(
													item.getRingtones());
								}

								// Update messages overwrite the stored ones only when non-empty,
								// so an empty server value keeps the previous message that
								// checkNewVersion shows.
								if (!TextUtils
										.isEmpty(item.getUpdateMessageVn())) {

									String message = item
											.getUpdateMessageVn();

									AppPreferences.getInstance(context)
											.setMessageUpdateVn(message);

								}

								if (!TextUtils
										.isEmpty(item.getUpdateMessageEn())) {

									String message = item
											.getUpdateMessageEn();

									AppPreferences.getInstance(context)
											.setMessageUpdateEn(message);

								}

								// The stored getLastNewVersion value is used only if the package
								// lookup fails.
								int currentVersCode = AppPreferences.getInstance(
										context).getLastNewVersion();
								try {

									// When this lookup succeeds, the installed versionCode
									// replaces the stored fallback.
									currentVersCode = context.getPackageManager()
											.getPackageInfo(
													context.getPackageName(),
													0).versionCode;

								} catch (PackageManager.NameNotFoundException e) {
									Logger.reportException(e);
								}

								Logger.logDebugTag("current app version code "
										+ currentVersCode);
								String serverVersCode = item.getVersionCode();

								try {

									// Compares as integers. Server "12" against installed 11 sets
									// the flag, while "11" or a null value clears it. A non-number
									// such as "1.2" throws, is caught below, and leaves the flag
									// as it was.
									if (serverVersCode != null
											&& Integer
													.valueOf(serverVersCode) > currentVersCode) {

										AppPreferences
												.getInstance(context)
												.setNeedUpdateApp(
														true);
										Logger.logDebugTag("$$$$$$$$ App had new version "
												+ serverVersCode);

									} else {
										AppPreferences
												.getInstance(context)
												.setNeedUpdateApp(
														false);
										Logger.logError(
												"checkVersionNew",
												"checkVersion:This app version is latest");
									}

								} catch (Exception e) {
									Logger.reportException(e);
									Logger.logError(
											"checkVersionNew",
											"checkVersion:load app config from host does not exit current app");

								}

								// Unlike the ids above, these fields are written without an empty
								// check. The exchange app-icon id stored here is the one
								// InAppIconAds sends with its ad request.
								AppPreferences.getInstance(context)
										.setReplacePackage(
												item.getReplacePackage());

								AppPreferences.getInstance(context)
										.setExchangeAppIconId(
												item.getAppIconId());

								AppPreferences.getInstance(context)
										.setExchangeBannerId(
												item.getBannerId());

								AppPreferences.getInstance(context)
										.setExchangeExitId(item.getExitId());

								AppPreferences.getInstance(context)
										.setExchangeLeftMenuId(
												item.getLeftMenuId());

								AppPreferences.getInstance(context)
										.setExchangeToolId(item.getToolId());

								AppPreferences.getInstance(context)
										.setAppStatus(item.getAppStatus());

							

								// Marks today as checked, so the delayed download in
								// checkNewVersion is skipped for the rest of the day.
								prefs.putInt(
										AppConstants.PREF_LAST_NEW_VERSION,
										today.get(Calendar.DAY_OF_YEAR));

							}
						}

						// A failed request only logs, and every stored preference keeps its
						// previous value.
						public void onError(String errorMessage,
								String[] args) {

							Logger.logError("checkVersionNew",
									"Load app config from host does not exit current app");
						}
					});

	}
}
