/*
 * Describes safe-driving settings: whether the feature is available, whether the mode and the
 * auto-response are on, the reply text, the applications involved and the time slots.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class SafeDriving {

	/**
	 * These flags are boxed Boolean, so each can be true, false or null. Check for null before
	 * using one in a condition, since unboxing null throws NullPointerException.
	 */
	private Boolean safeDriveAvailable;
	private List<KidsApplication> applications;
	private List<TimeSlots> timeSlots;
	private Boolean safeDrivingMode;
	private Boolean safeDrivingRespEnabled;
	/**
	 * The automatic reply text; it is stored whatever value safeDrivingRespEnabled holds.
	 */
	private String safeDrivingAutoResponse;

	public List<KidsApplication> getApplications() {
		return applications;
	}

	public Boolean getSafeDriveAvailable() {
		return safeDriveAvailable;
	}

	public String getSafeDrivingAutoResponse() {
		return safeDrivingAutoResponse;
	}

	public Boolean getSafeDrivingMode() {
		return safeDrivingMode;
	}

	public Boolean getSafeDrivingRespEnabled() {
		return safeDrivingRespEnabled;
	}

	public List<TimeSlots> getTimeSlots() {
		return timeSlots;
	}

	public void setApplications(List<KidsApplication> applications) {
		this.applications = applications;
	}

	public void setSafeDriveAvailable(Boolean safeDriveAvailable) {
		this.safeDriveAvailable = safeDriveAvailable;
	}

	public void setSafeDrivingAutoResponse(String safeDrivingAutoResponse) {
		this.safeDrivingAutoResponse = safeDrivingAutoResponse;
	}

	public void setSafeDrivingMode(Boolean safeDrivingMode) {
		this.safeDrivingMode = safeDrivingMode;
	}

	public void setSafeDrivingRespEnabled(Boolean safeDrivingRespEnabled) {
		this.safeDrivingRespEnabled = safeDrivingRespEnabled;
	}

	public void setTimeSlots(List<TimeSlots> timeSlots) {
		this.timeSlots = timeSlots;
	}

}
