/*
 * Both query methods end in query, which copies the icon setting and starts one thread per
 * request. That thread runs fetch and read against HOST and passes the result to answer, which
 * posts it to a Handler on the main looper. fetch turns any failure, from an HTTP status to a JSON
 * shape to an undecodable icon, into null. queryByGps uses the newest last known location, or else
 * asks for one fix and races it against a timeout on the same Handler. fetchByLocation runs the
 * same fetch on the caller's thread.
 */
package com.norvino.app.weather;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.selnedor.lib.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the weather server for a place name or for the device's location, on a worker thread, and
 * answers the listener on the main thread: a WeatherInfo, or null on any failure.
 */
public class WeatherClient {
    public enum SearchMode {GPS, PLACE_NAME}

    /** Host of the weather server; the setting weather.host points it elsewhere. */
    public static String HOST = System.getProperty("weather.host", "weather.example");
    /** How long a query by location waits for a first fix when no location is known yet. */
    static final long LOCATION_TIMEOUT_MS = 30000L;

    /**
     * One lazily created instance, so downloadIcons and searchMode are shared by every caller.
     */
    private static WeatherClient instance;
    /**
     * Bound to the main looper, so results and timeouts always run on the main thread, whichever
     * thread started the query.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean downloadIcons;
    private SearchMode searchMode = SearchMode.GPS;

    public static synchronized WeatherClient getInstance() {
        if (instance == null) {
            instance = new WeatherClient();
        }
        return instance;
    }

    public void setDownloadIcons(boolean downloadIcons) {
        this.downloadIcons = downloadIcons;
    }

    /** The mode of the query that follows; each query method names its own input. */
    public void setSearchMode(SearchMode searchMode) {
        this.searchMode = searchMode;
    }

    public void queryByPlaceName(Context context, String place, WeatherListener listener) {
        try {
            // Trims and URL-encodes the name, so " New York" is sent as "q=New+York". A null place
            // throws NullPointerException from trim, which is not caught here.
            query("q=" + URLEncoder.encode(place.trim(), "UTF-8"), listener);
        } catch (IOException e) {
            answer(listener, null);
        }
    }

    /** Uses the newest location a provider knows, or else waits for one fix. */
    public void queryByGps(Context context, final WeatherListener listener) {
        try {
            final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // Of the enabled providers, the fix with the latest time wins: a network fix at
                // 1000 beats a GPS fix at 900.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            if (best != null) {
                queryByLocation(best, listener);
                return;
            }
            // Prefers the network provider when it is enabled, and falls back to GPS otherwise.
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            final LocationListener fix = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Here this is the listener object fix, the same token the timeout below is
                    // posted with, so this removes the pending timeout.
                    mainHandler.removeCallbacksAndMessages(this);
                    queryByLocation(location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            manager.requestSingleUpdate(provider, fix, Looper.getMainLooper());
            // Posted with fix as its token, so a fix that arrives first removes it. Otherwise,
            // after 30000 ms of uptime, it cancels the request and answers null directly, since it
            // already runs on the main thread.
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(fix);
                    listener.onWeatherResult(null);
                }
            }, fix, android.os.SystemClock.uptimeMillis() + LOCATION_TIMEOUT_MS);
        } catch (Exception e) {
            // No permission or no such provider.
            Logger.logErrorTag(e.toString());
            // Even a failure is answered through the Handler, so the listener is never called
            // before this method returns.
            answer(listener, null);
        }
    }

    private void queryByLocation(Location location, WeatherListener listener) {
        query(locationQuery(location), listener);
    }

    private static String locationQuery(Location location) {
        // Uses Double's string form, for example "lat=52.52&lon=13.405".
        return "lat=" + location.getLatitude() + "&lon=" + location.getLongitude();
    }

    /** Blocking, without the icon: the weather at location, or null on failure. */
    public WeatherInfo fetchByLocation(Location location) {
        // Makes network calls on the calling thread; Android rejects network I/O on the main
        // thread, so callers need a worker thread.
        return fetch(locationQuery(location), false);
    }

    private void query(final String query, final WeatherListener listener) {
        // Read once, before the thread starts, so a later setDownloadIcons call does not affect a
        // query already running.
        final boolean icons = downloadIcons;
        // Each query gets its own thread and cannot be cancelled; when several run at once,
        // answers arrive in the order they finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                answer(listener, fetch(query, icons));
            }
        }).start();
    }

    private void answer(final WeatherListener listener, final WeatherInfo weather) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onWeatherResult(weather);
            }
        });
    }

    /** Blocking: the server's answer to query ("q=NAME" or "lat=..&lon=.."), or null on failure. */
    private WeatherInfo fetch(String query, boolean icons) {
        try {
            // Reads the body as UTF-8 JSON; a non-200 status, a timeout or a bad document all end
            // in the catch and return null.
            WeatherInfo weather = parse(new JSONObject(new String(read("http://" + HOST + "/weather?" + query), "UTF-8")));
            if (icons) {
                // The icon comes from the weather server; getImageUrl keeps the name the screens map.
                byte[] image = read("http://" + HOST + "/weather/icon/" + weather.code);
                // decodeByteArray returns null for bytes it cannot decode; this becomes an
                // IOException, so the whole result is null rather than a result without its icon.
                weather.weatherImage = BitmapFactory.decodeByteArray(image, 0, image.length);
                if (weather.weatherImage == null) {
                    throw new IOException("unreadable icon " + weather.code);
                }
            }
            return weather;
        } catch (Exception e) {
            Logger.logErrorTag(e.toString());
            return null;
        }
    }

    static WeatherInfo parse(JSONObject json) throws JSONException {
        WeatherInfo weather = new WeatherInfo();
        // Every field is required; a missing key or a wrong type throws JSONException, and fetch
        // then returns null.
        weather.cityId = json.getInt("id");
        weather.city = json.getString("city");
        weather.condition = json.getString("condition");
        weather.code = json.getInt("code");
        weather.temperature = json.getInt("temp");
        weather.humidity = json.getInt("humidity");
        weather.pressure = (float) json.getDouble("pressure");
        weather.sunrise = json.getString("sunrise");
        weather.sunset = json.getString("sunset");
        weather.windSpeed = json.getInt("windSpeed");
        weather.windDirection = json.getInt("windDirection");
        JSONArray days = json.getJSONArray("days");
        // The first entry of days becomes today, and every later entry is appended to forecasts in
        // order.
        for (int i = 0; i < days.length(); i++) {
            JSONObject day = days.getJSONObject(i);
            WeatherInfo.Forecast forecast = new WeatherInfo.Forecast();
            forecast.day = day.getString("day");
            forecast.low = day.getInt("low");
            forecast.high = day.getInt("high");
            forecast.code = day.getInt("code");
            if (i == 0) {
                weather.today = forecast;
            } else {
                weather.forecasts.add(forecast);
            }
        }
        // Needs at least six entries in days: six give today plus five forecasts and pass, while
        // five give only four forecasts and fail.
        if (weather.forecasts.size() < 5) {
            throw new JSONException("today and five days expected, got " + days.length());
        }
        return weather;
    }

    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Both the connection and each read wait at most 15000 ms before an exception ends the
        // fetch.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // Any status other than 200 fails, with the URL and code in the message that fetch
            // logs.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            // Runs on success and on failure alike, so the connection is always released.
            connection.disconnect();
        }
    }
}
