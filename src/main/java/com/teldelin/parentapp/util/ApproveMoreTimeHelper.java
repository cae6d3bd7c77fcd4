/*
 * Lets a parent grant a child's device 15 or 30 more minutes of screen time, through an in-app
 * dialog or a notification with buttons. The dialog, shown when hasService is true, calls
 * approveMoreTime directly, which runs RefreshApproveMoreTimeAsyncTask for the currently selected
 * phone. The notification, shown when hasService is false, instead sends broadcasts to
 * NotificationActionReceiver carrying the chosen minutes: 30, 15, or 0 for cancel. Both prompts
 * name the selected phone in their message.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshApproveMoreTimeAsyncTask;
import com.teldelin.parentapp.fragment.NotificationActionReceiver;

//approve more screen time

public abstract class ApproveMoreTimeHelper {
    /**
     * Looks up the selected phone each time it runs, so the request goes to whichever phone is
     * selected at that moment.
     */
    private static void refreshApproveMoreTime(Context context, int minutes) {
        Long phoneId = ParentAppHelper.getSelectedPhoneId(context);
        RefreshApproveMoreTimeAsyncTask asyncTask = new RefreshApproveMoreTimeAsyncTask(context, phoneId, minutes) ;
        asyncTask.execute() ;
    }

    /**
     * Creates the high-importance channel the prompt is posted on; an existing channel with this
     * id is left as it is.
     */
    @RequiresApi(android.os.Build.VERSION_CODES.O)
    private static void createInteractiveChannel(Context context) {
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Only create it if it doesn't already exist
        if (notificationManager.getNotificationChannel("interactive_notification_channel") == null) {
            NotificationChannel channel = new NotificationChannel(
                    "interactive_notification_channel",
                    "notification",
                    NotificationManager.IMPORTANCE_HIGH
            );
            channel.setDescription("description");
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Builds a notification whose collapsed view is a plain layout and whose expanded view holds
     * the message and three buttons, each firing its own broadcast.
     */
    private static void showApproveMoreTimeNotification(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createInteractiveChannel(context);
        }
        String channelId = "interactive_notification_channel";

        RemoteViews customView = new RemoteViews(context.getPackageName(), R.layout.notification_layout_expanded);
        customView.setTextViewText(R.id.notification_text, context.getString(R.string.approve_more_time_dialog_msg, ParentAppHelper
                .getKidsPhoneName(context, ParentAppHelper
                        .getSelectedPhoneId(context))));

        // Request codes 100, 101 and 102 keep the three broadcasts apart: the intents differ only
        // in extras, which PendingIntent matching ignores, so a shared code would give one
        // PendingIntent whose extras FLAG_UPDATE_CURRENT overwrites.
        PendingIntent btn30Pending = PendingIntent.getBroadcast(context, 100, new Intent(context, NotificationActionReceiver.class)
                .setAction("approve_more_time_confirm")
                .putExtra("current_selected_minutes", 30), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        PendingIntent btn15Pending = PendingIntent.getBroadcast(context, 101, new Intent(context, NotificationActionReceiver.class)
                .setAction("approve_more_time_confirm")
                .putExtra("current_selected_minutes", 15), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // Cancel goes through the same action with 0 minutes instead of only closing the
        // notification.
        PendingIntent btnCanclePending = PendingIntent.getBroadcast(context, 102, new Intent(context, NotificationActionReceiver.class)
                .setAction("approve_more_time_confirm")
                .putExtra("current_selected_minutes", 0), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        customView.setOnClickPendingIntent(R.id.button_30_minutes, btn30Pending);
        customView.setOnClickPendingIntent(R.id.button_15_minutes, btn15Pending);
        customView.setOnClickPendingIntent(R.id.button_cancel, btnCanclePending);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_baseline_timelapse_24) // Required small icon
                .setContentTitle(context.getString(R.string.approve_more_time_msg))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setCustomContentView(new RemoteViews(context.getPackageName(), R.layout.notification_layout_collapsed))
                .setCustomBigContentView(customView)  // Show custom view when expanded
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle()); // Enable expanded view

        // The fixed id 1001 makes a new prompt replace an earlier one that is still shown.
        NotificationManagerCompat.from(context).notify(1001, builder.build());
    }

    /**
     * Shows the dialog only when hasService is true; the notification method below uses the
     * opposite condition.
     */
    public static void showApproveMoreTimeDialogIfNeeded(Activity activity, boolean hasService) {

        if (hasService) {
            showApproveMoreTimeDialog(activity);
        }

    }

    public static void showApproveMoreTimeNotificationIfNeeded(Context applicationContext, boolean hasService) {

        if (!hasService) {
            showApproveMoreTimeNotification(applicationContext);
        }

    }

    /**
     * Posting to the main looper lets callers on any thread request the dialog, since views must
     * be built on the main thread.
     */
    private static void showApproveMoreTimeDialog(final Activity activity) {
        Handler handler = new Handler(Looper.getMainLooper());
        // direct render of the dialog .
        handler.post(new Runnable() {
            @Override
            public void run() {
                MaterialAlertDialogBuilder builder =
                        new MaterialAlertDialogBuilder(activity);
                builder.setCancelable(true);
                // Set the dialog title
                builder.setTitle(R.string.extra_time_title_msg);

                Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
                String phoneName = ParentAppHelper.getKidsPhoneName(activity, phoneId);
                builder.setMessage(activity.getString(R.string.approve_more_time_dialog_msg, phoneName));

                // Get the layout inflater
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Create a custom layout with three buttons
                View dialogView = inflater.inflate(R.layout.alert_dialog_layout, null);
                builder.setView(dialogView);

                Button btn30 = dialogView.findViewById(R.id.button_30_minutes);
                Button btn15 = dialogView.findViewById(R.id.button_15_minutes);
                Button btnCanlce = dialogView.findViewById(R.id.button_cancel);
                // Created before the listeners so each button can dismiss it; the buttons come
                // from the inflated layout, not from the builder.
                AlertDialog dialog = builder.create();
                // Cancel closes the dialog without sending a request.
                btnCanlce.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                btn15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        approveMoreTime(activity, 15);
                        dialog.dismiss();
                    }
                });
                btn30.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        approveMoreTime(activity, 30);
                        dialog.dismiss();
                    }
                });


                dialog.show();

            }
        });
    }


    /**
     * The dialog buttons call this with 15 or 30 minutes.
     */
    public static void approveMoreTime(Context context, int i) {
        refreshApproveMoreTime(context, i) ;

    }
}
