/*
 * Wraps one SQLiteDatabase obtained from MmgDatabaseHelper. delete, insert and query each open the
 * database on demand before running, so callers need no separate open call, and closeDatabase
 * releases it so the next operation opens a new connection. getDatabase exposes whatever is
 * currently held, which is null before the first open or after a close.
 */
package com.teldelin.parentapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.database.MmgDatabaseHelper;

public class DBManager {
    private Context context;
    private static Byte marker = (byte) 0x6c;
    private SQLiteDatabase database;
    private boolean initialized;

    private DBManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a new manager on every call, so each one holds its own connection and open state.
     */
    public static DBManager getInstance(Context context) {
        return new DBManager(context);
    }

    /**
     * The write flag is not consulted: a writable database is tried first in every case, and a
     * readable one is opened only if that throws; a failure there too reaches the caller. Nothing
     * happens while a connection is already open.
     */
    public void openDatabase(boolean write) {
        if (database == null || !database.isOpen())
        {
            SQLiteOpenHelper dbHelper = new MmgDatabaseHelper(context);
            boolean isOpen = false;
            try {
                database = dbHelper.getWritableDatabase();
                isOpen = true;
            }
            catch (Exception e){
                DebugLog.info("DBManager" , ":can not get writableDatabase");
            }
            if (!isOpen) {
                database = dbHelper.getReadableDatabase();
            }
        }
    }

    public  boolean closeDatabase(){
        if(database!=null && database.isOpen()){
            database.close();
            // Nulling the field lets the next operation reopen; the method returns true whether or
            // not anything was open.
            database = null;
        }
        return true;
    }



    public int delete(String table , String whereClause, String[] whereArgs){
        openDatabase(true);
        return database.delete(table, whereClause, whereArgs);
    }


    /**
     * Marks this manager initialized or not; DBVersionUpdateAsyncTask clears it before closing
     * the database for a version update.
     */
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    public long insert(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        openDatabase(true);
        return database.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit){
        openDatabase(false);
        return database.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }
}
