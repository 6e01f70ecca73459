/*
 * Carries one weather reading for a place: temperatures, humidity, pressure, altitude, sun times,
 * a city id, a label and coordinates. Every field starts at its Java default (0 or null) and
 * changes only through its setter, which checks neither range nor null.
 */
package com.norvino.app.compass.weather;

/**
 * Mutable holder filled one field at a time through setters; the compass screen reads it back
 * through the getters.
 */
public class WeatherData {
	private float temp;
	private float humidity;
	private float pressure;
	private float tempMax;
	private float tempMin;
	private double altitude;
	/**
	 * Stays null until setSunTime is called, so readers of getSunTime must handle null.
	 */
	private SunTime sunTime;
	private int cityId;

	private String label;
	private float latitude;
	private float longitude;

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		// Leaves out altitude, label, latitude and longitude, and prints the sun times under the
		// key sunshine through SunTime.toString, or null if none was set.
		return "WeatherData{" + "temp=" + temp + ", humidity=" + humidity
				+ ", pressure=" + pressure + ", tempMax=" + tempMax
				+ ", tempMin=" + tempMin + ", sunshine=" + sunTime + ", id="
				+ cityId + '}';
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public void setSunTime(SunTime sunTime) {
		this.sunTime = sunTime;
	}

	public void setTemp(float temp) {
		this.temp = temp;
	}

	public void setHumidity(float humidity) {
		this.humidity = humidity;
	}

	public void setPressure(float pressure) {
		this.pressure = pressure;
	}

	public void setTempMax(float tempMax) {
		this.tempMax = tempMax;
	}

	public void setTempMin(float tempMin) {
		this.tempMin = tempMin;
	}

	public void setAltitude(double altitude) {
		this.altitude = altitude;
	}

	public float getTemp() {
		return temp;
	}

	public float getHumidity() {
		return humidity;
	}

	public float getPressure() {
		return pressure;
	}

	public float getTempMax() {
		return tempMax;
	}

	public float getTempMin() {
		return tempMin;
	}

	public double getAltitude() {
		return altitude;
	}

	public SunTime getSunTime() {
		return sunTime;
	}

	public String getLabel() {
		return label;
	}

	public float getLatitude() {
		return latitude;
	}

	public float getLongitude() {
		return longitude;
	}
}
