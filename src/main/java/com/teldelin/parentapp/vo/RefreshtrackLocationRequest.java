/*
 * Carries the fields for a track-location refresh call: code, user id, command id, phone number,
 * parent phone id and phone id. Each setter stores its argument without checks and each getter
 * returns it, so unset fields are null.
 */
package com.teldelin.parentapp.vo;

public class RefreshtrackLocationRequest {
    private String code;
    private String userID;
    private String commandId;
    private String phoneNumber;
    /**
     * Boxed Long that reads null until set; the matching RefreshTrackLocationResponse keeps
     * parentPhoneId as a String.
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
