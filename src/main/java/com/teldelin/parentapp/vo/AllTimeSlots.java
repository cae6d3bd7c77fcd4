/*
 * Wraps a single list of time slots so it can be handled as one object.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class AllTimeSlots {

    private List<TimeSlots> allTimeSlots ;
}
