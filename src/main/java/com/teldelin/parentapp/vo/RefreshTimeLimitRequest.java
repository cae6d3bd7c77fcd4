/*
 * Carries the fields of a time-limit refresh call as plain mutable state, with one getter and one
 * setter per field. It has the same six fields and types as the safe-driving and track-location
 * requests and, like them, does no checking, so unset fields read null.
 */
package com.teldelin.parentapp.vo;

public class RefreshTimeLimitRequest {
    private String code;
    private String userID;
    private String commandId;
    private String phoneNumber;
    /**
     * Boxed Long; reading it into a primitive long throws NullPointerException while it is unset.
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
