/*
 * A mutable holder for one kid phone's settings snapshot: app-control groups, time slots, a list
 * of kidsPhoneId entries, an ExtraData block, plus a code, a command id and a phone id. No getter
 * creates a default, so every list and object reads null until its setter runs.
 */
package com.teldelin.parentapp.vo;

import java.util.List;

public class KidPhoneInfo {
	private List<AppControlAppGroup> allAppControlGroups;
	/**
	 * The field is spelled alltimeSlots, but its accessors are getAllTimeSlots and
	 * setAllTimeSlots. A mapper that reads fields sees the lowercase t, while one that reads bean
	 * accessors sees allTimeSlots.
	 */
	private List<TimeSlots> alltimeSlots;
	private String code;
	private Long commandId;
	private List<kidsPhoneId> data;
	private ExtraData extraData;
	/**
	 * Unlike the Long phone ids in the neighbouring classes, this phone id is held as a String.
	 */
	private String phoneId;

	public List<AppControlAppGroup> getAllAppControlGroups() {
		return allAppControlGroups;
	}

	public List<TimeSlots> getAllTimeSlots() {
		return alltimeSlots;
	}

	public String getCode() {
		return code;
	}

	public Long getCommandId() {
		return commandId;
	}

	public List<kidsPhoneId> getData() {
		return data;
	}

	public ExtraData getExtraData() {
		return extraData;
	}

	public String getPhoneId() {
		return phoneId;
	}

	public void setAllAppControlGroups(List<AppControlAppGroup> allAppControlGroups) {
		this.allAppControlGroups = allAppControlGroups;
	}

	public void setAllTimeSlots(List<TimeSlots> alltimeSlots) {
		this.alltimeSlots = alltimeSlots;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCommandId(Long commandId) {
		this.commandId = commandId;
	}

	public void setData(List<kidsPhoneId> data) {
		this.data = data;
	}

	public void setExtraData(ExtraData extraData) {
		this.extraData = extraData;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
}
