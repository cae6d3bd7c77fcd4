/*
 * A mutable holder for a reply to a location command, with a numeric data value, a text
 * description, an integer status and a response code. All four fields stay null until set, and the
 * response code is a String, so it is compared as text, not as a number.
 */
package com.teldelin.parentapp.vo;

public class KidLocationResponse {
	private Long data;
	private String description;
	private Integer kidappTextStatus;
	private String responseCode;

	public Long getData() {
		return data;
	}

	public String getDescription() {
		return description;
	}

	public Integer getKidappTextStatus() {
		return kidappTextStatus;
	}

	public String getResponseCode() {
		return responseCode;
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

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

}
