/*
 * Extends GcmCommandParentResponse with the current AppControlData, lists of AppControlAppGroup
 * and TimeSlots, a converted-to-group count or flag, and ids for the kid phone, phone number and
 * user. No field depends on another, and the setters store whatever reference they receive,
 * including null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class RefreshAppControlResponse extends GcmCommandParentResponse {
    private List<AppControlAppGroup> allAppControlGroups;
    private List<TimeSlots> alltimeSlots;
    private String code;
    /**
     * This is a boxed Integer, so it may be null. Unboxing a null value, for example in an
     * arithmetic or int comparison, throws NullPointerException.
     */
    private Integer convertedToGroup;
    private AppControlData data;
    /**
     * kidPhoneId is held as a Long here, while the request classes hold phoneId as a String, so
     * matching the two needs an explicit conversion.
     */
    private Long kidPhoneId;
    private String phoneNumber;
    private String userID;

    /**
     * The list returned here is the stored instance, so adding to it changes this response's
     * contents.
     */
    public List<AppControlAppGroup> getAllAppControlGroups() {
        return this.allAppControlGroups;
    }

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }

    public String getCode() {
        return this.code;
    }

    public Integer getConvertedToGroup() {
        return this.convertedToGroup;
    }

    public AppControlData getData() {
        return this.data;
    }

    public Long getKidPhoneId() {
        return this.kidPhoneId;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public String getUserID() {
        return this.userID;
    }

    public void setAllAppControlGroups(List<AppControlAppGroup> allAppControlGroups) {
        this.allAppControlGroups = allAppControlGroups;
    }

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setConvertedToGroup(Integer convertedToGroup) {
        this.convertedToGroup = convertedToGroup;
    }

    public void setData(AppControlData data) {
        this.data = data;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
