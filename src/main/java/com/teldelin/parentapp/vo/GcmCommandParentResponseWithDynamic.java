/*
 * Holds the same command fields as GcmCommandParentResponse, plus a data payload of type T. The
 * caller fixes T, bounded by BaseGCMResponseData, so getData returns that subtype without a cast.
 * The class extends RefreshBaseResponse directly, not GcmCommandParentResponse, so neither type
 * can be assigned to the other.
 */
package com.teldelin.parentapp.vo;

public class GcmCommandParentResponseWithDynamic<T extends BaseGCMResponseData> extends RefreshBaseResponse{
	
	private Integer commandCode;
	private Long commandId;
	private CommandInfo commandInfo;
	private Long createAt;
	private Long phoneId;
	
	//GCM Communication dynamic data
	private T data;
	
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
	/**
	 * Returns the stored payload typed as T, or null if setData was never called.
	 */
	public T getData() {
		return data;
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
	public void setData(T data) {
		this.data = data;
	}
	
	public void setPhoneId(Long phoneId) {
		this.phoneId = phoneId;
	}
	
	
	
}
