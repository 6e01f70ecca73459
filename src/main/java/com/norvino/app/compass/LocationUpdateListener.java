/*
 * Receives location fixes and starts a ReverseGeocodeTask for each one, passing along the callback
 * set by LocationHelper; provider status events are ignored.
 */
package com.norvino.app.compass;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.selnedor.lib.Logger;

public class LocationUpdateListener implements LocationListener {
    private LocationHelper.OnLocationInfoListener callback;
    private Context context;
    private ReverseGeocodeTask geocodeTask;


    public LocationUpdateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onStatusChanged(String name, int status, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.logDebug("LocationListener", "onLocationChanged() called with: location = [" + location + "]");
        // Fixes that arrive before a callback is set are dropped, not queued.
        if (callback != null && location != null) {
            // Only the newest location is resolved; a pending lookup is dropped.
            if (geocodeTask != null) {
                // A cancelled AsyncTask does not run onPostExecute, so the superseded result never
                // reaches the callback.
                geocodeTask.cancel(true);
            }
            // Each task captures the callback held now; a later setCallback does not change tasks
            // already started.
            geocodeTask = new ReverseGeocodeTask(callback, context);
            geocodeTask.execute(new Location[]{location});
        }
    }

    public void setCallback(LocationHelper.OnLocationInfoListener callback) {
        this.callback = callback;
    }
}
