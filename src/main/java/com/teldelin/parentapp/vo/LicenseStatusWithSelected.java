/*
 * Wraps a LicenseStatus with a selected flag. The constructor sets the flag to false, and the
 * wrapped status stays null until setLicenseStatus is called.
 */
package com.teldelin.parentapp.vo;

public class LicenseStatusWithSelected {

	private LicenseStatus licenseStatus;
	private boolean selected;

	public LicenseStatusWithSelected() {
		selected = false;
	}

	public LicenseStatus getLicenseStatus() {
		return licenseStatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setLicenseStatus(LicenseStatus licenseStatus) {
		this.licenseStatus = licenseStatus;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
