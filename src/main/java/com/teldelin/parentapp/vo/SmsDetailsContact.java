package com.teldelin.parentapp.vo;

/**
 * A contact shown in the SMS details list: name and phone number.
 */
public class SmsDetailsContact {

	private String name;
	private String phone;

	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
}
