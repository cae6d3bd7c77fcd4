/*
 * Describes one per-day summary row for a phone and the SQLite table that holds it, through
 * column-name constants, create and drop statements, and a plain holder with getters and setters.
 * Totals and durations are integers, and beginAt and endAt bound the window. The hourly series are
 * integer lists on the object but TEXT columns in the table, so they must be turned into text
 * before a row is written and parsed back when it is read; this class does neither.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseColumns supplies _ID, the first column of the create statement.
 */
public class ReportSummaryRecordTable implements BaseColumns, CommonColumns {

    public static final String TABLE_NAME = "reportSummaryRecordTable";

    /**
     * Has no IF EXISTS clause, so SQLite reports an error if the table is absent.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    public static final String PLACE_HOLDER = "placeHolder";
    public static final String DAY_MILLIS = "dayMillis";
    public static final String DAYSTR = "dayStr";
    public static final String TYPE = "type";
    public static final String SUMMARY_TYPE = "summaryType";
    public static final String TOTAL = "total";
    public static final String TOTAL_DURATION = "totalDuration";
    /**
     * HOURLY_TOTAL and HOURLY_DURATION are TEXT columns that hold the hourly series in text form.
     */
    public static final String HOURLY_TOTAL = "hourlyTotal";
    public static final String HOURLY_DURATION = "hourlyDuration";
    public static final String BEGIN_AT = "beginAt";
    public static final String END_AT = "endAt";


    /**
     * IF NOT EXISTS leaves an existing table as it is. total and totalDuration are INTEGER
     * columns, and beginAt and endAt are LONG columns.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME
            + " ("
                + _ID + " LONG PRIMARY KEY, "
                + "phoneId" + " TEXT, "
                + DAY_MILLIS +" LONG, "
                + DAYSTR +" TEXT, "
                + TYPE +" INTEGER, "
                + SUMMARY_TYPE +" INTEGER, "
                + PLACE_HOLDER +" INTEGER, "
                + TOTAL +" INTEGER, "
                + TOTAL_DURATION +" INTEGER, "
                + HOURLY_TOTAL +" TEXT, "
                + HOURLY_DURATION +" TEXT, "
                + BEGIN_AT +" LONG, "
                + END_AT +" LONG, "
                + "createAt" +" LONG"
            +")";

    private Long phoneId;
    private Long dayMillis;
    private String dayStr;
    private Integer type;
    private Integer placeHolder;
    private Integer total;
    private Integer totalDuration;
    private Long beginAt;
    private Long endAt;
    private Long createAt;
    /**
     * Both lists start empty, so the getters return a non-null list unless a setter was given
     * null.
     */
    private List<Integer> hourlyTotal = new ArrayList<>();
    private List<Integer> hourlyDuration = new ArrayList<>();

    public Long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public String getDayStr() {
        return dayStr;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(Integer totalDuration) {
        this.totalDuration = totalDuration;
    }

    public Long getBeginAt() {
        return beginAt;
    }

    public void setBeginAt(Long beginAt) {
        this.beginAt = beginAt;
    }

    public Long getEndAt() {
        return endAt;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }


    /**
     * Returns the stored list itself, so adding to it changes this record.
     */
    public List<Integer> getHourlyTotal() {
        return hourlyTotal;
    }

    /**
     * Keeps the reference as passed, so later changes made by the caller show up here. Null is
     * accepted.
     */
    public void setHourlyTotal(List<Integer> hourlyTotal) {
        this.hourlyTotal = hourlyTotal;
    }

    public List<Integer> getHourlyDuration() {
        return hourlyDuration;
    }

    /**
     * Same as setHourlyTotal: it stores the caller's list reference without copying.
     */
    public void setHourlyDuration(List<Integer> hourlyDuration) {
        this.hourlyDuration = hourlyDuration;
    }


}
