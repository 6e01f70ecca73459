/*
 * Fills the weather part of a WeatherData from one blocking lookup. load asks WeatherClient about
 * the location and copies the city id, the current readings and today's low and high. It then
 * turns the server's sunset and sunrise strings into epoch times through todayAt. A null answer
 * throws IOException before anything is written. A ParseException from todayAt comes after the
 * other setters have run, so those fields keep their new values.
 */
package com.norvino.app.compass;

import android.location.Location;

import com.norvino.app.compass.weather.SunTime;
import com.norvino.app.compass.weather.WeatherData;
import com.norvino.app.weather.WeatherClient;
import com.norvino.app.weather.WeatherInfo;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fills the weather fields of a WeatherData for a location from the weather server that
 * WeatherClient asks. Blocking: ReverseGeocodeTask calls it on its worker thread.
 */
public class LocationInfoLoader {

    public static void load(Location location, WeatherData data) throws IOException, ParseException {
        WeatherInfo weather = WeatherClient.getInstance().fetchByLocation(location);
        if (weather == null) {
            throw new IOException("no weather for " + location);
        }
        data.setCityId(weather.getCityId());
        data.setTemp(weather.getTemperature());
        data.setHumidity(weather.getHumidity());
        data.setPressure(weather.getPressure());
        data.setTempMin(weather.getToday().getLow());
        data.setTempMax(weather.getToday().getHigh());
        // Both times are parsed before SunTime is built, so one bad string leaves the old sun time
        // in place.
        data.setSunTime(new SunTime(todayAt(weather.getSunset()), todayAt(weather.getSunrise())));
    }

    /**
     * A local time of day as the server gives it ("6:32 pm") on today's date, in epoch ms. The
     * location is the device's, so its time zone is the device's.
     */
    static long todayAt(String time) throws ParseException {
        Calendar parsed = Calendar.getInstance();
        // Locale.US lets the "am"/"pm" marker parse whatever the device language is. Only the hour
        // of day and the minute of the parsed value are used; its date is ignored.
        parsed.setTime(new SimpleDateFormat("h:mm a", Locale.US).parse(time));
        Calendar today = Calendar.getInstance();
        // Worked example: "6:32 pm" gives HOUR_OF_DAY 18 and MINUTE 32, so the result is today at
        // 18:32:00.000 in the device's time zone.
        today.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
        today.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        // Without zeroing, the seconds and milliseconds of the current moment would carry into the
        // result.
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }
}
