/*
 * Read-only model of one app's server settings, filled by Gson from JSON keys that must match
 * these private field names. Every value, even versionCode, arrives as a String, so callers parse
 * numbers themselves. Any field the server leaves out is null.
 */
package com.selnedor.lib.model.exchange;

/**
 * The promo server's settings for one app (filled by Gson): its ad unit ids (title is the banner
 * id), update state and messages, and the ids of its exchange pages.
 */
public class ToolExchangeItem {
	private String title;
	private String interId;
	private String nativeId;
	private String albumWallpapers;
	private String ringtones;
	private String developerId;
	private String updateMessageVn;
	private String updateMessageEn;
	private String versionCode;
	private String replacePackage;
	private String appIconId;
	private String bannerId;
	private String exitId;
	private String leftMenuId;
	private String toolId;
	private String appStatus;

	public String getTitle() {
		return title;
	}

	public String getInterId() {
		return interId;
	}

	public String getNativeId() {
		return nativeId;
	}

	public String getAlbumWallpapers() {
		return albumWallpapers;
	}

	public String getRingtones() {
		return ringtones;
	}

	public String getDeveloperId() {
		return developerId;
	}

	public String getUpdateMessageVn() {
		return updateMessageVn;
	}

	public String getUpdateMessageEn() {
		return updateMessageEn;
	}

	/**
	 * Kept as text, so a non-numeric or missing value has to be handled wherever it is parsed.
	 */
	public String getVersionCode() {
		return versionCode;
	}

	public String getReplacePackage() {
		return replacePackage;
	}

	public String getAppIconId() {
		return appIconId;
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getExitId() {
		return exitId;
	}

	public String getLeftMenuId() {
		return leftMenuId;
	}

	public String getToolId() {
		return toolId;
	}

	public String getAppStatus() {
		return appStatus;
	}

	@Override
	public String toString() {
		// Lists only six of the sixteen fields; the update messages and the exchange page ids are
		// left out.
		return "ToolExchangeItem [title=" + title + ", versionCode=" + versionCode + ", exitId=" + exitId
				+ ", bannerId=" + bannerId + ", appIconId=" + appIconId + ", appStatus=" + appStatus + "]";
	}
}
