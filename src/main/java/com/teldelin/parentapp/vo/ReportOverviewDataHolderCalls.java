/*
 * Collects summary figures for one call party: a duration, a total count, and two per-hour lists
 * of counts and times, plus the number in full and in shortened form.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;
import java.util.List;

public class ReportOverviewDataHolderCalls {

	/**
	 * This is a boxed Long that starts null, so unboxing it before a setter runs throws
	 * NullPointerException; a value of 90000 here means 90 seconds.
	 */
	private Long durationInMillis;// milliseconds
	/**
	 * Both hourly lists start empty rather than null. However, the setters store whatever
	 * reference they receive, including null, and the getters hand back the live list, which
	 * callers can modify.
	 */
	private List<Integer> hourlyCountData = new ArrayList<Integer>();
	private List<Float> hourlyTimeData = new ArrayList<Float>();
	private String name;
	private String number;
	private int totalCalls;
	private String truncatedNumber;

	public Long getDurationInMillis() {
		return durationInMillis;
	}

	public List<Integer> getHourlyCountData() {
		return hourlyCountData;
	}

	public List<Float> getHourlyTimeData() {
		return hourlyTimeData;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public int getTotalCalls() {
		return totalCalls;
	}

	public String getTruncatedNumber() {
		return truncatedNumber;
	}

	public void setDurationInMillis(Long durationInMillis) {
		this.durationInMillis = durationInMillis;
	}

	public void setHourlyCountData(List<Integer> hourlyData) {
		this.hourlyCountData = hourlyData;
	}

	public void setHourlyTimeData(List<Float> hourlyTimeData) {
		this.hourlyTimeData = hourlyTimeData;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setTotalCalls(int totalCalls) {
		this.totalCalls = totalCalls;
	}

	public void setTruncatedNumber(String truncatedNumber) {
		this.truncatedNumber = truncatedNumber;
	}

}
