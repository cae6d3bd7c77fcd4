/*
 * A serializable record of one application on a kid's phone: its ids, name and label, control
 * group and pattern, creation and modification times, weekday and weekend time allowances, and
 * four permission flags. The Boolean flags start at false, while every other field starts null
 * until set.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;

/**
 * Java object data for KidsApplication
 * 
 * 
 */

public class KidsApplication implements Serializable {

	private Integer add;
	private Long appID;
	private String appName;
	private String controlGroupId;
	private Integer controlPattern;
	/**
	 * createAt and createAtStr are set separately. Changing one never updates the other, so a
	 * caller that sets only the Long leaves the String null.
	 */
	private Long createAt;
	private String createAtStr;
	/**
	 * ID and appID are two independent Long ids. setID assigns the field directly because its
	 * parameter iD differs in case, so it does not shadow the field.
	 */
	private Long ID;
	private String label;
	private Long lastModified;
	private Long phoneId;
	/**
	 * The weekday and weekend allowances are separate fields, and neither falls back to the other
	 * when null.
	 */
	private Integer totalTimeAllowed;
	private Integer totalTimeAllowedWeekend;
	/**
	 * These four flags are initialised to false, so on a fresh object they read false rather than
	 * null. A setter can still store null, and unboxing that null in a condition throws
	 * NullPointerException.
	 */
	private Boolean lockAllowed = false;
	private Boolean safeAllowed = false;
	private Boolean systemApp = false;
	private Boolean systemAppUpdated = false;

	public Integer getAdd() {
		return add;
	}

	public Long getAppID() {
		return appID;
	}

	public String getAppName() {
		return appName;
	}

	public String getControlGroupId() {
		return controlGroupId;
	}

	public Integer getControlPattern() {
		return controlPattern;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public String getCreateAtStr() {
		return createAtStr;
	}

	public Long getID() {
		return ID;
	}

	public String getLabel() {
		return label;
	}

	public Long getLastModified() {
		return lastModified;
	}

	public Boolean getLockAllowed() {
		return lockAllowed;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public Boolean getSafeAllowed() {
		return safeAllowed;
	}

	public Boolean getSystemApp() {
		return systemApp;
	}

	public Boolean getSystemAppUpdated() {
		return systemAppUpdated;
	}

	public Integer getTotalTimeAllowed() {
		return totalTimeAllowed;
	}

	public Integer getTotalTimeAllowedWeekend() {
		return totalTimeAllowedWeekend;
	}

	public void setAdd(Integer add) {
		this.add = add;
	}

	public void setAppID(Long appID) {
		this.appID = appID;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setControlGroupId(String controlGroupId) {
		this.controlGroupId = controlGroupId;
	}

	public void setControlPattern(Integer controlPattern) {
		this.controlPattern = controlPattern;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setCreateAtStr(String createAtStr) {
		this.createAtStr = createAtStr;
	}

	public void setID(Long iD) {
		ID = iD;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	public void setLockAllowed(Boolean lockAllowed) {
		this.lockAllowed = lockAllowed;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setSafeAllowed(Boolean safeAllowed) {
		this.safeAllowed = safeAllowed;
	}

	public void setSystemApp(Boolean systemApp) {
		this.systemApp = systemApp;
	}

	public void setSystemAppUpdated(Boolean systemAppUpdated) {
		this.systemAppUpdated = systemAppUpdated;
	}

	public void setTotalTimeAllowed(Integer totalTimeAllowed) {
		this.totalTimeAllowed = totalTimeAllowed;
	}

	public void setTotalTimeAllowedWeekend(Integer totalTimeAllowedWeekend) {
		this.totalTimeAllowedWeekend = totalTimeAllowedWeekend;
	}
}
