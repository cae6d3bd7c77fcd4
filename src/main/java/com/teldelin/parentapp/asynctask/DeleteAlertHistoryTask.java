package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.fragment.AlertHistoryFragment;
import com.teldelin.parentapp.fragment.alerthistory.AlertHistoryListFragment;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.AlertTimeStore;
import com.teldelin.parentapp.util.ParentAppHelper;

/**
 * This task deletes all App/Alert records for the given phone that are older
 * than the specified delete period
 *
 */
public class DeleteAlertHistoryTask {

    private static final String TAG = DeleteAlertHistoryTask.class.getSimpleName();

    private long deleteToDate = 0;
    private long phoneID;
    private int deletePeriod;
    private int numberDeleted;
    private Context context;

    /**
     * deletePeriod is in days, and 0 deletes every alert up to now. The constructor starts the
     * work itself.
     */
    public DeleteAlertHistoryTask(Context context, long phoneID, int deletePeriod) {
        this.context = context;
        this.phoneID = phoneID;
        this.deletePeriod = deletePeriod;

        execute();
    }

    private void execute() {

        // new Handler() binds to the calling thread's Looper, so this task must be created on a
        // Looper thread; the fragment callback is posted back to it.
        final Handler handler = new Handler();

        new Thread(new Runnable() {
            public void run() {

                // The 1000L makes the product a long: a period of 30 gives 2,592,000,000 ms, which
                // would overflow an int.
                long time = System.currentTimeMillis();

                // If delete period = All then delete to date = today
                if (deletePeriod == 0)
                    deleteToDate = time;
                else {
                    // otherwise set delete to date to time - number of milliseconds in delete period
                    // period is expressed as number of days
                    deleteToDate = time - deletePeriod * 24 * 60 * 60 * 1000L;
                }

                // Set up the arguments for the delete command
                String[] args = new String[2];
                args[0] = Long.toString(phoneID);
                args[1] = Long.toString(deleteToDate);

                // Do the delete - record the number of records deleted
                try {
                    // If the delete throws, the error is logged and the prune, clear and
                    // broadcast do not run.
                    numberDeleted =
                            context.getContentResolver().delete(
                                    MyProvider.alertTableUri,
                                    "phoneId = ? AND time < ?",
                                    args);
                } catch (Exception e) {
                    Log.e(TAG, "Failed to delete alert history", e);
                    return;
                }

                // Remove alert time records older than the delete period
                AlertTimeStore.pruneAlertTimes(context, deletePeriod);

                // clear unread alerts for this phone
                AlertHelper.clearUnreadAlerts(context, phoneID);

                Intent i = new Intent();
                i.setAction("ALERT_UNREAD_LIST");
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);

                // The fragment callback runs on the handler's thread, after the broadcast has been
                // sent.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        // Notify the fragment of number of records deleted
                        Fragment fragment = ParentAppHelper.currentFragment;
                        // Only the fragment currently shown gets the count; if it is neither type,
                        // nothing is notified.
                        if (fragment instanceof AlertHistoryFragment)
                            ((AlertHistoryFragment) fragment).historyDeletionConfirmation(numberDeleted);

                        Fragment listFragment = ParentAppHelper.currentFragment;
                        if (listFragment instanceof AlertHistoryListFragment)
                            ((AlertHistoryListFragment) listFragment).historyDeletionConfirmation(numberDeleted);
                    }
                });
            }
        }).start();
    }
}
