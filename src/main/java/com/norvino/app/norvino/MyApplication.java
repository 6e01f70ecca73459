package com.norvino.app.norvino;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here so the secondary dex files are loaded before the rest of the application
        // starts using classes.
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
        // Exceptions are reported, not rethrown, so the low-memory callback never propagates them.
        try {
            com.selnedor.lib.LogUtils.logInfo("clearMemoryCache...");
            com.a.b.c_2.g();
            if (com.e.a.b.a_2.a().b())
                com.e.a.b.a_2.a().c();
        } catch (Exception e) {
            com.selnedor.lib.LogUtils.reportException(e);
        }
    }
}
