/*
 * Payload of the request above: a flat bean of alert, contact, party and location fields plus one
 * age flag. It performs no validation; every String field and phoneId start null, and values are
 * stored as given.
 */
package com.teldelin.parentapp.vo;

public class ReportPredatorRequestData {
	private String additionalInformation;
	private String alertId;
	private String appName;
	private String contactEmail;// Contact Details
	private String details;
	/**
	 * from and to are plain Strings with no format or ordering check between them.
	 */
	private String from;
	private String parentPhoneNo;
	/**
	 * This is a boxed Long, so a missing phone id stays null instead of becoming 0; unboxing it
	 * without a check throws NullPointerException.
	 */
	private Long phoneId;
	private String source;
	private String subType;
	private String suspectNumberOrProfileId;
	private String to;
	private String userUniqueId;
	/**
	 * This is the only field that does not start at its type's default. A new instance reports
	 * under eighteen as true unless setUnderEighteen(false) is called, so a caller that never sets
	 * it gets true.
	 */
	private boolean underEighteen=true;
	private String zipCode;

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public String getAlertId() {
		return alertId;
	}

	public String getAppName() {
		return appName;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public String getDetails() {
		return details;
	}

	public String getFrom() {
		return from;
	}

	public String getParentPhoneNo() {
		return parentPhoneNo;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public String getSource() {
		return source;
	}

	public String getSubType() {
		return subType;
	}

	public String getSuspectNumberOrProfileId() {
		return suspectNumberOrProfileId;
	}

	public String getTo() {
		return to;
	}

	public String getUserUniqueId() {
		return userUniqueId;
	}

	public String getZipCode() {
		return zipCode;
	}

	/**
	 * This primitive boolean getter uses the is prefix, unlike the get methods for every other
	 * field here.
	 */
	public boolean isUnderEighteen() {
		return underEighteen;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

	public void setAlertId(String alertId) {
		this.alertId = alertId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setParentPhoneNo(String parentPhoneNo) {
		this.parentPhoneNo = parentPhoneNo;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setSuspectNumberOrProfileId(String suspectNumberOrProfileId) {
		this.suspectNumberOrProfileId = suspectNumberOrProfileId;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public void setUnderEighteen(boolean underEighteen) {
		this.underEighteen = underEighteen;
	}

	public void setUserUniqueId(String userUniqueId) {
		this.userUniqueId = userUniqueId;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

}
