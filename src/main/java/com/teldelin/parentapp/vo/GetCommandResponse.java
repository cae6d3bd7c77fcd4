/*
 * Holds a command reply: command id and phone id as Long, and data, description and response code
 * as strings. Unlike the Gcm command responses, it does not extend RefreshBaseResponse. Its data
 * payload is kept as a plain String rather than a typed object.
 */
package com.teldelin.parentapp.vo;

public class GetCommandResponse{
	
	private Long commandId;
	private String data;
	private String description;
	private Long phoneId;
	private String responseCode;
	
	public Long getCommandId() {
		return commandId;
	}
	public String getData() {
		return data;
	}
	public String getDescription() {
		return description;
	}
	public Long getPhoneId() {
		return phoneId;
	}
	public String getResponseCode() {
		return responseCode;
	}
	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}
	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}
	
	
}
