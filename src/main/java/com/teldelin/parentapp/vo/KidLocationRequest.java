/*
 * A plain mutable carrier for a location command: a command code and command id, a LocationType
 * payload, and the ids of the parent phone and the target phone. Every field is a boxed type, so
 * each stays null until its setter is called, and no getter supplies a default.
 */
package com.teldelin.parentapp.vo;

public class KidLocationRequest {
	private Integer commandCode;
	private Long commandId;
	private LocationType data;
	private Long parentPhoneId;
	private Long phoneId;

	public Integer getCommandCode() {
		return commandCode;
	}

	public Long getCommandId() {
		return commandId;
	}

	public LocationType getData() {
		return data;
	}

	public Long getParentPhoneId() {
		return parentPhoneId;
	}

	public Long getPhoneId() {
		return phoneId;
	}

	public void setCommandCode(Integer commandCode) {
		this.commandCode = commandCode;
	}

	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}

	public void setData(LocationType data) {
		this.data = data;
	}

	public void setParentPhoneId(Long parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}

	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}

}
