/*
 * Exposes the app's SQLite tables through a content provider: each path under the authority maps
 * to one match code in the static UriMatcher, and every operation switches on that code to pick a
 * table name. All operations share the MmgDatabaseHelper built in onCreate, which resetDatabase
 * can swap for a new one. Inserts replace rows on conflict and notify observers of the URI, and
 * query cursors register for notifications on that same URI, so their observers hear about inserts
 * made through it. Operations differ in which paths they accept: update takes only the alert
 * table, and bulkInsert writes only to the social log table.
 */
package com.teldelin.parentapp.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.database.MmgDatabaseHelper;

public class MyProvider extends ContentProvider {
    /**
     * Created in onCreate and replaced by resetDatabase; every operation gets its readable or
     * writable database from whichever helper is current at the time of the call.
     */
    private MmgDatabaseHelper dbHelper;

    /**
     * Each public URI and every matcher entry is built from this string, so a URI matches only
     * when its authority equals it exactly.
     */
    private static final String AUTHORITY = "com.teldelin.parentapp.provider.MyProvider";

    /**
     * The path segment of each public URI equals one registered in the static block; the table it
     * reaches is chosen inside each operation's switch, not here.
     */
    public static final Uri smsFeedbackUri = Uri.parse("content://" + AUTHORITY + "/smsfeedback");
    public static final Uri smsFeedbackBatchUri = Uri.parse("content://" + AUTHORITY + "/smsfeedbackbatch");
    public static final Uri smsLogUri = Uri.parse("content://" + AUTHORITY + "/smslog");
    public static final Uri socialLogUri = Uri.parse("content://" + AUTHORITY + "/sociallog");
    public static final Uri alertTableUri =  Uri.parse("content://" + AUTHORITY + "/alerttable");
    // The alerts (AdminAlertVo rows) live in the alert table.
    public static final Uri adminAlertUri = alertTableUri;
    public static final Uri callLogTableUri = Uri.parse("content://" + AUTHORITY + "/calllogtable");
    public static final Uri webLogTableUri = Uri.parse("content://" + AUTHORITY + "/weblogtable");
    public static final Uri appLogTableUri = Uri.parse("content://" + AUTHORITY + "/applogtable");
    public static final Uri webLogSummaryTableUri = Uri.parse("content://" + AUTHORITY + "/weblogsummarytable");
    public static final Uri reportSummaryTableUri = Uri.parse("content://" + AUTHORITY + "/reportsummarytable");
    public static final Uri terminateConsecutiveTableUri = Uri.parse("content://" + AUTHORITY + "/terminateconsecutivetable");
    
    /**
     * A URI whose path is not registered returns NO_MATCH (-1) and falls to the default branch.
     * This includes a URI with an extra id segment, such as /smslog/5.
     */
    private static final UriMatcher uriMatcher;
    
    /**
     * The switches in every operation key on these codes alone, so each code must stay distinct.
     */
    private static final int SMSFEEDBACK = 1;
    private static final int SMSFEEDBACKBATCH = 2;
    private static final int SMSLOG = 3;
    private static final int SOCIALLOG = 4;
	private static final int ALERTTABLE = 5;
	private static final int CALLLOGTABLE = 6;
	private static final int WEBLOGTABLE = 7;
	private static final int APPLOGTABLE = 8;
	private static final int WEBLOGSUMMARYTABLE = 9;
	private static final int REPORTSUMMARYTABLE = 10;
	private static final int TERMINATECONSECUTIVETABLE = 11;

