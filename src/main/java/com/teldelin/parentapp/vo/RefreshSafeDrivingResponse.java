/*
 * Holds a safe-driving refresh reply: one SafeDriving payload and a list of TimeSlots, alongside
 * the identifying fields and whatever RefreshBaseResponse adds. Getters hand back the stored
 * references unchanged, and every field is null until its setter runs.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshSafeDrivingResponse extends RefreshBaseResponse{
    private String code;
    private String userID;
    private SafeDriving data;
    private String commandId;
    private String phoneNumber;
    private String phoneId;
    /**
     * Both ids are Strings here, while the request classes in this package carry parentPhoneId as
     * a Long, so moving a value between them needs a conversion such as Long.parseLong or
     * String.valueOf.
     */
    private String parentPhoneId;
    private String kidPhoneId;
    private List<TimeSlots> alltimeSlots;

    /**
     * Returns the stored list itself rather than a copy, so adding or removing slots through it
     * changes this response.
     */
    public List<TimeSlots> getAlltimeSlots() {
        return alltimeSlots;
    }

    public String getCode() {
        return code;
    }

    public String getCommandId() {
        return commandId;
    }

    public SafeDriving getData() {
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

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setData(SafeDriving data) {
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
