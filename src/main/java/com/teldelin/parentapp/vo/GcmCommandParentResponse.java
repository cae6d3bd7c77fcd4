/*
 * Adds command fields to whatever RefreshBaseResponse carries: a code, an id, a CommandInfo, a
 * creation time and a phone id. All are boxed types, so any of them is null when unset. The
 * accessors pass values and references through without checks.
 */
package com.teldelin.parentapp.vo;

public class GcmCommandParentResponse extends RefreshBaseResponse{
	
	private Integer commandCode;
	private Long commandId;
	private CommandInfo commandInfo;
	private Long createAt;
	private Long phoneId;
	
	public Integer getCommandCode() {
		return commandCode;
	}
	public Long getCommandId() {
		return commandId;
	}
	public CommandInfo getCommandInfo() {
		return commandInfo;
	}
	public Long getCreateAt() {
		return createAt;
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
	public void setCommandInfo(CommandInfo commandInfo) {
		this.commandInfo = commandInfo;
	}
	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}
	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}
	
	
	
}
