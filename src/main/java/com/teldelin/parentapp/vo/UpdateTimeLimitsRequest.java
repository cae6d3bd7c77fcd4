/*
 * BaseRequest subclass with two TimeSlots lists: data holds the time limit slots being sent, and
 * alltimeSlots holds the full slot list.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateTimeLimitsRequest extends BaseRequest{

    private List<TimeSlots> alltimeSlots;
    private List<TimeSlots> data;

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }
    public List<TimeSlots> getData() {
        return this.data;
    }

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setData(List<TimeSlots> data) {
        this.data = data;
    }

}
