/*
 * Sends one JSON POST request through a background service and tracks the resulting command status
 * in app preferences. The Builder copies its settings into the helper. execute() hands the URL,
 * the JSON body and an HttpResultReceiver to the service, and the result codes the service reports
 * drive everything after that. Status records are written under the key phoneId plus
 * lastGCMResponseStoreKey, and a 60 second timer later rereads that same key to decide between
 * timeout and success. commandSendTime, mPreferenceManager and the listener are shared between
 * execute, the receiver callbacks and the timer.
 */
package com.teldelin.parentapp.vo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonSyntaxException;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.util.AppUpdateLogUploader;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.TextCommandUtil;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.SupportEmailHelper;
import com.teldelin.parentapp.util.AppUtils;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * T only types newData, the data object placed into a stored record when none can be read from
 * preferences.
 */
public class HttpPostHelper<T extends BaseGCMResponseData> {
    private static final String TAG = HttpPostHelper.class.getSimpleName();
    private String url;
    private Activity activity;
    private int reqJobId;
    private String jsonRequest;
    private String reqExtraKey;
    /**
     * Concatenated with lastGCMResponseStoreKey to form the preference key, so a null id becomes
     * the text "null" inside the key on both the write and the read side.
     */
    private Long phoneId;
    /**
     * Both popup flags default to true, here and in the Builder, so they only need setting to turn
     * a popup off.
     */
    private boolean isShowPopupWhenTimeout = true;
    private boolean isShowErrorPopup = true;
    private Integer requestCommandCode;
    private Integer receiveCommandCode;
    /**
     * Suffix of the preference key; when it is empty, saveGCMMessageToPrefs writes nothing at all.
     */
    private String lastGCMResponseStoreKey;
    /**
     * Put into a freshly created or unparsable dynamic record, and into a parsed one whose data is
     * null; it must be non-null in those cases, because command info is set on it right after.
     */
    private T newData;
    private Class<? extends BaseGCMResponseData> clazz;
    /**
     * When non-null, stored records are read and written as GcmCommandParentResponseWithDynamic
     * through this type; when null, as plain GcmCommandParentResponse.
     */
    private Type typeOfT;
    /**
     * Set only when the service reports code 1000, so it stays null if another code arrives first.
     */
    private Long commandSendTime;
    private String analyticsAction;
    /**
     * Created lazily from activity by whichever method needs it first, then reused.
     */
    private AppPreferences mPreferenceManager;
    private HttpPostHelperLister httpPostHelperLister;

    /**
     * Leaves every field unset except the two popup flags, which their initialisers set to true.
     */
    public HttpPostHelper() {
    }

    /**
     * Fluent setters with the helper's defaults: both popup flags true, jobId 0, every other
     * setting null.
     */
    public static class Builder<T extends BaseGCMResponseData> {
        /**
         * The class argument only fixes T for type inference; it is not stored, so clazz stays
         * null unless classzz is called.
         */
        public static <T extends BaseGCMResponseData> Builder<T> start(Class<T> responseData) {
            return new Builder<T>();
        }

        private String url;
        private Activity activity;
        private String analyticsAction;
        private int jobId;
        private String jsonRequest;
        private Long phoneId;
        private boolean isShowPopupWhenTimeout = true;
        private boolean isShowErrorPopup = true;
        private Integer requestCommandCode;
        private Integer receiveCommandCode;
        private String lastGCMResponseStoreKey;
        private T newData;
        private Class<? extends BaseGCMResponseData> clazz;
        private Type typeOfT;
        private HttpPostHelperLister httpPostHelperLister;

        public Builder<T> analyticsAction(String analyticsAction) {
            this.analyticsAction = analyticsAction;
            return this;
        }

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> activity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder<T> jobId(int jobId) {
            this.jobId = jobId;
            return this;
        }

        public Builder<T> jsonRequest(String jsonRequest) {
            this.jsonRequest = jsonRequest;
            return this;
        }

        public Builder<T> phoneId(Long phoneId) {
            this.phoneId = phoneId;
            return this;
        }

        public Builder<T> isShowPopupWhenTimeout(boolean isShowPopupWhenTimeout) {
            this.isShowPopupWhenTimeout = isShowPopupWhenTimeout;
            return this;
        }

        public Builder<T> requestCommandCode(Integer requestCommandCode) {
            this.requestCommandCode = requestCommandCode;
            return this;
        }

        public Builder<T> receiveCommandCode(Integer receiveCommandCode) {
            this.receiveCommandCode = receiveCommandCode;
            return this;
        }

