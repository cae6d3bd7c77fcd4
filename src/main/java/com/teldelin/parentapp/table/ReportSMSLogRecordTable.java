/*
 * Holds one SMS log entry and defines the SQLite table it is stored in, through column-name
 * constants plus create and drop statements. Instances are plain holders set and read through
 * accessors. appName, type, sender, title, parentTag, showOnListDateTime and inboundOnly carry the
 * same names as in ReportMessageLogRecordTable but have no column in this table. toString prints
 * every field, and getAlertTypeColorResid turns the parent tag into a color resource through
 * AlertTagUtils.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertTagUtils;

/**
 * BaseColumns supplies the _ID name used as the key column.
 */
public class ReportSMSLogRecordTable implements BaseColumns, CommonColumns {

    public static final String TABLE_NAME = "smsLogRecordTable";

    /**
     * Lacks IF EXISTS, so SQLite reports an error if the table is missing.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    public static final String PLACE_HOLDER = "placeHolder";
    public static final String DAYMILLIS = "dayMillis";
    public static final String DAYSTR = "dayStr";
    public static final String SMS_TYPE = "smsType";
    public static final String PHONE = "phone";
    public static final String CONTACT_NAME = "contactName";
    public static final String NAME = "name";
    public static final String CONTACT_ID = "contactId";
    public static final String MESSAGE = "message";
    /**
     * The create statement gives this column TEXT type, and the matching field is a String rather
     * than a number.
     */
    public static final String TIME_LONG = "timeLong";
    public static final String TIME_DISPLAY = "timeDisplay";
    public static final String BLOCKED = "blocked";
    public static final String SERVER_TAG = "serverTag";
    public static final String KID_APP_TAG = "kidAppTag";
    public static final String GROUP_FROM = "groupFrom";
    public static final String IS_GROUP = "isGroup";


    /**
     * IF NOT EXISTS leaves an existing table untouched. smsType, blocked, placeHolder and isGroup
     * are integer columns, and timeLong and timeDisplay are text.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME
            + " ("
                + _ID + " LONG PRIMARY KEY, "
                + "phoneId" + " TEXT, "
                + "createAt" + " LONG, "
                + DAYMILLIS +" LONG, "
                + DAYSTR +" TEXT, "
                + SMS_TYPE +" INTEGER, "
                + BLOCKED +" INTEGER, "
                + PLACE_HOLDER +" INTEGER, "
                + PHONE +" TEXT, "
                + CONTACT_NAME +" TEXT, "
                + NAME +" TEXT, "
                + CONTACT_ID +" TEXT, "
                + MESSAGE +" TEXT, "
                + TIME_LONG +" TEXT, "
                + TIME_DISPLAY +" TEXT, "
                + SERVER_TAG +" INT, "
                + KID_APP_TAG +" INT, "
                + GROUP_FROM +" TEXT, "
                + IS_GROUP +" INT "
            +")";

    private Long phoneId;
    private Long createAt;

    private Long dayMillis;
    private String dayStr;
    /**
     * Primitive int, so an unset value reads as 0 rather than null, unlike the Integer fields
     * below.
     */
    private int smsType;
    /**
     * Like smsType, this defaults to 0 and is stored in an INTEGER column.
     */
    private int blocked;
    private Integer placeHolder;
    /**
     * Kept as a String to match its TEXT column, so numeric comparisons on it need conversion
     * first.
     */
    private String timeLong;
    private String timeDisplay;
    private String phone;
    private String contactName;
    private String name;
    private String contactId;
    private String message;
    /**
     * kidAppTag and serverTag start as null, so a missing tag can be told apart from a tag of 0.
     */
    private Integer kidAppTag = null;
    private Integer serverTag = null;
    /**
     * Has no column; it is the key that getAlertTypeColorResid looks up.
     */
    private Integer parentTag = null;
    private Long showOnListDateTime = null;
    /**
     * appName, type, sender and title have no columns in this table and stay null unless a setter
     * is called.
     */
    private String appName = null;
    private String type = null;
    private String sender = null;
    private String title = null;
    private boolean inboundOnly = false;
    private String groupFrom;
    /**
     * Null until set; it is stored in the INT column isGroup.
     */
    private Integer isGroup = null;

