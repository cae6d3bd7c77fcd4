/*
 * Holds only static constants: column names plus create and drop statements built from them. No
 * instance carries row data.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

/**
 * 每天的报告信息表
 * 每天来自于不同的手机的通话、短信、网页的个数需要记录下来
 *
 */

public class DailyReportTable implements BaseColumns, CommonColumns {


	public static final String TABLE_NAME = "dailyReportTable";

	public static final String PARAMETERS = "parameters";
	
	/**
	 * The constant is named TIME but maps to the dayMillis column, which is the same column name
	 * the app-usage tables expose as DAY_MILLIS.
	 */
	public static final String TIME = "dayMillis";

	public static final String CALLS_IN = "callsIn";

	public static final String CALLS_MISSED = "callsMissed";

	public static final String CALLS_OUT = "callsOut";

	public static final String SMS_IN = "smsIn";

	public static final String SMS_OUT = "smsOut";

	public static final String WEB = "web";


	
	public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

	/**
	 * The column order here differs from the order of the constants above, so read columns by
	 * name. _id is LONG PRIMARY KEY, so SQLite does not fill it in.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " LONG PRIMARY KEY, "
			+ PHONE_ID + " TEXT, "
			+ PARAMETERS + " TEXT, "
			+ TIME + " LONG, "
			+ CALLS_IN + " INTEGER, "
			+ CALLS_OUT + " INTEGER, "
			+ CALLS_MISSED + " INTEGER, "
			+ SMS_IN + " INTEGER, "
			+ SMS_OUT + " INTEGER, "
			+ WEB + " INTEGER )";

}
