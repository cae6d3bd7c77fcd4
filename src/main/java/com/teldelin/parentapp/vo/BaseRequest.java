package com.teldelin.parentapp.vo;

/**
 * Shared fields of a request to the server: the command code, the account (userID), the parent
 * phone, the target phone and its number. Subclasses add their own data.
 */
public class BaseRequest {

	private String code;
	private String commandId;
	private Long parentPhoneId;
	private String phoneId;
	private String phoneNumber;
	private String userID;

	public String getCode() {
		return code;
	}
	public String getCommandId() {
		return commandId;
	}
	public Long getParentPhoneId() {
		return parentPhoneId;
	}
	public String getPhoneId() {
		return phoneId;
	}
	public String getPhoneNumber() {
		return phoneNumber;
	}
	public String getUserID() {
		return userID;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}
	public void setParentPhoneId(Long parentPhoneId) {
		this.parentPhoneId = parentPhoneId;
	}
	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
}
