/*
 * BaseRequest subclass carrying per-phone TrackLocation settings, the full time slot list and a
 * trackUpdateByText flag.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class UpdateTrackRequest extends BaseRequest{

    private List<TimeSlots> alltimeSlots;
    private List<TrackLocation> data;
    /**
     * Boxed Boolean, so it can be null as well as true or false; unboxing an unset value throws.
     */
    private Boolean trackUpdateByText;

    public List<TimeSlots> getAlltimeSlots() {
        return this.alltimeSlots;
    }

    public List<TrackLocation> getData() {
        return this.data;
    }

    public Boolean getTrackUpdateByText() {
        return this.trackUpdateByText;
    }

    public void setAlltimeSlots(List<TimeSlots> alltimeSlots) {
        this.alltimeSlots = alltimeSlots;
    }

    public void setData(List<TrackLocation> data) {
        this.data = data;
    }

    public void setTrackUpdateByText(Boolean trackUpdateByText) {
        this.trackUpdateByText = trackUpdateByText;
    }
}
