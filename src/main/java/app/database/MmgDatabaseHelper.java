/*
 * Manages a SQLite database file named "mmg_database" at schema version 24 through Android's
 * SQLiteOpenHelper, which calls onCreate for a new file and onUpgrade when the stored version is
 * lower than the requested one. Both paths run createTables, whose CREATE TABLE IF NOT EXISTS
 * statements leave existing tables untouched and add absent ones with the full current column set.
 * onUpgrade then walks version thresholds in ascending order and adds the columns each version
 * introduced. Each column is checked first with columnExists, so a column already present, for
 * example in a table createTables just built, is not added twice. removeDatabase deletes the file
 * under the same fixed name.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class MmgDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses the default cursor factory and version 24, so raising this number makes
     * SQLiteOpenHelper run onUpgrade the next time the database is opened through this helper.
     */
    public MmgDatabaseHelper(Context context) {
        this(context, "mmg_database", null, 24);
    }

    /**
     * Passes everything straight to SQLiteOpenHelper; a name other than "mmg_database" opens a
     * different file from the one removeDatabase deletes.
     */
    public MmgDatabaseHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Returns true if the column already exists in the table.
     */
    private boolean columnExists(SQLiteDatabase db, String table, String column) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the column names, so presence
            // is checked without reading data; the table name is concatenated into the SQL, and
            // every call in this class passes a literal name.
            cursor = db.rawQuery("SELECT * FROM "+table+" LIMIT 0", null);
            // getColumnIndex returns -1 when no column has that name, which is the only case
            // reported as absent.
            int idx = cursor.getColumnIndex(column);
            if (idx != -1) {
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch (SQLiteException e) {
            // A query error, such as the table not existing, is reported as "column absent"; in
            // onUpgrade createTables has already run, so the tables queried there exist.
            if (cursor != null) cursor.close();
            return false;
        } catch (Throwable e) {
            // Any other error still closes the cursor before it is rethrown, so no cursor leaks on
            // either path.
            if (cursor != null) cursor.close();
            throw e;
        }
    }


    /**
     * Creates all tables if not already existing.
     * Called from both onCreate and onUpgrade.
     */
    private void createTables(SQLiteDatabase database) {
        // Declared types such as LONG and STRING follow SQLite affinity rules and get NUMERIC
        // affinity; because the key is not declared INTEGER PRIMARY KEY, _id is not an alias of
        // the rowid and is not filled in automatically.
        String alertTableSql = "CREATE TABLE IF NOT EXISTS alertTable (_id LONG PRIMARY KEY, phoneId TEXT, parameters TEXT, time LONG, alertType INTEGER, content TEXT, tag INT, reportedPredator INT )";
        database.execSQL(alertTableSql);

        // Each statement is run on its own, so the order only matters in that every table exists
        // before onUpgrade inspects or alters it.
        String dailyReportTableSql = "CREATE TABLE IF NOT EXISTS dailyReportTable (_id LONG PRIMARY KEY, phoneId TEXT, parameters TEXT, dayMillis LONG, callsIn INTEGER, callsOut INTEGER, callsMissed INTEGER, smsIn INTEGER, smsOut INTEGER, web INTEGER )";
        database.execSQL(dailyReportTableSql);

        String locationTableSql = "CREATE TABLE IF NOT EXISTS  locationTable (_id LONG PRIMARY KEY, _count INTEGER, phoneId TEXT, parameters TEXT, " +
                "locatedAt LONG, createAt LONG, hasTrack INTEGER, isTrack INTEGER, status INTEGER, address TEXT, accuracy INTEGER, timeZoneName TEXT, timeZoneId TEXT, latitude TEXT, longitude TEXT, speed TEXT)";
        database.execSQL(locationTableSql);

        String commandTableSql = "CREATE TABLE IF NOT EXISTS  commandTable (_id LONG PRIMARY KEY, phoneId TEXT, createAt LONG, commandId LONG, content TEXT, lastModified LONG, executionTime LONG, commandType TEXT, status INTEGER)";
        database.execSQL(commandTableSql);

        String appUsageDayRecordTableSql = "CREATE TABLE IF NOT EXISTS  appUsageDayRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, createAt LONG, dayMillis LONG, dayStr TEXT, timeZone TEXT, usage TEXT, timeZoneID TEXT)";
        database.execSQL(appUsageDayRecordTableSql);

        // One row carries twenty-four numbered hour columns plus hourTotal; adding or renaming any
        // of them also needs a matching upgrade step for older files.
        String appUsageRecordTableSql = "CREATE TABLE IF NOT EXISTS  appUsageRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, createAt LONG, dayMillis LONG, dayStr TEXT, appLabel TEXT," +
                " appName TEXT, phoneNumber TEXT, day INTEGER, placeHolder INTEGER, hour1 INTEGER, hour2 INTEGER, hour3 INTEGER, hour4 INTEGER, hour5 INTEGER, hour6 INTEGER, hour7 INTEGER, hour8 INTEGER, hour9 INTEGER, hour10 INTEGER, hour11 INTEGER, hour12 INTEGER," +
                " hour13 INTEGER, hour14 INTEGER, hour15 INTEGER, hour16 INTEGER, hour17 INTEGER, hour18 INTEGER, hour19 INTEGER, hour20 INTEGER, hour21 INTEGER, hour22 INTEGER, hour23 INTEGER, hour24 INTEGER, hourTotal INTEGER, systemApp INTEGER, " +
                "systemAppUpdated INTEGER, installedDate LONG, updatedDate LONG, timeZone TEXT, timeZoneID TEXT)";
        database.execSQL(appUsageRecordTableSql);

        String smsLogRecordTableSql = "CREATE TABLE IF NOT EXISTS  smsLogRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, createAt LONG, dayMillis LONG, dayStr TEXT, " +
                "smsType INTEGER, blocked INTEGER, placeHolder INTEGER, phone TEXT, contactName TEXT, name TEXT, contactId TEXT, message TEXT, timeLong TEXT, timeDisplay TEXT, serverTag INT, kidAppTag INT, " +
                "groupFrom TEXT, isGroup INT )";
        database.execSQL(smsLogRecordTableSql);

        String callLogRecordTableSql = "CREATE TABLE IF NOT EXISTS  callLogRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, dayMillis LONG, dayStr TEXT, beginAt LONG, endAt LONG, " +
                "callType INTEGER, placeHolder INTEGER, phone TEXT, name TEXT, contactId TEXT, createAt LONG)";
        database.execSQL(callLogRecordTableSql);

        String webLogRecordTableSql = "CREATE TABLE IF NOT EXISTS  webLogRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, dayMillis LONG, dayStr TEXT, beginAt LONG, accessUrl TEXT, beginAtStr TEXT, " +
                "name TEXT, domain TEXT, blocked INTEGER, duration LONG, placeHolder INTEGER, createAt LONG)";
        database.execSQL(webLogRecordTableSql);

        String webLogDaySumTableSql = "CREATE TABLE IF NOT EXISTS  webLogDaySumTable (_id LONG PRIMARY KEY, phoneId TEXT, dayMillis LONG, dayStr TEXT, totalTime INTEGER, totalAllowed INTEGER, " +
                "totalBlocked INTEGER, placeHolder INTEGER, domainsSumData TEXT, createAt LONG)";
        database.execSQL(webLogDaySumTableSql);

        String reportSummaryRecordTableSql = "CREATE TABLE IF NOT EXISTS  reportSummaryRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, dayMillis LONG, dayStr TEXT, " +
                "type INTEGER, summaryType INTEGER, placeHolder INTEGER, total INTEGER, totalDuration INTEGER, " +
                "hourlyTotal TEXT, hourlyDuration TEXT, beginAt LONG, endAt LONG, createAt LONG)";
        database.execSQL(reportSummaryRecordTableSql);

        // The message text itself is the primary key, so a second insert with the same message
        // conflicts; inserts that omit the tag columns get 0 and needPostToServer gets 1.
        String updateSMSFeedbackRecordBatchTableSql = "CREATE TABLE IF NOT EXISTS  updateSMSFeedbackRecordBatchTable (message STRING PRIMARY KEY, source INTEGER, kidPhoneId LONG, createAt LONG, parentTag INTEGER DEFAULT 0, kidAppTag INTEGER DEFAULT 0, serverTag INTEGER DEFAULT 0, kidAppCode INTEGER, needPostToServer INTEGER DEFAULT 1, appName STRING, " +
                "language STRING, country STRING, client STRING, languageDetectionModel STRING )";
        database.execSQL(updateSMSFeedbackRecordBatchTableSql);

        // Keyed by messageHash rather than _id, so uniqueness here is per hash value.
        String smsFeedbackRecordTableSql = "CREATE TABLE IF NOT EXISTS  SMSFeedbackRecordTable (messageHash STRING PRIMARY KEY, kidPhoneId LONG, createAt LONG, parentTag INT DEFAULT 0, kidAppTag INT DEFAULT 0, serverTag INT DEFAULT 0, updatedAt LONG, appName STRING, " +
                "language STRING, country STRING, client STRING, languageDetectionModel STRING )";
        database.execSQL(smsFeedbackRecordTableSql);

        String messageRecordLogTableSql = "CREATE TABLE IF NOT EXISTS  messageLogRecordTable (_id LONG PRIMARY KEY, phoneId TEXT, createAt LONG, placeHolder INTEGER, dayMillis LONG," +
                "appName TEXT,title TEXT,message TEXT,isSent INT,sender TEXT,type TEXT,timeMillis LONG,serverTag INT, kidAppTag INT, inboundOnly INT DEFAULT 0 )";
        database.execSQL(messageRecordLogTableSql);

        // Holds only a key column; each row records nothing beyond its _id.
        String terminateConsecutiveTableSql = "CREATE TABLE IF NOT EXISTS terminateConsecutiveTable (_id LONG PRIMARY KEY )";
        database.execSQL(terminateConsecutiveTableSql);
    }


    /**
     * Deletes by the fixed name regardless of the name given to the constructor; the helper itself
     * is not closed here.
     */
    public void removeDatabase(Context context) {
        context.deleteDatabase("mmg_database");
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // A new file gets the current schema directly from createTables, so none of onUpgrade's
        // ALTER steps are needed.
        createTables(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // create any missing tables, then add columns introduced by later versions
        createTables(database);

        // Each block runs only when oldVersion < N and newVersion >= N, so an upgrade from 16 to
        // 24 runs the blocks for 17, 18, 20, 21, 22, 23 and 24 in that order, while 14 to 24 also
        // runs this one.
        if (oldVersion < 15 && newVersion >= 15 && !columnExists(database, "smsLogRecordTable", "blocked")) {
            // The existence check matters because createTables may have just created
            // smsLogRecordTable with blocked already in it, and SQLite rejects ADD COLUMN for a
            // name that already exists.
            database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN blocked INTEGER DEFAULT 0;");
        }

        if (oldVersion < 16 && newVersion >= 16) {
            // Both location columns are checked separately, so a table holding only one of them
            // gains just the other; DEFAULT 0 fills existing rows.
            if (!columnExists(database, "locationTable", "hasTrack")) {
                database.execSQL("ALTER TABLE locationTable ADD COLUMN hasTrack INTEGER DEFAULT 0;");
            }
            if (!columnExists(database, "locationTable", "isTrack")) {
                database.execSQL("ALTER TABLE locationTable ADD COLUMN isTrack INTEGER DEFAULT 0;");
            }
        }

        if (oldVersion < 17 && newVersion >= 17) {
            // These ADD COLUMN statements give no default, so rows that already exist hold NULL in
            // the new columns.
            if (!columnExists(database, "smsLogRecordTable", "kidAppTag")) {
                database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN kidAppTag INT;");
            }
            if (!columnExists(database, "smsLogRecordTable", "serverTag")) {
                database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN serverTag INT;");
            }
            if (!columnExists(database, "alertTable", "tag")) {
                database.execSQL("ALTER TABLE alertTable ADD COLUMN tag INT;");
            }
        }

        if (oldVersion < 18 && newVersion >= 18) {
            // Added without a default here, so old feedback rows keep NULL tags while rows
            // inserted into a newly created table default to 0.
            if (!columnExists(database, "SMSFeedbackRecordTable", "kidAppTag")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN kidAppTag INT;");
            }

            if (!columnExists(database, "SMSFeedbackRecordTable", "serverTag")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN serverTag INT;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "kidAppTag")) {
                // DEFAULT 0 makes existing batch rows read as 0 for these columns instead of NULL.
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN kidAppTag INT DEFAULT 0;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "serverTag")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN serverTag INT DEFAULT 0;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "kidAppCode")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN kidAppCode INT DEFAULT 0;");
            }
        }

        if (oldVersion < 20 && newVersion >= 20) {
            // appName is added to both feedback tables in this step, each with its own check.
            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "appName")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN appName STRING;");
            }

            if (!columnExists(database, "SMSFeedbackRecordTable", "appName")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN appName STRING;");
            }

            // DEFAULT 0 gives existing message rows the same value new rows get from createTables.
            if (!columnExists(database, "messageLogRecordTable", "inboundOnly")) {
                database.execSQL("ALTER TABLE messageLogRecordTable ADD COLUMN inboundOnly INT DEFAULT 0;");
            }
        }

        if (oldVersion < 21 && newVersion >= 21) {
            // Four columns are added to both feedback tables one by one, so a table that already
            // has some of them only gains the rest.
            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "language")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN language STRING;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "country")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN country STRING;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "client")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN client STRING;");
            }

            if (!columnExists(database, "updateSMSFeedbackRecordBatchTable", "languageDetectionModel")) {
                database.execSQL("ALTER TABLE updateSMSFeedbackRecordBatchTable ADD COLUMN languageDetectionModel STRING;");
            }


            if (!columnExists(database, "SMSFeedbackRecordTable", "language")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN language STRING;");
            }

            if (!columnExists(database, "SMSFeedbackRecordTable", "country")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN country STRING;");
            }

            if (!columnExists(database, "SMSFeedbackRecordTable", "client")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN client STRING;");
            }

            if (!columnExists(database, "SMSFeedbackRecordTable", "languageDetectionModel")) {
                database.execSQL("ALTER TABLE SMSFeedbackRecordTable ADD COLUMN languageDetectionModel STRING;");
            }
        }

        if (oldVersion < 22 && newVersion >= 22) {
            // Existing alert rows hold NULL for reportedPredator after this step.
            if (!columnExists(database, "alertTable", "reportedPredator")) {
                database.execSQL("ALTER TABLE alertTable ADD COLUMN reportedPredator INT;");
            }
        }

        if (oldVersion < 23 && newVersion >= 23) {
            // groupFrom gets no default, while isGroup below starts at 0 for existing rows.
            if (!columnExists(database, "smsLogRecordTable", "groupFrom")) {
                database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN groupFrom STRING;");
            }

            if (!columnExists(database, "smsLogRecordTable", "isGroup")) {
                database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN isGroup INT DEFAULT 0;");
            }
        }

        if (oldVersion < 24 && newVersion >= 24) {
            // This threshold matches version 24 in the default constructor; a later column belongs
            // in createTables and in a new block gated on the next version, with the constructor's
            // number raised to match.
            if (!columnExists(database, "smsLogRecordTable", "contactName")) {
                database.execSQL("ALTER TABLE smsLogRecordTable ADD COLUMN contactName TEXT;");
            }
        }
    }
}
