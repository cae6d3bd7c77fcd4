/*
 * Defines a table whose single column is the BaseColumns _ID, declared as primary key so each id
 * is stored at most once, with create and drop statements.
 */
package com.teldelin.parentapp.table;

import android.provider.BaseColumns;

public class TerminateConsecutiveTable implements BaseColumns, CommonColumns {
    
    public static final String TABLE_NAME = "terminateConsecutiveTable";
    public static final String TABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS "+
            TABLE_NAME +
            " ("+
            _ID + " LONG PRIMARY KEY " +
            ")";

    public static final String TABLE_DROP_SQL =
            "DROP TABLE " + TABLE_NAME;
}