    public boolean isInboundOnly() {
        return inboundOnly;
    }

    public void setInboundOnly(boolean inboundOnly) {
        this.inboundOnly = inboundOnly;
    }


    public String getGroupFrom() {
        return groupFrom;
    }

    public void setGroupFrom(String groupFrom) {
        this.groupFrom = groupFrom;
    }
    /**
     * Builds a one-line dump of all 25 fields, including the message text as given. String fields
     * are wrapped in single quotes, so null prints as 'null' and an empty string prints as ''.
     */
    @Override
    public String toString() {
        return "ReportSMSLogRecordTable{" +
                "placeHolder=" + placeHolder +
                ", phoneId=" + phoneId +
                ", dayMillis=" + dayMillis +
                ", dayStr='" + dayStr + '\'' +
                ", smsType=" + smsType +
                ", phone='" + phone + '\'' +
                ", contactName='" + contactName + '\'' +
                ", name='" + name + '\'' +
                ", contactId='" + contactId + '\'' +
                ", createAt=" + createAt +
                ", message='" + message + '\'' +
                ", blocked=" + blocked +
                ", timeLong='" + timeLong + '\'' +
                ", timeDisplay='" + timeDisplay + '\'' +
                ", kidAppTag=" + kidAppTag +
                ", serverTag=" + serverTag +
                ", parentTag=" + parentTag +
                ", showOnListDateTime=" + showOnListDateTime +
                ", appName='" + appName + '\'' +
                ", type='" + type + '\'' +
                ", sender='" + sender + '\'' +
                ", title='" + title + '\'' +
                ", inboundOnly=" + inboundOnly +
                ", groupFrom='" + groupFrom + '\'' +
                ", isGroup=" + isGroup +
                '}';
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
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

    public int getSmsType() {
        return smsType;
    }

    public void setSmsType(int smsType) {
        this.smsType = smsType;
    }

    public int getBlocked() {
        return blocked;
    }

    public void setBlocked(int blocked) {
        this.blocked = blocked;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }


    public String getTimeLong() {
        return timeLong;
    }

    public void setTimeLong(String timeLong) {
        this.timeLong = timeLong;
    }

    public String getTimeDisplay() {
        return timeDisplay;
    }

    public void setTimeDisplay(String timeDisplay) {
        this.timeDisplay = timeDisplay;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getKidAppTag() {
        return kidAppTag;
    }

    public void setKidAppTag(Integer kidAppTag) {
        this.kidAppTag = kidAppTag;
    }

    public Integer getServerTag() {
        return serverTag;
    }

    public void setServerTag(Integer serverTag) {
        this.serverTag = serverTag;
    }



    public Integer getParentTag() {
        return parentTag;
    }

    public void setParentTag(Integer parentTag) {
        this.parentTag = parentTag;
    }

    public Long getShowOnListDateTime() {
        return showOnListDateTime;
    }

    public void setShowOnListDateTime(Long showOnListDateTime) {
        this.showOnListDateTime = showOnListDateTime;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getIsGroup() {
        return isGroup;
    }

    public void setIsGroup(Integer isGroup) {
        this.isGroup = isGroup;
    }
    /**
     * Returns null if parentTag is unset or if AlertTagUtils.alertTagTypes yields null for it.
     * Otherwise it returns that AlertTagType's color resource, using the same steps as
     * ReportMessageLogRecordTable.getAlertTypeColorResid.
     */
    public Integer getAlertTypeColorResid() {
        Integer resId = null;
        if(getParentTag() != null) {
            AlertTagType alertTagType = AlertTagUtils.alertTagTypes.get(getParentTag());
            if(alertTagType == null) {
                return  null;
            }

            resId = alertTagType.getColorResId();
        }

        return resId;
    }

}
