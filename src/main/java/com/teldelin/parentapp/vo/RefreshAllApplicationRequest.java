/*
 * Holds six values that identify one request: a code, a command id, a numeric parent phone id, a
 * textual phone id, a phone number and a user id. Every getter returns its field as it is and
 * every setter stores its argument without checks, so any field never set stays null.
 */
package com.teldelin.parentapp.vo;

public class RefreshAllApplicationRequest {
    private String code;
    private String commandId;
    /**
     * This is a boxed Long, so a missing id reads as null, and unboxing it to a long without a
     * check throws NullPointerException.
     */
    private Long parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return this.code;
    }

    public String getCommandId() {
        return this.commandId;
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
