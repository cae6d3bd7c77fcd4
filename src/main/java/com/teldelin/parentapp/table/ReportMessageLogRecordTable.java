/*
 * Describes one logged chat or notification message and the SQLite table that stores it:
 * column-name constants, the create and drop statements, and WHERE-clause templates whose ?
 * placeholders must be bound in the order their columns appear. Static lookups map app names to
 * drawable icons and list the supported apps. Instances are plain holders filled through setters,
 * and getAlertTypeColorResid turns the parent tag into a color resource through AlertTagUtils.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertTagUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * BaseColumns supplies _ID, which the create statement uses as the first column.
 */
public class ReportMessageLogRecordTable implements BaseColumns, CommonColumns {

    public static final String TABLE_NAME = "messageLogRecordTable";
    /**
     * Has no IF EXISTS clause, so SQLite reports an error if the table is absent when this runs.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    public static final String APP_NAME = "appName";
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String IS_SENT = "isSent";
    public static final String TIME_MILLIS = "timeMillis";
    public static final String TYPE = "type";
    public static final String SENDER = "sender";

    public static final String PLACE_HOLDER = "placeHolder";

    public static final String DAYMILLIS = "dayMillis";
    public static final String SERVER_TAG = "serverTag";
    public static final String KID_APP_TAG = "kidAppTag";
    public static final String INBOUND_ONLY = "inboundOnly";

    /**
     * Selects one phone's rows within a half-open time window. Bind phoneId, start millis and end
     * millis in that order. With start 1000 and end 2000, a row at 1999 matches and a row at 2000
     * does not. The isSent >= -1 test also drops rows whose isSent is NULL, because a comparison
     * with NULL is never true.
     */
    public static final String MESSAGE_LOG_RECORD_TABLE_SELECTION = IS_SENT + ">=-1" +
            " and " + "phoneId" + "=?" +
            " and " +TIME_MILLIS + ">=?" +
            " and " +TIME_MILLIS + "<?" ;
    /**
     * Matches a row by eight values bound in the order phoneId, dayMillis, timeMillis, appName,
     * type, message, title, isSent. Because message is compared with =, a row whose message is
     * NULL never matches.
     */
    public static final String MESSAGE_LOG_RECORD_TABLE_DELETE = "phoneId" + "=? and "
                + DAYMILLIS + "=? and " + TIME_MILLIS + "=? and " + APP_NAME + "=? and "
                + TYPE + "=? and " + MESSAGE + "=? and " + TITLE + "=? and "+IS_SENT  + "=?  ";
    /**
     * Same as the template above minus the message test, so it takes seven arguments and can match
     * rows that differ only in message text.
     */
    public static final String MESSAGE_LOG_RECORD_TABLE_DELETE_WITHOUT_MESSAGE = "phoneId" + "=? and "
                + DAYMILLIS + "=? and " + TIME_MILLIS + "=? and " + APP_NAME + "=? and "
                + TYPE + "=? and " +  TITLE + "=? and "+IS_SENT  + "=?  ";

    /**
     * Finds the row to update by five values bound in the order phoneId, dayMillis, timeMillis,
     * appName, title. Type, message and isSent play no part in the match.
     */
    public static final String MESSAGE_LOG_RECORD_TABLE_UPDATE = "phoneId" + "=? and "
            + DAYMILLIS + "=? and " + TIME_MILLIS + "=? and " + APP_NAME + "=? and "
            + TITLE + "=? " ;


