/*
 * Describes one app entry tied to a phone, with its control settings and timestamps, as a mutable
 * bean with no behavior beyond field access. Numeric fields are boxed and start as null, while the
 * two allowed flags are primitive booleans that start false.
 */
package com.teldelin.parentapp.vo;

public class AppInventory {

	private Long appID;
	private Integer controlPattern;
	private Long createAt;
	/**
	 * Set independently of createAt; changing one leaves the other untouched, so callers must keep
	 * the two in step themselves.
	 */
	private String createAtStr;
	/**
	 * Separate from appID; its accessors are getID and setID, matching the field's capitalization.
	 */
	private Long ID;
	private String label;
	private Long lastModified;
	private Long phoneId;
	private boolean safeAllowed;
	private boolean lockAllowed;
	/**
	 * Boxed Integer, so null (never set) is distinct from 0.
	 */
	private Integer totalTimeAllowed;

	public Long getAppID() {
		return appID;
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

	public Long getPhoneId() {
		return phoneId;
	}

	public Integer getTotalTimeAllowed() {
		return totalTimeAllowed;
	}

	public boolean isLockAllowed() {
		return lockAllowed;
	}

	public boolean isSafeAllowed() {
		return safeAllowed;
	}

	public void setAppID(Long appID) {
		this.appID = appID;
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

	public void setID(Long ID) {
		this.ID = ID;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setLastModified(Long lastModified) {
		this.lastModified = lastModified;
	}

	public void setLockAllowed(boolean lockAllowed) {
		this.lockAllowed = lockAllowed;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setSafeAllowed(boolean safeAllowed) {
		this.safeAllowed = safeAllowed;
	}

	public void setTotalTimeAllowed(Integer totalTimeAllowed) {
		this.totalTimeAllowed = totalTimeAllowed;
	}
}
