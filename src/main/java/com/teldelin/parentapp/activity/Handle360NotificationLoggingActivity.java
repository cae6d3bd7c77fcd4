package com.teldelin.parentapp.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldelin.parentapp.util.NotificationAnalytics;

/**
 * Started by a tap on a server ("360") notification or on the kid-app reminder (NotificationUtils).
 * It logs the tap and closes without showing a window. From API 28 the notification starts the
 * target screen beneath it; up to API 27 only this activity is started, so it opens the target
 * itself, the way ParentServiceBCReceiver does for the notification buttons.
 */
public class Handle360NotificationLoggingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            // -2 means no action type, as in ParentServiceBCReceiver.
            int actionType = extras.getInt("msgActionButtonType", -2);
            boolean isSelf = extras.getBoolean("isSelf", false);

            logNotificationTap(extras, actionType, isSelf);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                openNotificationTarget(extras, actionType, isSelf);
            }
        }
        finish();
    }

    /**
     * Uses the labels the notification was logged with when it was created: the reminder by its
     * index, type 0 by its title, type 1 as No_Kids_App, and any other type by its noticeId.
     */
    private void logNotificationTap(Bundle extras, int actionType, boolean isSelf) {
        if (isSelf) {
            int notificationIndex = extras.getInt("noKidAppNotiIdx", -1);
            if (notificationIndex > 0) {
                NotificationAnalytics.logNotificationEvent("Open_App", "No_Kids_App_Self_" + notificationIndex);
            } else {
                NotificationAnalytics.logNotificationEvent("Open_App", "No_Kids_App_Self");
            }
        } else if (actionType == 0) {
            NotificationAnalytics.logNotificationEvent("Open_Url", extras.getString("title"));
        } else if (actionType == 1) {
            NotificationAnalytics.logNotificationEvent("Open_App", "No_Kids_App");
        } else {
            NotificationAnalytics.logNotificationEvent("Open_App", extras.getString("noticeId"));
        }
    }

    /**
     * Type 0 opens the url (nothing without one); type 1 opens the main screen at the kid-app
     * registration; every other type opens the main screen.
     */
    private void openNotificationTarget(Bundle extras, int actionType, boolean isSelf) {
        Intent targetIntent;
        if (actionType == 0 && !isSelf) {
            String url = extras.getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            targetIntent = new Intent(this, MainActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (actionType == 1) {
                targetIntent.putExtra("EXTRA_NO_KID_APP_REG", true);
                if (isSelf) {
                    targetIntent.putExtra("EXTRA_NEED_TO_SHOW_REMIND_KID_APP_REG", true);
                }
            }
        }
        try {
            startActivity(targetIntent);
        } catch (ActivityNotFoundException e) {
            // no browser for the url
        }
    }
}