        public Builder<T> lastGCMResponseStoreKey(String lastGCMResponseStoreKey) {
            this.lastGCMResponseStoreKey = lastGCMResponseStoreKey;
            return this;
        }

        public Builder<T> httpPostHelperLister(HttpPostHelperLister httpPostHelperLister) {
            this.httpPostHelperLister = httpPostHelperLister;
            return this;
        }

        public Builder<T> newData(T t) {
            this.newData = t;
            return this;
        }

        public Builder<T> classzz(Class<? extends BaseGCMResponseData> clazz) {
            this.clazz = clazz;
            return this;
        }

        public Builder<T> typeOfT(Type typeOfT) {
            this.typeOfT = typeOfT;
            return this;
        }

        public Builder<T> isShowErrorPopup(boolean isShowErrorPopup) {
            this.isShowErrorPopup = isShowErrorPopup;
            return this;
        }

        /**
         * Each call makes a new helper from the current values, so one builder can produce several
         * helpers.
         */
        public HttpPostHelper<T> build() {
            return new HttpPostHelper<T>(this);
        }
    }

    /**
     * Copies every builder setting; mPreferenceManager and commandSendTime start out null.
     */
    HttpPostHelper(Builder<T> builder) {
        this.url = builder.url;
        this.activity = builder.activity;
        this.reqJobId = builder.jobId;
        this.jsonRequest = builder.jsonRequest;
        this.phoneId = builder.phoneId;
        this.isShowPopupWhenTimeout = builder.isShowPopupWhenTimeout;
        this.requestCommandCode = builder.requestCommandCode;
        this.receiveCommandCode = builder.receiveCommandCode;
        this.lastGCMResponseStoreKey = builder.lastGCMResponseStoreKey;
        this.newData = builder.newData;
        this.clazz = builder.clazz;
        this.typeOfT = builder.typeOfT;
        this.httpPostHelperLister = builder.httpPostHelperLister;
        this.isShowErrorPopup = builder.isShowErrorPopup;
        this.analyticsAction = builder.analyticsAction;
    }

    /**
     * A shape check only: the trimmed text must start and end with matching braces or brackets.
     * For example "{x}" passes and is left to the parser, while null, "" or "ok" fail, which makes
     * every caller return early without parsing.
     */
    private boolean isValidJson(String responseResult) {
        if (TextUtils.isEmpty(responseResult)) return false;
        String trimmed = responseResult.trim();
        return (trimmed.startsWith("{") && trimmed.endsWith("}")) || (trimmed.startsWith("[") && trimmed.endsWith("]"));
    }

    /**
     * Display error popup or timeout popup based on the timeout flag
     *
     * @param isTimeout condition if we want to execute time out popup
     * @param code      id of the command the popup refers to
     */
    private void showErrorOrTimeoutPopup(boolean isTimeout, Long code) {
        // Both branches look up the kid's phone number from phoneId and pass the command id; the
        // timeout branch uses the three-button variant with 4, the error branch the four-button
        // variant with -3.
        if (isTimeout) {
            TextCommandUtil.sendSmsWithThreeButtons(activity, ParentAppHelper.getPhoneNumber(activity, phoneId), phoneId, receiveCommandCode, code, null, false, 4);
        } else {
            TextCommandUtil.sendSmsWithFourButtons(activity, ParentAppHelper.getPhoneNumber(activity, phoneId), phoneId, receiveCommandCode, code, null, false, -3);
        }
    }

