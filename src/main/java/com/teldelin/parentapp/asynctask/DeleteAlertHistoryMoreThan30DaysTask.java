package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTimeStore;

/**
 * Runs the same cleanup as DeleteAlertHistoryTask with a fixed 30-day period, but only when at
 * least one alert for this phone is older than 30 days.
 */
public class DeleteAlertHistoryMoreThan30DaysTask {

    private static final String TAG = DeleteAlertHistoryMoreThan30DaysTask.class.getSimpleName();

    /**
     * 30 * 24 * 60 * 60 is 2,592,000 and fits in an int; the final 1000L makes the product a long,
     * 2,592,000,000, which would overflow an int.
     */
    private static final long THIRTY_DAYS_MILLIS = 30 * 24 * 60 * 60 * 1000L; // 30 days in milliseconds

    private long deleteToDate = 0;
    private long phoneID;
    private int deletePeriod;
    private int numberDeleted;
    private Context context;
    private static final int THE_ONE_MONTH = 30;

    /**
     * The constructor starts the work itself, and the cleanup thread may still be running when it
     * returns.
     */
    public DeleteAlertHistoryMoreThan30DaysTask(Context context, long phoneID) {
        this.context = context;
        this.phoneID = phoneID;
        this.deletePeriod = THE_ONE_MONTH;

        execute();
    }

    private void execute() {
        // This count query runs on the calling thread; only the delete, prune, clear and broadcast
        // run on the new thread.
        if (!hasAlertsOlderThan30Days(context, phoneID)) {
            return;
        }
        new Thread(new Runnable() {
            public void run() {
                // With deletePeriod fixed at 30, the cutoff below equals time -
                // THIRTY_DAYS_MILLIS, matching the check above.
                long time = System.currentTimeMillis();

                // If delete period = All then delete to date = today
                if (deletePeriod == 0)
                    deleteToDate = time;
                else
                    // otherwise set delete to date to time - number of milliseconds in delete period
                    // period is expressed as number of days
                    deleteToDate = time - deletePeriod * 24 * 60 * 60 * 1000L;

                // Set up the arguments for the delete command
                String[] args = new String[2];
                args[0] = Long.toString(phoneID);
                args[1] = Long.toString(deleteToDate);

                // Do the delete - record the number of records deleted
                try {
                    numberDeleted =
                            context.getContentResolver().delete(
                                    MyProvider.alertTableUri,
                                    "phoneId = ? AND time < ?",
                                    args);
                } catch (Exception e) {
                }

                // Remove alert time records older than the delete period
                AlertTimeStore.pruneAlertTimes(context, deletePeriod);

                // clear unread alerts for this phone
                AlertHelper.clearUnreadAlerts(context, phoneID);

                // Sent after unread alerts are cleared, so receivers of "ALERT_UNREAD_LIST" see
                // the updated state.
                Intent i = new Intent();
                i.setAction("ALERT_UNREAD_LIST");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        }).start();
    }

    /**
     * Returns false on a null or empty cursor and on any exception, so a failed query skips the
     * cleanup.
     */
    public boolean hasAlertsOlderThan30Days(Context context, long phoneId) {
        long cutoffTimestamp = System.currentTimeMillis() - THIRTY_DAYS_MILLIS;

        // COUNT(*) yields a single row with the number in column 0.
        String[] projection = {"COUNT(*)"};
        String selection = "phoneId = ? AND time < ?";
        String[] selectionArgs = {
                String.valueOf(phoneId),
                String.valueOf(cutoffTimestamp)
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    MyProvider.alertTableUri,
                    projection,
                    selection,
                    selectionArgs,
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                int count = cursor.getInt(0);
                return count > 0; // Return true if there are alerts older than 30 days
            }
        } catch (Exception e) {
            return false; // Return false in case of an error
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }
}
