/*
 * Keeps a static snapshot of the installed packages and uses it to drop already-installed apps
 * from promotion lists. loadInstalledApps starts a LoadAppsTask, whose success callback refills
 * the list and the map and then sets loaded. The map is keyed by package name with dots replaced
 * by underscores. The loading flag allows only one task at a time, and a failure clears it while
 * keeping the previous snapshot. Each filter method builds a new list, in input order, of the
 * items isInstalled reports as absent.
 */
package com.selnedor.lib.banner;

import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.selnedor.lib.Logger;
import com.selnedor.lib.model.AppInfo;
import com.selnedor.lib.model.ExchangeApp;
import com.selnedor.lib.model.TaskMessage;
import com.selnedor.lib.model.exchange.AdExchangeItem;
import com.selnedor.lib.model.exchange.AppLatest;
import com.selnedor.lib.model.AppItem;
import com.selnedor.lib.model.PromoItem;
import com.selnedor.lib.util.LoadAppsTask;
import com.selnedor.lib.util.TaskCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InstalledAppFilter {
    private static String TAG = InstalledAppFilter.class.getSimpleName();
    private static List<AppInfo> installedApps = new LinkedList<>();
    /**
     * Public and shared by all callers. It stays empty until the first successful load, so lookups
     * before then report nothing installed.
     */
    public static HashMap<String, AppInfo> installedAppMap = new HashMap<>();
    /**
     * Set before a task starts and cleared by its success or failure callback. While it is true,
     * further load requests are ignored.
     */
    public static boolean loading = false;

    /**
     * Becomes true after the first successful load and is never reset here.
     */
    public static boolean loaded = false;
    private static LoadAppsTask loadTask;
    private static TaskMessage taskMessage;

    public static void loadInstalledApps(Context context){
        Log.d(TAG, "loadInstallApp()");
        if (context != null) {
            // Replaced on every call, even when a load is already running and no new task starts.
            taskMessage = new TaskMessage(0, false);
            startLoadAppsTask(context);
        }
    }

    private static void cancelLoadTask() {
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }

    private static void startLoadAppsTask(Context context){
        try {
            if (!loading) {
                // Only reached when no load is marked in progress, so this acts on the task from
                // an earlier call.
                cancelLoadTask();
                loading = true;
                Log.d(TAG, "SSAService startLoadAppsTask()");
                loadTask = new LoadAppsTask(context, new TaskCallback() {
                    @Override
                    public void onSuccess(int taskId, Object result) {
                        onAppsLoaded(taskId, (List<AppInfo>) result);

                    }

                    @Override
                    public void onProgress(int taskId, Object result) {
                        onProgress(taskId, (Pair<Integer, Integer>) result);
                    }

                    public void onProgress(int taskId, Pair<Integer, Integer> result) {

                    }

                    public void onAppsLoaded(int taskId, List<AppInfo> result) {

                        loading = false;
                        // installedApps and installedAppMap are both refilled on each load, so
                        // a package removed since an earlier load drops out of the map.
                        installedApps = new LinkedList<>();
                        installedApps.addAll(result);
                        installedAppMap.clear();

                        // map keys use '_' in place of '.' in package names
                        for (int i=0;i<result.size();i++)
                        {
                            // For example, com.example.app becomes com_example_app. A later
                            // duplicate package name overwrites the earlier entry.
                            installedAppMap.put(result.get(i).packageName.replace(".","_"),result.get(i));
                        }

                        loaded = true;
                        Logger.logDebugTag("SSAService LoadApps onTaskSuccess()");
                    }

                    @Override
                    public void onFailure(int taskId, Throwable error) {
                        Logger.logDebugTag("onTaskFailure SSAService LoadApps onTaskFailure()");
                        // The earlier list, map and loaded flag are kept, and a new load can be
                        // started.
                        loading = false;
                    }
                });

                loadTask.execute(taskMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty names count as not installed. The name goes through the same dot-to-underscore
     * replacement as the map keys, so com.example.app and com_example_app both match a stored
     * com.example.app.
     */
    public static boolean isInstalled(String packageName) {
        boolean installed = false;
        if(installedAppMap == null){
            installed = false;
        } else if(packageName == null) {
            installed = false;
        } else if(packageName.length() == 0) {
            installed = false;
        } else {
            String key = packageName.replace(".","_");
            installed = installedAppMap.containsKey(key);
        }
        return installed;

    }

    /**
     * Items whose Play package is installed are dropped. A null or empty input gives an empty
     * list, and before the first load succeeds every item is kept.
     */
    public static List<AppItem> filterPackageItems(List<AppItem> appItems) {
        List<AppItem> filteredApps = new LinkedList<>();
        if(appItems != null && appItems.size() != 0) {
            for(int i = 0; i < appItems.size(); ++i) {
                if(!isInstalled(appItems.get(i).getPlayPackage())) {
                    filteredApps.add(appItems.get(i));
                }
            }
        }

        return filteredApps;
    }

    /**
     * Same rule as filterPackageItems, applied to each entry's package name.
     */
    public static List<ExchangeApp> filterAppEntries(List<ExchangeApp> appItems) {
        List<ExchangeApp> filteredApps = new LinkedList<>();
        if(appItems != null && appItems.size() != 0) {
            for(int i = 0; i < appItems.size(); ++i) {
                if(!isInstalled(appItems.get(i).getPackageName())) {
                    filteredApps.add(appItems.get(i));
                }
            }
        }

        return filteredApps;
    }


    public static List<AppLatest> filterExchangeCards(List<AppLatest> appApplatest) {
        Logger.logDebugTag("filterInstalledAppApplatest()");
        List<AppLatest> filteredApps = new LinkedList<>();
        if (appApplatest != null && appApplatest.size() != 0) {
            // An empty map means the scan has not succeeded yet or found nothing, and every item
            // is then kept.
            if (installedAppMap.size() == 0) {
                Logger.logDebugTag("FUCK appInfoHashMap empty");
            }


            for (int i = 0; i < appApplatest.size(); ++i) {
                Log.d(TAG, "filterInstalledAppApplatest " + appApplatest.get(i).getPackageName());
                if (!isInstalled(appApplatest.get(i).getPackageName())) {
                    filteredApps.add(appApplatest.get(i));
                }
            }
        }
        return filteredApps;
    }

    public static List<AdExchangeItem> filterExchangeItems(List<AdExchangeItem> exchangeItems) {
        Logger.logDebugTag("filterInstalledAppApplatest()");
        List<AdExchangeItem> filteredApps = new LinkedList<>();
        if(exchangeItems != null && exchangeItems.size() != 0) {
            if(installedAppMap.size() == 0) {
                Logger.logDebugTag("FUCK appInfoHashMap empty");
            }


            for(int i = 0; i < exchangeItems.size(); ++i) {
                Log.d(TAG, "filterInstalledAppApplatest " + exchangeItems.get(i).getPackageName());
                if(!isInstalled(exchangeItems.get(i).getPackageName())) {
                    filteredApps.add(exchangeItems.get(i));
                }
            }
        }

        return filteredApps;
    }

    /**
     * Same rule for promo items, checked by their Play package.
     */
    public static List<PromoItem> filterPackageRecords(List<PromoItem> promoItems) {
        List<PromoItem> filteredApps = new LinkedList<>();
        if (promoItems != null && promoItems.size() != 0) {
            for (int i = 0; i < promoItems.size(); ++i) {
                if (!isInstalled(promoItems.get(i).getPlayPackage())) {
                    filteredApps.add(promoItems.get(i));
                }
            }
        }

        return filteredApps;
    }
}
