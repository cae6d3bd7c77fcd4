/*
 * Reply for a text-monitoring refresh, carrying a MonitorTextData payload with command metadata
 * and string identifiers for the parent, the child device, the phone number and the user. It does
 * not extend RefreshBaseResponse. Getters return exactly what the setters stored, with no
 * defaults, so any field not set reads as null.
 */
package com.teldelin.parentapp.vo;

public class RefreshMonitorTextResponse {
    private String code;
    /**
     * Boxed Integer, so a missing value reads as null rather than 0, and auto-unboxing it throws a
     * NullPointerException.
     */
    private Integer commandCode;
    private String commandId;
    private MonitorTextData data;
    /**
     * Kept separately from phoneId; this class neither requires nor checks that the two match.
     */
    private String kidPhoneId;
    private String parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public String getCode() {
        return code;
    }

    public Integer getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public MonitorTextData getData() {
        return data;
    }

    public String getKidPhoneId() {
        return kidPhoneId;
    }

    public String getParentPhoneId() {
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

    public void setCommandCode(Integer commandCode) {
        this.commandCode = commandCode;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(MonitorTextData data) {
        this.data = data;
    }

    public void setKidPhoneId(String kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setParentPhoneId(String parentPhoneId) {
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
