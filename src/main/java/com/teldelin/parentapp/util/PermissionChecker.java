package com.teldelin.parentapp.util;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * Permission checks used by MainActivity.
 */
public class PermissionChecker {

    /**
     * True when the app may post notifications: the app-wide notification switch is on (from
     * Android 13 on this also needs the POST_NOTIFICATIONS grant).
     */
    public static boolean isNotificationPermitted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
