/*
 * A plain bean for the preferred and spare payment URLs; both stay null until set.
 */
package com.talnora.core.beans;

/**
 * The game's dynamic domains as loaded from the CDN.
 */
public class UrlBean {

	private String efunPayPreferredUrl;
	private String efunPaySpareUrl;

	public String getEfunPayPreferredUrl() {
		return efunPayPreferredUrl;
	}

	public void setEfunPayPreferredUrl(String efunPayPreferredUrl) {
		this.efunPayPreferredUrl = efunPayPreferredUrl;
	}

	public String getEfunPaySpareUrl() {
		return efunPaySpareUrl;
	}

	public void setEfunPaySpareUrl(String efunPaySpareUrl) {
		this.efunPaySpareUrl = efunPaySpareUrl;
	}
}