    /**
     * IF NOT EXISTS leaves an existing table as it is. Rows inserted without inboundOnly get 0,
     * which matches the field's false default. parentTag and showOnListDateTime have no column
     * here.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " + TABLE_NAME
            + " ("
                + _ID + " LONG PRIMARY KEY, "
                + "phoneId" + " TEXT, "
                + "createAt" + " LONG, "
                + PLACE_HOLDER +" INTEGER, "
                + DAYMILLIS +" LONG,"
                + APP_NAME +" TEXT,"
                + TITLE +" TEXT,"
                + MESSAGE +" TEXT,"
                + IS_SENT +" INT,"
                + SENDER +" TEXT,"
                + TYPE +" TEXT,"
                + TIME_MILLIS +" LONG,"
                + SERVER_TAG +" INT, "
                + KID_APP_TAG +" INT, "
                + INBOUND_ONLY + " INT DEFAULT 0 "
            +")";

    public static final String TYPE_FB_MESSENGER = "Facebook Messenger";
    public static final String TYPE_WHATSAPP = "WhatsApp";
    public static final String TYPE_SNAPCHAT = "Snapchat";
    public static final String TYPE_TINDER = "Tinder";
    public static final String TYPE_FB_KIDS = "Messenger Kids";
    public static final String TYPE_DISCORD = "Discord";
    public static final String TYPE_VIBER = "Viber";
    public static final String TYPE_INSTAGRAM = "Instagram";
    public static final String TYPE_KIK = "Kik";
    public static final String TYPE_TIKTOK = "TikTok";
    public static final String TYPE_SNAPCHAT_2 = "SnapChat";
    public static final String TYPE_MESSENGER = "Messenger";
    public static final String TYPE_IOS_MESSAGES = "iMessage";


    /**
     * Maps an app name to its drawable icon by exact, case-sensitive key, so "Snapchat" and
     * "SnapChat" each need an entry. Both Messenger names share one icon, and a name that is not
     * listed yields null from get.
     */
    public static HashMap<String, Integer> hmSocialApp = new HashMap<String, Integer>() {{
        put(TYPE_WHATSAPP, R.drawable.ic_whatsapp);
        put(TYPE_MESSENGER, R.drawable.ic_facebook_messenger);
        put(TYPE_FB_MESSENGER, R.drawable.ic_facebook_messenger);
        put(TYPE_INSTAGRAM, R.drawable.ic_instagram);
        put(TYPE_SNAPCHAT, R.drawable.ic_snapchat);
        put(TYPE_SNAPCHAT_2, R.drawable.ic_snapchat);
        put(TYPE_TIKTOK, R.drawable.ic_tiktok);
        put(TYPE_FB_KIDS, R.drawable.ic_facebook_messenger_kids);
        put(TYPE_IOS_MESSAGES, R.drawable.ic_chat_bold);
        put(TYPE_KIK, R.drawable.ic_kik);
        put(TYPE_VIBER, R.drawable.ic_viber);
        put(TYPE_DISCORD, R.drawable.ic_discord);
        put(TYPE_TINDER, R.drawable.ic_tinder);
    }};


    /**
     * Holds WhatsApp and "Facebook Messenger". A contains check with the shorter "Messenger" name
     * returns false.
     */
    public static ArrayList<String> alSupportApps = new ArrayList<String>() {{
        add(TYPE_WHATSAPP);
        add(TYPE_FB_MESSENGER);
    }};

    /**
     * Holds eleven odd values from 5 to 25. Each entry of ALERT_SOURCE_SENT is one less than the
     * entry at the same index here; for example, index 0 pairs 4 with 5.
     */
    public static int[] ALERT_SOURCE_RECEVIED = {5, 7, 9, 11, 13, 15, 17, 19, 21, 23, 25};
    public static int[] ALERT_SOURCE_SENT = {4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24};


    private String appName;
    private String title;
    private String message;
    /**
     * Nullable. It is stored in the INT column isSent, where NULL keeps the row out of
     * MESSAGE_LOG_RECORD_TABLE_SELECTION.
     */
    private Boolean isSent;
    private Long timeMillis;
    private String type;
    private String sender;

    private Long dayMillis;

    private Long phoneId;
    private Long createAt;
    private Integer serverTag = null;
    private Integer kidAppTag = null;
    private boolean inboundOnly = false;


    public Long getShowOnListDateTime() {
        return showOnListDateTime;
    }

    public void setShowOnListDateTime(Long showOnListDateTime) {
        this.showOnListDateTime = showOnListDateTime;
    }

    /**
     * Starts as null and has no column in the create statement, so it is held only on the object.
     */
    private Long showOnListDateTime = null;



    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Boolean getSent() {
        return isSent;
    }


    public void setSent(Boolean sent) {
        isSent = sent;
    }

    public Long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(Long timeMillis) {
        this.timeMillis = timeMillis;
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

    private Integer placeHolder;

    public Integer getParentTag() {
        return parentTag;
    }

    public void setParentTag(Integer parentTag) {
        this.parentTag = parentTag;
    }

    /**
     * Has no table column; it is the key that getAlertTypeColorResid looks up.
     */
    private Integer parentTag = null;

    public Long getDayMillis() {
        return dayMillis;
    }

    public void setDayMillis(Long dayMillis) {
        this.dayMillis = dayMillis;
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

    public Integer getServerTag() {
        return serverTag;
    }

    public void setServerTag(Integer serverTag) {
        this.serverTag = serverTag;
    }

    public Integer getKidAppTag() {
        return kidAppTag;
    }

    public void setKidAppTag(Integer kidAppTag) {
        this.kidAppTag = kidAppTag;
    }

    public Integer getPlaceHolder() {
        return placeHolder;
    }

    public void setPlaceHolder(Integer placeHolder) {
        this.placeHolder = placeHolder;
    }

    public boolean isInboundOnly() {
        return inboundOnly;
    }

    public void setInboundOnly(boolean inboundOnly) {
        this.inboundOnly = inboundOnly;
    }

    /**
     * Returns null when parentTag is unset or when AlertTagUtils.alertTagTypes yields null for it.
     * Otherwise it returns the found AlertTagType's color resource, so a tag with no entry looks
     * the same to callers as no tag.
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
