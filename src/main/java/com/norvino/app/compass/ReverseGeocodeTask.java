/*
 * Turns one Location into a WeatherData on a background thread. The result holds the coordinates,
 * an address label and whatever LocationInfoLoader fills in. It is then handed to the listener on
 * the main thread.
 */
package com.norvino.app.compass;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.norvino.app.compass.weather.WeatherData;

import java.util.List;
import java.util.Locale;

public class ReverseGeocodeTask extends AsyncTask {

    private Context context;
    private LocationHelper.OnLocationInfoListener listener;

    public ReverseGeocodeTask(LocationHelper.OnLocationInfoListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }


    @Override
    protected Object doInBackground(Object params[]) {
        // Callers must pass a Location array with at least one element; only the first is used.
        return buildLocationInfo((Location[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliver((WeatherData) result);
    }

    protected WeatherData buildLocationInfo(Location... param) {
        Location loc = param[0];

        double longitude = loc.getLongitude();
        double latitude = loc.getLatitude();

        WeatherData result = new WeatherData();
        result.setLongitude((float) longitude);
        result.setLatitude((float) latitude);
        result.setAltitude(loc.getAltitude());
        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(
                    loc.getLatitude(), loc.getLongitude(), 1);
            if (addresses.size() > 0) {
                Address address = addresses.get(0);
                // The first address line becomes the label; with no match the label stays unset.
                result.setLabel(address.getAddressLine(0));

            }
            LocationInfoLoader.load(loc, result);
        } catch (Exception e) {
            // Any exception, from the geocoder or the loader, discards the coordinates as well, so
            // the listener receives null.
            result = null;
        }
        return result;
    }

    protected void deliver(WeatherData info) {
        super.onPostExecute(info);
        // Called from onPostExecute, so it runs on the main thread.
        listener.onLocationInfo(info);

    }
}
