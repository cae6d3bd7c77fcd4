/*
 * Builds and posts the app's local notifications: a reminder to register the kid app, driven by a
 * stored reminder index, and notifications read from a JSON push payload. Both posting paths take
 * ids from one in-memory counter and PendingIntent flags from one helper. Each PendingIntent gets
 * a request code from the current time plus a small offset, and both post under the tag
 * "HANDLE_NOTIFICATION". Button and delete actions are explicit broadcasts to
 * ParentServiceBCReceiver, made by the two intent factories, while taps open activities. Separate
 * helpers style a caller's builder with sound and a channel, and one method creates the quiet
 * channel "4".
 */
package com.teldelin.parentapp.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.Handle360NotificationLoggingActivity;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationProjectAnchorActivity;
import com.teldelin.parentapp.broadcaster.ParentServiceBCReceiver;
import com.teldelin.parentapp.vo.Command360Data;
import com.teldelin.parentapp.vo.Command360Response;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class NotificationUtils {
    /**
     * Shared by both posting paths through nextNotificationId. AtomicInteger gives callers on
     * different threads distinct values without locking.
     */
    private static final AtomicInteger idCounter = new AtomicInteger(0);

    /**
     * Explicit broadcast to ParentServiceBCReceiver that carries only the notification id. Every
     * broadcast built here has this action and component, and Android ignores extras when it
     * matches PendingIntents, so they differ only by request code.
     */
    public static Intent newHandleIntent(Context context, int notificationId) {
        Intent intent = new Intent(context, ParentServiceBCReceiver.class);
        intent.setAction("com.teldelin.parentapp.HANDLE_NOTIFICATION");
        intent.putExtra("notificationID", notificationId);
        return intent;
    }

    /**
     * Same broadcast as newHandleIntent plus the reminder index and a true "noKidApp" marker.
     * These extras are all that set reminder broadcasts apart from newHandleIntent's.
     */
    public static Intent newNoKidAppIntent(Context context, int notificationId, int currentIdx) {
        Intent intent = new Intent(context, ParentServiceBCReceiver.class);
        intent.setAction("com.teldelin.parentapp.HANDLE_NOTIFICATION");
        intent.putExtra("notificationID", notificationId);
        intent.putExtra("noKidAppNotiIdx", currentIdx);
        intent.putExtra("noKidApp", true);
        return intent;
    }

    /**
     * Creates channel "4" on API 26 and up and does nothing on older versions, which have no
     * channels. The name and the description come from the same string resource.
     */
    public static void createNotificationChannel(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            CharSequence name = context.getString(R.string.notification_channel_simple);
            String description = context.getString(R.string.notification_channel_simple);
            NotificationChannel channel = new NotificationChannel(
                    "4",
                    name,
                    NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);

            // A null sound with vibration and lights off makes the channel silent. Together with
            // IMPORTANCE_LOW, this is the channel applySoundAndChannel picks when accessibility
            // mode has vibration off.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.enableLights(false);

            if (notificationManager != null)
                notificationManager.createNotificationChannel(channel);

            // Records under a fixed key that channel "4" was created.
            AppPreferences settings = new AppPreferences(context);
            settings.putBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_4_IS_CREATED", true);
        }
    }

    /**
     * Ids start at 1 and rise by one per call. The counter lives only in memory, so numbering
     * starts again at 1 in each new process.
     */
    public static int nextNotificationId() {
        return idCounter.incrementAndGet();
    }

    /**
     * Every PendingIntent in this class takes its flags from here, so a change affects content,
     * action and delete intents together. API 31 to 33 gets update plus mutable, 34 and up gets
     * immutable only (as the app's other notifications do), and below 31 gets update only.
     */
    private static int pendingIntentFlags() {
        // Broadcast and activity PendingIntents both use these flags. On 34 and up there is no
        // FLAG_UPDATE_CURRENT, so a request code that matches a live PendingIntent with an equal
        // intent returns the existing one with its original extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return PendingIntent.FLAG_IMMUTABLE;
        } else {
            return PendingIntent.FLAG_UPDATE_CURRENT;
        }
    }

    /**
     * Shortcut for applySoundAndChannel with highPriority false. On API 26 and up the builder ends
     * on channel "0", except in the silent accessibility case, which picks "4".
     */
    public static void applySoundAndVibration(NotificationCompat.Builder notificationBuilder,
                                              boolean accessibilityMode,
                                              boolean vibrationIsOn,
                                              boolean blinkIsOn,
                                              boolean soundIsOn) {
        NotificationUtils.applySoundAndChannel(
                notificationBuilder,
                accessibilityMode,
                vibrationIsOn,
                blinkIsOn,
                soundIsOn,
                false);
    }

    /**
     * Only changes the given builder and posts nothing. The sound and vibration set here act on
     * notifications shown before API 26; on newer versions the chosen channel's own settings
     * govern them.
     */
    public static void applySoundAndChannel(NotificationCompat.Builder notificationBuilder,
                                              boolean accessibilityMode,
                                              boolean vibrationIsOn,
                                              boolean blinkIsOn,
                                              boolean soundIsOn,
                                              boolean highPriority) {
        // Accessibility mode with vibration off clears both sound and vibration and, on API 26 and
        // up, moves to the silent channel "4". highPriority is ignored in this branch.
        if (accessibilityMode && !vibrationIsOn) {
            notificationBuilder.setVibrate(null);
            notificationBuilder.setSound(null);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setChannelId("4");
            }

        } else {
            // Flags are checked in order, so blinkIsOn wins over soundIsOn. Blink true gives
            // vibration only, blink false with sound true gives sound only, and both false give
            // both. Example: accessibilityMode false, blinkIsOn false, soundIsOn false and
            // highPriority true end with vibration, sound and channel "1".
            if (blinkIsOn) {
                // The pattern lists off and on times in milliseconds, starting with a wait: pause,
                // buzz, pause, buzz, pause. That is two buzzes over 2500 ms.
                notificationBuilder.setVibrate(new long[]{500,500,500,500,500});
            } else if (soundIsOn) {
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            } else {
                notificationBuilder.setVibrate(new long[]{500,500,500,500,500});
                notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (highPriority) {
                    notificationBuilder.setChannelId("1");
                } else {
                    notificationBuilder.setChannelId("0");
                }
            }
        }
    }

    /**
     * Shows the reminder at most once per reminder index. The index is read here but never
     * changed, so a repeat call with the same index returns early. The tap, button and delete
     * intents all carry that index.
     */
    public static void showRemindKidAppRegNotification(Context context) {
        AppPreferences settings = new AppPreferences(context);
        int currentIdx = settings.getIntWithDefault("PREFS_KEY_REMIND_KID_APP_REG_ALERT_INDEX", 0);
        // A per-index key is checked; index 2, for example, reads
        // "PREFS_KEY_WAS_SHOWN_REMIND_KID_APP_REG_ALERT_2".
        if(settings.getBoolean("PREFS_KEY_WAS_SHOWN_REMIND_KID_APP_REG_ALERT_" + currentIdx))
            return;
        // The index is marked as shown before anything is built or posted, so a failure later in
        // this method still blocks a second try for this index.
        settings.putBoolean("PREFS_KEY_WAS_SHOWN_REMIND_KID_APP_REG_ALERT_" + currentIdx, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        String msgTitle = context.getString(R.string.sync_remind_parent_app_title);
        String msgText = context.getString(R.string.sync_remind_parent_app_text);
        String url = context.getString(R.string.sync_remind_parent_app_url);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "0")
                .setSmallIcon( R.drawable.white_notification_360_logo)
                .setContentTitle(msgTitle)
                .setContentText(msgText)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);

        String msgDescr = context.getString(R.string.sync_remind_parent_app_text_big_text_first);
        // Index 0 shows only the first paragraph. Any later index adds the second one after a
        // blank line.
        if (currentIdx > 0) {
            msgDescr += "\n\n" + context.getString(R.string.sync_remind_parent_app_text_big_text_last);
        }
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgDescr));

        int notificationId = nextNotificationId();

        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainActivityIntent.putExtra("EXTRA_NO_KID_APP_REG", true);
        mainActivityIntent.putExtra("EXTRA_NEED_TO_SHOW_REMIND_KID_APP_REG", true);

        AppPreferences saveLoad = new AppPreferences(context);
        // The flag is set when the notification is posted, before any tap.
        saveLoad.putBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG", true);
        // The cast keeps the low 32 bits of the clock, which may be negative, and Math.abs flips
        // the sign. For example, a cast result of -1000 becomes 1000. The buttons then use 1001,
        // 1002 and 1003 and the delete intent 1004, so each PendingIntent gets its own slot
        // although their intents compare equal.
        int requestCode = (int) System.currentTimeMillis();
        requestCode = Math.abs(requestCode);

        Intent loggingActivityIntent = new Intent(context, Handle360NotificationLoggingActivity.class);
        loggingActivityIntent.putExtra("msgActionButtonType", 1);
        loggingActivityIntent.putExtra("isSelf", true);
        loggingActivityIntent.putExtra("noKidAppNotiIdx", currentIdx);

        PendingIntent resultPendingIntent;
        // Up to API 27 the tap opens only the logging activity, which is the only intent given the
        // url. From 28 on, the tap opens a stack of two activities.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            loggingActivityIntent.putExtra("url", url);
            resultPendingIntent = PendingIntent.getActivity(context, requestCode, loggingActivityIntent, pendingIntentFlags());
        } else {
            // The last intent ends on top, so the logging activity opens first and Back returns to
            // MainActivity.
            Intent[] activityIntents = new Intent[]{mainActivityIntent, loggingActivityIntent};
            resultPendingIntent = PendingIntent.getActivities(context, requestCode, activityIntents, pendingIntentFlags());
        }

        DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Index 0 logs "No_Kids_App_Self"; index 2, for example, logs "No_Kids_App_Self_2".
        if(currentIdx == 0) {
            NotificationAnalytics.logNotificationEvent("Created", "No_Kids_App_Self");
        } else {
            NotificationAnalytics.logNotificationEvent("Created", "No_Kids_App_Self_" + currentIdx);
        }

        // There is always exactly one first button, at requestCode + 1. At index 0 it has the
        // sync_remind_parent_app_action_back label and is sent as a dismiss. At later indexes it
        // has the coupon_dialog_yes_title label with isDismiss false. Both send
        // AlarmScheduler.defaultChosen as "remainIn".
        if (currentIdx == 0) {
            Intent handleSwipeDismiss = newNoKidAppIntent(context, notificationId, currentIdx);
            handleSwipeDismiss.putExtra("isDismiss", true);
            handleSwipeDismiss.putExtra("remainIn", AlarmScheduler.defaultChosen);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 1, handleSwipeDismiss, pendingIntentFlags());
            notificationBuilder.addAction(0, context.getString(R.string.sync_remind_parent_app_action_back).toUpperCase(), dismissPendingIntent);
            DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "1; currentIdx==0");
        } else {
            Intent handleSwipeDismiss = newNoKidAppIntent(context, notificationId, currentIdx);
            handleSwipeDismiss.putExtra("isDismiss", false);
            handleSwipeDismiss.putExtra("remainIn", AlarmScheduler.defaultChosen);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 1, handleSwipeDismiss, pendingIntentFlags());
            notificationBuilder.addAction(0, context.getString(R.string.coupon_dialog_yes_title).toUpperCase(), dismissPendingIntent);
            DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "1; currentIdx!=0");
        }

        // A second button, at requestCode + 2, appears only after the first reminder. Index 1
        // sends AlarmScheduler.defaultDays under the coupon_dialog_no_title label. Index 2 or
        // higher sends AlarmScheduler.initialIndex under the rate_dialog_title label.
        if (currentIdx > 0) {
            Intent handleSwipeDismiss = newNoKidAppIntent(context, notificationId, currentIdx);
            handleSwipeDismiss.putExtra("isDismiss", false);

            String labelText = context.getString(R.string.coupon_dialog_no_title).toUpperCase();
            if (currentIdx == 1) {
                handleSwipeDismiss.putExtra("remainIn", AlarmScheduler.defaultDays);
            } else {
                labelText = context.getString(R.string.rate_dialog_title).toUpperCase();
                handleSwipeDismiss.putExtra("remainIn", AlarmScheduler.initialIndex);
            }
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 2, handleSwipeDismiss, pendingIntentFlags());
            notificationBuilder.addAction(0, labelText, dismissPendingIntent);
            DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "2; currentIdx>0");
        }

        // The url comes from a string resource, and no video button is added when it is empty. The
        // broadcast carries the url, button type 0 and an isWatchVideo marker.
        if (!TextUtils.isEmpty(url)) {
            Intent handleSwipeDismiss = newNoKidAppIntent(context, notificationId, currentIdx);
            handleSwipeDismiss.putExtra("isDismiss", false);
            handleSwipeDismiss.putExtra("url", url);
            handleSwipeDismiss.putExtra("msgActionButtonType", 0);
            handleSwipeDismiss.putExtra("isWatchVideo", true);
            PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 3, handleSwipeDismiss, pendingIntentFlags());
            String labelText = context.getString(R.string.watch_video_tutorial_sync_child_device).toUpperCase();
            notificationBuilder.addAction(0, labelText, dismissPendingIntent);
            DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "3; !TextUtils.isEmpty(msgUrl)");
        }

        // Fires when the user swipes or clears the notification, as a dismiss at requestCode + 4.
        // Unlike the buttons, it carries no "remainIn".
        Intent handleSwipeDelete = newNoKidAppIntent(context, notificationId, currentIdx);
        handleSwipeDelete.putExtra("isDismiss", true);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, requestCode + 4, handleSwipeDelete, pendingIntentFlags());
        notificationBuilder.setDeleteIntent(deletePendingIntent);
        DebugLog.info("NotificaitonUtils", "showAlertNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "4; setDeleteIntent");

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("0");
        }

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // Posted under the tag "HANDLE_NOTIFICATION" with the new id, so cancelling it later needs
        // both the same tag and the same id.
        notificationManager.notify("HANDLE_NOTIFICATION", notificationId, notificationBuilder.build());
    }

    /**
     * Reads a push payload and posts one notification from its data block. Nothing is posted for a
     * null context, a payload that AppUtils.fromJson returns as null, or a payload without data. A
     * url action with no url also returns before posting. If the payload reports a kid update
     * newer than the local device info, it syncs first and runs again.
     */
    public static void showNotificationFromJson(final Context context, final String json) {
        DebugLog.info("NotificaitonUtils", "showNotification json: " + json);
        if(context == null) return;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        Command360Response command360Response = AppUtils.fromJson(json, Command360Response.class);
        if (command360Response != null) {
            long lastKidUpdateTimeInAllDevices = ParentAppHelper.getLastKidUpdateTimeFromAllDevices(context);
            // Example: a stored time of 100 and a payload time of 150 start a sync and return
            // early. This path posts nothing unless the listener's success callback runs. A
            // missing extra data block or update time skips the check.
            if (command360Response.getExtraData() != null && command360Response.getExtraData().getKidUpdateTime() != null && lastKidUpdateTimeInAllDevices < command360Response.getExtraData().getKidUpdateTime()) {
                // refresh device info first, then show the notification again
                ParentAppHelper.syncAllDevices(context, new DeviceInfoRepository.DeviceInfoListener() {
                    @Override
                    public void onOnAllDeviceInfoSuccess() {
                        // Runs again with the same context and json. The rerun passes the check
                        // above only once the all-devices time is no older than the payload's.
                        showNotificationFromJson(context, json);
                    }
                });
                return;
            }

            // A separate record that is only raised, never lowered. A payload time of 90 against a
            // stored 100 leaves 100.
            long lastKidUpdateTime = ParentAppHelper.getLastKidUpdateTimeFromServerPush(context);
            if (command360Response.getExtraData() != null && command360Response.getExtraData().getKidUpdateTime() != null && lastKidUpdateTime < command360Response.getExtraData().getKidUpdateTime()) {
                ParentAppHelper.saveLastServerPushUpdateTime(context, command360Response.getExtraData().getKidUpdateTime());
            }

            if (command360Response.getData() != null) {
                Command360Data mData = command360Response.getData();

                // An empty or null title or message becomes "", the channel falls back to "0", and
                // the other optional strings become null, so later checks only test for null or
                // empty.
                String titleStr = TextUtils.isEmpty(mData.getTitle()) ? "" : mData.getTitle();
                String messageStr = TextUtils.isEmpty(mData.getMessage()) ? "" : mData.getMessage();
                String channel = TextUtils.isEmpty(mData.getChannel()) ? "0" : mData.getChannel();
                String bigText = (!TextUtils.isEmpty(mData.getBigText())) ? mData.getBigText() : null;
                String url = (!TextUtils.isEmpty(mData.getUrl())) ? mData.getUrl() : null;
                Integer actionType = (mData.getActionType() != null) ? mData.getActionType() : null;
                Integer buttonAction = (mData.getButtonAction() != null) ? mData.getButtonAction() : null;
                String buttonActionText = (!TextUtils.isEmpty(mData.getButtonActionText())) ? mData.getButtonActionText() : null;
                Integer buttonDismiss = (mData.getButtonDismiss() != null) ? mData.getButtonDismiss() : null;
                String buttonDismissText = (!TextUtils.isEmpty(mData.getButtonDismissText())) ? mData.getButtonDismissText() : null;
                String noticeId = (!TextUtils.isEmpty(mData.getNoticeId())) ? mData.getNoticeId() : null;

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channel)
                        .setSmallIcon( R.drawable.white_notification_360_logo)
                        .setContentTitle(titleStr)
                        .setContentText(messageStr)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

                if (!TextUtils.isEmpty(bigText))
                    notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(bigText));

                PendingIntent resultPendingIntent = null;
                Intent mainActivityIntent = null;

                // Always opened on tap; on API 28 and up it sits above mainActivityIntent. It gets
                // msgActionButtonType only when the payload has an action type.
                Intent extrasIntent = new Intent(context, Handle360NotificationLoggingActivity.class);
                int requestCode = (int) System.currentTimeMillis();
                requestCode = Math.abs(requestCode);

                // The action type decides what sits under the logging activity and which extras it
                // gets. Type 2, unknown values and a missing type all take the same MainActivity
                // route, with noticeId sent as both noticeId and title.
                if (actionType != null) {
                    extrasIntent.putExtra("msgActionButtonType", actionType);

                    // Type 1 matches the reminder flow: it sets the same preference flag and opens
                    // MainActivity with the no-kid-app extra.
                    if (actionType == 1) { // no kid app
                        AppPreferences saveLoad = new AppPreferences(context);
                        saveLoad.putBoolean("PREFS_KEY_NEED_SHOW_REMIND_KID_APP_REG", true);

                        mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        mainActivityIntent.putExtra("EXTRA_NO_KID_APP_REG", true);

                        NotificationAnalytics.logNotificationEvent("Created", "No_Kids_App");
                    } else if (actionType == 0) { // url
                        // Type 0 without a url returns here, so no notification is posted at all.
                        if(TextUtils.isEmpty(url)) return;
                        // On API 28 and up the viewer for the url sits under the logging activity,
                        // which also gets the url and title.
                        mainActivityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        extrasIntent.putExtra("url", url);
                        extrasIntent.putExtra("title", titleStr);
                        NotificationAnalytics.logNotificationEvent("Created", titleStr);
                    } else if (actionType == 2) { // go to notification screen
                        mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        extrasIntent.putExtra("noticeId", noticeId);
                        extrasIntent.putExtra("title", noticeId);
                        NotificationAnalytics.logNotificationEvent("Created", noticeId);
                    } else if (actionType == 3) { // project info screen
                        // Type 3 opens NotificationProjectAnchorActivity with the info fields as
                        // extras, each empty string turned into null. The analytics event still
                        // uses noticeId.
                        mainActivityIntent = new Intent(context, NotificationProjectAnchorActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        String projectInfoUrl = (!TextUtils.isEmpty(mData.getUrl())) ? mData.getUrl() : null;
                        String projectInfoTitle = (!TextUtils.isEmpty(mData.getInfoTitle())) ? mData.getInfoTitle() : null;
                        String projectInfoText = (!TextUtils.isEmpty(mData.getInfoText())) ? mData.getInfoText() : null;
                        String projectInfoImage = (!TextUtils.isEmpty(mData.getInfoImage())) ? mData.getInfoImage() : null;
                        int projectInfoActionButton = mData.getInfoActionButton();
                        String projectInfoActionButtonText = (!TextUtils.isEmpty(mData.getInfoActionButtonText())) ? mData.getInfoActionButtonText() : null;

                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_URL, projectInfoUrl);
                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_TITLE, projectInfoTitle);
                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_TEXT, projectInfoText);
                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_IMAGE, projectInfoImage);
                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_ACTION_BUTTON, projectInfoActionButton);
                        mainActivityIntent.putExtra(NotificationProjectAnchorActivity.NOTIFICATION_INFO_ACTION_BUTTON_TEXT, projectInfoActionButtonText);

                        NotificationAnalytics.logNotificationEvent("Created", noticeId);
                    } else {
                        mainActivityIntent = new Intent(context, MainActivity.class);
                        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        extrasIntent.putExtra("noticeId", noticeId);
                        extrasIntent.putExtra("title", noticeId);
                        NotificationAnalytics.logNotificationEvent("Created", noticeId);
                    }
                } else { // go to notification screen
                    mainActivityIntent = new Intent(context, MainActivity.class);
                    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    extrasIntent.putExtra("noticeId", noticeId);
                    extrasIntent.putExtra("title", noticeId);
                    NotificationAnalytics.logNotificationEvent("Created", noticeId);
                }

                // Same API split as the reminder: up to 27 only extrasIntent is opened and it gets
                // the url, so mainActivityIntent is built but not used there.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    extrasIntent.putExtra("url", url);
                    resultPendingIntent = PendingIntent.getActivity(context, requestCode, extrasIntent, pendingIntentFlags());
                } else {
                    Intent[] activityIntents = new Intent[]{mainActivityIntent, extrasIntent};
                    resultPendingIntent = PendingIntent.getActivities(context, requestCode, activityIntents, pendingIntentFlags());
                }
                DebugLog.info("NotificaitonUtils", "showNotification requestCode: " + requestCode);

                notificationBuilder.setContentIntent(resultPendingIntent);
                // The id is taken only now because the button broadcasts carry it and the content
                // intent does not.
                int notificationId = nextNotificationId();

                // A dismiss button appears only when buttonDismiss is exactly 1, at requestCode +
                // 1. Its label is the payload's text, or a string resource when that text is
                // empty.
                if (buttonDismiss != null && buttonDismiss == 1) {
                    Intent dismissIntent = newHandleIntent(context, notificationId);
                    dismissIntent.putExtra("isDismiss", true);
                    PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 1, dismissIntent, pendingIntentFlags());
                    if (!TextUtils.isEmpty(buttonDismissText)) {
                        notificationBuilder.addAction(0, buttonDismissText, dismissPendingIntent);
                    } else {
                        notificationBuilder.addAction(0, context.getString(R.string.notification_swipe_clear_all), dismissPendingIntent);
                    }
                    DebugLog.info("NotificaitonUtils", "showNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "1; buttonDismiss != null && buttonDismiss == 1");
                }

                // The action button needs buttonAction 1 and a non-empty label; without text, no
                // button is added. Its broadcast copies url, action type, title and noticeId, any
                // of which may be null.
                if (buttonAction != null && buttonAction == 1) {
                    if (!TextUtils.isEmpty(buttonActionText)) {
                        Intent dismissIntent = newHandleIntent(context, notificationId);
                        dismissIntent.putExtra("isDismiss", false);
                        dismissIntent.putExtra("url", url);
                        dismissIntent.putExtra("msgActionButtonType", actionType);
                        dismissIntent.putExtra("title", titleStr);
                        dismissIntent.putExtra("noticeId", noticeId);
                        PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(context, requestCode + 2, dismissIntent, pendingIntentFlags());
                        notificationBuilder.addAction(0, buttonActionText, dismissPendingIntent);
                        DebugLog.info("NotificaitonUtils", "showNotification Notification ID: " + notificationId + ", requestCode: " + requestCode + "2; buttonAction != null && buttonAction == 1 && !TextUtils.isEmpty(buttonActionText");
                    }
                }

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notificationBuilder.setChannelId(channel);
                }

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                // Uses the same tag as the reminder. This path sets no delete intent, so swiping
                // the notification away sends nothing.
                notificationManager.notify("HANDLE_NOTIFICATION", notificationId, notificationBuilder.build());
            }
        }
    }

}
