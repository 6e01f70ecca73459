/*
 * Installs MultiDex at startup and, when the system reports low memory, clears the in-memory
 * bitmap caches of AQuery and Universal Image Loader, logging any exception.
 */
package com.norvino.app.norvino;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so the secondary dex files are ready before onCreate
        // runs.
        android.support.multidex.MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        clearMemoryCache();
    }

    public void clearMemoryCache() {
        try {
            com.selnedor.lib.Logger.logInfo("clearMemoryCache...");
            com.androidquery.callback.BitmapAjaxCallback.clearCache();
            // The Universal Image Loader cache is cleared only after that loader was initialised.
            if (com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited())
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            com.selnedor.lib.Logger.reportException(e);
        }
    }
}
