package com.teldelin.parentapp.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAlertHistoryAsyncTask;
import com.teldelin.parentapp.fragment.alerthistory.NotificaitonAlertFragment;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.table.AlertTable;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.PhoneAlertContentVO;
import com.teldelin.parentapp.vo.RefreshAlertHistoryResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The alerts of the kid phones: stores them in the alert table (MyProvider.alertTableUri), reads
 * them back, keeps the unread ones per phone, words them for lists and notifications, and holds
 * the quiet time in which alert notifications stay silent.
 */
public abstract class AlertHelper {

    private static final String TAG = "AlertHelper";

    // unread alert ids of a phone, as a JSON list under "<phoneId>" + this key
    private static final String UNREAD_ALERTS_KEY = "_unreadAlertIds";

    // alerts whose predator report button the parent no longer needs, under "<phoneId>" + this key
    private static final String HIDDEN_PREDATOR_BUTTON_KEY = "_hiddenReportPredatorAlertIds";

    // quiet time defaults, in minutes since midnight: 22:00 to 07:00
    private static final long QUIET_TIME_START_DEFAULT = 22 * 60;
    private static final long QUIET_TIME_END_DEFAULT = 7 * 60;

    /**
     * Messaging apps by the alert source that names them: source 4 and 5 are the first app (sent
     * and received), 6 and 7 the second, and so on (ReportMessageLogRecordTable.ALERT_SOURCE_SENT
     * and ALERT_SOURCE_RECEVIED).
     */
    private static final String[] MESSAGING_APPS = {
            ReportMessageLogRecordTable.TYPE_FB_MESSENGER,
            ReportMessageLogRecordTable.TYPE_WHATSAPP,
            ReportMessageLogRecordTable.TYPE_SNAPCHAT,
            ReportMessageLogRecordTable.TYPE_TINDER,
            ReportMessageLogRecordTable.TYPE_FB_KIDS,
            ReportMessageLogRecordTable.TYPE_DISCORD,
            ReportMessageLogRecordTable.TYPE_VIBER,
            ReportMessageLogRecordTable.TYPE_INSTAGRAM,
            ReportMessageLogRecordTable.TYPE_KIK,
            ReportMessageLogRecordTable.TYPE_TIKTOK,
            ReportMessageLogRecordTable.TYPE_IOS_MESSAGES
    };

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
    }

    // ---------------------------------------------------------------- alert table

    /**
     * Writes the alerts of the response into the alert table for the phone. An alert that is
     * already stored (same id) is replaced.
     */
    public static void storeAlertHistory(Context context, Long phoneId, RefreshAlertHistoryResponse response) {
        if (context == null || response == null || response.getData() == null) {
            return;
        }
        for (AdminAlertVo alert : response.getData()) {
            if (alert == null || alert.getId() == null) {
                continue;
            }
            if (alert.getPhoneId() == null) {
                alert.setPhoneId(phoneId);
            }
            ContentValues values = new ContentValues();
            values.put(AlertTable._ID, alert.getId());
            values.put(AlertTable.PHONE_ID, String.valueOf(alert.getPhoneId()));
            values.put(AlertTable.PARAMETERS, AppUtils.toJson(alert));
            values.put(AlertTable.TIME, alert.getTime());
            values.put(AlertTable.ALERT_TYPE, alert.getAlertType());
            values.put(AlertTable.CONTENT, AppUtils.toJson(alert.getContent()));
            values.put(AlertTable.TAG, alert.getTag());
            values.put(AlertTable.REPORTED_PREDATOR, alert.getReportedPredator());
            try {
                // the provider replaces a row with the same _id
                context.getContentResolver().insert(MyProvider.alertTableUri, values);
            } catch (Exception e) {
                DebugLog.error(TAG, "storeAlertHistory", e);
            }
        }
    }

    /**
     * Stores the alerts that arrived for the phone and counts them as unread.
     */
    public static void saveAlertHistory(Context context, Long phoneId, RefreshAlertHistoryResponse response) {
        storeAlertHistory(context, phoneId, response);
        if (context == null || response == null || response.getData() == null) {
            return;
        }
        for (AdminAlertVo alert : response.getData()) {
            if (alert != null && alert.getId() != null) {
                markAlertUnread(context, alert.getId(), alert.getPhoneId() != null ? alert.getPhoneId() : phoneId);
            }
        }
    }

    /**
     * Reads the alert row under the cursor. The row's columns win over the stored alert
     * (parameters), since the tag and the predator report are updated in the columns.
     */
    public static AdminAlertVo cursorToAlert(Context context, Cursor cursor) {
        AdminAlertVo alert = null;
        String parameters = getString(cursor, AlertTable.PARAMETERS);
        if (!TextUtils.isEmpty(parameters)) {
            try {
                alert = AppUtils.fromJson(parameters, AdminAlertVo.class);
            } catch (Exception e) {
                alert = null;
            }
        }
        if (alert == null) {
            alert = new AdminAlertVo();
        }
        int idx = cursor.getColumnIndex(AlertTable._ID);
        if (idx >= 0 && !cursor.isNull(idx)) {
            alert.setId(cursor.getLong(idx));
        }
        String phoneId = getString(cursor, AlertTable.PHONE_ID);
        if (!TextUtils.isEmpty(phoneId)) {
            alert.setPhoneId(AppUtils.parseLongSafe(phoneId));
        }
        idx = cursor.getColumnIndex(AlertTable.TIME);
        if (idx >= 0 && !cursor.isNull(idx)) {
            alert.setTime(cursor.getLong(idx));
        }
        idx = cursor.getColumnIndex(AlertTable.ALERT_TYPE);
        if (idx >= 0 && !cursor.isNull(idx)) {
            alert.setAlertType(cursor.getInt(idx));
        }
        String content = getString(cursor, AlertTable.CONTENT);
        if (!TextUtils.isEmpty(content)) {
            try {
                alert.setContent(AppUtils.fromJson(content, PhoneAlertContentVO.class));
            } catch (Exception e) {
                DebugLog.error(TAG, "cursorToAlert content", e);
            }
        }
        idx = cursor.getColumnIndex(AlertTable.TAG);
        if (idx >= 0) {
            alert.setTag(cursor.isNull(idx) ? null : cursor.getInt(idx));
        }
        idx = cursor.getColumnIndex(AlertTable.REPORTED_PREDATOR);
        if (idx >= 0) {
            alert.setReportedPredator(cursor.isNull(idx) ? null : cursor.getInt(idx));
        }
        return alert;
    }

    public static AdminAlertVo toAdminAlertVo(Context context, Cursor cursor) {
        return cursorToAlert(context, cursor);
    }

    private static String getString(Cursor cursor, String column) {
        int idx = cursor.getColumnIndex(column);
        if (idx < 0 || cursor.isNull(idx)) {
            return null;
        }
        return cursor.getString(idx);
    }

    /**
     * Fills the alert list of the phone again: in demo mode from the demo alerts, otherwise by
     * reading the stored alerts.
     */
    public static void refreshAlertHistory(FragmentActivity activity, Long phoneId) {
        if (activity == null) {
            return;
        }
        if (DemoUtils.isDemoMode(activity)) {
            DemoUtils.refreshAlertHistories(activity, ParentAppHelper.loadRegisterResponse(activity));
        } else {
            new RefreshAlertHistoryAsyncTask(activity, phoneId).execute();
        }
    }

    // ---------------------------------------------------------------- unread alerts

    private static List<Long> loadUnread(Context context, Long phoneId) {
        String json = prefs(context).getString(phoneId + UNREAD_ALERTS_KEY, null);
        List<Long> ids = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                ids = AppUtils.fromJsonType(json, new TypeToken<ArrayList<Long>>() {
                }.getType());
            } catch (Exception e) {
                ids = null;
            }
        }
        return ids != null ? ids : new ArrayList<Long>();
    }

    private static void saveUnread(Context context, Long phoneId, List<Long> ids) {
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.putString(phoneId + UNREAD_ALERTS_KEY, AppUtils.toJson(ids));
        editor.apply();
    }

    public static void markAlertUnread(Context context, Long alertId, Long phoneId) {
        if (context == null || alertId == null || phoneId == null) {
            return;
        }
        List<Long> ids = loadUnread(context, phoneId);
        if (!ids.contains(alertId)) {
            ids.add(alertId);
            saveUnread(context, phoneId, ids);
        }
    }

    public static void markAlertRead(Context context, Long alertId, Long phoneId) {
        if (context == null || alertId == null || phoneId == null) {
            return;
        }
        List<Long> ids = loadUnread(context, phoneId);
        if (ids.remove(alertId)) {
            saveUnread(context, phoneId, ids);
        }
    }

    public static void clearUnreadAlerts(Context context, long phoneId) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs(context).edit();
        editor.remove(phoneId + UNREAD_ALERTS_KEY);
        editor.apply();
    }

    public static int getUnreadAlertCount(Context context, Long phoneId) {
        if (context == null || phoneId == null) {
            return 0;
        }
        return loadUnread(context, phoneId).size();
    }

    // ---------------------------------------------------------------- wording

    /**
     * The name of a priority alert's kind (its tag type), "Other" for an unknown one.
     */
    public static String getPriorityAlertTypeName(Context context, int subType) {
        AlertTagType tagType = AlertTagUtils.getAlertTagType(subType);
        if (tagType == null) {
            return context.getString(R.string.alert_tag_other);
        }
        return context.getString(tagType.getStringResId());
    }

    /**
     * The messaging app an alert source stands for, "" for a source that names none.
     */
    public static String getMessagingAppName(Context context, int source) {
        for (int i = 0; i < ReportMessageLogRecordTable.ALERT_SOURCE_SENT.length && i < MESSAGING_APPS.length; i++) {
            if (ReportMessageLogRecordTable.ALERT_SOURCE_SENT[i] == source
                    || ReportMessageLogRecordTable.ALERT_SOURCE_RECEVIED[i] == source) {
                return MESSAGING_APPS[i];
            }
        }
        return "";
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * The one-line text of an alert, as the alert list and the notifications show it.
     */
    public static String getAlertText(Context context, Integer alertType, PhoneAlertContentVO content) {
        if (context == null) {
            return "";
        }
        int type = alertType != null ? alertType : -1;
        if (content == null) {
            return type == 12 ? context.getString(R.string.gps_off_alert_title)
                    : context.getString(R.string.alert_type_unknown_alert);
        }
        switch (type) {
            case 3: {
                String label = firstNonEmpty(content.getAppLabel(), content.getAppName());
                return context.getString(R.string.alert_type_3_detail, label, firstNonEmpty(content.getAppName(), label));
            }
            case 6: {
                if (content.getInbound() != null && content.getInbound()) {
                    return context.getString(R.string.alert_title_app_in)
                            + firstNonEmpty(content.getName(), content.getFrom(), content.getPhoneNo());
                }
                return context.getString(R.string.alert_title_app_out)
                        + firstNonEmpty(content.getName(), content.getTo(), content.getPhoneNo());
            }
            case 7: {
                String url = firstNonEmpty(content.getBlockedUrl(), content.getSiteName());
                return Html.fromHtml(context.getString(R.string.child_try_access_site, url,
                        firstNonEmpty(content.getSiteName(), url))).toString();
            }
            case 11:
                return context.getString(R.string.new_contact_added_title) + ": "
                        + firstNonEmpty(content.getName(), content.getFirstName(), content.getPhoneNo(), content.getPhoneMobile());
            case 12:
                return context.getString(R.string.gps_off_alert_title);
            case 20:
                return context.getString(R.string.safe_speed_alert);
            case 21:
                return firstNonEmpty(content.getTopicGeneric(), content.getTopic(), content.getDetails(),
                        context.getString(R.string.alert_type_unknown_alert));
            case 22:
                return context.getString(R.string.priority_alert) + " ("
                        + getPriorityAlertTypeName(context, content.getSubType()) + ")";
            default:
                return firstNonEmpty(content.getAlertContent(), content.getMessage(), content.getDetails(),
                        context.getString(R.string.alert_type_unknown_alert));
        }
    }

    /**
     * The text of an alert with its detail: the message of a message alert, the reason of a
     * blocked site, the speed of a speed alert.
     */
    public static String getAlertDescription(Context context, Integer alertType, PhoneAlertContentVO content) {
        String text = getAlertText(context, alertType, content);
        if (content == null || alertType == null) {
            return text;
        }
        String detail = null;
        switch (alertType) {
            case 6:
                detail = firstNonEmpty(content.getMessage(), content.getAlertContent());
                break;
            case 7:
                if (!TextUtils.isEmpty(content.getReason())) {
                    detail = context.getString(R.string.alert_detail_title_reason) + content.getReason();
                }
                break;
            case 20:
                detail = content.getSpeed();
                break;
            case 21:
            case 22:
                detail = content.getDetails();
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(detail)) {
            return text;
        }
        return text + "\n" + detail;
    }

    // ---------------------------------------------------------------- alert details

    /**
     * Shows the alert in the alert detail screen: in the one already open, else in a new one
     * over the current screen. A null alert only clears an open detail screen. The alert counts
     * as read.
     */
    public static void showAlertDetails(FragmentActivity activity, AdminAlertVo alert, int index, String launcherMode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (alert != null) {
            markAlertRead(activity, alert.getId(), alert.getPhoneId());
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        NotificaitonAlertFragment details = findAlertDetails(fm);
        if (details != null) {
            details.showAlertIntoFragment(alert);
            return;
        }
        if (alert == null) {
            return;
        }
        int containerId = 0;
        for (Fragment f : fm.getFragments()) {
            if (f != null && f.getView() != null && !f.isHidden() && f.getId() != 0) {
                containerId = f.getId();
                break;
            }
        }
        if (containerId == 0) {
            return;
        }
        NotificaitonAlertFragment fragment = new NotificaitonAlertFragment();
        Bundle args = new Bundle();
        args.putString("input_json", AppUtils.toJson(alert));
        args.putInt("index", index);
        args.putString("launcher_mode", launcherMode);
        fragment.setArguments(args);
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(containerId, fragment, NotificaitonAlertFragment.class.getSimpleName());
        ft.addToBackStack(NotificaitonAlertFragment.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    private static NotificaitonAlertFragment findAlertDetails(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f == null || !f.isAdded()) {
                continue;
            }
            if (f instanceof NotificaitonAlertFragment) {
                return (NotificaitonAlertFragment) f;
            }
            NotificaitonAlertFragment child = findAlertDetails(f.getChildFragmentManager());
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /**
     * Shows the alert's kind (its tag, else its priority type) in the detail header
     * (R.id.tv_detail_des) and the kid's name where a view for it is given.
     */
    public static void bindPredatorReportViews(FragmentActivity activity, AdminAlertVo alert, kidsPhoneId kidsPhone,
                                               String launcherMode, TextView kidNameView, TextView alertTypeView) {
        if (activity == null || alert == null) {
            return;
        }
        TextView typeView = alertTypeView != null ? alertTypeView : (TextView) activity.findViewById(R.id.tv_detail_des);
        if (typeView != null) {
            typeView.setText(AlertTagUtils.getAlertTagText(activity, alert));
        }
        if (kidNameView != null && kidsPhone != null) {
            kidNameView.setText(firstNonEmpty(kidsPhone.getDisplayName(), kidsPhone.getName()));
        }
    }

    // ---------------------------------------------------------------- predator report

    private static List<Long> loadHidden(Context context, Long phoneId) {
        String json = prefs(context).getString(phoneId + HIDDEN_PREDATOR_BUTTON_KEY, null);
        List<Long> ids = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                ids = AppUtils.fromJsonType(json, new TypeToken<ArrayList<Long>>() {
                }.getType());
            } catch (Exception e) {
                ids = null;
            }
        }
        return ids != null ? ids : new ArrayList<Long>();
    }

    /**
     * The parent has dealt with the alert (reported or tagged it): its report button stays hidden.
     */
    public static void hideReportPredatorButton(Context context, AdminAlertVo alert) {
        if (context == null || alert == null || alert.getId() == null) {
            return;
        }
        List<Long> ids = loadHidden(context, alert.getPhoneId());
        if (!ids.contains(alert.getId())) {
            ids.add(alert.getId());
            SharedPreferences.Editor editor = prefs(context).edit();
            editor.putString(alert.getPhoneId() + HIDDEN_PREDATOR_BUTTON_KEY, AppUtils.toJson(ids));
            editor.apply();
        }
        // the alert screen still showing it hides its button now
        Intent intent = new Intent("REQUEST_HIDDEN_REPORT_PREDATOR_BUTTON");
        intent.putExtra("alert_id", alert.getId().longValue());
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static boolean isReportPredatorButtonHidden(Context context, AdminAlertVo alert) {
        if (alert == null) {
            return true;
        }
        if (alert.getReportedPredator() != null && alert.getReportedPredator() == 1) {
            return true;
        }
        return context != null && alert.getId() != null && loadHidden(context, alert.getPhoneId()).contains(alert.getId());
    }

    public static boolean shouldShowReportPredatorButton(Context context, AdminAlertVo alert) {
        return alert != null && alert.getAlertType() != null && alert.getAlertType() == 22
                && !isReportPredatorButtonHidden(context, alert);
    }

    /**
     * A school account can report a priority alert to the school.
     */
    public static boolean shouldShowPredatorAction(Context context, AdminAlertVo alert, boolean isSchoolAccount) {
        return isSchoolAccount && alert != null && alert.getAlertType() != null && alert.getAlertType() == 22;
    }

    // ---------------------------------------------------------------- quiet time

    /**
     * Start of the quiet time in minutes since midnight (stored by AlertConfigFragment).
     */
    public static long getQuietTimeStart(Context context) {
        return prefs(context).getLong("quiet_time_start24_key", QUIET_TIME_START_DEFAULT);
    }

    public static long getQuietTimeEnd(Context context) {
        return prefs(context).getLong("quiet_time_end_24_key", QUIET_TIME_END_DEFAULT);
    }

    public static int getQuietTimeStartHours(Context context) {
        return (int) (getQuietTimeStart(context) / 60);
    }

    public static int getQuietTimeStartMinutes(Context context) {
        return (int) (getQuietTimeStart(context) % 60);
    }

    public static int getQuietTimeEndHours(Context context) {
        return (int) (getQuietTimeEnd(context) / 60);
    }

    public static int getQuietTimeEndMinutes(Context context) {
        return (int) (getQuietTimeEnd(context) % 60);
    }

    /**
     * Whether now lies in the quiet time interval, which may run past midnight (22:00 to 07:00).
     * Whether quiet time is switched on ("quiet_time_key") is checked by the callers.
     */
    public static boolean isInQuietTime(Context context) {
        if (context == null) {
            return false;
        }
        long start = getQuietTimeStart(context);
        long end = getQuietTimeEnd(context);
        Calendar now = Calendar.getInstance();
        long minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (start == end) {
            return false;
        }
        if (start < end) {
            return minutes >= start && minutes < end;
        }
        return minutes >= start || minutes < end;
    }
}
