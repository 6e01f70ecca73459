/*
 * Downloads a JSON configuration file, stores it in the app's private files and hands the parsed
 * result to a ConfigListener. The URL comes from the system property "selnedor.config.url",
 * falling back to a built-in default. A single shared instance holds the listener, a main-thread
 * handler and the latest context passed to getInstance. A download is posted after a delay, runs
 * on a new thread through FileDownloader, and on completion the saved file is read back and
 * parsed. The listener gets the JSONObject, or null when the content is empty, invalid or the
 * download raises DownloadException. readCachedConfig reads the same file synchronously without
 * any network access.
 */
package com.selnedor.lib.banner.config;

import android.content.Context;
import android.os.Handler;

import com.selnedor.lib.Logger;
import com.selnedor.lib.config.AppPreferences;
import com.selnedor.lib.download.FileDownloader;
import com.selnedor.lib.util.UrlContentReader;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class ConfigDownloader {

    /**
     * Read once when the class loads, so changing the system property afterwards has no effect.
     */
    static String configUrl = System.getProperty("selnedor.config.url", "http://exchange-host.example/TK/appConfig/com_abox_bubble_level.json");

    static ConfigDownloader instance;
    String tag = ConfigDownloader.class.getSimpleName();
    Context context;
    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that call
     * must come from a thread that has one, such as the main thread.
     */
    Handler handler = new Handler();
    ConfigListener listener;

    public void setListener(ConfigListener listener) {
        this.listener = listener;
    }
    /**
     * Every call replaces the stored context, so callbacks still pending use whichever context was
     * passed most recently.
     */
    public static ConfigDownloader getInstance(Context context) {
        if (instance == null) instance = new ConfigDownloader();
        instance.context = context;
        return instance;
    }

    /**
     * Uses the default configUrl with a 1000 ms delay.
     */
    public void downloadConfig() {
        downloadConfigDelayed(configUrl, 1000);
    }

    public void downloadConfigDelayed(String url, int delay) {
        Logger.logDebug(tag, "callf downloadFileConfig... " + url);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long lastSynTime = AppPreferences.getInstance(context).getLastSyncTime(url);
                if (lastSynTime != System.currentTimeMillis()) {
                    // The sync time for this url is stamped before the download starts. A
                    // DownloadException later resets it to 0.
                    AppPreferences.getInstance(context).setLastSyncTime(System.currentTimeMillis(), url);

                    // A separate thread runs the network download so it does not block the
                    // handler's thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                // The local file name is derived from the URL. readCachedConfig
                                // derives it from configUrl only, so downloads to any other url
                                // land in files it never reads.
                                String fileName = UrlContentReader.fileNameFromUrl(new URL(url));
                                Logger.logDebug("downloadFileConfig", "Save file to:" + fileName);
                                FileDownloader fileDownloader = new FileDownloader();
                                fileDownloader.setListener(new FileDownloader.DownloadListener() {
                                    @Override
                                    public void onDownloaded(String data) {
                                        // Marks this file name as downloaded in AppPreferences
                                        // before the content has been read or checked.
                                        AppPreferences.getInstance(context).setFlag(fileName, true);
                                        Logger.logDebug("downloadFileConfig completeSave file to:" + fileName, "result:" + data);
                                        String content = "";

                                        try {
                                            FileInputStream fis = null;
                                            try {
                                                fis = context.openFileInput(fileName);
                                                if (fis != null || fis.available() > 0) {
                                                    BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                                                    StringBuilder sb = new StringBuilder();
                                                    String line = null;
                                                    // Lines are joined without separators. JSON strings
                                                    // cannot hold raw line breaks, so the joined text
                                                    // parses to the same object.
                                                    while ((line = reader.readLine()) != null) {
                                                        sb.append(line);
                                                    }

                                                    content = sb.toString().trim();
                                                    reader.close();
                                                    fis.close();
                                                }
                                            } catch (FileNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }

                                            Logger.logDebugTag("=========== downloadFileConfig content:" + content);
                                            // A file that is missing, unreadable or blank leaves
                                            // content empty, and the listener gets null.
                                            if (content.isEmpty() || content.length() == 0 ) {
                                                if (listener != null) {
                                                    listener.onConfigLoaded(null);
                                                }
                                                return;
                                            }
                                            JSONObject config = new JSONObject(content);

                                            if (listener != null) {
                                                listener.onConfigLoaded(config);
                                            }

                                        } catch (Exception ex) {
                                            Logger.reportException(ex);
                                            if (listener != null) {
                                                listener.onConfigLoaded(null);
                                            }
                                        }

                                    }
                                });
                                // MODE_PRIVATE truncates any earlier copy, so the file holds only
                                // what this download writes. The listener is registered before
                                // download is called so completion can reach it.
                                FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                                fileDownloader.download("JOB_APP_CONFIG", url, fos);
                            } catch (FileNotFoundException e) {
                                Logger.reportException(e);
                            } catch (FileDownloader.DownloadException ex) {
                                AppPreferences.getInstance(context).setLastSyncTime(0, url);
                                if (listener != null) {
                                    listener.onConfigLoaded(null);
                                }
                            } catch (MalformedURLException e) {
                                Logger.reportException(e);
                            }

                        }
                    }).start();

                }
            }
        }, delay);
    }

    /**
     * Returns null when the cached file is missing, unreadable, blank or not valid JSON. Otherwise
     * it returns the parsed object.
     */
    public static JSONObject readCachedConfig(Context context) {

        try {
            String fileName = UrlContentReader.fileNameFromUrl(new URL(configUrl));
            String content = "";

            try {
                FileInputStream fis = null;
                try {
                    fis = context.openFileInput(fileName);
                    if (fis != null || fis.available() > 0) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                        StringBuilder sb = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }

                        content = sb.toString().trim();
                        reader.close();
                        fis.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                Logger.logDebugTag("=========== read downloaded FileConfig content:" + content);
                if (content.isEmpty() || content.length() == 0 ) {
                    return null;
                }
                JSONObject config = new JSONObject(content);
                return config;
            } catch (Exception ex) {
                Logger.reportException(ex);
            }
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
        return null;
    }


    /**
     * Receives null for every failure the downloader reports, so implementations must handle a
     * null config.
     */
    public interface ConfigListener{
        public void onConfigLoaded(JSONObject config);
    }
}
