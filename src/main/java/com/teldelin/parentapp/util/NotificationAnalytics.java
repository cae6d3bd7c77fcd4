/*
 * Sends notification analytics events through the application's tracker, and each event logged
 * here uses category "Notification". getActionName and getNotificationLabel turn an action code
 * into the action and label for logNotificationAction, which sends nothing when either is empty.
 * The created and opened loggers send nothing in demo mode. logDeviceUsageCreated asks
 * areChannelNotificationsEnabled whether to report the notification as created or displayed.
 */
package com.teldelin.parentapp.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.teldelin.parentapp.MyApplication;

import java.util.List;

public abstract class NotificationAnalytics {
    /**
     * Self-reported actions are always "Watch_Video"; otherwise 0 maps to "Open_Url", 1 to
     * "Open_App", and any other code to null.
     */
    public static String getActionName(int actionCode, boolean self) {
        if (self) return "Watch_Video";
        switch (actionCode) {
            case 0:
                return "Open_Url";
            case 1:
                return "Open_App";
            default:
                return null;
        }
    }
    /**
     * Code 0 uses the URL itself as the label, so a null or empty URL leaves nothing to log.
     */
    public static String getNotificationLabel(int actionCode, String url) {
        switch (actionCode) {
            case 0:
                return url;
            case 1:
                return "No_Kids_App";
            default:
                return null;
        }
    }

    /**
     * Returns false when notifications are off for the whole app, or when a channel whose id
     * matches case-insensitively has importance none; an id with no matching channel counts as
     * enabled. Before Android O only the app-wide setting is checked.
     */
    public static boolean areChannelNotificationsEnabled(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (!notificationManager.areNotificationsEnabled()) {
                return false;
            }
            List<NotificationChannel> channels = notificationManager.getNotificationChannels();
            for (NotificationChannel channel : channels) {
                if (channelId.equalsIgnoreCase(channel.getId()) && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        } else {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
    }

    public static void logNotificationAction(int actionCode, boolean selfReport, String url) {
        String action = getActionName(actionCode, selfReport);
        String notification = getNotificationLabel(actionCode, url);
        // A self report replaces any label from the code, so code 5 with selfReport true still
        // logs "Watch_Video" with "No_Kids_App_Self".
        if (selfReport) {
            notification = "No_Kids_App_Self";
        }
        if (!TextUtils.isEmpty(notification) && !TextUtils.isEmpty(action)) {
            DebugLog.verbose("jerry", "logging>>>>>");
            logNotificationEvent(action, notification);
        }
    }
    public static void logNotificationEvent(String action, String label) {
        sendAnalyticsEvent("Notification", action, label);
    }

    /**
     * Every event carries value 1, sent to the tracker from MyApplication.
     */
    public static void sendAnalyticsEvent(String category, String action, String label) {
            // Build and send an Event.
        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(1L)
                .build());
        DebugLog.verbose("mr1902", "logging info: " +"Category : " + category+ "| action is " + action+ "| lablel is " + label);

    }


    public static void logNotificationCreated(Context context, String notification) {
        if(    !DemoUtils.isDemoMode(context) ) {
            sendAnalyticsEvent("Notification", "Created", notification);
        }
    }

    public static void logLocationTrackCreated(Context context) {
        if(    !DemoUtils.isDemoMode(context) ) {
            sendAnalyticsEvent("Notification", "Created", "Location Track");
        }
    }

    public static void logDeviceUsageCreated(Context context, boolean isOvernightData) {
        if(    !DemoUtils.isDemoMode(context) ) {

            // An enabled channel "3" changes the action from "Created" to "Displayed".
            boolean enabled = areChannelNotificationsEnabled(context, "3");
            String action = "Created";
            if (enabled) {
                action = "Displayed";
            }

            sendAnalyticsEvent("Notification", action, isOvernightData ? "Device Usage - Overnight" : "Device Usage - 9pm");
        }
    }


    public static void logAppNotificationOpened(Context context, String notification) {
        if(    !DemoUtils.isDemoMode(context) ) {

            sendAnalyticsEvent("Notification", "Open_App", notification);
        }
    }

    public static void logLocationTrackOpened(Context context) {
        if(    !DemoUtils.isDemoMode(context) ) {
            sendAnalyticsEvent("Notification", "Open_App", "Location Track");
        }
    }

    public static void logDeviceUsageOpened(Context context, boolean isOvernightData) {
        if(    !DemoUtils.isDemoMode(context) ) {
            sendAnalyticsEvent("Notification", "Open_App", isOvernightData ? "Device Usage - Overnight" : "Device Usage - 9pm" );
        }
    }

}
