/*
 * Drives the app's remote configuration and house-banner data. startExchange counts opens and
 * starts the asynchronous installed-app scan in InstalledAppFilter. It then downloads the version
 * file and the exchange file into private app storage on a worker thread. When FileDownloader
 * reports UPGRADE_JOB, checkVersion parses the saved version file and copies ad ids and other
 * settings into AppPreferences; if the remote version code is higher, it posts an update dialog to
 * the handler. loadAppExchange reads a saved exchange file, or an asset fallback, and returns its
 * active apps minus those already installed.
 */
package com.selnedor.lib.banner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import app.resource.ids.ResourceIds;
import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.config.ConfigDownloader;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.config.AppUrls;
import com.selnedor.lib.download.FileDownloader;
import com.selnedor.lib.model.ExchangeApp;
import com.selnedor.lib.util.AssetConfigReader;
import com.selnedor.lib.util.UrlContentReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeManager implements FileDownloader.DownloadListener {

    public static String EXCHANGE_FILE_NAME = "BitAppExchange.json";
    public static String MAIN_PRODUCT_FILE_NAME = "BitMainProduct.json";

    // Job name constant
    public static String UPGRADE_JOB = "JOB_UPGRADE";
    public static String APP_EXCHANGE_JOB = "JOB_APP_EXCHANGE";
    public static String POPUP_ADS_JOB = "JOB_POPUP_ADS";
    public static String HOMEPAGE_JOB = "JOB_HOMEPAGE";
    public static String LOCALIZE_JOB = "JOB_LOCALIZE";

    /// config host name
    public static String CONFIG_HOST = "raw.githubusercontent.com";
    public static String CONFIG_REPO_PATH = "/sample-owner";
    public static String CONFIG_REPO_BRANCH = "sample-repo/master";

    public static String HTTPS_SCHEME = "https:";
    public static String JSON_EXTENSION = ".json";

    /**
     * Read from a JVM system property when the class loads, with a default when the property is
     * unset.
     */
    public static String APP_HOST = System.getProperty("selnedor.app.host", "promo-host.example");

    public static String TK_MARKER ="TK";
    public static String HTTP_SCHEME = "http:";
    public static String PATH_SEPARATOR = "/";
    public static String WP_MARKER ="WP";
    /**
     * Static, and set to true by every construction; nothing in this class resets it.
     */
    public static boolean initialized = false;

    private EventBus eventBus;

    String TAG = ExchangeManager.class.getSimpleName();

    private Context context = null;
    private String language = "en";
    /**
     * Set by startExchange. checkVersion posts the update dialog to it, so it must be set before
     * the version download completes.
     */
    Handler handler;

    private Calendar calendar;

    /**
     * Each construction sets the static initialized flag and may bump the day counter.
     */
    public ExchangeManager(Context context) {
        eventBus = EventBus.getDefault();
        calendar = Calendar.getInstance();
        this.context = context;
        initialized = true;
        // Only the language part. checkVersion compares it to choose the Vietnamese or English
        // update message.
        language = Locale.getDefault().getLanguage();

        // Uses the default locale and time zone, so a new day starts at the device's local
        // midnight.
        String currentDateRun = new SimpleDateFormat("yyyyMMdd").format(Calendar.getInstance().getTime());
        Logger.logDebugTag("currentDateRun:"+currentDateRun);
        // The condition reduces to one test: the stored day is missing, empty, or differs
        // (ignoring case) from today's. The days-used count therefore rises at most once per
        // calendar day, however many managers are built. A second start on the same day takes the
        // else branch.
        if(AppPreferences.getInstance(context).getLastUseYyyymmdd() == null || AppPreferences.getInstance(context).getLastUseYyyymmdd().length() == 0 || (AppPreferences.getInstance(context).getLastUseYyyymmdd() != null && (AppPreferences.getInstance(context).getLastUseYyyymmdd().length() != 0) && (!AppPreferences.getInstance(context).getLastUseYyyymmdd().equalsIgnoreCase(currentDateRun)))) {
            AppPreferences.getInstance(context).setDateUsed(AppPreferences.getInstance(context).getDateUsed()+1);
            AppPreferences.getInstance(context).setLastUseYyyymmdd(currentDateRun);
        }else{
            Logger.logDebugTag("date use loged, discard this message");
        }

    }

    /**
     * The open counter goes up on every call, even on the same day. First-launch time is written
     * only while it is still 0, so the first value is kept. The manager built here keeps handler,
     * on which checkVersion shows its dialog, and downloads the version and exchange files.
     */
    public static void startExchange(Context context, Handler handler){

        AppPreferences.getInstance(context).setOpenCounter(AppPreferences.getInstance(context).getOpenCounter()+1);
        ExchangeManager manager = new ExchangeManager(context);
        manager.handler = handler;
        // Starts the background scan of installed packages. loadAppExchange and the other filters
        // use its result, which may not be ready when the first filtering happens.
        InstalledAppFilter.loadInstalledApps(context);

        if(AppPreferences.getInstance(context).getDateFirstLaunch() == 0)
            AppPreferences.getInstance(context).setDateFirstLaunch(System.currentTimeMillis());

        manager.downloadFiles();
    }

    /**
     * On a worker thread: the version file (UPGRADE_JOB, so checkVersion runs when it is saved)
     * and the house banner's exchange file, under the name loadAppExchange reads it by.
     */
    void downloadFiles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The version file is fetched from the data path and saved under the same name
                // that checkVersion opens.
                download(UPGRADE_JOB, AppUrls.dataPath() + FileDownloader.versionFileName, FileDownloader.versionFileName);
                try {
                    // A malformed bottom banner URL skips only this download; the version download
                    // above has already run.
                    download(APP_EXCHANGE_JOB, AppUrls.bottomBannerUrl, UrlContentReader.lastPathSegment(new URL(AppUrls.bottomBannerUrl)));
                } catch (MalformedURLException e) {
                    Logger.reportException(e);
                }
            }
        }).start();
    }

    private void download(String job, String url, String fileName) {
        try {
            FileDownloader downloader = new FileDownloader();
            downloader.setListener(this);
            // MODE_PRIVATE replaces any earlier file of that name as soon as it is opened, before
            // any bytes arrive. The listener receives this job name, which onDownloaded uses to
            // tell the downloads apart.
            downloader.download(job, url, context.openFileOutput(fileName, Context.MODE_PRIVATE));
        } catch (Exception e) {
            Logger.logErrorTag(job + " download failed: " + e);
        }
    }

    /**
     * Returns true only when two checks pass. First, the cached config must not ask for a delay
     * longer than the days-used count. With in_app_on_back_delay 3, a count of 2 gives false and a
     * count of 3 moves on; no cached config, or no such key, skips this check. Second, the stored
     * exchange exit id must be neither "0" nor empty.
     */
    public boolean shouldShowOnBackAd() {
        boolean ret = false;
        if (ConfigDownloader.readCachedConfig(context) != null && (ConfigDownloader.readCachedConfig(context).has("in_app_on_back_delay") && ConfigDownloader.readCachedConfig(context).optInt("in_app_on_back_delay") > AppPreferences.getInstance(context).getDateUsed())) {
            ret = false;
        } else if(AppPreferences.getInstance(context).getExchangeExitId().equalsIgnoreCase("0") || AppPreferences.getInstance(context).getExchangeExitId().length() == 0) {
            ret = false;
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * Notified from checkVersion. onConfigCached fires after the version JSON has been stored.
     * onUpdateDialogChanged receives true when an update dialog is scheduled and false on the
     * normal finish.
     */
    public interface UpdateCallback {
        void onUpdateDialogChanged(boolean show);
        void onConfigCached(boolean done);
    }

    @Override
    public void onDownloaded(String file) {
        // The argument is compared with the job names handed to download. Only the version job
        // leads to further work, running checkVersion on whatever thread FileDownloader reports
        // from.
        if(file != null && file.equalsIgnoreCase(UPGRADE_JOB)) {
            checkVersion();
        } else if((file != null && file.equalsIgnoreCase(LOCALIZE_JOB)) || (file != null && file.equalsIgnoreCase(HOMEPAGE_JOB)) || (file != null && file.equalsIgnoreCase(APP_EXCHANGE_JOB)) || file == null || !file.equalsIgnoreCase(POPUP_ADS_JOB)) {
            ;
        }

    }

    /**
     * Package-private and null unless code in this package assigns it before checkVersion runs;
     * every use checks for null.
     */
    UpdateCallback updateCallback;

    /**
     * Read errors, parse errors and missing keys all end in the catch below. Any apps collected
     * before that point are still filtered and returned. category narrows entries by substring,
     * and optionalAssetFile supplies JSON when no saved file has content.
     */
    public static List<ExchangeApp> loadAppExchange(final Context context, String url, String category,String optionalAssetFile) {


        final List<ExchangeApp> apps = new LinkedList();

        // A null or empty category turns off category filtering.
        Boolean hasCategory = false;
        if(category != null && category.length() > 0){
            hasCategory = true;
        }

        String fileName = url;

        // The local file is the one the URL's download is saved under (see downloadFiles). A
        // malformed URL leaves the URL string itself as the name, and an empty or null result
        // falls back to default_app_exchange.
        try {
            URL mURL = new URL(fileName);
            fileName = UrlContentReader.lastPathSegment(mURL);
        } catch (MalformedURLException e3) {
            e3.printStackTrace();
        }

        Logger.logDebugTag("=========== getAppsExchange from fileName:"+fileName);

        if(fileName == null || fileName.length() <= 0) {
            fileName = "default_app_exchange";
        }


        BufferedReader bufferedReader;
        try {
            String line = "";
            try {
                // openFileInput throws FileNotFoundException for a file that was never downloaded,
                // which leads to the asset fallback.
                FileInputStream fis = context.openFileInput(fileName);
                if(fis != null && fis.available() > 0) {
                    bufferedReader = new BufferedReader(new InputStreamReader(fis));
                    String readLine;
                    while ((readLine = bufferedReader.readLine()) != null) {
                        line += readLine;
                    }
                    // Lines are joined without separators and then trimmed; an empty file leaves
                    // line empty.
                    line = line.trim();
                    bufferedReader.close();
                    fis.close();
                } else if (fis != null) {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if(optionalAssetFile != null && ( (line == null) || (line.isEmpty())) ){
                    if(optionalAssetFile != null && optionalAssetFile.length() > 0){
                        line = AssetConfigReader.read(context,optionalAssetFile);
                    }
                }
            } catch (final IOException e) {
                e.printStackTrace();
            }
            // Second fallback. It also covers an empty saved file and an IOException while
            // reading, which the FileNotFoundException branch does not reach.
            if(optionalAssetFile != null && optionalAssetFile.length() > 0) {
                if(optionalAssetFile != null && optionalAssetFile.length() > 0){
                    if( (line == null) || (line.isEmpty()) ) {
                        line = AssetConfigReader.read(context,optionalAssetFile);
                    }
                }
            }

            Logger.logDebugTag("=========== getAppsExchange got line:"+line);

            // Expected shape is {"AppExchange":{"values":{key:{app}}}}. Only entries whose status
            // is "active" (any case) are kept, with a category only those whose category contains
            // it, and the keys serve only for lookup.
            if(!line.isEmpty() && line.length()>0) {
                // getJSONObject throws, rather than returning null, when a key is missing. An
                // empty values object makes names() return null. Either way the outer catch ends
                // parsing.
                JSONObject object = new JSONObject(line);
                JSONObject appExchange = object.getJSONObject("AppExchange");

                if (appExchange == null || appExchange.getJSONObject("values") == null) {
                    return null;
                }
                JSONObject values = appExchange.getJSONObject("values");
                JSONArray keys = values.names();

                for (int i = 0; i < keys.length(); i++) {
                    JSONObject app = values.getJSONObject(keys.get(i).toString());
                    if (app != null) {
                        ExchangeApp item = new ExchangeApp(app);


                        // The match is a case-sensitive substring of the entry's category, so
                        // "game" also matches "games". optString gives an empty string for a
                        // missing category, so that entry is dropped whenever a category is set.
                        if(hasCategory && app.optString("category").contains(category)) {
                            if (item.getStatus() != null && item.getStatus().equalsIgnoreCase("active")) {
                                apps.add(item);
                            }
                        }else if(!hasCategory){
                            if (item.getStatus() != null && item.getStatus().equalsIgnoreCase("active")) {
                                apps.add(item);
                            }
                        }


                    }
                }
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }

        // Uses the installed-package snapshot as it stands now. Before the scan finishes, entries
        // for installed apps may pass through.
        List<ExchangeApp> filteredApps = InstalledAppFilter.filterAppEntries(apps);

        Logger.logErrorTag("getAppsExchange size: " + filteredApps.size());

        return filteredApps;

    }

    /**
     * Returns this app's entry from the version file as a JSON string once it is found, even if a
     * later key fails to parse. Otherwise it returns an empty string.
     */
    public String checkVersion() {

        Logger.logDebug(TAG, "checkVersion begin");
        String result = "";
        boolean done = false;
        try {

            FileInputStream fis;
            try {
                fis = context.openFileInput(FileDownloader.versionFileName);
            } catch (Exception e) {
                fis = null;
                e.printStackTrace();
            }

            // An absent or empty file returns at once, without caching anything or calling
            // updateCallback.
            if(fis == null || fis.available() <= 0) {
                if (fis != null) fis.close();
                return result;
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));

            String line;
            String value = "";
            while ((line = bufferedReader.readLine()) != null) {
                value += line;
            }
            bufferedReader.close();
            fis.close();

            Logger.logDebug(TAG, "checkVersion: " + value);
            if (value == null || value.length() == 0) {
                return result;
            }

            // The stored value is only a fallback; the installed versionCode replaces it whenever
            // the package lookup succeeds.
            int currentAppVersion = AppPreferences.getInstance(context).getLastNewVersion();
            try {
                PackageInfo pinfo;
                pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                currentAppVersion = pinfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.reportException(e);
            }
            Logger.logDebugTag("current app version code "+currentAppVersion);
            JSONObject jsonObject = new JSONObject(value);
            Logger.logDebugTag(jsonObject.toString());
            try {
                JSONObject data = jsonObject.getJSONObject("tk_app");
                JSONObject values = data.getJSONObject("values");
                // Entries are keyed by package name with dots turned to underscores, so
                // com.example.app looks up com_example_app. InstalledAppFilter uses the same key
                // form.
                String currentAppPackage = context.getPackageName().replace('.','_');

                if(values.has(currentAppPackage)) {
                    AppPreferences.getInstance(context).setAutoUpdateApp(false);

                    JSONObject appUpdate = values.getJSONObject(currentAppPackage);

                    result = appUpdate.toString();

                    // These settings are read from the shared values object, beside the per-app
                    // entries, not from this app's own entry. Only appVersion at the end comes
                    // from appUpdate.
                    if(values.has("adsBannerId")) {
                        AppPreferences.getInstance(context).setAdsBannerId(values.optString("adsBannerId"));
                    }

                    if(values.has("adsInterId")) {
                        AppPreferences.getInstance(context).setInterId(values.optString("adsInterId"));
                    }

                    if(values.has("adsNativeId") ) {
                        AppPreferences.getInstance(context).setNativeId(values.optString("adsNativeId"));
                    }
                    // getInt throws if the value cannot be read as a number. That jumps to the
                    // JSONException catch and skips every later key and the version comparison,
                    // though the raw file is still cached below.
                    if(values.has("appVersionInt")) {
                        AppPreferences.getInstance(context).setLastNewVersion(values.getInt("appVersionInt"));
                    }

                    if(values.has("priority")) {
                        AppPreferences.getInstance(context).setPriority(values.getInt("priority"));
                    }

                    if(values.has("album")) {
                        AppPreferences.getInstance(context).setAlbumWallpapers(values.optString("album"));
                    }

                    if(values.has("developerId")) {
                        AppPreferences.getInstance(context).setDeveloperId(values.optString("developerId"));
                    }

                    if(values.has("ringtone")) {
                        AppPreferences.getInstance(context).setRingtones(values.optString("ringtone"));
                    }

                    if(values.has("home_ad_exchange")) {
                        AppPreferences.getInstance(context).setHomeAdExchange(values.optString("home_ad_exchange"));
                    }

                    if(values.has("ad_exchange_exit")) {
                        AppPreferences.getInstance(context).setAdExchangeExit(values.optInt("ad_exchange_exit"));
                    }

                    if(values.has("ad_full_exit")) {
                        AppPreferences.getInstance(context).setAdFullExit(values.optInt("ad_full_exit"));
                    }

                    if(values.has("ad_full_welcome")) {
                        AppPreferences.getInstance(context).setAdFullWelcome(values.optInt("ad_full_welcome"));
                    }

                    String vietnamese = "", english = "";

                    if(values.has("updateMessageVietnam")) {
                        vietnamese = values.optString("updateMessageVietnam");
                        AppPreferences.getInstance(context).setMessageUpdateVn(vietnamese);
                    }

                    if(values.has("updateMessageEnglish")) {
                        english  = values.optString("updateMessageEnglish");
                        AppPreferences.getInstance(context).setMessageUpdateEn(english);
                    }

                    // Empty when the key is missing; the store links built below then carry an
                    // empty id.
                    final String packageName = values.optString("appPackageName");

                    if(values.has("category")) {
                        AppPreferences.getInstance(context).setCategoryApp(values.optString("category"));
                    }


                    if(values.has("start_app_id")) {
                        AppPreferences.getInstance(context).setStartAppId(values.optString("start_app_id"));
                    }



                    // For example, an entry with appVersion 12 on an install with versionCode 10
                    // marks an update as needed and schedules the dialog. A value of 10 or lower
                    // clears the flag.
                    if(appUpdate.getInt("appVersion") > currentAppVersion) {
                        AppPreferences.getInstance(context).setNeedUpdateApp(true);

                        String message;
                        // A message key absent from the file leaves the chosen message empty.
                        if(language.equalsIgnoreCase("vi") || language.equalsIgnoreCase("vi_VN")) {
                            message = vietnamese;
                        } else {
                            message = english;
                        }

                        // The dialog is built here on the calling thread but shown on the
                        // handler's thread one second later. The context must still be able to
                        // host a dialog at that time.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(ResourceIds.StringIds.str_update);
                        builder.setMessage(message);
                        builder.setPositiveButton(ResourceIds.StringIds.btn_update, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                try
                                {
                                    // The market: scheme goes to an installed store app. If no
                                    // activity takes it, startActivity throws and the web store
                                    // page is opened instead.
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                    marketIntent.setData(Uri.parse("market://details?id=" + packageName));
                                    context.startActivity(marketIntent);
                                } catch (Exception ex)
                                {
                                    Intent marketLinkIntent = new Intent(Intent.ACTION_VIEW);
                                    marketLinkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    context.startActivity(marketLinkIntent);
                                } catch (java.lang.OutOfMemoryError ex)
                                {
                                    Intent marketLinkIntent = new Intent(Intent.ACTION_VIEW);
                                    marketLinkIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                                    context.startActivity(marketLinkIntent);
                                }
                                dialog.cancel();
                            }
                        });

                        builder.setNegativeButton(ResourceIds.StringIds.btn_late, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(builder != null) {
                                    builder.show();

                                }
                            }
                        }, 1000);

                        if(updateCallback != null) {
                            updateCallback.onUpdateDialogChanged(true);
                        }
                        // Returning here skips storing the raw config, onConfigCached and the
                        // onUpdateDialogChanged(false) call at the end.
                        return result;
                    } else {
                        AppPreferences.getInstance(context).setNeedUpdateApp(false);
                        Logger.logError(TAG, "checkVersion:This app version iss latest");
                    }
                } else {
                    Logger.logError(TAG, "checkVersion:load app config from host does not exit current app");
                }
            } catch (JSONException e) {
                Logger.reportException(e);
            }

            // Reached when this app's entry is absent, when the version is current, or when the
            // inner parsing failed. A file that is not valid JSON at all goes to the outer catch
            // instead and is not stored.
            AppPreferences.getInstance(context).setAppConfigData(value);
            done = true;
            if(updateCallback != null) {
                updateCallback.onConfigCached(done);
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }

        // Runs after success or any caught exception, but not after the early returns above.
        if(updateCallback != null) {
            updateCallback.onUpdateDialogChanged(false);
        }
        return result;
    }

}
