/*
 * Pairs the SQLite schema for one call-log entry with a bean that holds its values. The static
 * constants name the columns and build the create and drop statements. The fields and accessors
 * only hold values. Two getters shape their output for display: getName falls back to the phone
 * number, and getPhone never returns null.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;
import android.text.TextUtils;

/**
 * 一条电话使用日志 Entity。
 */

public class ReportCallLogRecordTable implements BaseColumns, CommonColumns {
    public static final String TABLE_NAME = "callLogRecordTable";

    private Long beginAt;//记录的开始时间

    public static final String BEGINAT = "beginAt";

    public static final String CALLTYPE = "callType";

    public static final String CONTACT_ID = "contactId";

    public static final String DAYMILLIS = "dayMillis";

    public static final String DAYSTR = "dayStr";

    public static final String ENDAT = "endAt";

    private Long endAt;//记录的结束时间

    private Integer callType;//通讯类型

    private String phone;

    private String name;

    private String contactId;//联系人ID

    private Long dayMillis;//当前这条记录日志的,当天开始的毫秒数

    private String dayStr;

    /**
     * Typed Long, while the phoneId column is TEXT.
     */
    private Long phoneId;

    public static final String NAME = "name";


    public static final String PHONE = "phone";

    //占用字段
    public static final String PLACE_HOLDER = "placeHolder";



    private Integer placeHolder;

    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    /**
     * createAt comes from CommonColumns, and this bean has no field for it. _id is LONG PRIMARY
     * KEY, so SQLite does not fill it in.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  "
            + TABLE_NAME + " ("
            + _ID+" LONG PRIMARY KEY, "
            + PHONE_ID+" TEXT, "
            + DAYMILLIS + " LONG, "
            + DAYSTR + " TEXT, "
            + BEGINAT + " LONG, "
            + ENDAT + " LONG, "
            + CALLTYPE + " INTEGER, "
            + PLACE_HOLDER + " INTEGER, "
            + PHONE + " TEXT, "
            + NAME + " TEXT, "
            + CONTACT_ID + " TEXT, "
            + CREATED_AT+" LONG)";

    public Long getBeginAt() {
        return beginAt;
    }
    public Integer getCallType() {
        return callType;
    }
    public String getContactId() {
        return contactId;
    }
    public Long getDayMillis() {
        return dayMillis;
    }
    public String getDayStr() {
        return dayStr;
    }

    public Long getEndAt() {
        return endAt;
    }
    /**
     * Returns the first non-empty value of name and phone, falling back to an empty string, so the
     * result is never null. TextUtils.isEmpty treats null and the empty string alike. Example:
     * name null with phone "12345" gives "12345", and name "" with phone null gives "".
     */
    public String getName() {
        if(!TextUtils.isEmpty(name))
            return name;
        else if(!TextUtils.isEmpty(phone))
            return phone;
        else
            return "";
    }
    /**
     * Maps null to the empty string, and an empty string passes through unchanged, so callers
     * never see null.
     */
    public String getPhone() {
        return phone==null?"":phone;
    }
    public Long getPhoneId() {
        return phoneId;
    }


    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public void setBeginAt(Long beginAt) {
        this.beginAt = beginAt;
    }

    public void setCallType(Integer callType) {
        this.callType = callType;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    public void setEndAt(Long endAt) {
        this.endAt = endAt;
    }

    /**
     * Stores the value as given. getName, not this setter, applies the fallback to the phone
     * number.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    /**
     * Mirrors the placeHolder INTEGER column. Nothing here gives it a default.
     */
    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }
}
