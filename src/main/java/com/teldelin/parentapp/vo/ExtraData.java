/*
 * Carries a kid update time and a phone id as nullable Long values, with plain getters and setters
 * and no checks.
 */
package com.teldelin.parentapp.vo;

public class ExtraData {
	
	private Long kidUpdateTime;
	private Long phoneId;

	public Long getKidUpdateTime() {
		return kidUpdateTime;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public void setKidUpdateTime(Long kidUpdateTime) {
		this.kidUpdateTime = kidUpdateTime;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

}
