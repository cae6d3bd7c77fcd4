/*
 * BaseRequest subclass carrying app control data, the full list of app groups, the full list of
 * time slots and an Integer convertedToGroup value. Each setter stores the given object itself, so
 * the caller's later changes appear in the request.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateAppControlRequest extends BaseRequest {

    private List<AppControlAppGroup> allAppControlGroups;
    private List<TimeSlots> alltimeSlots;
    /**
     * Boxed Integer, so it stays null unless set; readers must check before unboxing.
     */
    private Integer convertedToGroup;
    private AppControlData data;

    public List<AppControlAppGroup> getAllAppControlGroups() {
        return this.allAppControlGroups;
    }

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }
    public Integer getConvertedToGroup() {
        return this.convertedToGroup;
    }
    public AppControlData getData() {
        return this.data;
    }


    public void setAllAppControlGroups(List<AppControlAppGroup> allAppControlGroups) {
        this.allAppControlGroups = allAppControlGroups;
    }

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setConvertedToGroup(Integer convertedToGroup) {
        this.convertedToGroup = convertedToGroup;
    }

    public void setData(AppControlData appControlData) {
        this.data = appControlData;
    }

}
