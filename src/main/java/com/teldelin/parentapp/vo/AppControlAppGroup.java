/*
 * Serializable group of apps with its own time slots and separate weekday and weekend usage
 * limits, each limit a nullable Integer.
 */
package com.teldelin.parentapp.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AppControlAppGroup implements Serializable {

    private String id;
    private String name;
    private List<TimeSlots> timeSlots;
    private Integer weekDayUsageLimit;
    private Integer weekEndUsageLimit;
}
