/*
 * Stores one site's summary row (its domain, name and URL plus a view count), with no logic
 * between the setters and the getters.
 */
package com.teldelin.parentapp.vo;

public class ReportOverviewDataHolderWeb {

	/**
	 * This is a boxed Integer, null until set; unboxing an unset count throws
	 * NullPointerException.
	 */
	private Integer quantityWebViews;
	private String siteDomain;
	private String siteName;
	private String siteURL;

	public Integer getQuantityWebViews() {
		return quantityWebViews;
	}

	public String getSiteDomain() {
		return siteDomain;
	}

	public String getSiteName() {
		return siteName;
	}

	public String getSiteURL() {
		return siteURL;
	}

	public void setQuantityWebViews(Integer quantityWebViews) {
		this.quantityWebViews = quantityWebViews;
	}

	public void setSiteDomain(String siteDomain) {
		this.siteDomain = siteDomain;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public void setSiteURL(String siteURL) {
		this.siteURL = siteURL;
	}

}
