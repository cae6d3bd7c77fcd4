/*
 * Groups the inputs for a phone usage report: three Boolean flags, a Long registration value and
 * five String payloads, one per report section. All of them are stored and returned unchanged.
 */
package com.teldelin.parentapp.vo;

public class ReportPhoneUsageDataVO {

	/**
	 * These are Boolean wrappers rather than boolean, so each flag can be null, true or false;
	 * using an unset flag directly in a condition throws NullPointerException.
	 */
	private Boolean collectDetailedCall;
	private Boolean collectDetailedSms;
	/**
	 * The dataFor fields are opaque strings here; nothing in this class parses or validates their
	 * content, and each stays null until set.
	 */
	private String dataForAppUsage;

	private String dataForCall;

	private String dataForSms;

	private String dataForSummary;

	private String dataForWebLog;
	/**
	 * This is a Long wrapper, null until set; this class enforces no unit or epoch.
	 */
	private Long registrationDate;
	private Boolean webFilterEnabled;

	public Boolean getCollectDetailedCall() {
		return collectDetailedCall;
	}

	public Boolean getCollectDetailedSms() {
		return collectDetailedSms;
	}

	public String getDataForAppUsage() {
		return dataForAppUsage;
	}

	public String getDataForCall() {
		return dataForCall;
	}

	public String getDataForSms() {
		return dataForSms;
	}

	public String getDataForSummary() {
		return dataForSummary;
	}

	public String getDataForWebLog() {
		return dataForWebLog;
	}

	public Long getRegistrationDate() {
		return registrationDate;
	}

	public Boolean getWebFilterEnabled() {
		return webFilterEnabled;
	}

	public void setCollectDetailedCall(Boolean collectDetailedCall) {
		this.collectDetailedCall = collectDetailedCall;
	}

	public void setCollectDetailedSms(Boolean collectDetailedSms) {
		this.collectDetailedSms = collectDetailedSms;
	}

	public void setDataForAppUsage(String dataForAppUsage) {
		this.dataForAppUsage = dataForAppUsage;
	}

	public void setDataForCall(String dataForCall) {
		this.dataForCall = dataForCall;
	}

	public void setDataForSms(String dataForSms) {
		this.dataForSms = dataForSms;
	}

	public void setDataForSummary(String dataForSummary) {
		this.dataForSummary = dataForSummary;
	}

	public void setDataForWebLog(String dataForWebLog) {
		this.dataForWebLog = dataForWebLog;
	}

	public void setRegistrationDate(Long registrationDate) {
		this.registrationDate = registrationDate;
	}

	public void setWebFilterEnabled(Boolean webFilterEnabled) {
		this.webFilterEnabled = webFilterEnabled;
	}

}
