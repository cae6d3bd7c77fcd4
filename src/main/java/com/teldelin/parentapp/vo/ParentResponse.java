/*
 * A mutable reply from the parent side: a command id, creation time, a numeric data value, a
 * description, an integer status, a phone id and a response code. Every field stays null until
 * set.
 */
package com.teldelin.parentapp.vo;

public class ParentResponse {
	private Long commandId;
	/**
	 * The field is spelled createdAt, unlike createAt in the other classes, so name-based mapping
	 * treats them as different properties.
	 */
	private Long createdAt;
	private Long data;
	private String description;
	private Integer kidappTextStatus;
	private Long phoneId;
	/**
	 * The response code is a String, so it is compared with equals as text, not numerically.
	 */
	private String responseCode;

	public Long getCommandId() {
		return commandId;
	}

	public Long getCreatedAt() {
		return createdAt;
	}

	public Long getData() {
		return data;
	}

	public String getDescription() {
		return description;
	}

	public Integer getKidappTextStatus() {
		return kidappTextStatus;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}

	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}

	public void setData(Long data) {
		this.data = data;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setKidappTextStatus(Integer kidappTextStatus) {
		this.kidappTextStatus = kidappTextStatus;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
}
