/*
 * Holds a sunset and a sunrise instant as epoch milliseconds and formats each on request as a
 * 24-hour HH:mm string, using one formatter shared by all instances.
 */
package com.norvino.app.compass.weather;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SunTime{
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private long sunsetMillis;
    private long sunriseMillis;

    /**
     * Sunset comes first, then sunrise; swapping the arguments swaps what the two getters return.
     */
    public SunTime(long sunsetMillis, long sunriseMillis) {
        this.sunsetMillis = sunsetMillis;
        this.sunriseMillis = sunriseMillis;
    }

    @Override
    public String toString() {
        return "SunTime{" +
                "sunset=" + getSunset() +
                ", sunrise=" + getSunrise() +
                '}';
    }


    public String getSunrise() {
        return TIME_FORMAT.format(new Date(sunriseMillis));
    }

    public String getSunset() {
        return TIME_FORMAT.format(new Date(sunsetMillis));
    }
}
