/*
 * Declares a separate local SMS feedback table with five columns, reusing the parent's column-name
 * constants while hiding its table name and SQL; parent tags default to -1 here, for which
 * getAlertType returns null.
 */
package com.teldelin.parentapp.table;

public class SMSFeedbackLocalRecordTable extends SMSFeedbackRecordTable {
    public static final String TABLE_NAME = "SMSFeedbackRecordLocalTable";
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS  " +
            TABLE_NAME +
            " (" + MESSAGE_HASH + " STRING PRIMARY KEY, " +
            KID_PHONE_ID + " LONG, " +
            "createAt LONG, " +
            PARENT_TAG + " INTEGER DEFAULT -1, " +
            UPDATED_AT + " LONG " +
            ")";

    public static final String TABLE_DROP_SQL = "DROP TABLE " + TABLE_NAME;

}
