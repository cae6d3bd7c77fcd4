/*
 * Describes one app log entry (ids, version, level, filter, time and content text) as a mutable
 * bean; toString prints all seven fields under the label Logs.
 */
package com.teldelin.parentapp.vo;

public class AppUpdateLogInfoBO {

	private String appId;
	private String appVersion;
	private String content;
	private String filter;
	private String level;
	/**
	 * A primitive long, so an unset time reads and prints as 0.
	 */
	private long logTime;
	private String packageName;

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getContent() {
		return content;
	}

	public String getFilter() {
		return filter;
	}

	public String getLevel() {
		return level;
	}

	public long getLogTime() {
		return logTime;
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

	public void setContent(String content) {
		this.content = content;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setLogTime(long logTime) {
		this.logTime = logTime;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	@Override
	public String toString() {
		// String values are wrapped in single quotes without escaping, so a null field prints as
		// 'null', the same as the text null, and a quote inside content is printed as is.
		return "Logs{" +
				"appId='" + appId + '\'' +
				", level='" + level + '\'' +
				", filter='" + filter + '\'' +
				", appVersion='" + appVersion + '\'' +
				", logTime=" + logTime +
				", packageName='" + packageName + '\'' +
				", content='" + content + '\'' +
				'}';
	}
}
