/*
 * Single-method callback that receives the outcome of one weather query.
 */
package com.norvino.app.weather;

/**
 * Receives the answer of a WeatherClient query on the main thread; null when it failed.
 */
public interface WeatherListener {
    void onWeatherResult(WeatherInfo weather);
}
