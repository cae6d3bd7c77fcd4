/*
 * Pairs the SQLite schema for one text record of app usage per day with a bean that holds those
 * values. The static constants name the columns and build the create and drop statements. The
 * fields and accessors only hold values and touch no database.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class ReportAppUsageDayRecordTable implements BaseColumns, CommonColumns{
	private Long createAt;

	private Long dayMillis;
	private String dayStr;
	private String phoneId;

	/**
	 * Kept next to timeZoneID. The two map to separate columns, and nothing here keeps them in
	 * step.
	 */
	private String timeZone;

	private String timeZoneID;

	private String usage;



	//以文本保存app在一天的使用情况
	public static final String TABLE_NAME = "appUsageDayRecordTable";

	public static final String DAY_STR = "dayStr";

	//当天开始的毫秒数
	public static final String DAY_MILLIS = "dayMillis";

	public static final String USAGE = "usage";

	public static final String TIME_ZONEID = "timeZoneID";

	public static final String TIME_ZONE = "timeZone";

	public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;


	/**
	 * phoneId and createAt come from CommonColumns. dayMillis is LONG and the rest are TEXT, so
	 * usage is stored as one string per row.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  "
			+ TABLE_NAME + " ("
			+ _ID+" LONG PRIMARY KEY, "
			+PHONE_ID+" TEXT, "
			+CREATED_AT+" LONG, "
			+DAY_MILLIS + " LONG, "
			+DAY_STR + " TEXT, "
			+ TIME_ZONE + " TEXT, "
			+ USAGE + " TEXT, "
			+ TIME_ZONEID + " TEXT)";

	public Long getCreateAt() {
		return createAt;
	}
	public Long getDayMillis() {
		return dayMillis;
	}
	public String getDayStr() {
		return dayStr;
	}
	public String getPhoneId() {
		return phoneId;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public String getTimeZoneID() {
		return timeZoneID;
	}
	public String getUsage() {
		return usage;
	}



	public void setCreateAt(Long createAt) {
		this.createAt = createAt;
	}

	/**
	 * Nothing here checks that the value falls on a day boundary or agrees with dayStr.
	 */
	public void setDayMillis(Long dayMillis) {
		this.dayMillis = dayMillis;
	}

	public void setDayStr(String dayStr) {
		this.dayStr = dayStr;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}




}
