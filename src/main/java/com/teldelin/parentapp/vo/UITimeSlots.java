/*
 * Serializable pair of time slot lists: every slot, and the slots currently selected. Nothing here
 * checks that the selected slots appear in the full list.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.List;

public class UITimeSlots implements Serializable {
    private List<TimeSlots> allTimeSlots;
    /**
     * Stored by reference; an empty list and null are distinct states for readers.
     */
    private List<TimeSlots> selectedTimeSlots;

    public List<TimeSlots> getAllTimeSlots() {
        return this.allTimeSlots;
    }

    public List<TimeSlots> getSelectedTimeSlots() {
        return this.selectedTimeSlots;
    }

    public void setAllTimeSlots(List<TimeSlots> allTimeSlots) {
        this.allTimeSlots = allTimeSlots;
    }

    public void setSelectedTimeSlots(List<TimeSlots> selectedTimeSlots) {
        this.selectedTimeSlots = selectedTimeSlots;
    }
}
