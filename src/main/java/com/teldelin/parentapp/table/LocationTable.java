/*
 * Defines the SQLite schema for location fixes as string constants naming each column, plus create
 * and drop statements built from them. The class has no instance state.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class LocationTable implements BaseColumns, CommonColumns {
	//定位信息
	//纬度
	public static final String LAT = "latitude";
	//经度
	public static final String LNG = "longitude";
	//是否使用GPS定位
	public static final String IS_GPS = "gps";
	//是否有GPS定位能力
	public static final String HAS_GPS = "hasGPS";

	/**
	 * Stored as INTEGER, like hasTrack below, because SQLite has no boolean type.
	 */
	public static final String IS_TRACK = "isTrack";

	public static final String HAS_TRACK = "hasTrack";

	public static final String STATUS = "status";

	public static final String SPEED = "speed";

	//定位到的地址
	public static final String ADDRESS = "address";

	public static final String ACCURACY = "accuracy";

	//时区名称
	public static final String TIMEZONE_NAME = "timeZoneName";

	//时区Id
	public static final String TIMEZONE_ID = "timeZoneId";

	//定位时间
	public static final String LOCATEDAT = "locatedAt";

	//创建时间
	public static final String CREATEDAT = "createAt";

	public static final String TABLE_NAME = "locationTable";

	public static final String PARAMETERS = "parameters";

	public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

	/**
	 * _count comes from BaseColumns and is stored as an ordinary column. createAt holds the same
	 * string as CommonColumns.CREATED_AT, so both constants name one column. Latitude, longitude
	 * and speed are TEXT, so they come back as strings that must be parsed.
	 */
	public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  "
			+ TABLE_NAME + " ("
			+ _ID + " LONG PRIMARY KEY, "
			+ _COUNT + " INTEGER, "
			+ PHONE_ID + " TEXT, "
			+ PARAMETERS + " TEXT, "
			+ LOCATEDAT + " LONG, "
			+ CREATEDAT + " LONG, "
			+ HAS_TRACK + " INTEGER, "
			+ IS_TRACK + " INTEGER, "
			+ STATUS + " INTEGER, "
			+ ADDRESS + " TEXT, "
			+ ACCURACY + " INTEGER, "
			+ TIMEZONE_NAME + " TEXT, "
			+ TIMEZONE_ID + " TEXT, "
			+ LAT + " TEXT, "
			+ LNG + " TEXT, "
			+ SPEED + " TEXT)";
}
