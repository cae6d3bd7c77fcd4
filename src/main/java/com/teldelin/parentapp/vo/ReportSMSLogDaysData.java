/*
 * Holds day-level SMS log results: two lists of day records, a map from Long keys to lists of
 * conversation info, and a last sync time.
 */
package com.teldelin.parentapp.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReportSMSLogDaysData {

	/**
	 * appsData and data start null, unlike the map below, so readers must check them before
	 * iterating.
	 */
	private List<ReportSmsLogDayRecords> appsData;

	private List<ReportSmsLogDayRecords> data;

	/**
	 * Starts as an empty HashMap. Its declared type uses the concrete HashMap and ArrayList
	 * classes, so the setter accepts only those classes, and a HashMap also allows one null key.
	 */
	private HashMap<Long, ArrayList<ReportSocialMessageConversationInfo>> hmDayMillisReportSocialMessageConversationInfo = new HashMap<Long, ArrayList<ReportSocialMessageConversationInfo>>();

	/**
	 * This is a Long wrapper that is null until set, so it must be checked before unboxing.
	 */
	private Long lastSyncTime;

	public List<ReportSmsLogDayRecords> getAppsData() {
		return appsData;
	}

	public List<ReportSmsLogDayRecords> getData() {
		return data;
	}

	public HashMap<Long, ArrayList<ReportSocialMessageConversationInfo>> getHmDayMillisReportSocialMessageConversationInfo() {
		return hmDayMillisReportSocialMessageConversationInfo;
	}

	public Long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setAppsData(List<ReportSmsLogDayRecords> appsData) {
		this.appsData = appsData;
	}

	public void setData(List<ReportSmsLogDayRecords> data) {
		this.data = data;
	}

	public void setHmDayMillisReportSocialMessageConversationInfo(HashMap<Long, ArrayList<ReportSocialMessageConversationInfo>> hmDayMillisReportSocialMessageConversationInfo) {
		this.hmDayMillisReportSocialMessageConversationInfo = hmDayMillisReportSocialMessageConversationInfo;
	}

	public void setLastSyncTime(Long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

}
