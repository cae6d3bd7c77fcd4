/*
 * Collects the inputs for an app-usage refresh: identifying strings, a parent phone id, six
 * Boolean selectors (app usage, call, config, SMS, summary and web log), a start and end time in
 * milliseconds, a last sync time, and two time-zone strings. Every accessor is a plain
 * pass-through with no validation and no shared state. Because most fields are wrapper types, an
 * unset field reads as null and not as false or 0.
 */
package com.teldelin.parentapp.vo;

public class RefreshAppUsageRequest {
    private String code;
    private String commandId;
    /**
     * Each of the six flags has three states: true, false, or null when never set. Using one
     * directly as an if condition unboxes it, so a null flag throws NullPointerException.
     */
    private Boolean dataAppUsage;
    private Boolean dataCall;
    private Boolean dataConfig;
    private Boolean dataSms;
    private Boolean dataSummary;
    private Boolean dataWebLog;
    /**
     * Start and end are stored independently, and nothing here checks their order. A start of 1000
     * and an end of 500 are kept exactly as given, so any range check must happen in the code that
     * reads them.
     */
    private Long endTimeMillis;
    private Long lastSyncTime;
    private Long parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private Long startTimeMillis;
    /**
     * timeZone and timeZoneId are separate strings, and setting one never changes the other, so a
     * caller can leave them inconsistent or set only one.
     */
    private String timeZone;
    private String timeZoneId;
    private String userID;

    public String getCode() {
        return this.code;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public Boolean getDataAppUsage() {
        return this.dataAppUsage;
    }

    public Boolean getDataCall() {
        return this.dataCall;
    }

    public Boolean getDataConfig() {
        return this.dataConfig;
    }

    public Boolean getDataSms() {
        return this.dataSms;
    }

    public Boolean getDataSummary() {
        return this.dataSummary;
    }

    public Boolean getDataWebLog() {
        return this.dataWebLog;
    }

    public Long getEndTimeMillis() {
        return this.endTimeMillis;
    }

    public Long getLastSyncTime() {
        return this.lastSyncTime;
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

    public Long getStartTimeMillis() {
        return this.startTimeMillis;
    }

    public String getTimeZone() {
        return this.timeZone;
    }

    public String getTimeZoneId() {
        return this.timeZoneId;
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

    public void setDataAppUsage(Boolean dataAppUsage) {
        this.dataAppUsage = dataAppUsage;
    }

    public void setDataCall(Boolean dataCall) {
        this.dataCall = dataCall;
    }

    public void setDataConfig(Boolean dataConfig) {
        this.dataConfig = dataConfig;
    }

    public void setDataSms(Boolean dataSms) {
        this.dataSms = dataSms;
    }

    public void setDataSummary(Boolean dataSummary) {
        this.dataSummary = dataSummary;
    }

    public void setDataWebLog(Boolean dataWebLog) {
        this.dataWebLog = dataWebLog;
    }

    public void setEndTimeMillis(Long endTimeMillis) {
        this.endTimeMillis = endTimeMillis;
    }

    public void setLastSyncTime(Long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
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

    public void setStartTimeMillis(Long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneId(String timeZoneId) {
        this.timeZoneId = timeZoneId;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
