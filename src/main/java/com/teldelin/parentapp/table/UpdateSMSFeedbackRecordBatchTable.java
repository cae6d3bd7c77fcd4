/*
 * Describes a batch table of SMS feedback updates keyed by the message text, with column-name
 * constants, create and drop statements, and a bean whose private fields mirror the columns
 * through getters and setters. Compared with SMSFeedbackRecordTable it adds the message, a kid app
 * code and a needPostToServer flag. It also stores source as an integer and has no updatedAt
 * column.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class UpdateSMSFeedbackRecordBatchTable implements BaseColumns, CommonColumns{
    public static final String TABLE_NAME = "updateSMSFeedbackRecordBatchTable";
    public static final String MESSAGE = "message";
    public static final String SOURCE = "source";
    public static final String KID_PHONE_ID = "kidPhoneId";
    public static final String PARENT_TAG = "parentTag";
    public static final String KID_APP_TAG = "kidAppTag";
    public static final String SERVER_TAG = "serverTag";
    /**
     * The column name is kidAppCode despite the _TAG suffix on the constant, and it matches the
     * kidAppCode field name.
     */
    public static final String KID_APP_CODE_TAG = "kidAppCode";
    /**
     * Stored as an INTEGER flag rather than a boolean; the create statement fills in 1 when an
     * insert omits it.
     */
    public static final String NEED_POST_TO_SERVER = "needPostToServer";
    public static final String APP_NAME = "appName";
    public static final String LANGUAGE = "language";
    public static final String COUNTRY = "country";
    public static final String CLIENT = "client";
    public static final String LANGUAGE_DETECTION_MODEL = "languageDetectionModel";

    private String message;
    /**
     * Integer here, while SMSFeedbackRecordTable keeps its source field as a String, so values do
     * not copy between the two beans without conversion.
     */
    private Integer source;
    private Long kidPhoneId;
    /**
     * No column-name constant exists for this field; the create statement's only timestamp column
     * is the literal createAt, spelled without the d.
     */
    private Long createdAt;
    private Integer parentTag;
    private Integer kidAppTag;
    private Integer serverTag;
    private Integer kidAppCode;
    private Integer needPostToServer;
    private String appName;
    private String language;
    private String country;
    private String client;
    private String languageDetectionModel;

    /**
     * Because message is the primary key, two updates with identical message text cannot both be
     * stored. The three tag columns default to 0, kidAppCode has no default and is null when
     * omitted, and IF NOT EXISTS leaves an existing table's columns unchanged.
     */
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " +
            TABLE_NAME +
            " (" + MESSAGE + " STRING PRIMARY KEY, " +
            SOURCE + " INTEGER, " +
            KID_PHONE_ID + " LONG, " +
            "createAt LONG, " +
            PARENT_TAG + " INTEGER DEFAULT 0, " +
            KID_APP_TAG + " INTEGER DEFAULT 0, " +
            SERVER_TAG + " INTEGER DEFAULT 0, " +
            KID_APP_CODE_TAG + " INTEGER, " +
            NEED_POST_TO_SERVER + " INTEGER DEFAULT 1, " +
            APP_NAME + " STRING, " +
            LANGUAGE + " STRING, " +
            COUNTRY + " STRING, " +
            CLIENT + " STRING, " +
            LANGUAGE_DETECTION_MODEL + " STRING " +
            ")";
    /**
     * Has no IF EXISTS, so it raises an SQL error if the table is absent.
     */
    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

    public String getAppName() {
        return appName;
    }

    public String getClient() {
        return client;
    }

    public String getCountry() {
        return country;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public Integer getKidAppCode() {
        return kidAppCode;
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

    public String getMessage() {
        return message;
    }

    public Integer getNeedPostToServer() {
        return needPostToServer;
    }

    public Integer getParentTag() {
        return parentTag;
    }

    public Integer getServerTag() {
        return serverTag;
    }

    public Integer getSource() {
        return source;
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

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public void setKidAppCode(Integer kidAppCode) {
        this.kidAppCode = kidAppCode;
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

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNeedPostToServer(Integer needPostToServer) {
        this.needPostToServer = needPostToServer;
    }

    public void setParentTag(Integer parentTag) {
        this.parentTag = parentTag;
    }

    public void setServerTag(Integer serverTag) {
        this.serverTag = serverTag;
    }

    public void setSource(Integer source) {
        this.source = source;
    }
}