    /**
     * After the given delay, checks the stored response of the command. If it is still in a
     * waiting status, a timeout is reported.
     *
     * @param context     Instance of current Application's Context.
     * @param kidPhoneId  Instance of current kidPhoneId
     * @param dbCommandID id of the command that was sent
     * @param delay       delay in milliseconds before the check
     */
    private void startTimeoutTimer(final Context context, final String kidPhoneId, final Long dbCommandID, final long delay, final Integer textingMessageResponseStatus) {
        // Posting to the main looper runs the check on the UI thread, where the listener and the
        // popup can touch views; the Runnable holds this helper, and with it activity, until it
        // fires.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                // Preferences are read when the timer fires, so the check sees whatever was stored
                // during the delay, not the record written before it started.
                final AppPreferences selfPref = new AppPreferences(context);
                Integer status = null;
                Long commandId = null;
                // Follows the same choice of record shape that
                // generateOrUpdateCommandStatusInfoToDB used when writing.
                if (typeOfT != null) {
                    // kidPhoneId comes from String.valueOf(phoneId), so this key matches the
                    // phoneId + lastGCMResponseStoreKey key used for writing, including "null" for
                    // a null id.
                    String dataFromPref = selfPref.getString(kidPhoneId + lastGCMResponseStoreKey);
                    // A missing or malformed record ends the check quietly: no analytics event, no
                    // listener call, no popup.
                    if (!isValidJson(dataFromPref)) {
                        return;
                    }
                    // Requires typeOfT to describe GcmCommandParentResponseWithDynamic or a
                    // subtype; anything else fails on this cast inside the Runnable.
                    final GcmCommandParentResponseWithDynamic data = (GcmCommandParentResponseWithDynamic) AppUtils.fromJsonType(dataFromPref, typeOfT);
                    if (data == null || data.getData() == null || data.getData().getCommandInfo() == null || data.getData().getCommandInfo().getStatus() == null) {
                        return;
                    }
                    status = data.getData().getCommandInfo().getStatus();
                    commandId = data.getData().getCommandInfo().getCommandId();
                } else {
                    String dataFromPref = selfPref.getString(kidPhoneId + lastGCMResponseStoreKey);
                    if (!isValidJson(dataFromPref)) {
                        return;
                    }

                    final GcmCommandParentResponse data = AppUtils.fromJson(dataFromPref, GcmCommandParentResponse.class);
                    if (data == null || data.getCommandInfo() == null || data.getCommandInfo().getStatus() == null) {
                        return;
                    }
                    status = data.getCommandInfo().getStatus();
                    commandId = data.getCommandInfo().getCommandId();
                }

                // Acts only if the record still belongs to the command this timer was started for.
                // For example, with a timer for id 57 and a record that now holds id 58, nothing
                // happens. A null id on either side also skips everything.
                if (commandId != null && commandId.equals(dbCommandID)) {
                    // A stored status of 0, 1 or 12 after the delay counts as a timeout
                    if (status != null && (status == 0 || status == 1 || status == 12)) {
                        // For example, if status 1 is still stored after 60 seconds, a Time Out
                        // event is sent, the listener is told, the record is rewritten with status
                        // 4, and the popup appears if enabled.
                        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setAction(!TextUtils.isEmpty(analyticsAction) ? analyticsAction : "Other")
                                .setCategory("Command Response")
                                .setLabel("Time Out")
                                .setValue(1).build());

                        new Intent();
                        DebugLog.verbose("jerry", "It was show from HttpPostHepler");
                        if (httpPostHelperLister != null) {
                            httpPostHelperLister.onTimeoutOrKidNotValid();
                        }
                        // Rewriting the status to 4 means the record no longer reads as waiting.
                        // activity must be non-null here for getString.
                        generateOrUpdateCommandStatusInfoToDB(commandSendTime, commandId, activity.getString(R.string.error_info), 4);
                        if (isShowPopupWhenTimeout) {
                            showErrorOrTimeoutPopup(true, commandId);
                        }
                    } else {
                        // Any other status counts as a successful response
                        MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                                .setAction(!TextUtils.isEmpty(analyticsAction) ? analyticsAction : "Other")
                                .setCategory("Command Response")
                                .setLabel("Success")
                                .setValue(1).build());
                    }
                }
            }
        }, delay);
    }

    /**
     * Fire-and-forget: nothing is sent on the calling thread, and all results arrive later on the
     * HttpResultReceiver. Each call creates a new receiver, so calling it twice sends two requests
     * whose results update the same fields.
     */
    public void execute() {
        final String requestReceiverKey = "RECEIVER";
        // From Android 8.0 the service is enqueued as a job under reqJobId; older versions start
        // it directly through an explicit component name. Both paths put the same three extras and
        // the receiver into the Intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Intent mIntent = new Intent(activity, BroadCastReceiverBackendHttpPostJobIntentService.class);
            mIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            mIntent.putExtra("REQUEST_SEND_COMMON_URL", url);
            mIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", jsonRequest);
            // new Handler() binds to the calling thread's Looper, so execute must run on a thread
            // that has one, such as the main thread, and the receiver's callbacks run on that
            // thread.
            mIntent.putExtra(requestReceiverKey, new HttpResultReceiver(new Handler()));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(activity, mIntent, reqJobId);
        } else {
            final ComponentName comName = new ComponentName(activity.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent mIntent = new Intent().setComponent(comName);
            mIntent.putExtra("REQUEST", "REQUEST_SEND_COMMON");
            mIntent.putExtra("REQUEST_SEND_COMMON_URL", url);
            mIntent.putExtra("REQUEST_SEND_COMMON_REQUEST_JSON", jsonRequest);
            mIntent.putExtra(requestReceiverKey, new HttpResultReceiver(new Handler()));
            activity.startService(mIntent);
        }
    }

    /**
     * Merges a status into the stored record: it reads the record under phoneId +
     * lastGCMResponseStoreKey, replaces its command info with one built from statusCode,
     * errorInfo, phoneId and receiveCommandCode, sets the command id when given, and writes the
     * result back. Does nothing when activity is null.
     */
    public void generateOrUpdateCommandStatusInfoToDB(Long commandSentDate, Long commandId, String errorInfo, int statusCode) {
        if (activity != null) {
            if (mPreferenceManager == null) {
                mPreferenceManager = new AppPreferences(activity);
            }
            if (typeOfT != null) {
                GcmCommandParentResponseWithDynamic data = new GcmCommandParentResponseWithDynamic();
                String prefKey = phoneId + lastGCMResponseStoreKey;
                // Reads the raw value so that a non-string entry under the key is converted by
                // convertToString instead of failing the lookup.
                String prefValue = convertToString(mPreferenceManager.getAll().get(prefKey), prefKey);
                if (!TextUtils.isEmpty(prefValue) && isValidJson(prefValue)) {
                    try {
                        // Only JsonSyntaxException is caught below, so a cast failure here
                        // propagates to the caller.
                        data = (GcmCommandParentResponseWithDynamic) AppUtils.fromJsonType(prefValue, typeOfT);
                        if (data.getData() == null) {
                            data.setData(newData);
                        }
                    } catch (JsonSyntaxException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        FirebaseCrashlytics.getInstance().log("Failed to parse JSON for key: " + prefKey + ", value: " + prefValue);
                        data.setCommandCode(receiveCommandCode);
                        data.setData(newData);
                    }
                } else {
                    // No record is stored, or the stored text is not JSON-shaped, so a fresh
                    // record is started from receiveCommandCode and newData.
                    data.setCommandCode(receiveCommandCode);
                    data.setData(newData);
                }

                // Set before the dereferences below, so a crash caused by null data is reported
                // with the command code and phone id.
                FirebaseCrashlytics.getInstance().setCustomKey("HttpPostHelper[receiveCommandCode]", String.valueOf(receiveCommandCode));
                FirebaseCrashlytics.getInstance().setCustomKey("HttpPostHelper[phoneId]", String.valueOf(phoneId));
                // Command info is replaced outright on every call, so the previous status and
                // error text are lost.
                data.getData().setCommandInfo(ParentAppHelper.createCommandInfo(statusCode, errorInfo, phoneId, receiveCommandCode));

                if (commandId != null) {
                    data.getData().getCommandInfo().setCommandId(commandId);
                    data.setCommandId(commandId);
                }

                if (phoneId != null) {
                    data.setPhoneId(phoneId);
                }

                saveGCMMessageToPrefs(AppUtils.toJson(data));
            } else {
                // Fresh or unparsable plain records get command code 110 and phoneId; a
                // successfully parsed record keeps its own command code and phone id.
                GcmCommandParentResponse data;
                String prefKey = phoneId + lastGCMResponseStoreKey;
                String prefValue = convertToString(mPreferenceManager.getAll().get(prefKey), prefKey);

                if (!TextUtils.isEmpty(prefValue) && isValidJson(prefValue)) {
                    try {
                        data = AppUtils.fromJson(prefValue, GcmCommandParentResponse.class);
                    } catch (JsonSyntaxException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        FirebaseCrashlytics.getInstance().log("Failed to parse JSON for GcmCommandParentResponse, value: " + prefValue);
                        data = new GcmCommandParentResponse();
                        data.setCommandCode(110);
                        data.setPhoneId(phoneId);
                    }
                } else {
                    data = new GcmCommandParentResponse();
                    data.setCommandCode(110);
                    data.setPhoneId(phoneId);
                }

                // As in the dynamic branch, any earlier command info is overwritten.
                data.setCommandInfo(ParentAppHelper.createCommandInfo(statusCode, errorInfo, phoneId, receiveCommandCode));

                if (commandId != null) {
                    data.getCommandInfo().setCommandId(commandId);
                    data.setCommandId(commandId);
                }

                saveGCMMessageToPrefs(AppUtils.toJson(data));
            }
        }
    }

    /**
     * Turns a raw preference value into text for the JSON check. For example, Long 12 becomes "12"
     * and Boolean true becomes "true", which isValidJson rejects, so the record is rebuilt. Other
     * types are logged and fall back to toString; null stays null.
     */
    private String convertToString(Object value, String prefKey) {
        if (value == null) return null;

        if (value instanceof String) {
            return (String) value;
        } else if (value instanceof Boolean || value instanceof Number) {
            return String.valueOf(value);
        } else {
            String unexpectedTypeMessage = String.format("Unexpected pref type for key: %s, type: %s", prefKey, value.getClass().getSimpleName());
            FirebaseCrashlytics.getInstance().log(unexpectedTypeMessage);
            AppUpdateLogUploader.getInstance().logDebug(TAG, unexpectedTypeMessage);
            return value.toString(); // Fallback to string representation
        }
    }

    /**
     * Logs before the empty-key check, so write attempts without a key still appear in the debug
     * log. Being public, it lets callers replace the stored record directly.
     */
    public void saveGCMMessageToPrefs(String lastCommandExecutionStatusJsonObj) {
        DebugLog.verbose("jerry", "saved --> phoneId+lastGCMResponseStoreKey >>" + phoneId + lastGCMResponseStoreKey + ":" + lastCommandExecutionStatusJsonObj);
        // With an empty key nothing is stored, so the timeout check finds no record written by
        // this helper to compare.
        if (TextUtils.isEmpty(lastGCMResponseStoreKey)) return;

        if (mPreferenceManager == null) {
            mPreferenceManager = new AppPreferences(activity);
        }
        mPreferenceManager.putString(phoneId + lastGCMResponseStoreKey, lastCommandExecutionStatusJsonObj);
    }

    /**
     * onStatusChange runs on the receiver's handler thread. onTimeoutOrKidNotValid can come either
     * from the receiver on code 1003 or from the main-looper timer.
     */
    public interface HttpPostHelperLister {

        /**
         * Called with each result of the post request.
         *
         * @param resultCode result code of the request
         * @param resultData data delivered with the result
         */
        void onStatusChange(int resultCode, Bundle resultData);

        /** Called when the request timed out or the kid is not valid.
         *
         */
        void onTimeoutOrKidNotValid();
    }

    /**
     * A non-static inner class, so every callback reads and writes the enclosing helper's fields;
     * it runs on the handler passed in by execute.
     */
    private class HttpResultReceiver extends ResultReceiver {
        public HttpResultReceiver(final Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(final int resultCode, final Bundle resultData) {
            // A 1001 result stores a waiting record with status 0 and starts the timeout timer for
            // the command id in the response.
            if (resultCode == 1001) {
                try {
                    // A null bundle or a parse failure in this block is caught below and only
                    // recorded to Crashlytics; onStatusChange still runs afterwards.
                    final String responseResult = resultData.getString("RESPONSE_RESULT");
                    if (mPreferenceManager == null) {
                        mPreferenceManager = new AppPreferences(activity);
                    }
                    if (!isValidJson(responseResult)) {
                        // This early return also skips onStatusChange and super at the end of the
                        // method.
                        return;
                    }

                    final ParentResponse mParentResponse = AppUtils.fromJson(responseResult, ParentResponse.class);
                    ParentAppHelper.saveKidAppSmsStatus(activity, phoneId, mParentResponse.getKidappTextStatus());

                    // This text goes into the waiting record with status 0; if the timer later
                    // sees status 0, it rewrites the record with error_info and status 4.
                    final String errorInfo = activity.getResources().getString(R.string.could_not_process_request_retry_try_later);

                    // Prefers commandId and falls back to data. If both are null, the record has
                    // no id and the timer's id comparison never matches, so no timeout is
                    // reported.
                    Long code = null;
                    if (mParentResponse.getCommandId() != null) {
                        code = mParentResponse.getCommandId();
                    } else {
                        code = mParentResponse.getData();
                    }
                    // The waiting record must be written before the timer starts so there is
                    // something to compare. If anything rewrites the record with a status other
                    // than 0, 1 or 12 within 60 seconds, the timer reports Success.
                    generateOrUpdateCommandStatusInfoToDB(commandSendTime, code, errorInfo, 0);

                    // 60000 ms is a 60 second wait before the status is checked.
                    startTimeoutTimer(activity, String.valueOf(phoneId), code, 60000L, mParentResponse.getKidappTextStatus());
                } catch (final Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            } else if (resultCode == 1000) {
                // Marks the send time only; no record is written and no popup is shown.
                commandSendTime = System.currentTimeMillis();

            } else if (resultCode == -21) {
                // Code -21 shows an invalid-request dialog whose OK handler does nothing beyond
                // dismissing it. BadTokenException is ignored so that a window that has already
                // gone does not crash the callback.
                final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
                alertDialog.setIcon(R.drawable.ic_dialog_alert);
                alertDialog.setMessage(activity.getString(R.string.request_invalid));
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                if (activity != null) {
                    try {
                        alertDialog.show();
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                }
                // Stored without a command id, since the response carries none to use here.
                generateOrUpdateCommandStatusInfoToDB(commandSendTime, null, activity.getString(R.string.request_invalid), -21);

            } else if (resultCode == -20) {
                final MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(activity);
                alertDialog.setIcon(R.drawable.ic_dialog_alert);
                alertDialog.setTitle(activity.getString(R.string.full_access_no_operate_server_error_title));

                final String errorMessage = activity.getString(R.string.full_access_no_operate_server_error_body);
                alertDialog.setMessage(errorMessage);

                // Inflated with a null parent and then used as the whole dialog view.
                final View alertContentView = activity.getLayoutInflater().inflate(R.layout.alert_dialog_email_support_customer, null);
                // The support link's visibility is set only when phoneId and the view exist. It is
                // visible only when SupportEmailHelper returns a result.
                if (phoneId != null && alertContentView != null && alertContentView.findViewById(R.id.alert_project_email_support) != null) {
                    final Boolean emailBody = SupportEmailHelper.showSupportEmailLink(activity, alertContentView, phoneId, activity.getString(R.string.full_access_no_operate_server_error_title) + "\n" + activity.getString(R.string.full_access_no_operate_server_error_body), -20, new Date().getTime());
                    if (emailBody == null) {
                        alertContentView.findViewById(R.id.alert_project_email_support).setVisibility(View.GONE);
                    } else {
                        alertContentView.findViewById(R.id.alert_project_email_support).setVisibility(View.VISIBLE);
                    }
                }

                alertDialog.setView(alertContentView);
                alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                if (activity != null) {
                    try {
                        alertDialog.show();
                    } catch (WindowManager.BadTokenException ignored) {
                    }
                }

                // Stores status -20 with the dialog title as the error text, again without a
                // command id.
                generateOrUpdateCommandStatusInfoToDB(commandSendTime, null, activity.getString(R.string.full_access_no_operate_server_error_title), -20);

            } else if (resultCode == 1003 || resultCode == 1004) {
                final String responseResult = resultData.getString("RESPONSE_RESULT");
                if (!isValidJson(responseResult)) {
                    return;
                }

                final ParentResponse mParentResponse = AppUtils.fromJson(resultData.getString("RESPONSE_RESULT"), ParentResponse.class);
                ParentAppHelper.saveKidAppSmsStatus(activity, phoneId, mParentResponse.getKidappTextStatus());
                Long code = null;
                if (mParentResponse.getCommandId() != null) {
                    code = mParentResponse.getCommandId();
                } else {
                    code = mParentResponse.getData();
                }

                // The server's response code, as parsed by AppUtils.parseIntSafe, becomes the
                // stored status.
                generateOrUpdateCommandStatusInfoToDB(commandSendTime, code, mParentResponse.getDescription(), AppUtils.parseIntSafe(mParentResponse.getResponseCode()));

                if (resultCode == 1003) {
                    if (httpPostHelperLister != null) {
                        httpPostHelperLister.onTimeoutOrKidNotValid();
                    }

                    // Needs both a command id and isShowErrorPopup; isShowPopupWhenTimeout plays
                    // no part here.
                    if (code != null && isShowErrorPopup) {
                        showErrorOrTimeoutPopup(false, code);
                    }
                    MyApplication.getTracker().send(new HitBuilders.EventBuilder()
                            .setAction(TextUtils.isEmpty(analyticsAction) ? "Other" : analyticsAction)
                            .setCategory("Command Send")
                            .setLabel("GCM_Fail")
                            .setValue(1).build());
                }

            }

            // Any code that gets this far, including codes not handled above, reaches the
            // listener; only the early returns on a failed JSON check skip it.
            if (httpPostHelperLister != null) {
                httpPostHelperLister.onStatusChange(resultCode, resultData);
            }

            super.onReceiveResult(resultCode, resultData);
        }
    }
}
