package com.teldelin.parentapp.vo;

/**
 * Reply to a licence transfer. description is the server's text for the parent.
 */
public class TransferLicenseResponse extends RefreshBaseResponse {

	private String description;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
