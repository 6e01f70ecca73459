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
	private double visibility;
	private SunTime sunTime;
	private int cityId;

	private String label;
	private float windGust;
	private float wind;

	public void setWind(float wind) {
		this.wind = wind;
	}

	public void setWindGust(float windGust) {
		this.windGust = windGust;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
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

	public void setVisibility(double visibility) {
		this.visibility = visibility;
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

	/** Altitude, as ReverseGeocodeTask stores it. */
	public double getVisibility() {
		return visibility;
	}

	public SunTime getSunTime() {
		return sunTime;
	}

	public String getLabel() {
		return label;
	}

	/** Latitude, as ReverseGeocodeTask stores it. */
	public float getWindGust() {
		return windGust;
	}

	/** Longitude, as ReverseGeocodeTask stores it. */
	public float getWind() {
		return wind;
	}
}
