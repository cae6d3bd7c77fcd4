package com.teldelin.parentapp.vo;

/**
 * Data of a send-email-notice request: which notice the server should mail.
 */
public class SendEmailNoticeData {

	private String noticeID;

	public String getNoticeID() {
		return noticeID;
	}
	public void setNoticeID(String noticeID) {
		this.noticeID = noticeID;
	}
}
