package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

/**
 * Pairs the SQLite schema for per-app, per-day usage with a bean that holds one such row. The
 * bean's fields mirror the columns, with twenty-four hour slots plus a daily total. The
 * constructor zeroes the slots and the total, so their getters return 0 rather than null on a
 * fresh object. Every other field starts null, except the two system-app flags, which start false.
 * Nothing here reads or writes the database.
 */
public class ReportAppUsageRecordTable implements BaseColumns, CommonColumns {

    /**
     * Creation time of the record, matching the createAt column from CommonColumns.
     */
    private Long createAt;

    private String appLabel;

    private String appName;

    /**
     * An Integer day kept alongside dayMillis and dayStr. Nothing here keeps the three consistent.
     */
    private Integer day;

    private Long dayMillis;

    private String dayStr;

    /**
     * Mirrors the placeHolder INTEGER column. It gets no default, so it stays null until set.
     */
    private Integer placeHolder;

    /**
     * The first of twenty-four hour slots, each set to 0 by the constructor. Nothing in this class
     * ties the numbers 1 to 24 to particular clock hours.
     */
    private Integer hour1;

    private Integer hour2;

    private Integer hour3;

    private Integer hour4;

    private Integer hour5;

    private Integer hour6;

    private Integer hour7;

    private Integer hour8;

    private Integer hour9;

    private Integer hour10;

    private Integer hour11;

    private Integer hour12;

    private Integer hour13;

    private Integer hour14;

    private Integer hour15;

    private Integer hour16;

    private Integer hour17;

    private Integer hour18;

    private Integer hour19;

    private Integer hour20;

    private Integer hour21;

    private Integer hour22;

    private Integer hour23;

    private Integer hour24;

    /**
     * Not derived from the hour slots, because each setter changes only its own field, so a caller
     * who updates a slot must also update this total if the two are to agree. Example: after
     * setHour3(10) on a fresh object, getHour3() returns 10 but getHourTotal() still returns 0.
     */
    private Integer hourTotal;
//    记录程序什么时候安装的
    private Long installedDate;

    /**
     * Typed Long, while the phoneId column is declared TEXT. SQLite's TEXT affinity stores a
     * number written there as text.
     */
    private Long phoneId;

    private String phoneNumber;

    /**
     * app更新日期.
     */
    private Long updatedDate;

    /**
     * Boxed Booleans that start as false, so their getters return false, not null, until a setter
     * passes null.
     */
    private Boolean systemApp = false;
    private Boolean systemAppUpdated = false;


    private String timeZone;

    private String timeZoneID;

    /**
     * These two column names match the timeZone and timeZoneID columns of the day-record table.
     */
    public static final String TIMEZONE = "timeZone";
    public static final String TIMEZONEID = "timeZoneID";

    public static final String APPLABEL = "appLabel";

    public static final String APPNAME = "appName";

    public static final String DAY = "day";

    public static final String DAYSTR = "dayStr";

    public static final String TABLE_NAME = "appUsageRecordTable";

    //当天开始的毫秒数
    public static final String DAYMILLIS = "dayMillis";

    /**
     * The hour constants are declared in string sort order (hour1, hour10 to hour19, hour2, hour20
     * and so on), not in numeric order, so look them up by name.
     */
    public static final String HOUR1 = "hour1";

    public static final String HOUR10 = "hour10";

    public static final String HOUR11 = "hour11";

    public static final String HOUR12 = "hour12";

    public static final String HOUR13 = "hour13";

    public static final String HOUR14 = "hour14";

    public static final String HOUR15 = "hour15";

    public static final String HOUR16 = "hour16";

    public static final String HOUR17 = "hour17";

    public static final String HOUR18 = "hour18";

    public static final String HOUR19 = "hour19";

    public static final String HOUR2 = "hour2";

    public static final String HOUR20 = "hour20";

    public static final String HOUR21 = "hour21";

    public static final String HOUR22 = "hour22";

    public static final String HOUR23 = "hour23";
//每小时的使用时间
    public static final String HOUR24 = "hour24";

    public static final String HOUR3 = "hour3";

    public static final String HOUR4 = "hour4";

    public static final String HOUR5 = "hour5";

    public static final String HOUR6 = "hour6";

    public static final String HOUR7 = "hour7";

    public static final String HOUR8 = "hour8";

    public static final String HOUR9 = "hour9";
//一天的使用时间
    public static final String HOURTOTAL = "hourTotal";
//应用安装时间
    public static final String INSTALLED_DATE = "installedDate";

    public static final String PHONENUMBER = "phoneNumber";

    public static final String PLACE_HOLDER = "placeHolder";

    /**
     * systemApp and systemAppUpdated are INTEGER columns that hold the bean's Boolean flags.
     * SQLite has no boolean type, so a writer has to convert the flags, for example to 1 and 0.
     */
    public static final String SYSTEMAPP = "systemApp";

