/*
 * Receives broadcasts that carry push results and turns them into status-bar notifications for the
 * parent. onReceive reads the JSON, TYPE and REPORT_TYPE extras and dispatches them: type 110 goes
 * to a command-result notification, 320 to a location-update notification, REPORTS to usage-report
 * notifications, and 813 to the approve-more-time helper. Report notifications are built either
 * from separate intent extras or from a parsed refresh response, and each one is gated by the
 * phone's alert configuration. Every notify method fills one shared NotificationCompat.Builder
 * field, builds a PendingIntent through a TaskStackBuilder with version-dependent flags, and posts
 * under an id from NotificationUtils.nextNotificationId.
 */
package com.teldelin.parentapp.broadcaster;

import app.report.ReportHelper;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.activity.NotificationDisplayActivity;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ApproveMoreTimeHelper;
import com.teldelin.parentapp.util.NotificationAnalytics;
import com.teldelin.parentapp.util.NotificationUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.LocationGcmResponse;
import com.teldelin.parentapp.vo.RefreshPhoneUsageAllInOneResponse;
import com.teldelin.parentapp.vo.RefreshPhoneUsageResponse;

import java.util.Calendar;
import java.util.List;

public class DelayedResponseBR extends BroadcastReceiver{

	/**
	 * Set at the start of every onReceive and read by all the notify methods, so those methods
	 * must only run after onReceive has stored it.
	 */
	private Context context;
    /**
     * Created lazily by whichever notify method runs first and then reused; settings such as
     * sound, vibration, color or channel left by one call stay on the builder until a later call
     * overwrites them.
     */
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Extras are read only when the intent is non-null; with a null intent the type stays null,
     * nothing is dispatched, and only abortBroadcast runs.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        String jsonString = null;
        String type = null;
        int reportType = 0;

        if (intent!=null)
        {
            jsonString = intent.getStringExtra("JSON");
            type = intent.getStringExtra("TYPE");
            // REPORT_TYPE defaults to 0, and no branch below treats 0 as a report.
            reportType = intent.getIntExtra("REPORT_TYPE", 0);
        }

