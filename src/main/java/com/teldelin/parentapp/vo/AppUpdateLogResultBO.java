/*
 * Bundles log data for one app and package, with a count and start and end times, as a plain
 * mutable bean with no validation.
 */
package com.teldelin.parentapp.vo;

public class AppUpdateLogResultBO {

	private String appId;
	private String appVersion;
	private String comprLogs;
	/**
	 * Stored as given: nothing here checks it against comprLogs or checks that logStartTime is not
	 * after logEndTime, and all three numbers default to 0.
	 */
	private int logCount;
	private long logEndTime;
	private long logStartTime;
	private String packageName;


	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getComprLogs() {
		return comprLogs;
	}

	public int getLogCount() {
		return logCount;
	}

	public long getLogEndTime() {
		return logEndTime;
	}

	public long getLogStartTime() {
		return logStartTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setComprLogs(String comprLogs) {
		this.comprLogs = comprLogs;
	}

	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}

	public void setLogEndTime(long logEndTime) {
		this.logEndTime = logEndTime;
	}

	public void setLogStartTime(long logStartTime) {
		this.logStartTime = logStartTime;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
