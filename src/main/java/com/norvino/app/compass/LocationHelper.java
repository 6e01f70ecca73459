/*
 * Gets location permission, then listens for GPS fixes and hands each one to a
 * LocationUpdateListener, which resolves it into a WeatherData for the registered
 * OnLocationInfoListener. start checks permissions first; if they are missing it asks the
 * activity, which must route the result to onRequestPermissionsResult, and that calls start again
 * on success. No updates are requested while the network is unavailable. setCallback may be called
 * before or after start.
 */
package com.norvino.app.compass;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.widget.Toast;

import com.abox.swiss.knife.R;
import com.norvino.app.compass.weather.WeatherData;
import com.selnedor.lib.Logger;
import com.selnedor.lib.util.Connectivity;

public class LocationHelper {
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1111;
    private Context context;
    private OnLocationInfoListener callback;
    private LocationUpdateListener locationListener;
    private Activity activity;

    public interface OnLocationInfoListener {
        void onLocationInfo(WeatherData locationInfo);
    }

    public LocationHelper(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
    }


    /**
     * Both fine and coarse location must be granted; if either is missing, this counts as no
     * permission.
     */
    private boolean hasLocationPermission() {
        return android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void requestLocationPermission() {
        // Below API 23 permissions are granted at install, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    LOCATION_PERMISSION_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Results are read in the order requested, fine then coarse; an empty array, which Android
        // passes when the request is interrupted, takes the denial branch.
        if (grantResults.length >= 2 &&
                (grantResults[0] == PackageManager.PERMISSION_GRANTED) &&
                (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            start();
        } else {
            Toast.makeText(context, R.string.permission_denied, Toast.LENGTH_SHORT).show();
        }
    }

    public void start() {
        Logger.logDebug("LocationHelper", "onCreate() called");

        if (!hasLocationPermission()) {
            requestLocationPermission();
        } else if (Connectivity.isNetworkAvailable(context)) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A second start, as after a permission grant, replaces the listener of the first.
            stop();
            locationListener = new LocationUpdateListener(context);
            locationListener.setCallback(callback);
            // GPS updates are requested with a 5000 ms minimum interval and a 10 m minimum
            // distance.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, locationListener);

            // Feed the last known location immediately instead of waiting for the first GPS fix.
            com.google.android.gms.location.LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // The field is read when the task succeeds, so this uses whichever
                        // listener is current at that point.
                        locationListener.onLocationChanged(location);
                    }
                }
            });
        }
    }

    /**
     * Removes the GPS listener that start registered; the activity calls this when it is destroyed.
     */
    public void stop() {
        if (locationListener != null) {
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
        }
    }

    /**
     * Stores the callback for listeners created later and forwards it to the current one, so
     * swapping it needs no restart.
     */
    public void setCallback(OnLocationInfoListener callback) {
        this.callback = callback;
        if (locationListener != null) {
            locationListener.setCallback(callback);
        }
    }

}
