// Stand-in for the crash-reporting service (not to be had here): it writes the throwable to the log.
package com.crash.report;

import android.util.Log;

public final class CrashReporter {
    private static final String TAG = "CrashReporter";

    private CrashReporter() {
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Reported exception", throwable);
    }
}
