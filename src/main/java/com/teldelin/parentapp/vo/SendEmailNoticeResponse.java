package com.teldelin.parentapp.vo;

/**
 * Reply to a send-email-notice request. description is the text shown to the parent.
 */
public class SendEmailNoticeResponse extends RefreshBaseResponse {

	private String description;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
}
