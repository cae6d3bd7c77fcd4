/*
 * Collects one counterpart's message summary: identity fields, an app name, a per-hour count list
 * and a total message quantity.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;
import java.util.List;

public class ReportOverviewDataHolderSMS {

	private String appName;
	private String contactID;
	private String displayName;
	/**
	 * Starts as an empty list. getHourlyData returns this same list, so callers that add to it
	 * change the holder, and setHourlyData swaps in the caller's list reference without copying
	 * it.
	 */
	private List<Integer> hourlyData = new ArrayList<Integer>();
	private String name;
	private String number;
	/**
	 * This is a boxed Integer that is null until set, so arithmetic on it without a null check
	 * throws NullPointerException.
	 */
	private Integer quantitySMSwithThisContact;
	private String truncatedNumber;

	public String getAppName() {
		return appName;
	}

	public String getContactID() {
		return contactID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public List<Integer> getHourlyData() {
		return hourlyData;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public Integer getQuantitySMSwithThisContact() {
		return quantitySMSwithThisContact;
	}

	public String getTruncatedNumber() {
		return truncatedNumber;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * Stores its imSenderId argument into contactID; the parameter name differs from the field,
	 * but no conversion happens.
	 */
	public void setContactID(String imSenderId) {
		this.contactID = imSenderId;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setHourlyData(List<Integer> hourlyData) {
		this.hourlyData = hourlyData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setQuantitySMSwithThisContact(Integer quantitySMSwithThisContact) {
		this.quantitySMSwithThisContact = quantitySMSwithThisContact;
	}

	public void setTruncatedNumber(String truncatedNumber) {
		this.truncatedNumber = truncatedNumber;
	}

}
