/*
 * Returns SMS feedback records for a parent phone and a user, together with a last-update time;
 * every field is null until set.
 */
package com.teldelin.parentapp.vo;

import com.teldelin.parentapp.table.SMSFeedbackRecordTable;

import java.util.ArrayList;

public class SMSFreedbackResponse {
	/**
	 * A String here, whereas ReportUpdateRequest and SimpleRequestData hold parentPhoneId as a
	 * Long, so any conversion between them is up to the caller.
	 */
	private String parentPhoneId;
	private String userId;
	private Long lastUpdateTime;
	private ArrayList<SMSFeedbackRecordTable> data;

	public ArrayList<SMSFeedbackRecordTable> getData() {
		return data;
	}

	public Long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public String getParentPhoneId() {
		return parentPhoneId;
	}

	public String getUserId() {
		return userId;
	}

	public void setData(ArrayList<SMSFeedbackRecordTable> data) {
		this.data = data;
	}

	public void setLastUpdateTime(Long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public void setParentPhoneId(String parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
