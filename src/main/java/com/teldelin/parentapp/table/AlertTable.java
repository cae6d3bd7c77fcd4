/*
 * Defines the SQLite schema for stored alerts as column-name constants and create and drop
 * statements built from them, taking phoneId from CommonColumns and _id from BaseColumns.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class AlertTable implements BaseColumns, CommonColumns {


	public static final String TABLE_NAME = "alertTable";

	public static final String PARAMETERS = "parameters";
	
	public static final String TIME = "time";

	public static final String ALERT_TYPE = "alertType";

	public static final String CONTENT = "content";

	public static final String TAG = "tag";
	
	public static final String REPORTED_PREDATOR = "reportedPredator";



	
	public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

	/**
	 * _id is declared LONG PRIMARY KEY rather than INTEGER PRIMARY KEY, so SQLite does not make it
	 * a rowid alias and does not fill it in.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ _ID + " LONG PRIMARY KEY, "
			+ PHONE_ID + " TEXT, "
			+ PARAMETERS + " TEXT, "
			+ TIME + " LONG, "
			+ ALERT_TYPE + " INTEGER, "
			+ CONTENT + " TEXT, "
			+ TAG + " INT, "
			+ REPORTED_PREDATOR + " INT )";


}