        // The REPORTS/560 combination is checked before the JSON test because that path reads its
        // data from other intent extras and needs no JSON payload; a REPORTS broadcast with report
        // type 560 therefore never reaches handleRefreshResponse from here.
        if (type!=null && type.equals("REPORTS") && reportType==560)
            handleRefreshIntent(intent);
        else
        {
            // Every other path needs both a JSON string and a type; unknown types, or REPORTS with
            // report type 0, fall through without any notification.
            if (jsonString!=null&&type!=null)
            {
                if (type.equals("110"))
                    notifyCommandResult(jsonString);
                else if (type.equals("320"))
                    notifyLocationUpdate(jsonString);
                else if (type.equals("REPORTS") && reportType!=0)
                    handleRefreshResponse(jsonString, reportType);
                else if (type.equals("813"))
                    ApproveMoreTimeHelper.showApproveMoreTimeNotificationIfNeeded(context.getApplicationContext(), false);
            }
        }
        // Stops an ordered broadcast from reaching lower-priority receivers, whichever branch ran,
        // including when nothing was shown.
        abortBroadcast();
    }

    /**
     * Handles report broadcasts whose details arrive as separate extras rather than as JSON.
     */
    private void handleRefreshIntent(final Intent intent)
    {
        // Missing extras take their defaults (0, -1, false, 0), and the guard below treats those
        // defaults as an incomplete broadcast.
        Long phoneId = intent.getLongExtra("KID_PHONE_ID", 0);
        int response_status = intent.getIntExtra("RESPONSE_STATUS", -1);
        boolean nightly = intent.getBooleanExtra("NIGHTLY", false);
        Long collected_at = intent.getLongExtra("COLLECTED_AT", 0);

        // Any one of phone id 0, status -1 or collection time 0 ends processing without a
        // notification.
        if (phoneId==0 || response_status==-1 || collected_at==0)
            return;

        // Status 12 is dropped here, just as it is in handleRefreshResponse.
        if (response_status==12)
            return;

        // The nightly flag picks the dated 9PM report notification and passes the collection time
        // so its title can show the report's day and month; otherwise the generic report
        // notification is shown.
        if (nightly)
        {
            notifyNightlyReport(phoneId, null, collected_at);
        }
        else
        {
            notifyReports(phoneId);
        }
    }


	/**
	 * Parses the response as the all-in-one type for report type 560 and as the plain type
	 * otherwise, then pulls out the command status and the kid phone id; phoneId stays 0 and
	 * status stays null when the response or those fields are missing.
	 */
	private void handleRefreshResponse(String jsonString, int reportType)
	{
        Long phoneId = 0L;
        RefreshPhoneUsageResponse resp = null;
        RefreshPhoneUsageAllInOneResponse respAIO = null;
        Integer status = null;

        if (reportType==560)
        {
            respAIO = AppUtils.fromJson(jsonString, RefreshPhoneUsageAllInOneResponse.class);

            if (respAIO != null) {
                if (respAIO.getCommandInfo() != null && respAIO.getCommandInfo().getStatus() != null)
                    status = respAIO.getCommandInfo().getStatus();
                if (respAIO.getPhoneId() != null)
                    phoneId = Long.valueOf(respAIO.getKidPhoneId());
            }
        }
        else
        {
            resp = AppUtils.fromJson(jsonString, RefreshPhoneUsageResponse.class);

            if (resp != null) {
                if (resp.getCommandInfo() != null && resp.getCommandInfo().getStatus() != null)
                    status = resp.getCommandInfo().getStatus();
                if (resp.getPhoneId() != null)
                    phoneId = Long.valueOf(resp.getKidPhoneId());
            }
        }

        // A null status means no command info arrived; in that case only report type 230 is shown,
        // as the overnight report, and every other type is ignored.
        if (status==null)
        {
            if (reportType==230)
            {
                notifyOvernightReport(phoneId, jsonString);
            }
        }
        else
        {
            if (status==12)
            {
                // status 12 gets no notification
            }
            else
            {
                // For type 560 the JSON is parsed again, and the nightly flag in its data chooses
                // between the dated nightly notification and the generic report notification; a
                // null or false flag, or missing data, gives the generic one.
                if (reportType==560)
                {
                    respAIO = AppUtils.fromJson(jsonString, RefreshPhoneUsageAllInOneResponse.class);
                    if (respAIO!=null && respAIO.getData()!=null && respAIO.getData().getNightly()!=null && respAIO.getData().getNightly())
                    {
                        showNightlyReport(phoneId, respAIO);
                    }
                    else
                    {
                        notifyReports(phoneId);
                    }
                }
                else
                    notifyReports(phoneId);
            }
        }
	}

    /**
     * Nightly variant driven by a parsed response: the title date comes from the response's
     * creation time rather than from a separate collection time.
     */
    private void showNightlyReport(long phoneId, RefreshPhoneUsageAllInOneResponse resp)
    {
        notifyNightlyReport(phoneId, resp, null);
    }

    /**
     * Shared by the extras path (resp null, collectionTime set) and the parsed-response path (resp
     * set, collectionTime null).
     */
    private void notifyNightlyReport(long phoneId, RefreshPhoneUsageAllInOneResponse resp, Long collectionTime){
        // Channels are created before posting on Android 8 and later, since a notification posted
        // to a channel that does not exist is not shown.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        // Returns early when the phone's alert config has usage alerts turned off, so neither a
        // notification nor an analytics event is produced.
        if (!ParentAppHelper.loadAlertConfig(context, phoneId).getPhoneUsageNew()) {
            return;
        }

        String message_title = context.getString(R.string.nightly_report_notification_title);
        String message_subject = context.getString(R.string.nightly_report_notification_subject);

        // The subject string becomes the notification title and the title string becomes its body;
        // both are replaced below when a date or a display name is available.
        String push_notification_title = message_subject;
        String push_notification_content = message_title;

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(push_notification_title);
        notificationBuilder.setContentText(push_notification_content);

        // Silently show notification in status bar
        notificationBuilder.setVibrate(null);
        notificationBuilder.setSound(null);

        // Falls back to the application's own icon when the status icon resource resolves to a
        // null drawable.
        if (context.getResources().getDrawable(getNotificationIcon())!=null)
            notificationBuilder.setSmallIcon(getNotificationIcon());
        else
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);

        // The 9PM type distinguishes this intent from the OVERNIGHT one built by
        // notifyOvernightReport; both intents share NOTIFICATION_CALL OVERNIGHT_REPORTS.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("NOTIFICATION_CALL", "OVERNIGHT_REPORTS");
        notificationIntent.putExtra("OVERNIGHT_REPORTS_TYPE", "9PM");
        notificationIntent.putExtra("PHONE_ID", phoneId);

        // DAY_OF_YEAR is the device's current day when the notification is built, not the report's
        // day; for example, a report collected late on day 59 but posted after midnight carries
        // 60.
        int today_day_of_year = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        notificationIntent.putExtra("DAY_OF_YEAR", today_day_of_year);

        // The response's creation time takes priority over collectionTime; when neither is
        // present, no DATE extra is added and the generic title stays.
        Long time = null;
        if (resp!=null)
            time = resp.getCreateAt();
        else
        if (collectionTime!=null)
            time = collectionTime;

        if (time!=null) {
            notificationIntent.putExtra("DATE", time);

            // The title shows the report's day of month and short month name, both formatted from
            // the millisecond time.
            message_title = context.getString(R.string.nightly_report_title_date,
                    ReportHelper.formatMillis(time, "dd"),
                    ReportHelper.formatMillis(time, "MMM"));

            push_notification_title = message_title;
            notificationBuilder.setContentTitle(push_notification_title);
        }

        // When the phone has a non-empty display name, the body names it; otherwise the generic
        // body stays.
        String draft_kid = ParentAppHelper.getPhoneDisplayName(context, String.valueOf(phoneId));
        if (!TextUtils.isEmpty(draft_kid)) {
            push_notification_content = context.getString(R.string.nightly_report_notification_text, draft_kid);
            notificationBuilder.setContentText(push_notification_content);
        }

        // A fresh id is taken for each call, and the same value also serves as the PendingIntent
        // request code.
        final int notification_id = NotificationUtils.nextNotificationId();

        // The parent stack of NotificationDisplayActivity is placed under the MainActivity intent,
        // so back navigation from the opened screen follows that activity's declared parents.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationDisplayActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // Below Android 12 only FLAG_UPDATE_CURRENT is used; from 12 up to, but not including, 14
        // the mutable bit is added because a mutability flag is required there; from 14 on this
        // method uses FLAG_IMMUTABLE on its own.
        int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            // FLAG_MUTABLE
            pending_intent_flag += 1 << 25;
        else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            pending_intent_flag = PendingIntent.FLAG_IMMUTABLE;

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notification_id, pending_intent_flag);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Silently show notification in status bar
        notificationBuilder.setSound(null);
        // A pattern holding a single 0 ms delay replaces the null set earlier, so the builder ends
        // with no vibration pulse.
        notificationBuilder.setVibrate(new long[]{0});

        // Nightly and overnight notifications go on channel 3, while generic report, command and
        // location notifications use channel 0.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("3");
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With only-alert-once set, an update to a notification already shown under the same id
        // does not sound or vibrate again.
        notificationBuilder.setOnlyAlertOnce(true);

        // Posting and the analytics event both depend on the NotificationManager being available;
        // the boolean passed is false here and true in notifyOvernightReport.
        if (mNotificationManager != null) {
            mNotificationManager.notify(notification_id, notificationBuilder.build());
            NotificationAnalytics.logDeviceUsageCreated(context, false);
        }
    }

    /**
     * Overnight report for a type-230 response that has no command status; it follows
     * notifyNightlyReport but reads the date from the raw JSON and does not clear vibration to
     * null at the start.
     */
    private void notifyOvernightReport(long phoneId, String responseRawString) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        if (!ParentAppHelper.loadAlertConfig(context, phoneId).getPhoneUsageNew()) {
            return;
        }

        String message_title = context.getString(R.string.nightly_report_notification_title);
        String message_subject = context.getString(R.string.nightly_report_notification_subject);

        String push_notification_title = message_subject;
        String push_notification_content = message_title;

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(push_notification_title);
        notificationBuilder.setContentText(push_notification_content);

        if (context.getResources().getDrawable(getNotificationIcon())!=null)
            notificationBuilder.setSmallIcon(getNotificationIcon());
        else
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("NOTIFICATION_CALL", "OVERNIGHT_REPORTS");
        notificationIntent.putExtra("OVERNIGHT_REPORTS_TYPE", "OVERNIGHT");
        notificationIntent.putExtra("PHONE_ID", phoneId);

        int today_day_of_year = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        notificationIntent.putExtra("DAY_OF_YEAR", today_day_of_year);


        // The collection time is extracted from the raw response string by the helper; if that
        // yields null, no DATE extra is added and the generic title remains.
        Long time = ParentAppHelper.getPhoneUsageCollectedAt(responseRawString);
        if (time!=null) {
            notificationIntent.putExtra("DATE", time);

            message_title = context.getString(R.string.nightly_report_title_date,
                    ReportHelper.formatMillis(time, "dd"),
                    ReportHelper.formatMillis(time, "MMM"));

            push_notification_title = message_title;
            notificationBuilder.setContentTitle(push_notification_title);
        }

        String draft_kid = ParentAppHelper.getPhoneDisplayName(context, String.valueOf(phoneId));
        if (!TextUtils.isEmpty(draft_kid)) {
            push_notification_content = context.getString(R.string.nightly_report_notification_text, draft_kid);
            notificationBuilder.setContentText(push_notification_content);
        }

        // Fixed request code 15, also used by notifyReports; the notification itself is posted
        // under a different id below.
        final int notification_id = 15;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationDisplayActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Same version rules as the other notify methods, except that from Android 14
        // FLAG_UPDATE_CURRENT is kept alongside FLAG_IMMUTABLE.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            // FLAG_MUTABLE
            pending_intent_flag += 1 << 25;
        else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notification_id, pending_intent_flag);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Silently show notification in status bar
        notificationBuilder.setSound(null);
        notificationBuilder.setVibrate(new long[]{0});

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("3");
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder.setOnlyAlertOnce(true);

        int not_id = notificationIdFor(notification_id, phoneId);
        if (mNotificationManager != null) {
            // Posted under an id from nextNotificationId rather than the fixed 15; true marks this
            // as the overnight usage event.
            mNotificationManager.notify(NotificationUtils.nextNotificationId(), notificationBuilder.build());
            NotificationAnalytics.logDeviceUsageCreated(context, true);
        }
    }

    /**
     * Generic usage-report notification, gated by the phone's usage alert setting; it honours
     * quiet time and the alert-style preferences, and names the phone only when several phones are
     * registered.
     */
    private void notifyReports(long phoneId)
    {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        if (!ParentAppHelper.loadAlertConfig(context, phoneId).getPhoneUsageNew())
            return;

        String message_title = context.getString(R.string.nightly_report_notification_title);
        String message_subject = context.getString(R.string.nightly_report_notification_subject);

        String push_notification_title = message_subject;
        String push_notification_content = message_title;

        // Alert preferences come from the app's private preference file; all four default to false
        // when unset, which gives no quiet time and both sound and vibration.
        SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        boolean is_quiet_time = prefs.getBoolean("quiet_time_key", false);
        boolean is_quiet_interval = AlertHelper.isInQuietTime(context);
        boolean is_silent = prefs.getBoolean("_alert_style_vibe_only", false);
        boolean is_no_vibe = prefs.getBoolean("_alert_style_no_vibe", false);

        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setContentTitle(push_notification_title);
        notificationBuilder.setContentText(push_notification_content);

        if (context.getResources().getDrawable(getNotificationIcon())!=null)
            notificationBuilder.setSmallIcon(getNotificationIcon());
        else
            notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);

        // Remove/add vibration patterns
        if (is_quiet_time) {
            // With quiet time on, sound and vibration are set only outside the quiet interval.
            // Inside it nothing is set here, and the builder keeps whatever an earlier call on
            // this instance left.
            if (!is_quiet_interval) {
                // Vibe-only wins over no-vibe when both are set, because it is tested first.
                if (is_silent) {
                    // The pattern alternates off and on and starts with a delay: 500 ms wait, 500
                    // ms buzz, 500 ms pause, 500 ms buzz and a trailing 500 ms off entry, which
                    // gives two buzzes.
                    notificationBuilder.setVibrate(
                            new long[]{500, 500, 500, 500, 500});
                } else {
                    if (is_no_vibe) {
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    } else {
                        notificationBuilder.setVibrate(
                                new long[]{500, 500, 500, 500, 500});
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    }
                }
            }
        } else {
            // Without quiet time, vibe-only sets just the pattern, no-vibe sets just the default
            // notification sound, and with neither flag set both are applied.
            if (is_silent) {
                notificationBuilder.setVibrate(
                        new long[]{500, 500, 500, 500, 500});
            } else {
                if (is_no_vibe) {
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationBuilder.setSound(alarmSound);
                } else {
                    notificationBuilder.setVibrate(
                            new long[]{500, 500, 500, 500, 500});
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    notificationBuilder.setSound(alarmSound);
                }
            }
        }

        // Unlike the nightly intents, this one carries only the call type and phone id, with no
        // date or day of year.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra("NOTIFICATION_CALL", "REPORTS");
        notificationIntent.putExtra("PHONE_ID", phoneId);

        final int notification_id = 15;

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(NotificationDisplayActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            // FLAG_MUTABLE
            pending_intent_flag += 1 << 25;
        else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(notification_id, pending_intent_flag);
        notificationBuilder.setContentIntent(resultPendingIntent);

        // Green accent for generic reports, command results and location updates; the nightly and
        // overnight methods set no color, so they show whatever color an earlier call left on the
        // shared builder.
        notificationBuilder.setColor(context.getResources().getColor(R.color.green));

        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
            notificationBuilder.setChannelId("0");

        // The helper receives the same four flags, with the quiet-interval flag inverted so that
        // true means outside the quiet interval; because it runs after the branches above, its
        // settings are applied last.
        NotificationUtils.applySoundAndVibration(notificationBuilder, is_quiet_time, !is_quiet_interval, is_silent, is_no_vibe);

        // Customise notification text for multiple phones
        String draft_kid = null;
        List<?> phones = ParentAppHelper.getKidsPhoneIds(
                context);
        // With one phone or none, the generic body stays; with, for example, two phones and a
        // non-empty display name, the body names that phone.
        if (phones != null && phones.size()>1) {
            draft_kid = ParentAppHelper.getPhoneDisplayName(context, String.valueOf(phoneId));
            if (!TextUtils.isEmpty(draft_kid)) {
                push_notification_content = context.getString(R.string.nightly_report_notification_text, draft_kid);
                notificationBuilder.setContentText(push_notification_content);
            }
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder.setOnlyAlertOnce(true);

        int not_id = notificationIdFor(notification_id, phoneId);
        if (mNotificationManager != null) {
            // Unlike the nightly and overnight paths, no analytics event is logged here.
            mNotificationManager.notify(NotificationUtils.nextNotificationId(), notificationBuilder.build());
        }
    }

    /**
     * Adds four digits of the phone id to a base id: the last five digits minus the final one. For
     * example, base 15 and phone id 1234567 give text of 7 characters, substring(2, 6) is 3456,
     * and the result is 3471. Ids shorter than five characters return the base unchanged, and a
     * negative id such as -1234 contributes -123.
     */
    private int notificationIdFor(int notificationId, long phoneId) {
        String phoneIdText = String.valueOf(phoneId);
        if (phoneIdText.length()>=5)
            notificationId += Integer.valueOf(
                    phoneIdText.substring(phoneIdText.length()-5, phoneIdText.length()-1));

        return notificationId;
    }


    /**
     * Single status-bar icon used by every notification here; callers fall back to the launcher
     * icon only if this resolves to a null drawable.
     */
    private int getNotificationIcon() {
        return R.drawable.ic_stat_notify;
    }


    /**
     * Shows the result of a remote command (type 110) when command alerts are on for the phone and
     * the command type maps to a non-empty message.
     */
    private void notifyCommandResult(String jsonString) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        // The command info inside the parsed response may be null; in that case the ids stay 0 and
        // the names stay empty, and the empty command name later suppresses the notification.
        GcmCommandParentResponse rawResponse = new Gson().fromJson(jsonString, GcmCommandParentResponse.class);
        CommandInfo resp = rawResponse.getCommandInfo();

        Long commandPhoneId = 0L;
        long cmdId = 0;
        String cmdName = "";
        String kidName = "";

        if (resp != null) {
            if (resp.getCommandId() != null) {
                cmdId = resp.getCommandId().longValue();
            }

            // Missing execution and creation times are filled with the current time on the parsed
            // object; the intent below still carries the original JSON string, not these filled
            // values.
            if (resp.getExecutionTime() == null) {
                resp.setExecutionTime(Calendar.getInstance().getTimeInMillis()); // default to the current time when missing
            }
            ReportHelper.formatDateTimeAt(resp.getExecutionTime());

            if (resp.getCreateAt() == null) {
                resp.setCreateAt(Calendar.getInstance().getTimeInMillis()); // default to the current time when missing
            }
            ReportHelper.formatDateTimeAt(resp.getCreateAt());

            // The kid name is looked up only when the phone id is present; otherwise it stays
            // empty, so the title ends with empty parentheses.
            if (resp.getPhoneId() != null) {
                commandPhoneId = Long.valueOf(resp.getPhoneId());
                kidName = ParentAppHelper.getKidsPhoneName(context, commandPhoneId);
            }

            // A missing command type is passed to getErrorMessage as 0, and the returned text
            // becomes the command name used in the title.
            int commandType = 0;
            if (resp.getCommandType() != null) {
                commandType = resp.getCommandType().intValue();
            }
            cmdName = ParentAppHelper.getErrorMessage(context, commandType);
        }

        boolean is_quiet_time = false;
        boolean is_quiet_interval = false;
        boolean is_silent = false;
        boolean is_no_vibe = false;
        
        // Requires both the per-phone command-response setting and a non-empty command name; the
        // quiet-time flags are read only inside this block, so they stay false otherwise.
        if (ParentAppHelper.loadAlertConfig(context, commandPhoneId).getCommandResponses() && !cmdName.equals("")) {

            // For example, command name N and kid name K give the title "N (K)".
            String title = cmdName + " (" + kidName + ")";

            // Remove/add vibration patterns
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            is_quiet_time = prefs.getBoolean("quiet_time_key", false);
            is_quiet_interval = AlertHelper.isInQuietTime(context);
            is_silent = prefs.getBoolean("_alert_style_vibe_only", false);
            is_no_vibe = prefs.getBoolean("_alert_style_no_vibe", false);

            StringBuilder message_builder = new StringBuilder();
            message_builder.append(context.getResources().getString(R.string.command_success_description));

            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(context);
            }

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(message_builder.toString());

            if (context.getResources().getDrawable(getNotificationIcon())!=null)
                notificationBuilder.setSmallIcon(getNotificationIcon());
            else
                notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);

            // Remove/add vibration patterns
            if (is_quiet_time) {
                if (!is_quiet_interval) {
                    if (is_silent) {
                        notificationBuilder.setVibrate(
                                new long[]{500, 500, 500, 500, 500});
                    } else {
                        if (is_no_vibe) {
                            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            notificationBuilder.setSound(alarmSound);
                        } else {
                            notificationBuilder.setVibrate(
                                    new long[]{500, 500, 500, 500, 500});
                            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            notificationBuilder.setSound(alarmSound);
                        }
                    }
                }
            } else {
                if (is_silent) {
                    notificationBuilder.setVibrate(
                            new long[]{500, 500, 500, 500, 500});
                } else {
                    if (is_no_vibe) {
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    } else {
                        notificationBuilder.setVibrate(
                                new long[]{500, 500, 500, 500, 500});
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    }
                }
            }

            // The command notification opens NotificationDisplayActivity directly, carrying the
            // raw JSON, the phone id and the command notification type.
            Intent notificationIntent = new Intent(context, NotificationDisplayActivity.class);
            notificationIntent.putExtra("input_json", jsonString);
            notificationIntent.putExtra("phone_id", commandPhoneId);
            notificationIntent.putExtra(NotificationDisplayActivity.NOTIFICATION_TYPE_KEY, NotificationDisplayActivity.NOTIFICATION_TYPE_COMMAND);

            // Fixed request code 110 for this PendingIntent.
            final int notification_id = 110;

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(NotificationDisplayActivity.class);
            stackBuilder.addNextIntent(notificationIntent);

            int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                // FLAG_MUTABLE
                pending_intent_flag += 1 << 25;
            else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(notification_id, pending_intent_flag);
            notificationBuilder.setContentIntent(resultPendingIntent);

            notificationBuilder.setColor(context.getResources().getColor(R.color.green));

            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                notificationBuilder.setChannelId("0");

            NotificationUtils.applySoundAndVibration(notificationBuilder, is_quiet_time, !is_quiet_interval, is_silent, is_no_vibe);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder.setOnlyAlertOnce(true);

            int not_id = notificationIdFor(notification_id, commandPhoneId);
            mNotificationManager.notify(NotificationUtils.nextNotificationId(), notificationBuilder.build());
        }
    }

    /**
     * Shows a location update for broadcast type 320 when the command status is 5, 10 or 11; any
     * other status produces nothing.
     */
    private void notifyLocationUpdate(String jsonString) {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            ParentAppHelper.createNotificationChannels(context);
        }

        // The parsed object is stamped with the current time; the data and its command info must
        // be present, because they are read without null checks.
        LocationGcmResponse locationGcmResponse = new Gson().fromJson(jsonString, LocationGcmResponse.class);
        locationGcmResponse.setTimeStamp(Calendar.getInstance().getTimeInMillis());

        if (locationGcmResponse.getData().getCommandInfo().getStatus() == 5 ||
                locationGcmResponse.getData().getCommandInfo().getStatus() == 10 ||
                locationGcmResponse.getData().getCommandInfo().getStatus() == 11
        )
        {
            String title;

            // Status 5 gives the failure title, while 10 and 11 share the plain update title; both
            // titles and the body text are fixed strings rather than resources.
            if (locationGcmResponse.getData().getCommandInfo().getStatus() == 5) {
                title = "Location Update Failed";
            }
            else {
                title = "Location Update";
            }

            // Remove/add vibration patterns
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            boolean is_quiet_time = prefs.getBoolean("quiet_time_key", false);
            boolean is_quiet_interval = AlertHelper.isInQuietTime(context);

            boolean is_silent = prefs.getBoolean("_alert_style_vibe_only", false);
            boolean is_no_vibe = prefs.getBoolean("_alert_style_no_vibe", false);

            if (notificationBuilder == null) {
                notificationBuilder = new NotificationCompat.Builder(context);
            }

            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText("Tap here to view on map");

            if (context.getResources().getDrawable(getNotificationIcon())!=null)
                notificationBuilder.setSmallIcon(getNotificationIcon());
            else
                notificationBuilder.setSmallIcon(context.getApplicationInfo().icon);

            // Remove/add vibration patterns
            if (is_quiet_time) {
                if (!is_quiet_interval) {
                    if (is_silent) {
                        notificationBuilder.setVibrate(
                                new long[]{500, 500, 500, 500, 500});
                    } else {
                        if (is_no_vibe) {
                            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            notificationBuilder.setSound(alarmSound);
                        } else {
                            notificationBuilder.setVibrate(
                                    new long[]{500, 500, 500, 500, 500});
                            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            notificationBuilder.setSound(alarmSound);
                        }
                    }
                }
            } else {
                if (is_silent) {
                    notificationBuilder.setVibrate(
                            new long[]{500, 500, 500, 500, 500});
                } else {
                    if (is_no_vibe) {
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    } else {
                        notificationBuilder.setVibrate(
                                new long[]{500, 500, 500, 500, 500});
                        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        notificationBuilder.setSound(alarmSound);
                    }
                }
            }

            // The intent carries the original JSON under locationUpdateResponseJSON, so the
            // timestamp set above on the parsed object is not included.
            Intent notificationIntent = new Intent(context, NotificationDisplayActivity.class);
            notificationIntent.putExtra("locationUpdateResponseJSON", jsonString);

            // Fixed request code 0 for this PendingIntent.
            final int notification_id = 0;

            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(NotificationDisplayActivity.class);
            stackBuilder.addNextIntent(notificationIntent);

            int pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.S && Build.VERSION.SDK_INT<Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                // FLAG_MUTABLE
                pending_intent_flag += 1 << 25;
            else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
                pending_intent_flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(notification_id, pending_intent_flag);
            notificationBuilder.setContentIntent(resultPendingIntent);

            notificationBuilder.setColor(context.getResources().getColor(R.color.green));

            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                notificationBuilder.setChannelId("0");

            NotificationUtils.applySoundAndVibration(notificationBuilder, is_quiet_time, !is_quiet_interval, is_silent, is_no_vibe);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            mNotificationManager.notify(NotificationUtils.nextNotificationId(), notificationBuilder.build());
            // Logged right after posting; location notifications do not consult the per-phone
            // alert config.
            NotificationAnalytics.logLocationTrackCreated(context);
        }
    }

}
