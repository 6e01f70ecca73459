/*
 * Read-only Gson model; any field missing from the JSON stays null, so callers must check for it.
 */
package com.selnedor.lib.model.exchange;

/**
 * One app of the promo server's latest-apps answer (filled by Gson).
 */
public class AppLatest {
	private String packageName;
	private String name;
	private String imageUrl;

	public String getPackageName() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
