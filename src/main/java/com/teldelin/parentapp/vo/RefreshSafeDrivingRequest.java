/*
 * Carries the fields of a safe-driving refresh call as plain mutable state, with one getter and
 * one setter per field. Nothing is validated or derived, and fields that are never set stay null.
 */
package com.teldelin.parentapp.vo;

public class RefreshSafeDrivingRequest {
    private String code;
    private String userID;
    private String commandId;
    private String phoneNumber;
    /**
     * Boxed Long, so an unset id reads null; unboxing it into a primitive long throws
     * NullPointerException.
     */
    private Long parentPhoneId;
    private String phoneId;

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
