/*
 * Holds one phone's web-browsing totals for a single day and defines the SQLite table they live
 * in. Time, allowed and blocked counts are integers, while the per-domain figures travel together
 * as the single string domainsSumData. The getters and setters only store and return values.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

/**
 * BaseColumns supplies _ID, the first column of the create statement.
 */
public class ReportWebLogDaySumTable implements BaseColumns, CommonColumns {

    public static final String TABLE_NAME = "webLogDaySumTable";

    public static final String PLACE_HOLDER = "placeHolder";
    public static final String DAYMILLIS = "dayMillis";
    public static final String DAYSTR = "dayStr";
    public static final String TOTALTIME = "totalTime";
    public static final String TOTALALLOWED = "totalAllowed";
    public static final String TOTALBLOCKED = "totalBlocked";
    /**
     * One TEXT column that carries all of the day's per-domain figures as a single string.
     */
    public static final String DOMAINSSUMDATA = "domainsSumData";


    /**
     * IF NOT EXISTS leaves an existing table as it is. totalTime, totalAllowed and totalBlocked
     * are INTEGER columns.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME
            + " ("
                + _ID + " LONG PRIMARY KEY, "
                + "phoneId" + " TEXT, "
                + DAYMILLIS +" LONG, "
                + DAYSTR +" TEXT, "
                + TOTALTIME +" INTEGER, "
                + TOTALALLOWED +" INTEGER, "
                + TOTALBLOCKED +" INTEGER, "
                + PLACE_HOLDER +" INTEGER, "
                + DOMAINSSUMDATA +" TEXT, "
                + "createAt" +" LONG"
            +")";

    private Long phoneId;
    private Long dayMillis;
    private String dayStr;
    private Integer totalTime;
    private Integer totalAllowed;
    private Integer totalBlocked;
    private Integer placeHolder;
    /**
     * Stored exactly as given; this class never parses or builds its contents.
     */
    private String domainsSumData;
    private Long createAt;

    public Long getPhoneId() {
        return phoneId;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public String getDayStr() {
        return dayStr;
    }

    public Integer getTotalTime() {
        return totalTime;
    }

    public Integer getTotalAllowed() {
        return totalAllowed;
    }

    public Integer getTotalBlocked() {
        return totalBlocked;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public String getDomainsSumData() {
        return domainsSumData;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setTotalTime(Integer totalTime) {
        this.totalTime = totalTime;
    }

    public void setTotalAllowed(Integer totalAllowed) {
        this.totalAllowed = totalAllowed;
    }

    public void setTotalBlocked(Integer totalBlocked) {
        this.totalBlocked = totalBlocked;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Replaces the whole per-domain string, so a caller changing one domain must supply the full
     * value again.
     */
    public void setDomainsSumData(String domainsSumData) {
        this.domainsSumData = domainsSumData;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

}
