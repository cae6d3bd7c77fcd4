/*
 * Geo zone update request holding the zone list, the full time slot list and the same code,
 * command and identifier fields as UpdateCommandStatusRequest. It does not extend BaseRequest, so
 * it declares those identifier fields itself. The lists are stored by reference.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateGeoZoneRequest {

    /**
     * Holds the full set of time slots alongside the zones, separate from any slots the zones
     * themselves refer to.
     */
    private List<TimeSlots> alltimeSlots;
    private String code;
    private String commandId;
    /**
     * Stored and returned as the very list given, so a caller that changes it after setData
     * changes this request too.
     */
    private List<GeoZone> data;
    /**
     * Long here while phoneId below is a String, matching the types used in
     * UpdateCommandStatusRequest.
     */
    private Long parentPhoneId;
    private String phoneId;
    private String phoneNumber;
    private String userID;

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }

    public String getCode() {
        return this.code;
    }

    public String getCommandId() {
        return this.commandId;
    }

    public List<GeoZone> getData() {
        return this.data;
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
