/*
 * Holds one visited-URL entry from a phone's web log and defines the SQLite table for it. Each row
 * carries the visit start both as millis and as a preformatted string, along with the URL, name,
 * domain, a blocked flag and a duration. endAt is kept on the object but has no column. The
 * getters and setters only store and return values.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

/**
 * BaseColumns supplies _ID, the first column of the create statement.
 */
public class ReportWebLogRecordTable implements BaseColumns, CommonColumns {

    public static final String TABLE_NAME = "webLogRecordTable";

    public static final String PLACE_HOLDER = "placeHolder";
    public static final String DAYMILLIS = "dayMillis";
    public static final String DAYSTR = "dayStr";
    /**
     * BEGINAT holds the start in millis, and BEGINATSTR holds a separate text form of it. Nothing
     * here keeps the two in step.
     */
    public static final String BEGINAT = "beginAt";
    public static final String ACCESSURL = "accessUrl";
    public static final String BEGINATSTR = "beginAtStr";
    public static final String NAME = "name";
    public static final String DOMAIN = "domain";
    /**
     * An INTEGER column, while the field is a Boolean. SQLite has no boolean type, so the flag has
     * to be written as an integer such as 0 or 1.
     */
    public static final String BLOCKED = "blocked";
    public static final String DURATION = "duration";


    /**
     * IF NOT EXISTS leaves an existing table as it is. beginAt and duration are LONG columns.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME
                        + " ("
                            + _ID + " LONG PRIMARY KEY, "
                            + "phoneId" + " TEXT, "
                            + DAYMILLIS +" LONG, "
                            + DAYSTR +" TEXT, "
                            + BEGINAT +" LONG, "
                            + ACCESSURL +" TEXT, "
                            + BEGINATSTR +" TEXT, "
                            + NAME +" TEXT, "
                            + DOMAIN +" TEXT, "
                            + BLOCKED +" INTEGER, "
                            + DURATION +" LONG, "
                            + PLACE_HOLDER +" INTEGER, "
                            + "createAt" +" LONG"
                        +")";

    /**
     * Has no IF EXISTS clause, so SQLite reports an error if the table is absent.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    private Long phoneId;
    private Long dayMillis;
    private String dayStr;
    private Long beginAt;
    /**
     * Has no column in the create statement, so it lives only on the object.
     */
    private Long endAt;
    private String accessUrl;
    private String beginAtStr;
    private String name;
    private String domain;
    /**
     * Null until set, so reading it through auto-unboxing before setBlocked throws a
     * NullPointerException.
     */
    private Boolean blocked;
    private Long duration;
    private Integer placeHolder;
    private Long createAt;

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

    public Long getBeginAt() {
        return beginAt;
    }

    public void setBeginAt(Long beginAt) {
        this.beginAt = beginAt;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getBeginAtStr() {
        return beginAtStr;
    }

    public void setBeginAtStr(String beginAtStr) {
        this.beginAtStr = beginAtStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public Boolean getBlocked() {
        return blocked;
    }

    public void setBlocked(Boolean blocked) {
        this.blocked = blocked;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    /**
     * Returns only what setEndAt stored; it is not computed from beginAt and duration.
     */
    public Long getEndAt() {
        return endAt;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }


}