    public static final String SYSTEMAPPUPDATED = "systemAppUpdated";

//应用更新时间
    public static final String UPDATED_DATE = "updatedDate";

    /**
     * Has no IF EXISTS, so it fails with an SQL error when the table is absent.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    /**
     * The column order here differs from the order of the constants above, so rows should be read
     * by column name. As elsewhere, _id is LONG PRIMARY KEY, which SQLite does not treat as a
     * rowid alias, so it is not filled in automatically.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  "
            + TABLE_NAME + " ("
            + _ID+" LONG PRIMARY KEY, "
            +PHONE_ID+" TEXT, "
            +CREATED_AT+" LONG, "
            + DAYMILLIS + " LONG, "
            + DAYSTR + " TEXT, "
            + APPLABEL + " TEXT, "
            + APPNAME + " TEXT, "
            + PHONENUMBER + " TEXT, "
            + DAY + " INTEGER, "
            + PLACE_HOLDER + " INTEGER, "

            + HOUR1 + " INTEGER, "
            + HOUR2 + " INTEGER, "
            + HOUR3 + " INTEGER, "
            + HOUR4 + " INTEGER, "
            + HOUR5 + " INTEGER, "
            + HOUR6 + " INTEGER, "
            + HOUR7 + " INTEGER, "
            + HOUR8 + " INTEGER, "
            + HOUR9 + " INTEGER, "
            + HOUR10 + " INTEGER, "
            + HOUR11 + " INTEGER, "
            + HOUR12 + " INTEGER, "
            + HOUR13 + " INTEGER, "
            + HOUR14 + " INTEGER, "
            + HOUR15 + " INTEGER, "
            + HOUR16 + " INTEGER, "
            + HOUR17 + " INTEGER, "
            + HOUR18 + " INTEGER, "
            + HOUR19 + " INTEGER, "
            + HOUR20 + " INTEGER, "
            + HOUR21 + " INTEGER, "
            + HOUR22 + " INTEGER, "
            + HOUR23 + " INTEGER, "
            + HOUR24 + " INTEGER, "

            + HOURTOTAL + " INTEGER, "
            + SYSTEMAPP + " INTEGER, "
            + SYSTEMAPPUPDATED + " INTEGER, "
            + INSTALLED_DATE + " LONG, "
            + UPDATED_DATE + " LONG, "
            + TIMEZONE + " TEXT, "
            + TIMEZONEID + " TEXT)";

    // 每小时及全天的使用时间默认为0
    public ReportAppUsageRecordTable() {
        // Autoboxing turns 0 into one Integer instance shared by all twenty-five fields. Sharing
        // it is fine because an Integer's value cannot change.
        Integer zero = 0;
        hour1 = zero;
        hour2 = zero;
        hour3 = zero;
        hour4 = zero;
        hour5 = zero;
        hour6 = zero;
        hour7 = zero;
        hour8 = zero;
        hour9 = zero;
        hour10 = zero;
        hour11 = zero;
        hour12 = zero;
        hour13 = zero;
        hour14 = zero;
        hour15 = zero;
        hour16 = zero;
        hour17 = zero;
        hour18 = zero;
        hour19 = zero;
        hour20 = zero;
        hour21 = zero;
        hour22 = zero;
        hour23 = zero;
        hour24 = zero;
        // Fields outside the hour slots and the total are left untouched, so getters such as
        // getDay or getPhoneId return null on a new object.
        hourTotal = zero;
    }

    /**
     * Returns the value as stored. No getter in this class substitutes a default, so null reaches
     * the caller for any field left unset.
     */
    public Long getCreateAt() {
        return createAt;
    }
    public String getAppLabel() {
        return appLabel;
    }




    public String getAppName() {
        return appName;
    }



    /**
     * May be null, and unboxing it into an int without a check throws NullPointerException.
     */
    public Integer getDay() {
        return day;
    }

    public Long getDayMillis() {
        return dayMillis;
    }

    public String getDayStr() {
        return dayStr;
    }

    /**
     * Returns 0 on a fresh object because of the constructor, but null after setHour1(null), so
     * unboxing callers should not assume a value.
     */
    public Integer getHour1() {
        return hour1;
    }

    public Integer getHour10() {
        return hour10;
    }

    public Integer getHour11() {
        return hour11;
    }

    public Integer getHour12() {
        return hour12;
    }

    public Integer getHour13() {
        return hour13;
    }

    public Integer getHour14() {
        return hour14;
    }

    public Integer getHour15() {
        return hour15;
    }

    public Integer getHour16() {
        return hour16;
    }

    public Integer getHour17() {
        return hour17;
    }

    public Integer getHour18() {
        return hour18;
    }

