/*
 * Model of one exchange app, built either from its JSON object or empty through the no-argument
 * constructor and then the setters. The JSON constructor reads fields with optString, so a missing
 * key gives an empty string rather than an exception.
 */
package com.selnedor.lib.model;

import com.selnedor.lib.AppConstants;

import org.json.JSONObject;

/**
 * One app of the exchange file ({"AppExchange":{"values":{key:{app}}}}). Its icon is the file named
 * by "icon" under AppConstants.EXCHANGE_ICON_URL.
 */
public class ExchangeApp {
	private String name;
	private String category;
	private String description;
	private String packageName;
	private String status;
	private String downloadCount;
	private String iconUrl;

	/**
	 * Leaves every field null until the setters are called.
	 */
	public ExchangeApp() {
	}

	public ExchangeApp(JSONObject app) {
		this.name = app.optString("name");
		this.category = app.optString("category");
		this.description = app.optString("description");
		this.packageName = app.optString("packageName");
		this.status = app.optString("status");
		this.downloadCount = app.optString("downloadCount");
		// A missing "icon" key still yields a value: the bare EXCHANGE_ICON_URL prefix, because
		// optString gives an empty string.
		this.iconUrl = AppConstants.EXCHANGE_ICON_URL + app.optString("icon");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setDownloadCount(String downloadCount) {
		this.downloadCount = downloadCount;
	}

	public String getImageUrl() {
		return iconUrl;
	}

	/**
	 * Stores the full address as given, unlike the JSON constructor, which adds the prefix.
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
