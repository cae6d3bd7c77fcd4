/*
 * Holds a response code and a description as plain strings. It has no base class, and its
 * accessors perform no checks.
 */
package com.teldelin.parentapp.vo;

public class HighPriorityAlertFreedbackResponse{
	
	private String description;
	private String responseCode;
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