    public Integer getHour19() {
        return hour19;
    }

    public Integer getHour2() {
        return hour2;
    }

    public Integer getHour20() {
        return hour20;
    }

    public Integer getHour21() {
        return hour21;
    }

    public Integer getHour22() {
        return hour22;
    }

    public Integer getHour23() {
        return hour23;
    }

    public Integer getHour24() {
        return hour24;
    }

    public Integer getHour3() {
        return hour3;
    }

    public Integer getHour4() {
        return hour4;
    }

    public Integer getHour5() {
        return hour5;
    }

    public Integer getHour6() {
        return hour6;
    }

    public Integer getHour7() {
        return hour7;
    }

    public Integer getHour8() {
        return hour8;
    }

    public Integer getHour9() {
        return hour9;
    }

    /**
     * Returns the stored total only. It does not add up the hour slots.
     */
    public Integer getHourTotal() {
        return hourTotal;
    }

    public Long getInstalledDate() {
        return installedDate;
    }

    /**
     * Returns a Long even though the column is TEXT, as described at the field.
     */
    public Long getPhoneId() {
        return phoneId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    /**
     * False by default. It is null only after setSystemApp(null).
     */
    public Boolean getSystemApp() {
        return systemApp;
    }

    public Boolean getSystemAppUpdated() {
        return systemAppUpdated;
    }


    public String getTimeZone() {
        return timeZone;
    }

    public String getTimeZoneID() {
        return timeZoneID;
    }

    public Long getUpdatedDate() {
        return updatedDate;
    }

    public void setAppLabel(String appLabel) {
        this.appLabel = appLabel;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
    }

    public void setDayStr(String dayStr) {
        this.dayStr = dayStr;
    }

    /**
     * Accepts any Integer, including null or a negative value, because the slot has no range
     * check.
     */
    public void setHour1(Integer hour1) {
        this.hour1 = hour1;
    }

    public void setHour10(Integer hour10) {
        this.hour10 = hour10;
    }

    public void setHour11(Integer hour11) {
        this.hour11 = hour11;
    }

    public void setHour12(Integer hour12) {
        this.hour12 = hour12;
    }

    public void setHour13(Integer hour13) {
        this.hour13 = hour13;
    }

    public void setHour14(Integer hour14) {
        this.hour14 = hour14;
    }

    public void setHour15(Integer hour15) {
        this.hour15 = hour15;
    }

    public void setHour16(Integer hour16) {
        this.hour16 = hour16;
    }

    public void setHour17(Integer hour17) {
        this.hour17 = hour17;
    }

    public void setHour18(Integer hour18) {
        this.hour18 = hour18;
    }

    public void setHour19(Integer hour19) {
        this.hour19 = hour19;
    }

    public void setHour2(Integer hour2) {
        this.hour2 = hour2;
    }

    public void setHour20(Integer hour20) {
        this.hour20 = hour20;
    }

    public void setHour21(Integer hour21) {
        this.hour21 = hour21;
    }

    public void setHour22(Integer hour22) {
        this.hour22 = hour22;
    }

    public void setHour23(Integer hour23) {
        this.hour23 = hour23;
    }

    public void setHour24(Integer hour24) {
        this.hour24 = hour24;
    }

    public void setHour3(Integer hour3) {
        this.hour3 = hour3;
    }

    public void setHour4(Integer hour4) {
        this.hour4 = hour4;
    }

    public void setHour5(Integer hour5) {
        this.hour5 = hour5;
    }

    public void setHour6(Integer hour6) {
        this.hour6 = hour6;
    }

    public void setHour7(Integer hour7) {
        this.hour7 = hour7;
    }

    public void setHour8(Integer hour8) {
        this.hour8 = hour8;
    }

    public void setHour9(Integer hour9) {
        this.hour9 = hour9;
    }

    /**
     * Overwrites the total without comparing it to the hour slots.
     */
    public void setHourTotal(Integer hourTotal) {
        this.hourTotal = hourTotal;
    }

    public void setInstalledDate(Long installedDate) {
        this.installedDate = installedDate;
    }

    /**
     * Takes a Long, unlike ReportAppUsageDayRecordTable.setPhoneId, which takes a String.
     */
    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }

    /**
     * Passing null replaces the false default with null.
     */
    public void setSystemApp(Boolean systemApp) {
        this.systemApp = systemApp;
    }

    public void setSystemAppUpdated(Boolean systemAppUpdated) {
        this.systemAppUpdated = systemAppUpdated;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setTimeZoneID(String timeZoneID) {
        this.timeZoneID = timeZoneID;
    }

    /**
     * Stores the app update time unchanged, with no check that it is later than installedDate.
     */
    public void setUpdatedDate(Long updatedDate) {
        this.updatedDate = updatedDate;
    }
}