    static {
        // Passing NO_MATCH as the root code leaves the bare authority URI unmatched as well.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY,"smsfeedback",SMSFEEDBACK);
        uriMatcher.addURI(AUTHORITY,"smsfeedbackbatch",SMSFEEDBACKBATCH);
        uriMatcher.addURI(AUTHORITY,"smslog",SMSLOG);
        uriMatcher.addURI(AUTHORITY,"sociallog",SOCIALLOG);
        uriMatcher.addURI(AUTHORITY,"alerttable",ALERTTABLE);
        uriMatcher.addURI(AUTHORITY,"calllogtable",CALLLOGTABLE);
        uriMatcher.addURI(AUTHORITY,"weblogtable",WEBLOGTABLE);
        uriMatcher.addURI(AUTHORITY,"applogtable",APPLOGTABLE);
        uriMatcher.addURI(AUTHORITY,"weblogsummarytable",WEBLOGSUMMARYTABLE);
        uriMatcher.addURI(AUTHORITY,"reportsummarytable",REPORTSUMMARYTABLE);
        uriMatcher.addURI(AUTHORITY,"terminateconsecutivetable",TERMINATECONSECUTIVETABLE);
    }

    /**
     * Calls removeDatabase on the current helper, then replaces the helper with a new one, so
     * later operations open the database through the new helper. Before onCreate has run the
     * helper is null and nothing happens.
     */
    public void resetDatabase() {
        if (this.dbHelper != null) {
            this.dbHelper.removeDatabase(getContext());
            this.dbHelper = new MmgDatabaseHelper(getContext());
        }
    }

