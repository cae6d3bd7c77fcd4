package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.FindAndUpdatePriorityAlertAsyncTask;
import com.teldelin.parentapp.asynctask.GetSMSFeedbackTagNeedSyncToServerAsyncTask;
import com.teldelin.parentapp.fragment.dialogs.alerttag.data.AlertTagType;
import com.teldelin.parentapp.provider.MyProvider;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.table.ReportMessageLogRecordTable;
import com.teldelin.parentapp.table.SMSFeedbackRecordTable;
import com.teldelin.parentapp.table.UpdateSMSFeedbackRecordBatchTable;
import com.teldelin.parentapp.vo.AdminAlertVo;
import com.teldelin.parentapp.vo.SMSFreedbackRequest;
import com.teldelin.parentapp.vo.SMSFreedbackResponse;
import com.teldelin.parentapp.vo.UpdateSMSFeedbackRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AlertTagUtils {
    private static final String TAG = AlertTagUtils.class.getSimpleName();
    /**
     * This identifier is stored with every saved record alongside the detected language.
     */
    public static String languageDetectionModel = "mlkit:language-id:16.1.1";
    /**
     * Compared against a record's source in saveFeedbackRecord. It stays 0 until assigned.
     */
    public static int parentSource;
    public static int[] validSources = new int[]{
            0, 1, 4, 5, 6, 7, 8, 9, 10, 11, 14, 15, 12, 13, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25
    };


    public static int defaultValue = 1;
    public static int[] validAlertTypes = new int[]{22};

    /**
     * Only ids 1 to 10 are looked up. Anything else, including 0 and -1, returns null rather than
     * the default type.
     */
    public static AlertTagType getAlertTagType(int tagId) {
        switch (tagId) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return alertTagTypes.get(tagId);
            default:
                return null;
        }
    }

    /**
     * Returns a new list in the map's insertion order.
     */
    public static ArrayList getAllAlertTagTypes() {
        ArrayList result = new ArrayList<>();
        LinkedHashMap<Integer, AlertTagType> alertTagTypes = AlertTagUtils.alertTagTypes;
        for (AlertTagType item : alertTagTypes.values())
            result.add(item);
        return result;
    }

    /**
     * A tag of -1 maps to the "other" type. Any other non-null tag is looked up directly and
     * yields null when it is not a key. A null tag falls back to the content subType, so content
     * must then be non-null.
     */
    public static AlertTagType getAlertTagTypeForAlert(AdminAlertVo item) {
        if (item.getTag() != null) {
            if (item.getTag() == -1)
                return getDefaultAlertTagType();
            return alertTagTypes.get(item.getTag());
        } else
            return getAlertTagType(item.getContent().getSubType());
    }


    /**
     * Insertion order is kept, so getAllAlertTagTypes lists 1, 10, 3 to 9, then 2. Keys are
     * exactly 1 to 10, which is the range getAlertTagType accepts.
     */
    public static LinkedHashMap<Integer, AlertTagType> alertTagTypes = new LinkedHashMap<Integer, AlertTagType>() {{
        put(1, new AlertTagType(1, R.string.alert_tag_alcohol_and_drugs, R.color.pinky));
        put(10, new AlertTagType(10, R.string.alert_tag_threats, R.color.pinky));
        put(3, new AlertTagType(3, R.string.alert_tag_cyberbullying, R.color.pinky));
        put(4, new AlertTagType(4, R.string.alert_tag_porn, R.color.pinky));
        put(5, new AlertTagType(5, R.string.alert_tag_profanity, R.color.pinky));
        put(6, new AlertTagType(6, R.string.alert_tag_self_harm, R.color.pinky));
        put(7, new AlertTagType(7, R.string.alert_tag_racism, R.color.pinky));
        put(8, new AlertTagType(8, R.string.alert_tag_sexting, R.color.pinky));
        put(9, new AlertTagType(9, R.string.alert_tag_suicide, R.color.pinky));
        put(2, new AlertTagType(2, R.string.alert_tag_anorexia, R.color.pinky));
    }};

    /**
     * Only Button and LinearLayout backgrounds are tinted; other views are left unchanged.
     */
    public static void tintBackground(View view, int colorId) {
        if ((view instanceof Button) || (view instanceof LinearLayout)) {
            int color = view.getResources().getColor(colorId);
            ColorStateList tintList = ColorStateList.valueOf(color);
            ViewCompat.setBackgroundTintList(view, tintList);
        }
    }

    public static void startTagAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.alert_tag_pulse));
    }

    // Fades a newly tagged message's tag in.
    public static void playFadeInAnimation(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.fade_in));
    }

    /**
     * Returns a new instance on each call. Id -1 matches the sentinel checked in
     * getAlertTagTypeForAlert.
     */
    public static AlertTagType getDefaultAlertTagType() {
        return new AlertTagType(-1, R.string.alert_tag_other, R.color.stats_neg_yellow);
    }


    /**
     * Never returns null: a null vo, null content or empty details all give "".
     */
    public static String getMessageDetails(AdminAlertVo vo) {
        return vo != null && vo.getContent() != null && !TextUtils.isEmpty(vo.getContent().getDetails()) ? vo.getContent().getDetails() : "";
    }


    /**
     * A null activity shows nothing. "OK" runs the caller's listener, and "No thanks" only
     * dismisses.
     */
    public static void showFeedbackReminderDialog(Long phoneId, FragmentActivity activity, DialogInterface.OnClickListener onClickListener) {
        if (activity == null)
            return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
        builder.setTitle(R.string.smart_alert_feedback_dialog_title);
        builder.setMessage(R.string.smart_alert_feedback_dialog_desc);
        builder.setPositiveButton(activity.getString(R.string.ok), onClickListener);
        builder.setNegativeButton(R.string.no_tks, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setNeutralButton(R.string.do_not_show_again, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Must use the same per-phone key that shouldShowFeedbackReminder reads.
                new AppPreferences(activity).putBoolean(String.valueOf(phoneId) + "_FEEDBACK_REMAINDER_KEY", false);
            }
        });
        builder.show();
    }


    /**
     * The lookup is keyed by localized tag titles, so tagTitle must be the alert_tag_* string from
     * the same resources and locale. "Other" maps to an empty suffix, giving just the base
     * address. A null activity or empty title returns "".
     */
    public static String buildSafetyAlertUrl(Activity activity, String tagTitle) {
        String url = "";
        if (activity == null || TextUtils.isEmpty(tagTitle))
            return url;
        String baseUrl = "https://www.family-safety.example/safety-alerts/";

        HashMap<String, String> mapping = new HashMap<>();
        mapping.put(activity.getString(R.string.alert_tag_alcohol_and_drugs), activity.getString(R.string.alert_alcohol_and_drugs_url));
        mapping.put(activity.getString(R.string.alert_tag_anorexia), activity.getString(R.string.alert_anorexia_url));
        mapping.put(activity.getString(R.string.alert_tag_cyberbullying), activity.getString(R.string.alert_cyberbullying_url));
        mapping.put(activity.getString(R.string.alert_tag_porn), activity.getString(R.string.alert_nudity_and_porn_url));
        mapping.put(activity.getString(R.string.alert_tag_profanity), activity.getString(R.string.alert_profanity_url));
        mapping.put(activity.getString(R.string.alert_tag_racism), activity.getString(R.string.alert_racism_url));
        mapping.put(activity.getString(R.string.alert_tag_sexting), activity.getString(R.string.alert_sexting_url));
        mapping.put(activity.getString(R.string.alert_tag_self_harm), activity.getString(R.string.alert_self_harm_url));
        mapping.put(activity.getString(R.string.alert_tag_suicide), activity.getString(R.string.alert_suicide_and_selfinjury_url));
        mapping.put(activity.getString(R.string.alert_tag_threats), activity.getString(R.string.alert_threats_url));
        mapping.put(activity.getString(R.string.alert_tag_other), "");

        url = baseUrl + mapping.get(tagTitle);
        return url;
    }


    /**
     * Uses the feedback_* strings, not the alert_tag_* titles held by AlertTagType. Any id outside
     * 1 to 10, including -1, gives "other". saveFeedbackRecord uses this as the analytics label.
     */
    public static String getAlertTagTitle(Context context, int alertTag) {
        String alertTagTitle;
        switch (alertTag) {
            case 1:
                //alert_tag_alcohol_and_drugs
                alertTagTitle = context.getString(R.string.feedback_alcohol_drugs);
                break;
            case 2:
                //alert_tag_anorexia
                alertTagTitle = context.getString(R.string.feedback_anorexia);
                break;
            case 3:
                //alert_tag_cyberbullying
                alertTagTitle = context.getString(R.string.feedback_cyberbullying);
                break;
            case 4:
                //alert_tag_porn
                alertTagTitle = context.getString(R.string.feedback_porn);
                break;
            case 5:
                //alert_tag_profanity
                alertTagTitle = context.getString(R.string.feedback_profanity);
                break;
            case 6:
                //alert_tag_self_harm
                alertTagTitle = context.getString(R.string.feedback_self_harm);
                break;
            case 7:
                //alert_tag_racism
                alertTagTitle = context.getString(R.string.feedback_racism);
                break;
            case 8:
                //alert_tag_sexting
                alertTagTitle = context.getString(R.string.feedback_sexting);
                break;
            case 9:
                //alert_tag_suicide
                alertTagTitle = context.getString(R.string.feedback_suicide);
                break;
            case 10:
                //alert_tag_threats
                alertTagTitle = context.getString(R.string.feedback_threat);
                break;
            default:
                alertTagTitle = context.getString(R.string.alert_tag_other);
        }
        return alertTagTitle;
    }

    /**
     * A positive tag wins. A zero or negative tag means "other". Any exception, such as null
     * content, also yields "other", or the literal "No Alert" when context is null.
     */
    public static String getAlertTagText(Context context, AdminAlertVo vo) {
        // AdminAlertVo.tag has higher priority than content.subType
        try {
            if (vo.getTag() != null) {
                if (vo.getTag() > 0) {
                    return AlertHelper.getPriorityAlertTypeName(context, vo.getTag());
                } else {
                    return context.getString(R.string.alert_tag_other);
                }
            } else {
                return AlertHelper.getPriorityAlertTypeName(context, vo.getContent().getSubType());
            }

        } catch (Exception ex) {
            if (context == null)
                return "No Alert";
            else
                return context.getString(R.string.alert_tag_other);
        }
    }


    /**
     * Looks up by SHA-1 hex of the UTF-8 message plus kid phone id. Returns null for an empty
     * message, a hashing failure, or no matching row.
     */
    public static SMSFeedbackRecordTable findFeedbackRecord(Context context, String message, Long phoneId) {
        if (TextUtils.isEmpty(message))
            return null;
        String messageHash = null;
        try {
            messageHash = MessageHasher.sha1HexUtf8(message);
        } catch (Exception ignore) {
            return null;
        }
        SMSFeedbackRecordTable result = null;
        final String[] PROJECTION = new String[]{
                "updatedAt",
                "parentTag",
                "kidAppTag",
                "serverTag"};
        Cursor cursor =
                context.getContentResolver().query(MyProvider.smsFeedbackUri,
                        PROJECTION,
                        "messageHash = ?  AND kidPhoneId = ? ",
                        new String[]{messageHash, String.valueOf(phoneId)}, null);
        try {
            // Each matching row overwrites result, so with several matches the last row read is
            // returned.
            while (!cursor.isAfterLast()) {
                if (cursor.moveToNext()) {
                    result = new SMSFeedbackRecordTable();
                    result.setUpdatedAt(cursor.getLong(cursor.getColumnIndex("updatedAt")));
                    result.setParentTag(cursor.getInt(cursor.getColumnIndex("parentTag")));
                    result.setKidAppTag(cursor.getInt(cursor.getColumnIndex("kidAppTag")));
                    result.setServerTag(cursor.getInt(cursor.getColumnIndex("serverTag")));
                }
            }
        } finally {
            cursor.close();
        }

        return result;
    }


    /**
     * Incremental pull: only feedback updated since the stored time is requested, with 0 meaning
     * everything, in pages of up to 10000.
     */
    public static void fetchSmsFeedbacks(Context context) {

        if (context == null)
            return;

        AppPreferences prefsStore = new AppPreferences(context);
        SMSFreedbackRequest request = new SMSFreedbackRequest();
        request.setUserID(prefsStore.getStringWithDefault("userid", ""));
        request.setPageCount(10000);
        request.setMinUpdatedAt(prefsStore.getLongWithDefault("SMS_FEEDBACK_LAST_UPDATE_TIME_PREFS_KEY", 0l));

        // Android O and later use JobIntentService enqueue instead of a plain startService. Job id
        // 1000 must stay the same for every enqueue to this service class, as postFeedbackUpdates
        // also uses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, BroadCastReceiverBackendHttpPostJobIntentService.class);
            serviceIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/parent/getSmsFeedbacks");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
            // The handler on the main looper makes onReceiveResult, and the follow-up fetch and
            // database writes, run on the main thread.
            serviceIntent.putExtra("RECEIVER", new GetSmsFeedbacksHttpResultReceiver(new Handler(Looper.getMainLooper()), context));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(context, serviceIntent, 1000);
        } else {
            ComponentName componentName = new ComponentName(context.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent serviceIntent = new Intent().setComponent(componentName);
            serviceIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/parent/getSmsFeedbacks");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
            serviceIntent.putExtra("RECEIVER", new GetSmsFeedbacksHttpResultReceiver(new Handler(Looper.getMainLooper()), context));
            context.startService(serviceIntent);
        }

    }


    private static class GetSmsFeedbacksHttpResultReceiver extends ResultReceiver {

        Context context;

        public GetSmsFeedbacksHttpResultReceiver(Handler handler, Context context) {
            super(handler);
            this.context = context;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Only result code 1001 is processed; any other code is just passed to the base class.
            if (resultCode == 1001 && context != null) {
                String result = resultData.getString("RESPONSE_RESULT");
                SMSFreedbackResponse smsFreedbackResponse = AppUtils.fromJson(result, SMSFreedbackResponse.class);
                if (smsFreedbackResponse != null
                        && smsFreedbackResponse.getLastUpdateTime() != null
                        && smsFreedbackResponse.getData() != null
                        && !smsFreedbackResponse.getData().isEmpty()) {
                    AppPreferences prefsStore = new AppPreferences(context);
                    // The new watermark is stored before the records and the next request. Paging
                    // stops when a response has no last update time or no data.
                    prefsStore.putLong("SMS_FEEDBACK_LAST_UPDATE_TIME_PREFS_KEY", smsFreedbackResponse.getLastUpdateTime());
                    saveFeedbackRecords(context, smsFreedbackResponse.getData());

                    // recursive root call
                    fetchSmsFeedbacks(context);
                }
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }


    /**
     * Defaults to true, so the reminder shows until "do not show again" is chosen for this phone
     * id. A null phoneId produces the key "null_FEEDBACK_REMAINDER_KEY".
     */
    public static boolean shouldShowFeedbackReminder(Context context, Long phoneId) {
        if (context == null)
            return false;
        AppPreferences prefsStore = new AppPreferences(context);
        boolean shouldShow = prefsStore.getBooleanWithDefault(String.valueOf(phoneId) + "_FEEDBACK_REMAINDER_KEY", true);
        if (!shouldShow)
            return false;

        return true;
    }


    public static boolean isValidAlert(AdminAlertVo alert) {
        if (alert.getContent() == null)
            return false;
        // Binary search below needs ascending arrays, and validSources is not listed in order (14,
        // 15 come before 12, 13). These calls sort the shared public arrays in place, so the
        // reordering persists for every other reader.
        Arrays.sort(validSources);
        Arrays.sort(validAlertTypes);
        return Arrays.binarySearch(validSources, alert.getContent().getSource()) >= 0
                && Arrays.binarySearch(validAlertTypes, alert.getAlertType()) >= 0;
    }

    /**
     * Stamping parentSource makes saveFeedbackRecord count this as parent feedback.
     * needPostToServer 1 queues it for sync. alert.getContent() must be non-null.
     */
    public static UpdateSMSFeedbackRecordBatchTable buildFeedbackRecord(Context context, AlertTagType tagTyp, AdminAlertVo alert) {
        UpdateSMSFeedbackRecordBatchTable result = new UpdateSMSFeedbackRecordBatchTable();
        result.setSource(parentSource);
        result.setMessage(getMessageDetails(alert));
        result.setNeedPostToServer(1);
        result.setKidPhoneId(alert.getPhoneId());
        result.setCreatedAt((new Date()).getTime());
        result.setParentTag(tagTyp.getId());
        result.setKidAppTag(alert.getContent().getSubType());
        result.setServerTag(alert.getContent().getServerSubType());

        Integer appCode = ParentAppHelper.getAppCode(context, alert.getPhoneId());
        if (appCode != null)
            result.setKidAppCode(appCode);
        // Arrays.binarySearch gives a meaningful answer only if both ALERT_SOURCE arrays are
        // sorted ascending. The app name is filled in only when the source is in one of them.
        if (Arrays.binarySearch(ReportMessageLogRecordTable.ALERT_SOURCE_SENT, alert.getContent().getSource()) >= 0
                || Arrays.binarySearch(ReportMessageLogRecordTable.ALERT_SOURCE_RECEVIED, alert.getContent().getSource()) >= 0) {
            result.setAppName(AlertHelper.getMessagingAppName(context, alert.getContent().getSource()));
        }
        AlertHelper.hideReportPredatorButton(context, alert);
        return result;
    }

    public static void syncPendingFeedbackTags(Context context) {
        new GetSMSFeedbackTagNeedSyncToServerAsyncTask(context, new GetSMSFeedbackTagNeedSyncToServerAsyncTask.OnCompletedListener() {
            @Override
            public void onCompleted(ArrayList list) {
                // Nothing is posted when no records are pending.
                if (list.size() > 0)
                    postFeedbackUpdates(context, list);
            }
        }).execute();
    }

    /**
     * Mutates the passed records. Zero or missing tags and app code become null here, and
     * saveFeedbackRecord turns null back into 0 when storing.
     */
    public static void postFeedbackUpdates(Context context, ArrayList<UpdateSMSFeedbackRecordBatchTable> tags) {
        if (context == null)
            return;
        AppPreferences prefsStore = new AppPreferences(context);
        UpdateSMSFeedbackRequest request = new UpdateSMSFeedbackRequest();
        request.setUserID(prefsStore.getStringWithDefault("userid", ""));
        request.setParentPhoneId(prefsStore.getLongWithDefault("parentPhoneId", 0l));
        request.setCode("350");
        //avoid post null or unknown data to server
        for (UpdateSMSFeedbackRecordBatchTable tag : tags) {
            if (tag.getKidAppTag() == null || tag.getKidAppTag() == 0)
                tag.setKidAppTag(null);
            if (tag.getServerTag() == null || tag.getServerTag() == 0)
                tag.setServerTag(null);
            if (tag.getKidAppCode() == null || tag.getKidAppCode() == 0)
                tag.setKidAppCode(null);
        }
        request.setData(tags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent serviceIntent = new Intent(context, BroadCastReceiverBackendHttpPostJobIntentService.class);
            serviceIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/parent/updateSmsFeedbacks");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
            // new Handler() binds to the calling thread's looper, so this must be called from a
            // thread that has one.
            serviceIntent.putExtra("RECEIVER", new HttpResultReceiver(new Handler(), context, tags));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(context, serviceIntent, 1000);
        } else {
            ComponentName componentName = new ComponentName(context.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent serviceIntent = new Intent().setComponent(componentName);
            serviceIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_URL", "/rest/parent/updateSmsFeedbacks");
            serviceIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", AppUtils.toJson(request));
            serviceIntent.putExtra("RECEIVER", new HttpResultReceiver(new Handler(), context, tags));
            context.startService(serviceIntent);
        }
    }

    private static class HttpResultReceiver extends ResultReceiver {
        Context context;
        ArrayList<UpdateSMSFeedbackRecordBatchTable> tags;

        public HttpResultReceiver(Handler handler, Context context, ArrayList<UpdateSMSFeedbackRecordBatchTable> tags) {
            super(handler);
            this.context = context;
            this.tags = tags;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // On success each record is saved again through the same insert path with
            // needPostToServer cleared.
            if (resultCode == 1001 && context != null) {
                for (UpdateSMSFeedbackRecordBatchTable tag : tags) {
                    // do not sync to server again
                    tag.setNeedPostToServer(0);
                    saveFeedbackRecordAsync(context, tag);
                }
            }
            super.onReceiveResult(resultCode, resultData);
        }
    }

    static String getTag() {
        return TAG;
    }

    /*
        save records to SMSFeedbackRecordTable and UpdateSMSFeedbackRecordBatchTable
     */
    public static void saveFeedbackRecordAsync(Context context, UpdateSMSFeedbackRecordBatchTable tag) {
        if (context == null || tag == null || TextUtils.isEmpty(tag.getMessage()))
            return;

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.execute(new LanguageDetectTask(tag, context));
    }


    // stores the batch record and, when the message can be hashed, the feedback record; the event is always tracked
    public static void saveFeedbackRecord(Context context, UpdateSMSFeedbackRecordBatchTable tag, String detectedLanguage) {
        try {

            // Optional integers are stored as 0 when null, the reverse of the null mapping in
            // postFeedbackUpdates.
            ContentValues values = new ContentValues();
            values.put("message", tag.getMessage());
            values.put("needPostToServer", tag.getNeedPostToServer());
            values.put("source", tag.getSource());
            values.put("kidPhoneId", tag.getKidPhoneId());
            values.put("createAt", tag.getCreatedAt());
            values.put("parentTag", tag.getParentTag());
            if (tag.getKidAppTag() != null)
                values.put("kidAppTag", tag.getKidAppTag());
            else
                values.put("kidAppTag", 0);
            if ((tag.getServerTag() != null))
                values.put("serverTag", tag.getServerTag());
            else
                values.put("serverTag", 0);
            if (tag.getKidAppCode() != null)
                values.put("kidAppCode", tag.getKidAppCode());
            else
                values.put("kidAppCode", 0);
            values.put("appName", tag.getAppName());
            values.put("language", detectedLanguage);
            values.put("country", Locale.getDefault().getCountry());
            values.put("client", "droid");
            values.put("languageDetectionModel", languageDetectionModel);
            context.getContentResolver().insert(MyProvider.smsFeedbackBatchUri, values);

            String messageHash = null;
            try {
                messageHash = MessageHasher.sha1HexUtf8(tag.getMessage());
            } catch (Exception ignore) {
            }
            // The feedback row is written only if hashing succeeded. The batch row above is
            // written either way.
            if (!TextUtils.isEmpty(messageHash)) {

                values = new ContentValues();
                values.put("messageHash", messageHash);
                values.put("createAt", tag.getCreatedAt());
                values.put("parentTag", tag.getParentTag());
                values.put("kidPhoneId", tag.getKidPhoneId());
                // Milliseconds times 1000 gives microseconds, for example 2,000 ms becomes
                // 2,000,000.
                values.put("updatedAt", System.currentTimeMillis() * 1000l);
                if (tag.getKidAppTag() != null)
                    values.put("kidAppTag", tag.getKidAppTag());
                else
                    values.put("kidAppTag", 0);
                if ((tag.getServerTag() != null))
                    values.put("serverTag", tag.getServerTag());
                else
                    values.put("serverTag", 0);
                values.put("language", detectedLanguage);
                values.put("country", Locale.getDefault().getCountry());
                values.put("client", "droid");
                values.put("languageDetectionModel", languageDetectionModel);
                context.getContentResolver().insert(MyProvider.smsFeedbackUri, values);

            }

        } finally {
            // Runs in finally, so the analytics event is sent even if an insert throws.
            Tracker tracker = MyApplication.getTracker();
            String alertAction = "ParentsFeedback";
            String alertTag = AlertTagUtils.getAlertTagTitle(context, tag.getParentTag());
            if (tag.getSource() == AlertTagUtils.parentSource) {
                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("alert")
                                .setAction(alertAction)
                                .setLabel(alertTag)
                                .setValue(1)
                                .build()
                );
            } else {
                // Non-parent sources also trigger a priority-alert update for the same message
                // text and are counted under "regularTexts".
                new FindAndUpdatePriorityAlertAsyncTask(context, tag.getMessage()).execute();
                tracker.send(
                        new HitBuilders.EventBuilder()
                                .setCategory("regularTexts")
                                .setAction(alertAction)
                                .setLabel(alertTag)
                                .setValue(1)
                                .build()
                );
            }
        }
    }


    /**
     * A null or empty list is a no-op. Null fields are left out, so those columns get whatever the
     * table gives them.
     */
    public static void saveFeedbackRecords(Context context, ArrayList<SMSFeedbackRecordTable> tags) {
        if (tags == null || tags.isEmpty())
            return;
        for (SMSFeedbackRecordTable tag : tags) {
            ContentValues values = new ContentValues();
            values.put("messageHash", tag.getMessageHash());
            values.put("updatedAt", tag.getUpdatedAt());
            values.put("kidPhoneId", tag.getKidPhoneId());
            if (tag.getParentTag() != null)
                values.put("parentTag", tag.getParentTag());
            if (tag.getKidAppTag() != null)
                values.put("kidAppTag", tag.getKidAppTag());
            if (tag.getServerTag() != null)
                values.put("serverTag", tag.getServerTag());
            if (tag.getAppName() != null)
                values.put("appName", tag.getAppName());
            if (tag.getCountry() != null)
                values.put("country", tag.getCountry());
            if (tag.getClient() != null)
                values.put("client", tag.getClient());
            if (tag.getLanguageDetectionModel() != null)
                values.put("languageDetectionModel", tag.getLanguageDetectionModel());
            if (tag.getLanguage() != null)
                values.put("language", tag.getLanguage());
            context.getContentResolver().insert(MyProvider.smsFeedbackUri, values);
        }
    }

    /**
     * A null vo is a no-op. The row is matched by _id.
     */
    public static void updateReportedPredator(Context context, AdminAlertVo vo) {
        if (vo == null)
            return;
        ContentValues values = new ContentValues();
        values.put("reportedPredator", vo.getReportedPredator());
        context.getContentResolver().update(MyProvider.adminAlertUri, values, "_id = ? ", new String[]{String.valueOf(vo.getId())});
    }

    /**
     * A null vo is a no-op. Writes the vo's current tag, which may be null, to the row with its
     * _id.
     */
    public static void updateAlertTag(Context context, AdminAlertVo vo) {
        if (vo == null)
            return;
        ContentValues values = new ContentValues();
        values.put("tag", vo.getTag());
        context.getContentResolver().update(MyProvider.adminAlertUri, values, "_id = ? ", new String[]{String.valueOf(vo.getId())});
    }

    // copies a locally stored parent tag for the same message onto the alert
    public static void applySavedFeedbackTag(Context context, AdminAlertVo vo) {
        // A null vo also yields "", so it returns before any lookup.
        String message = getMessageDetails(vo);
        if (TextUtils.isEmpty(message))
            return;
        SMSFeedbackRecordTable record = findFeedbackRecord(context, message, vo.getPhoneId());
        if (record != null) {
            // The tag is set on the object and then persisted to the alert row.
            vo.setTag(record.getParentTag());
            updateAlertTag(context, vo);
        }
    }
}
