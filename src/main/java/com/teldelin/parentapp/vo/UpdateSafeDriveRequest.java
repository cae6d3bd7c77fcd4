/*
 * BaseRequest subclass carrying one SafeDriving payload together with the full list of time slots.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateSafeDriveRequest extends BaseRequest {

    private List<TimeSlots> alltimeSlots;
    private SafeDriving data;

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }

    public SafeDriving getData() {
        return this.data;
    }

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setData(SafeDriving safeDriving) {
        this.data = safeDriving;
    }
}
