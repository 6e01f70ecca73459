/*
 * Holds one parsed weather answer: the current reading in package-private fields, plus today's
 * forecast and the following days as Forecast objects. Code in this package fills the fields
 * directly, and callers read them through the getters. The current condition and each Forecast
 * both turn their numeric condition code into an icon address through the shared static iconUrl.
 */
package com.norvino.app.weather;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * One answer of the weather server: current conditions, today, and the next days.
 */
public class WeatherInfo {
    /** Condition icons are named by their code in this form, e.g. 32 gives .../52/32.gif. */
    static String iconUrl(int code) {
        // The code is appended as decimal text, so any int gives an address; whether an icon
        // exists there depends on the server.
        return "http://l.yimg.com/a/i/us/we/52/" + code + ".gif";
    }

    int cityId;
    String city;
    String condition;
    int temperature;
    int humidity;
    float pressure;
    String sunrise;
    String sunset;
    int windSpeed;
    int windDirection;
    int code;
    Bitmap weatherImage;
    /**
     * Null until filled, unlike forecasts, which starts as an empty list, so callers must check
     * today but can always iterate forecasts.
     */
    Forecast today;
    List<Forecast> forecasts = new ArrayList<Forecast>();

    public static class Forecast {
        String day;
        int low;
        int high;
        int code;

        public String getDay() {
            return day;
        }

        public int getLow() {
            return low;
        }

        public int getHigh() {
            return high;
        }

        public String getIconUrl() {
            return iconUrl(code);
        }
    }

    public int getCityId() {
        return cityId;
    }

    public String getCity() {
        return city;
    }

    public String getCondition() {
        return condition;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public float getPressure() {
        return pressure;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public int getWindSpeed() {
        return windSpeed;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public String getImageUrl() {
        return iconUrl(code);
    }

    /** The condition icon; null unless the client was set to download icons. */
    public Bitmap getWeatherImage() {
        return weatherImage;
    }

    public Forecast getToday() {
        return today;
    }

    /** The days after today, in order. */
    public List<Forecast> getForecasts() {
        // Returns the list itself, not a copy, so a caller's changes show up in this object.
        return forecasts;
    }
}
