/*
 * Describes a named zone with an alert string, a nullable status flag and a list of TimeSlots. The
 * list is stored and returned by reference. Edits made through getTimeslots, or to the list passed
 * to setTimeslots, therefore change this object's state.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class GeoZone {
	private String alert;
	private Boolean status;
	
	private List<TimeSlots> timeslots;
	private String zoneName;
	
	public String getAlert() {
		return alert;
	}
	public Boolean getStatus() {
		return status;
	}
	public List<TimeSlots> getTimeslots() {
		return timeslots;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setAlert(String alert) {
		this.alert = alert;
	}
	public void setStatus(Boolean status) {
		this.status = status;
	}
	public void setTimeslots(List<TimeSlots> timeslots) {
		this.timeslots = timeslots;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
	
}
