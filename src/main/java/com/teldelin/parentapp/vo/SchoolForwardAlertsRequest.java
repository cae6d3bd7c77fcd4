/*
 * Carries the data for forwarding an alert: who the parent is and how to reach them, the child's
 * name, a comment, a code, and the alert itself as an AdminAlertVo.
 */
package com.teldelin.parentapp.vo;

public class SchoolForwardAlertsRequest {
	/**
	 * Every id here (userID, phoneId and parentPhoneId) is a String, unlike the Long ids in
	 * ReportUpdateRequest and SimpleRequestData.
	 */
	private String userID;
	private String phoneId;
	private String parentPhoneId;
	private String parentName;
	private String parentEmail;
	private String parentPhoneNumber;
	private String childName;
	private String parentComment;
	/**
	 * Stored as free text; nothing in the class checks its value.
	 */
	private String code;
	/**
	 * Held by reference: the getter returns the same instance that was set, so changes made
	 * through it show up in this request.
	 */
	private AdminAlertVo alert;

	public AdminAlertVo getAlert() {
		return alert;
	}

	public String getChildName() {
		return childName;
	}

	public String getCode() {
		return code;
	}

	public String getParentComment() {
		return parentComment;
	}

	public String getParentEmail() {
		return parentEmail;
	}

	public String getParentName() {
		return parentName;
	}

	public String getParentPhoneId() {
		return parentPhoneId;
	}

	public String getParentPhoneNumber() {
		return parentPhoneNumber;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public String getUserID() {
		return userID;
	}

	public void setAlert(AdminAlertVo alert) {
		this.alert = alert;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setParentComment(String parentComment) {
		this.parentComment = parentComment;
	}

	public void setParentEmail(String parentEmail) {
		this.parentEmail = parentEmail;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public void setParentPhoneId(String parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}

	public void setParentPhoneNumber(String parentPhoneNumber) {
		this.parentPhoneNumber = parentPhoneNumber;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

}
