/*
 * Request carrying a code, command id, command info and the parent and child identifiers. Unlike
 * most update requests here it does not extend BaseRequest, so it declares its own identifier
 * fields. Every accessor simply stores or returns the field.
 */
package com.teldelin.parentapp.vo;

public class UpdateCommandStatusRequest {

    private String code;
    private String commandId;
    private CommandInfo commandInfo;
    private Long parentPhoneId;
    /**
     * The phone id is held as a String while parentPhoneId is a Long, so callers must convert
     * between the two forms.
     */
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return this.code;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public CommandInfo getCommandInfo() {
        return this.commandInfo;
    }

    public Long getParentPhoneId() {
        return this.parentPhoneId;
    }

    public String getPhoneId() {
        return this.phoneId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setCommandInfo(CommandInfo commandInfo) {
        this.commandInfo = commandInfo;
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
