/*
 * Reply carrying geo zones for a device plus a separate list of time slots, together with command
 * and device identifiers. Unlike several sibling replies it does not extend RefreshBaseResponse,
 * so it has only the fields declared here. Both lists are stored and returned by reference without
 * copying, so a caller that mutates a returned list changes this object's state.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshGeoZoneResponse{
    /**
     * May be null when never set; this class keeps an empty list and null distinct.
     */
    private List<TimeSlots> alltimeSlots;
    private String code;
    private String commandId;
    private List<GeoZone> data;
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

    public String getCommandId() {
        return commandId;
    }

    public List<GeoZone> getData() {
        return data;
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

    public void setData(List<GeoZone> data) {
        this.data = data;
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
