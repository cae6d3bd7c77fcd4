/*
 * Holds a time-limit refresh reply with two separate TimeSlots lists, data and alltimeSlots, plus
 * a numeric commandCode and the identifying fields. Unlike the other refresh responses here, it
 * does not extend RefreshBaseResponse, so it carries only the fields declared below. Getters
 * return the stored references unchanged, and every field starts null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshTimeLimitResponse {
    private String code;
    private String userID;
    /**
     * Independent of alltimeSlots: setting one list never fills or changes the other, so a caller
     * that wants both must set both.
     */
    private List<TimeSlots> data;
    private String commandId;
    /**
     * Integer rather than int, so an absent code stays null; a comparison such as commandCode == 0
     * unboxes it and throws NullPointerException when it is unset.
     */
    private Integer commandCode;
    private String phoneNumber;
    private String phoneId;
    private String parentPhoneId;
    private String kidPhoneId;

    private List<TimeSlots> alltimeSlots;

    public List<TimeSlots> getAlltimeSlots() {
        return alltimeSlots;
    }

    public String getCode() {
        return code;
    }

    public Integer getCommandCode() {
        return commandCode;
    }

    public String getCommandId() {
        return commandId;
    }

    public List<TimeSlots> getData() {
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

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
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

    public void setData(List<TimeSlots> data) {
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
