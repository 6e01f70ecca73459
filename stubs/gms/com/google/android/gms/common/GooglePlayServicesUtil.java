// Stand-in for Play services' availability check. It reports SUCCESS, so the callers go on to the
// ad stand-ins, which never fill and hand over to the app's own fallbacks.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    /**
     * This is fixed in this stub, while Play services checks the device's installed services.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
