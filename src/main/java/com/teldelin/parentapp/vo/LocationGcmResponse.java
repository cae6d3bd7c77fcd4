/*
 * A mutable envelope for a location message: a command code and id, creation and timestamp values,
 * a LocationGcm payload, and three phone ids. Every field is boxed and stays null until set.
 */
package com.teldelin.parentapp.vo;

public class LocationGcmResponse {

	private Integer commandCode;
	private Long commandId;
	/**
	 * createAt and timeStamp are separate Long values, and neither is derived from the other here.
	 */
	private Long createAt;
	private LocationGcm data;
	/**
	 * kidPhoneId, parentPhoneId and phoneId are three independent ids. No setter copies one into
	 * another, so each must be filled on its own.
	 */
	private Long kidPhoneId;

	private Long parentPhoneId;
	private Long phoneId;
	private Long timeStamp;

	public Integer getCommandCode() {
		return commandCode;
	}

	public Long getCommandId() {
		return commandId;
	}

	public Long getCreateAt() {
		return createAt;
	}

	public LocationGcm getData() {
		return data;
	}

	public Long getKidPhoneId() {
		return kidPhoneId;
	}

	public Long getParentPhoneId() {
		return parentPhoneId;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public Long getTimeStamp() {
		return timeStamp;
	}

	public void setCommandCode(Integer commandCode) {
		this.commandCode = commandCode;
	}

	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}

	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	public void setData(LocationGcm data) {
		this.data = data;
	}

	public void setKidPhoneId(Long kidPhoneId) {
		this.kidPhoneId = kidPhoneId;
	}

	public void setParentPhoneId(Long parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

	public void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}
}
