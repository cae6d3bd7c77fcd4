/*
 * Handles a notification action tap by first cancelling notification 1001 for any action. Then,
 * only for "approve_more_time_confirm", it reads the minute count from the intent, defaulting to
 * 15 when the extra is absent, and passes it to ApproveMoreTimeHelper.approveMoreTime.
 */
package com.teldelin.parentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.teldelin.parentapp.util.ApproveMoreTimeHelper;

public class NotificationActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        // remove the notification
        NotificationManagerCompat.from(context).cancel(1001);
        if ("approve_more_time_confirm".equals(action)) {
            // Handle the "approve more time" button tapped in the notification
            int currentSelectedMinutes = intent.getIntExtra("current_selected_minutes", 15);
            ApproveMoreTimeHelper.approveMoreTime(context, currentSelectedMinutes);
        }
    }
}
