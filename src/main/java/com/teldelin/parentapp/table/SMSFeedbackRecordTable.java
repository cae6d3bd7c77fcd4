/*
 * Holds one SMS feedback record as a plain bean, together with the column names and the create and
 * drop statements for its SQL table. The string constants name the columns that the create
 * statement builds. The private fields mirror those columns for an object that is filled through
 * the setters and read back through the getters. getAlertType converts the stored parent tag into
 * an AlertTagType through AlertTagUtils.alertTagTypes.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.util.AlertTagUtils;

public class SMSFeedbackRecordTable implements BaseColumns, CommonColumns{
    public static final String TABLE_NAME = "SMSFeedbackRecordTable";
    public static final String MESSAGE_HASH = "messageHash";
    public static final String KID_PHONE_ID = "kidPhoneId";
    public static final String PARENT_TAG = "parentTag";
    public static final String KID_APP_TAG = "kidAppTag";
    public static final String SERVER_TAG = "serverTag";
    public static final String UPDATED_AT = "updatedAt";
    public static final String APP_NAME = "appName";
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String CLIENT = "client";
    public static final String LANGUAGE_DETECTION_MODEL = "languageDetectionModel";
    public static final String SOURCE = "source";
    /**
     * Numeric fields use boxed types, so a value that was never set stays null instead of reading
     * as 0.
     */
    private String messageHash;
    private Long kidPhoneId;
    private Integer parentTag;
    private Integer kidAppTag;
    private Integer serverTag;
    private Long updatedAt;
    private String appName;
    private String language;
    private String country;
    private String client;
    private String languageDetectionModel;
    private String source;
    /**
     * IF NOT EXISTS makes a repeat run a no-op, so it will not add columns to a table created
     * earlier. The three tag columns default to 0 when an insert omits them, and the createAt
     * column has no name constant, only this literal.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " +
            TABLE_NAME +
            " (" + MESSAGE_HASH + " STRING PRIMARY KEY, " +
            KID_PHONE_ID + " LONG, " +
            "createAt LONG, " +
            PARENT_TAG + " INT DEFAULT 0, " +
            KID_APP_TAG + " INT DEFAULT 0, " +
            SERVER_TAG + " INT DEFAULT 0, " +
            UPDATED_AT + " LONG, " +
            APP_NAME + " STRING, " +
            LANGUAGE + " STRING, " +
            COUNTRY + " STRING, " +
            CLIENT + " STRING, " +
            LANGUAGE_DETECTION_MODEL + " STRING " +
            ")";
    /**
     * Unlike the create statement this has no IF EXISTS, so running it when the table is absent
     * raises an SQL error.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    /**
     * Returns null when the parent tag is null or at most -1, which is the local table's default;
     * the null test runs first so the comparison never unboxes null. Any other value is the lookup
     * key, so a tag of 0, this table's default, is looked up as get(0).
     */
    public AlertTagType getAlertType() {
        if (parentTag == null || this.parentTag <= -1) {
            return null;
        }else {
            return AlertTagUtils.alertTagTypes.get(this.parentTag);
        }
    }
    public String getAppName() {
        return appName;
    }

    public String getClient() {
        return client;
    }

    public String getCountry() {
        return country;
    }

    public Integer getKidAppTag() {
        return kidAppTag;
    }

    public Long getKidPhoneId() {
        return kidPhoneId;
    }

    public String getLanguage() {
        return language;
    }

    public String getLanguageDetectionModel() {
        return languageDetectionModel;
    }

    public String getMessageHash() {
        return messageHash;
    }

    public Integer getParentTag() {
        return parentTag;
    }

    public Integer getServerTag() {
        return serverTag;
    }

    public String getSource() {
        return source;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setKidAppTag(Integer kidAppTag) {
        this.kidAppTag = kidAppTag;
    }

    public void setKidPhoneId(Long kidPhoneId) {
        this.kidPhoneId = kidPhoneId;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageDetectionModel(String languageDetectionModel) {
        this.languageDetectionModel = languageDetectionModel;
    }

    public void setMessageHash(String messageHash) {
        this.messageHash = messageHash;
    }

    public void setParentTag(Integer parentTag) {
        this.parentTag = parentTag;
    }

    public void setServerTag(Integer serverTag) {
        this.serverTag = serverTag;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
