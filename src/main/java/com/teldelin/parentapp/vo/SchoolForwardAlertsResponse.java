/*
 * Reply to a forward-alerts request, holding only a response code and a description, both strings
 * and null until set.
 */
package com.teldelin.parentapp.vo;

public class SchoolForwardAlertsResponse {
	private String responseCode;
	private String description;

	public String getDescription() {
		return description;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

}
