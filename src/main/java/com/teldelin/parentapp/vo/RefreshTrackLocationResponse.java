/*
 * Holds a track-location refresh reply: a list of TrackLocation entries, a list of TimeSlots, a
 * command code, a trackUpdateByText flag and identifying fields, on top of RefreshBaseResponse. It
 * implements Serializable, so Java object serialization writes these fields. Every setter stores
 * its argument as given, and every getter returns it unchanged.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping a member changes that value, and copies serialized earlier then no longer
 * read back.
 */
public class RefreshTrackLocationResponse extends RefreshBaseResponse implements Serializable {
    private String code;
    private String userID;
    /**
     * Serializing this object also writes this list and each TrackLocation in it, so at that
     * moment they must be serializable, or NotSerializableException is thrown; the same holds for
     * alltimeSlots and its TimeSlots.
     */
    private List<TrackLocation> data;
    private String commandId;
    private Integer commandCode;
    private String phoneNumber;
    private String phoneId;
    private String parentPhoneId;
    private String kidPhoneId;
    /**
     * Boxed Boolean, so it has three states; an if (getTrackUpdateByText()) on an unset value
     * throws NullPointerException.
     */
    private Boolean trackUpdateByText;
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

    public List<TrackLocation> getData() {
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

    public Boolean getTrackUpdateByText() {
        return trackUpdateByText;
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

    public void setData(List<TrackLocation> data) {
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

    public void setTrackUpdateByText(Boolean trackUpdateByText) {
        this.trackUpdateByText = trackUpdateByText;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
