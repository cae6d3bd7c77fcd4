/*
 * Reply for an iOS app schedule refresh, with two lists of TimeSlots (data and alltimeSlots),
 * command metadata and string identifiers. It stands alone rather than extending
 * RefreshBaseResponse. Nothing here relates the two lists: the class neither checks that data is a
 * subset of alltimeSlots nor merges them, so any such rule lives in the code that fills or reads
 * them.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshIosAppScheduleResponse {
    private List<TimeSlots> alltimeSlots;
    private String code;
    /**
     * Boxed Integer, so a reply without a command code reads as null; unboxing it into an int
     * would throw a NullPointerException.
     */
    private Integer commandCode;
    private String commandId;
    /**
     * Stored by reference exactly as passed to setData; the setter does not copy it, so later
     * changes to that list show through getData.
     */
    private List<TimeSlots> data;
    private String kidPhoneId;
    private String parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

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
