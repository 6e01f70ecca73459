/*
 * Read-only model whose private fields Gson fills by name from the server's JSON. Fields absent
 * from the answer stay null, and there are no setters.
 */
package com.selnedor.lib.model.exchange;

/**
 * One promo app of an exchange page of the promo server (filled by Gson).
 */
public class AdExchangeItem {
	private String packageName;
	private String name;
	private String imageUrl;
	private String des;
	private String desVi;

	public String getPackageName() {
		return packageName;
	}

	/** The same as getPackageName: the app's store package. */
	public String getPlayPackage() {
		return packageName;
	}

	public String getName() {
		return name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getDes() {
		return des;
	}

	public String getDesVi() {
		return desVi;
	}
}
