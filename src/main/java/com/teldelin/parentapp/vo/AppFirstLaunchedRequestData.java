/*
 * Carries the device and app details for a first-launch report as a plain mutable bean: each
 * setter stores its argument unchanged and each getter returns it. There is no validation,
 * copying, equals or hashCode, so two instances compare by identity.
 */
package com.teldelin.parentapp.vo;

public class AppFirstLaunchedRequestData {

	private String adId;
	private String adLimit;
	private String adSdkVersion;
	private String appVersion;
	private String build;
	/**
	 * Kept as free text; nothing here checks the address format.
	 */
	private String deviceIp;
	/**
	 * A primitive long, so an instance whose setter was never called reports 0 rather than null;
	 * every other field is a String and stays null until set.
	 */
	private long launchedTime;
	/**
	 * Held as a plain String, not a java.util.Locale, so its format is whatever the caller sets.
	 */
	private String locale;
	private String model;
	private String osName;
	private String osVersion;
	private String packageName;

	public String getAdId() {
		return adId;
	}

	public String getAdLimit() {
		return adLimit;
	}

	public String getAdSdkVersion() {
		return adSdkVersion;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getBuild() {
		return build;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public long getLaunchedTime() {
		return launchedTime;
	}

	public String getLocale() {
		return locale;
	}

	public String getModel() {
		return model;
	}

	public String getOsName() {
		return osName;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public void setAdLimit(String adLimit) {
		this.adLimit = adLimit;
	}

	public void setAdSdkVersion(String adSdkVersion) {
		this.adSdkVersion = adSdkVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setBuild(String build) {
		this.build = build;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}

	public void setLaunchedTime(long launchedTime) {
		this.launchedTime = launchedTime;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsName(String osName) {
		this.osName = osName;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
