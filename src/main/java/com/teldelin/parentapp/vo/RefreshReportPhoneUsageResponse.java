/*
 * Holds one phone-usage refresh reply as plain mutable fields, on top of whatever
 * RefreshBaseResponse adds. Each getter returns exactly what its setter last stored, with no
 * checks or conversion, so every field reads null until it is set.
 */
package com.teldelin.parentapp.vo;

public class RefreshReportPhoneUsageResponse extends RefreshBaseResponse{
    private String code;
    private String userID;
    private String commandId;
    private String phoneNumber;
    private String phoneId;
    /**
     * A boxed Long, unlike the String phoneId beside it, so a missing value stays null rather than
     * becoming 0.
     */
    private Long kidPhoneId;
    /**
     * The getter returns the stored object itself rather than a copy, so changes made through it
     * show in this response.
     */
    private ReportPhoneUsageDataVO data;
    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    public ReportPhoneUsageDataVO getData() {
        return data;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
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

    public void setData(ReportPhoneUsageDataVO data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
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
