package com.teldelin.parentapp.vo;

/**
 * Data of an SMS command sent through the server (code 950): the SMS text.
 */
public class SmsCommandRequestData {

	private String sms;

	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
}
