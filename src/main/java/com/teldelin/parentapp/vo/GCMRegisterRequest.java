/*
 * Holds a registration request made of a phone number, phone id and registration id as strings,
 * plus an int parent field. Each accessor reads or writes its field directly, and parent reads as
 * 0 when never set.
 */
package com.teldelin.parentapp.vo;

public class GCMRegisterRequest {
	private int parent;
	
	private String phoneNo;
	private String phoneId;
	private String regId;
	
	public int getParent() {
		return parent;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public String getRegId() {
		return regId;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public void setRegId(String regId) {
		this.regId = regId;
	}


}
