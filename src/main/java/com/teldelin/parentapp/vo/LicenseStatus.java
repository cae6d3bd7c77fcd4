/*
 * A per-phone license entry: a phone id and name, one current Billing, a list of Billing records,
 * and a checked flag. The single billing and the list are set independently, and both read null
 * until set.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

/**
 * Contains License Status data
 */
public class LicenseStatus {
	private Billing billing;
	private List<Billing> billingList;
	/**
	 * The field is named isChecked, but its accessors are isChecked() and setChecked(). Bean-style
	 * tools therefore see the property as checked.
	 */
	private boolean isChecked;
	private Long phoneId;
	private String phoneName;

	public Billing getBilling() {
		return billing;
	}

	public List<Billing> getBillingList() {
		return billingList;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public String getPhoneName() {
		return phoneName;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setBilling(Billing billing) {
		this.billing = billing;
	}

	public void setBillingList(List<Billing> billingList) {
		this.billingList = billingList;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setPhoneName(String phoneName) {
		this.phoneName = phoneName;
	}
}
