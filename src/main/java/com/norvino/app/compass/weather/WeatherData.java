package com.norvino.app.compass.weather;

/**
 * Mutable holder filled one field at a time through setters; toString is the only method here that
 * reads the fields back.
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
}
