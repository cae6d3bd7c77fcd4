package com.teldelin.parentapp.vo;

/**
 * The days a time-limit schedule applies to, as parsed from its day string
 * (TimeSlotUtils.parseTimeLimitPattern): every day, week days, or single days.
 */
public class TimeLimitPattern {

	private boolean everyDay;
	private boolean weekDays;
	private boolean monday;
	private boolean tuesday;
	private boolean wednesday;
	private boolean thursday;
	private boolean friday;
	private boolean saturday;
	private boolean sunday;

	public boolean isEveryDay() {
		return everyDay;
	}
	public boolean isWeekDays() {
		return weekDays;
	}
	public boolean isMonday() {
		return monday;
	}
	public boolean isTuesday() {
		return tuesday;
	}
	public boolean isWednesday() {
		return wednesday;
	}
	public boolean isThursday() {
		return thursday;
	}
	public boolean isFriday() {
		return friday;
	}
	public boolean isSaturday() {
		return saturday;
	}
	public boolean isSunday() {
		return sunday;
	}
	public void setEveryDay(boolean everyDay) {
		this.everyDay = everyDay;
	}
	public void setWeekDays(boolean weekDays) {
		this.weekDays = weekDays;
	}
	public void setMonday(boolean monday) {
		this.monday = monday;
	}
	public void setTuesday(boolean tuesday) {
		this.tuesday = tuesday;
	}
	public void setWednesday(boolean wednesday) {
		this.wednesday = wednesday;
	}
	public void setThursday(boolean thursday) {
		this.thursday = thursday;
	}
	public void setFriday(boolean friday) {
		this.friday = friday;
	}
	public void setSaturday(boolean saturday) {
		this.saturday = saturday;
	}
	public void setSunday(boolean sunday) {
		this.sunday = sunday;
	}
}
