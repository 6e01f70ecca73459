/*
 * Mutable holder for one promoted app: package, image URL, app URL, an int type, a market code and
 * a developer name. The constructor sets type 0 and developer "", and setters fill the rest.
 * toString prints everything for logging.
 */
package com.selnedor.lib.model;

public class PromoItem {
	private String playPackage;
	private String imageUrl;
	private String appUrl;
	private int type;
	/**
	 * Private, and no method in this class changes it, so toString always shows market=1.
	 */
	private int market = 1;
	private String developer;
	
	/**
	 * Developer starts as "", so toString prints an empty value rather than "null" until
	 * setDeveloper is called.
	 */
	public PromoItem() {
		this.type = 0;
		this.developer = "";
	}

	public String getPlayPackage() {
		return playPackage;
	}

	public void setPlayPackage(String playPackage) {
		this.playPackage = playPackage;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setAppUrl(String value) {
		this.appUrl = value;
	}
	public void setType(int value) {
		this.type = value;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	/**
	 * playPackage, appUrl and imageUrl print "null" until they are set.
	 */
	@Override
	public String toString() {
		return "["
			+"playPackage=" +playPackage
			+", appURL=" + appUrl
			+", imageUrl=" + imageUrl
			+", market=" + market
			+", type=" + type
			+", developer=" + developer
			+"]";

	}
	
}