    /**
     * Writes all values inside one transaction so the batch commits together. For any URI other
     * than the social log, table stays empty and every value is skipped.
     */
    @Override
    public int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        int code = uriMatcher.match(uri);
        String table = "";
        switch (code) {
            case SOCIALLOG:
                table = "messageLogRecordTable";
                break;
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The transaction is marked successful only after the loop. If anything throws first,
        // endTransaction in finally rolls the whole batch back.
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if(!TextUtils.isEmpty(table)) {
                    // insert reports a failed row by returning -1 rather than throwing, so one bad
                    // row is dropped without aborting the rest of the batch.
                    db.insert(table, " ", value);
                }
            }
            db.setTransactionSuccessful();
            // Observers of the URI are notified once per batch, not once per row.
            getContext().getContentResolver().notifyChange(uri, null);
            return values.length;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes from the table mapped to the URI using the caller's selection and returns the count
     * db.delete reports. The feedback, feedback-batch and terminate-consecutive URIs have no case
     * here and throw like unknown URIs. A null selection deletes every row of the chosen table.
     */
    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        int authCode = uriMatcher.match(uri);
        int ret = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch(authCode) {
            case SMSLOG:
                ret = db.delete("smsLogRecordTable",selection,selectionArgs);
                break;
            case SOCIALLOG:
                ret = db.delete("messageLogRecordTable",selection,selectionArgs);
                break;
	        case ALERTTABLE:
		        ret = db.delete("alertTable",selection,selectionArgs);
		        break;
		    case CALLLOGTABLE:
		        ret = db.delete("callLogRecordTable",selection,selectionArgs);
			    break;
		    case WEBLOGTABLE:
		        ret = db.delete("webLogRecordTable",selection,selectionArgs);
			    break;
		    case APPLOGTABLE:
		    	ret = db.delete("appUsageRecordTable",selection,selectionArgs);
			    break;
		    case WEBLOGSUMMARYTABLE:
		        ret = db.delete("webLogDaySumTable",selection,selectionArgs);
			    break;
		    case REPORTSUMMARYTABLE:
			    ret = db.delete("reportSummaryRecordTable",selection,selectionArgs);
			    break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return ret;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    /**
     * Every match code has a table here, and each insert uses CONFLICT_REPLACE. When a row
     * collides with an existing one on a unique or primary key, the old row is removed and the new
     * one written.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        int authCode = uriMatcher.match(uri);
        Uri ret = null;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        switch(authCode) {
            case SMSFEEDBACK:
                db.insertWithOnConflict("SMSFeedbackRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SMSFEEDBACKBATCH:
                db.insertWithOnConflict("updateSMSFeedbackRecordBatchTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SMSLOG:
                db.insertWithOnConflict("smsLogRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
                break;
            case SOCIALLOG:
                db.insertWithOnConflict("messageLogRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
                break;
	        case ALERTTABLE:
		        db.insertWithOnConflict("alertTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
		        break;
	        case CALLLOGTABLE:
		        db.insertWithOnConflict("callLogRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
		        break;
	        case WEBLOGTABLE:
		        db.insertWithOnConflict("webLogRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
		        break;
	        case APPLOGTABLE:
			    db.insertWithOnConflict("appUsageRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
		    	break;
	        case WEBLOGSUMMARYTABLE:
			    db.insertWithOnConflict("webLogDaySumTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
			    break;
	        case REPORTSUMMARYTABLE:
			    db.insertWithOnConflict("reportSummaryRecordTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
			    break;
	        case TERMINATECONSECUTIVETABLE:
		        db.insertWithOnConflict("terminateConsecutiveTable",null,values,SQLiteDatabase.CONFLICT_REPLACE);
		        break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // This point is reached only after a matched insert, because an unknown URI has already
        // thrown. Cursors that query registered on the same URI receive this change.
        getContext().getContentResolver().notifyChange(uri, null);
        return ret;
    }

    /**
     * Only constructs the helper; returning true reports that the provider loaded.
     */
    @Override
    public boolean onCreate() {
    	
        dbHelper = new MmgDatabaseHelper(getContext());
        return true;
    }

    /**
     * Chooses the table by match code, then passes projection, selection, sort order and an
     * optional limit to SQLiteQueryBuilder. Grouping and having are always null.
     */
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    	
    	// Both values come from the URI's query string, such as ?limit=20&page_count=10, rather
    	// than from the selection arguments, and go into the LIMIT clause as given.
    	String limit = uri.getQueryParameter("limit");
    	String nextPageToken = uri.getQueryParameter("page_count");
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	int authCode = uriMatcher.match(uri);
        switch(authCode) {
            case SMSFEEDBACK:
                queryBuilder.setTables("SMSFeedbackRecordTable");
                break;
            case SMSFEEDBACKBATCH:
                queryBuilder.setTables("updateSMSFeedbackRecordBatchTable");
                break;
            case SMSLOG:
                queryBuilder.setTables("smsLogRecordTable");
                break;
            case SOCIALLOG:
                queryBuilder.setTables("messageLogRecordTable");
                break;
            case ALERTTABLE:
                queryBuilder.setTables("alertTable");
                break;
            case CALLLOGTABLE:
                queryBuilder.setTables("callLogRecordTable");
                break;
            case WEBLOGTABLE:
                queryBuilder.setTables("webLogRecordTable");
                break;
            case APPLOGTABLE:
                queryBuilder.setTables("appUsageRecordTable");
            	break;
                
            case WEBLOGSUMMARYTABLE:
                queryBuilder.setTables("webLogDaySumTable");
            	break;
            case REPORTSUMMARYTABLE:
                queryBuilder.setTables("reportSummaryRecordTable");
            	break;
            case TERMINATECONSECUTIVETABLE:
                queryBuilder.setTables("terminateConsecutiveTable");
            	break;
            default:
                throw new IllegalArgumentException("Unknown URI");
        }
        // With both parameters present the limit clause becomes "limit,page_count"
        if ((limit != null) && (nextPageToken != null)) {
    		// SQLite reads "a,b" as offset a, then row count b. So limit=20 with page_count=10
    		// gives LIMIT 20,10: skip 20 rows and return up to 10. Given page_count alone, no
    		// limit applies; given limit alone, it is a plain row cap.
    		limit = limit + ","+nextPageToken;
    	}
        Cursor ret = queryBuilder.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder,limit);
        // Ties the cursor to this URI so that a notifyChange from insert or bulkInsert on the same
        // URI marks it for reload.
        ret.setNotificationUri(getContext().getContentResolver(), uri);
        return ret;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int authCode = uriMatcher.match(uri);
        int ret = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Only the alert table can be updated; every other URI, including valid table URIs, throws
        // IllegalArgumentException.
        switch(authCode) {
	        case ALERTTABLE:
		        ret = db.update("alertTable",values,selection,selectionArgs);
		        break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return ret;
    }
}
