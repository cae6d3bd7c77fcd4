/*
 * Per-phone location tracking settings: update frequency, name, phone id, an on/off status, a sub
 * group, the time slots during which tracking applies and a track24By7 value. All fields are boxed
 * or object types, so any unset value reads as null.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class TrackLocation {

    private Integer howOften;
    private String name;
    private Long phoneId;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing an unset value throws.
     */
    private Boolean status;
    private String subGroup;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<TimeSlots> timeslots;
    private String track24By7;

    public Integer getHowOften() {
        return this.howOften;
    }

    public String getName() {
        return this.name;
    }

    public Long getPhoneId() {
        return this.phoneId;
    }

    public Boolean getStatus() {
        return this.status;
    }

    public String getSubGroup() {
        return this.subGroup;
    }

    public List<TimeSlots> getTimeslots() {
        return this.timeslots;
    }

    public String getTrack24By7() {
        return this.track24By7;
    }

    public void setHowOften(Integer howOften) {
        this.howOften = howOften;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public void setSubGroup(String subGroup) {
        this.subGroup = subGroup;
    }

    public void setTimeslots(List<TimeSlots> timeslots) {
        this.timeslots = timeslots;
    }

    public void setTrack24By7(String track24By7) {
        this.track24By7 = track24By7;
    }

}
