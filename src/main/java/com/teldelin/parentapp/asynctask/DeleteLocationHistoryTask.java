package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.teldelin.parentapp.fragment.LocationHistoryFragment;
import com.teldelin.parentapp.util.DBManager;
import com.teldelin.parentapp.util.ParentAppHelper;

/**
 * This task deletes all location records for the given phone that are older
 * than the specified delete period
 *
 */
public class DeleteLocationHistoryTask {

    private static final String TAG = DeleteLocationHistoryTask.class.getSimpleName();

    private long deleteToDate = 0;
    private long phoneID;
    private int deletePeriod;
    private int numberDeleted;
    private Context context;
    private DBManager dbManager;

    /**
     * deletePeriod is in days, and 0 deletes every location row up to now. The constructor starts
     * the work itself.
     */
    public DeleteLocationHistoryTask(Context context, long phoneID, int deletePeriod) {
        this.context = context;
        this.phoneID = phoneID;
        this.deletePeriod = deletePeriod;

        execute();
    }

    private void execute() {

        // new Handler() binds to the calling thread's Looper, so this task must be created on a
        // Looper thread.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            public void run() {

                long time = System.currentTimeMillis();

                // If delete period = All then delete to date = today
                if (deletePeriod == 0)
                    deleteToDate = time;
                else
                    // otherwise set delete to date to time - number of milliseconds in delete period
                    // period is expressed as number of days
                    deleteToDate = time - deletePeriod * 24 * 60 * 60 * 1000L;

                // The location table is filtered on createAt, not on time as the alert table is.
                dbManager = DBManager.getInstance(context);

                // Set up the arguments for the delete command
                String[] args = new String[2];
                args[0] = Long.toString(phoneID);
                args[1] = Long.toString(deleteToDate);

                // Do the delete - record the number of records deleted
                try {
                    numberDeleted = dbManager.delete("locationTable", "phoneId = ? AND createAt < ?", args);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to delete location history", e);
                }

                // Closed whether or not the delete succeeded, and before the fragment is notified.
                dbManager.closeDatabase();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Notify the fragment of number of records deleted
                        Fragment fragment = ParentAppHelper.currentFragment;
                        // Only a current LocationHistoryFragment receives the count, which stays 0
                        // if the delete threw.
                        if (fragment instanceof LocationHistoryFragment)
                            ((LocationHistoryFragment) fragment).historyDeletionConfirmation(numberDeleted);
                    }
                });
            }
        }).start();
    }
}
