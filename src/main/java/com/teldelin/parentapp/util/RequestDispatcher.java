/*
 * Routes background work by the string in an Intent's REQUEST extra to one of several handlers,
 * most of which build a JSON body and post it to the server on a new thread through
 * sendRequestWithRetry. That method reports to the caller's ResultReceiver, taken from the
 * RECEIVER extra, and to an optional in-process ResultCallback: first code 1000, then one final
 * code taken from the server reply or a local error code. Two paths skip the server: one fetches
 * the Firebase messaging token, and one marks a stored command as answered by SMS, then schedules
 * a main-thread check that can mark it unanswered. Retry count and pause come from the static
 * defaults unless the intent overrides them.
 */
package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdatePurchaseSyncTask;
import com.teldelin.parentapp.vo.BaseRequestWithDynamicData;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.HighPriorityAlertFreedbackRequest;
import com.teldelin.parentapp.vo.PurchaseRequest;
import com.teldelin.parentapp.vo.PurchaseRequestDetails;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.SmsCommandRequestData;
import com.teldelin.parentapp.vo.kidsPhoneId;

import commandcodes.CommandCodeMapper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;

import org.json.JSONObject;

public abstract class RequestDispatcher {

    public static final String TAG = "H";

    /**
     * Defaults for sendRequestWithRetry when the intent lacks EXTRA_RETRY or EXTRA_RETRY_PERIOD;
     * the period is in seconds, so these give up to five attempts about one second apart. They are
     * public and mutable, so a change affects every later request.
     */
    public static Integer retryCount = 5;
    public static Integer retryPeriod = 1;

    /**
     * Runs the handler whose name matches the REQUEST extra, ignoring case; an empty or unmatched
     * value does nothing. Most handlers only start a thread, register a listener or post a delayed
     * task and then return, so the wake lock below covers the setup rather than the network work.
     */
    public static void handleRequest(Intent intent, Context context) {
        if (context == null) {
            return;
        }
        PowerManager.WakeLock wl = null;
        final String REQUEST = "REQUEST";
        // The partial wake lock is taken only below Android O, and every exit path below repeats
        // the same version check before releasing it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Sentinel Background Service2");
            wl.acquire();
        }

        // Releasing before this early return keeps the lock from staying held when no intent was
        // given.
        if (intent == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && wl != null) {
                wl.release();
            }
            return;
        }

        String request = intent.getStringExtra(REQUEST);
        if (!TextUtils.isEmpty(request)) {
            if ("REQUEST_SEND_PURCHASE_SUCCESS".equalsIgnoreCase(request)) {
                sendPurchaseSuccess(context, intent);
            } else if ("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE".equalsIgnoreCase(request)) {
                sendSmsToKidPhone(context, intent);
            } else if ("REQUEST_SEND_TEST".equalsIgnoreCase(request)) {
                sendAlertFeedback(context, intent);
            } else if ("REQUEST_SEND_COMMON".equalsIgnoreCase(request)) {
                sendCommonRequest(context, intent);
            } else if ("REQUEST_SEND_RESET_PASSWORD_EMAIL".equalsIgnoreCase(request)) {
                sendResetPasswordEmail(context, intent);
            } else if ("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER".equalsIgnoreCase(request)) {
                DebugLog.verbose("tester", "REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER");
                startSmsResponseTimer(context, intent);
            } else if ("REQUEST_GET_FIREBASE_INSTANCE_ID".equalsIgnoreCase(request)) {
                getFirebaseInstanceId(context, intent);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && wl != null)
            wl.release();
    }

    /**
     * Asks Firebase for the messaging token asynchronously, so onComplete runs after handleRequest
     * has returned. On success the token is sent as RESPONSE_RESULT with code 1001; on failure
     * nothing is sent to the receiver.
     */
    private static void getFirebaseInstanceId(final Context context, final Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(Task task) {

                if (task == null) return;
                if (task.isSuccessful()) {
                    final String firebaseToken = (String) task.getResult();

                    Bundle extras = new Bundle();
                    extras.putString("RESPONSE_RESULT", firebaseToken);
                    receiver.send(1001, extras);
                }
            }
        });
    }

    /**
     * Lets in-process code see the same result codes the receiver gets, together with the raw
     * response text, which is null for the start and error reports.
     */
    private interface ResultCallback {
        void onResult(int resultCode, String responseResult);
    }

    /**
     * Rebuilds a Purchase from its JSON extra and posts it to /addpurchasemonitorNew with the kid
     * phone id, the stored parent phone id and device details. When the JSON extra is empty or
     * fromJson yields null it returns before any report, so the receiver hears nothing.
     */
    public static void sendPurchaseSuccess(Context context, Intent intent) {
        AppPreferences prefsStore = new AppPreferences(context);

        String purchaseRequestJson = intent.getStringExtra("REQUEST_SEND_PURCHASE_SUCCESS_PURCHASE");
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        Purchase purchase = null;
        if (!TextUtils.isEmpty(purchaseRequestJson)) {
            purchase = AppUtils.fromJson(purchaseRequestJson, Purchase.class);
        }

        if (purchase == null) return;

        // A missing extra gives 0, which is then sent as phone id "0".
        Long phoneId = intent.getLongExtra("REQUEST_SEND_PURCHASE_SUCCESS_PHONEID", 0);

        final PurchaseRequest request = new PurchaseRequest();
        Long parentPhoneId = prefsStore.getLongWithDefault("parentPhoneId", 0L);
        // The parent phone id is sent only when a positive value is stored; otherwise the field is
        // left unset.
        if (parentPhoneId > 0) {
            request.setParentPhoneId(String.valueOf(parentPhoneId));
        }

        request.setPhoneId(String.valueOf(phoneId));

        request.setData(new PurchaseRequestDetails());
        request.getData().setUserName(prefsStore.getStringWithDefault("userName", ""));
        String channelName = context.getResources().getString(R.string.channel_name);
        request.getData().setChannelName(channelName);
        request.getData().setDeveloperPayload("");
        request.getData().setDeviceModel(Build.MODEL);
        request.getData().setOrderId(purchase.getOrderId());
        request.getData().setPackageName(purchase.getPackageName());
        // Only the first product of the purchase is reported.
        request.getData().setProductId(purchase.getProducts().get(0));
        // Purchase state, developer payload and the three utm fields are always sent as these
        // fixed values.
        request.getData().setPurchaseState("0");
        request.getData().setPurchaseTime(purchase.getPurchaseTime() + "");
        request.getData().setUtm_campaign("");
        request.getData().setUtm_medium("");
        request.getData().setUtm_source("");
        request.getData().setToken(purchase.getPurchaseToken());

        String skuCurrency = intent.getStringExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKU_CURRENCY");
        String priceAmount = intent.getStringExtra("REQUEST_SEND_PURCHASE_SUCCESS_SKUD_PRICE_AMOUNT");

        // The price is attached only when a currency is present; the amount itself may still be
        // null.
        if(!TextUtils.isEmpty(skuCurrency)){
            request.getData().setRealPriceCurrency(skuCurrency);
            request.getData().setRealPrice(priceAmount);
        }

        // The request blocks while retrying, so it runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(context, "/addpurchasemonitorNew", AppUtils.toJson(request), intent, receiver, new ResultCallback() {
                    @Override
                    public void onResult(int resultCode, String responseResult) {
                        // The callback is also called with 1000 and null at the start; only the
                        // 1001 success reply goes on to update billing.
                        if (resultCode != 1001 || context == null) return;

                        // Update Purchase
                        UpdatePurchaseSyncTask.PurchaseResponse response = AppUtils.fromJson(responseResult, UpdatePurchaseSyncTask.PurchaseResponse.class);
                        // Copies the returned billing onto the kid phone whose ID text equals the
                        // request's phone id, saves the whole stored register response, and stops
                        // at the first match.
                        if (response.getBilling() != null) {
                            RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
                            if (registerResponse != null) {
                                for (kidsPhoneId phone: registerResponse.getKidsPhoneId()) {
                                    if (phone.getID().toString().equals(request.getPhoneId())) {
                                        phone.setBilling(response.getBilling());
                                        ParentAppHelper.saveRegisterResponse(context, registerResponse);
                                        break;
                                    }
                                }
                            }
                        }
                        DebugLog.verbose(TAG, " response :: 0 ");
                    }
                });
            }
        }).start();
    }

    /**
     * Blocks the calling thread. After reporting 1000, each attempt sends the request; the first
     * JSON reply ends it with 1001 for responseCode "0", 1003 for "-3" and 1004 for any other or
     * missing code. Exceptions and non-JSON replies lead to a pause and another attempt. When
     * attempts run out it reports -21 if the last recorded exception was an IOException and
     * context is non-null, else -20; e.g. with defaults and a failing network this ends after
     * about five seconds with -21.
     */
    public static void sendRequestWithRetry(Context context, String command, String requestJson, Intent intent, ResultReceiver receiver, ResultCallback callback) {
        if (callback != null) callback.onResult(1000, null);
        // The same bundle is reported on start and filled with the final result
        Bundle bundle = new Bundle();
        if (receiver != null) receiver.send(1000, bundle);
        // Per-intent overrides; a count of 0 skips every attempt, leaves no exception, and so
        // reports -20.
        int retryCount = intent.getIntExtra("EXTRA_RETRY", RequestDispatcher.retryCount);
        int retryPeriod = intent.getIntExtra("EXTRA_RETRY_PERIOD", RequestDispatcher.retryPeriod);


        Exception requestException = null;
        for (int i = 0; i < retryCount; i++) {
            try {
                String responseString;
                // In demo mode the reply is produced locally instead of from the server.
                if (DemoUtils.isDemoMode(context)) {
                    responseString = DemoUtils.handleDemoCommand(context, command, requestJson);
                } else {
                    responseString = ServerApi.requestWithFallback(command, requestJson, context);
                }

                // A non-JSON reply sets no exception and is simply retried after the pause.
                if (ServerApi.isJsonResponse(responseString)) {
                    JSONObject object = new JSONObject(responseString);
                    String responseCode = null;
                    // Without a responseCode field the code stays null and the reply falls into
                    // the 1004 branch.
                    if (object.has("responseCode")) {
                        responseCode = object.getString("responseCode");
                        bundle.putString("RESPONSE_CODE", responseCode);
                    }
                    if (object.has("description")) {
                        bundle.putString("RESPONSE_DESCRIPTION", object.getString("description"));
                    }
                    // All three outcomes carry the full reply text under RESPONSE_RESULT,
                    // alongside the code and description when present.
                    bundle.putString("RESPONSE_RESULT", responseString);

                    if ("0".equalsIgnoreCase(responseCode)) {
                        if (callback != null) callback.onResult(1001, responseString);
                        if (receiver != null) receiver.send(1001, bundle);
                        return;
                    } else if ("-3".equalsIgnoreCase(responseCode)) {
                        if (callback != null) callback.onResult(1003, responseString);
                        if (receiver != null) receiver.send(1003, bundle);
                        return;
                    } else {
                        if (callback != null) callback.onResult(1004, responseString);
                        if (receiver != null) receiver.send(1004, bundle);
                        return;
                    }
                }
            } catch (Exception e) {
                // Only the latest exception is kept; a later non-JSON reply does not clear it, so
                // it still decides the final error code.
                requestException = e;
            }
            try {
                // The pause also follows the final attempt. Once the interrupt flag is restored,
                // each later sleep in this loop throws at once, so remaining attempts run without
                // a pause.
                Thread.sleep(retryPeriod * 1000);
            } catch (InterruptedException e) {
                DebugLog.verbose(TAG, "Thread interrupted: abort remaining retries!");
                Thread.currentThread().interrupt();
            }
        }
        // The chosen message resource decides the code: the generic message maps to -20 and the
        // network message to -21, each placed in the same bundle with its text.
        int errorMessage = getErrorMessageId(context, requestException);
        int responseCode = -20;
        if (errorMessage == R.string.request_cannot_process) {
            responseCode = -20;
            bundle.putString("RESPONSE_CODE", "-20");
            if (context != null)
                bundle.putString("RESPONSE_DESCRIPTION", context.getString(errorMessage));
            if (callback != null) callback.onResult(responseCode, null);
            if (receiver != null) receiver.send(responseCode, bundle);
        } else {
            responseCode = -21;
            bundle.putString("RESPONSE_CODE", "-21");
            if (context != null)
                bundle.putString("RESPONSE_DESCRIPTION", context.getString(errorMessage));
            if (callback != null) callback.onResult(responseCode, null);
            if (receiver != null) receiver.send(responseCode, bundle);
        }
    }

    /**
     * Returns the network message only for an IOException with a non-null context; a null
     * exception, as after only non-JSON replies, gets the generic message.
     */
    private static int getErrorMessageId(Context context, Exception requestException) {
        if (context != null && requestException != null && requestException instanceof IOException) {
            return R.string.error_network;
        } else {
            return R.string.request_cannot_process;
        }
    }

    /**
     * Posts command code "950" to /rest/parent/smsCommand with no callback. The command id, kid
     * phone id and SMS data are set only when their extras are non-empty, while the parent phone
     * id is always set, as "0" when none is stored.
     */
    private static void sendSmsToKidPhone(Context context, Intent intent) {
        final AppPreferences prefsStore = new AppPreferences(context);
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");

        String kidPhoneId = intent.getStringExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_PHONEID");
        Long parentPhoneId = prefsStore.getLongWithDefault("parentPhoneId", 0L);
        String smsContent = intent.getStringExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_KID_CONTENT");
        String commandId = intent.getStringExtra("REQUEST_SERVER_SEND_SMS_TO_KID_PHONE_COMMAND_ID");

        final BaseRequestWithDynamicData request = new BaseRequestWithDynamicData();
        request.setCommandCode("950");
        if (!TextUtils.isEmpty(commandId)) {
            request.setCommandId(commandId);
        }
        request.setParentPhoneId(String.valueOf(parentPhoneId));

        if (!TextUtils.isEmpty(kidPhoneId)) {
            request.setPhoneId(kidPhoneId);
        }

        if (!TextUtils.isEmpty(smsContent)) {
            request.setData(new SmsCommandRequestData());
            ((SmsCommandRequestData) request.getData()).setSms(smsContent);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(context, "/rest/parent/smsCommand", AppUtils.toJson(request), intent, receiver, null);
            }
        }).start();
    }

    /**
     * Reached through REQUEST_SEND_TEST; posts feedback with a fixed alert id and vote to
     * /rest/alertsFeedback.
     */
    private static void sendAlertFeedback(Context context, Intent intent) {
        final HighPriorityAlertFreedbackRequest request = new HighPriorityAlertFreedbackRequest();
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        request.setAlertID(982929493838393L);
        request.setVote(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(context, "/rest/alertsFeedback", AppUtils.toJson(request), intent, receiver, null);
            }
        }).start();
    }

    /**
     * The caller supplies both the endpoint and the raw JSON body. getExtras() is non-null here
     * because dispatch only happens when the REQUEST extra is present.
     */
    private static void sendCommonRequest(Context context, Intent intent) {
        final HighPriorityAlertFreedbackRequest request = new HighPriorityAlertFreedbackRequest();
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        final String url = intent.getExtras().getString("REQUEST_SEND_COMMON_URL");
        final String requestJson = intent.getExtras().getString("REQUEST_SEND_COMMON_REQUEST_JSON");
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(context, url, requestJson, intent, receiver, null);
            }
        }).start();
    }

    /**
     * The extra's content is posted as the body unchanged; note that its key begins with
     * REQUEST_REQUEST_.
     */
    private static void sendResetPasswordEmail(Context context, Intent intent) {
        final ResultReceiver receiver = intent.getParcelableExtra("RECEIVER");
        final String content = intent.getStringExtra("REQUEST_REQUEST_SEND_RESET_PASSWORD_EMAIL_CONTENT");
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendRequestWithRetry(context, "/sendResetPasswordEmail", content, intent, receiver, null);
            }
        }).start();
    }

    /**
     * Runs on the calling thread and makes no server call: it updates the stored command state at
     * once, then checks it again after a delay.
     */
    private static void startSmsResponseTimer(Context context, Intent intent) {
        long kidPhoneId = intent.getLongExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_KID_PHONEID",0);
        long commandId = intent.getLongExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_ID",0);
        int commandCode = intent.getIntExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_COMMAND_CODE", 0);
        long waitingDelay = intent.getLongExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_PERIOD", 0);
        int smsSuccessStatus = intent.getIntExtra("REQUEST_START_WAITING_RESPONSE_WITH_SEND_BY_SMS_TIMER_NEW_STATUS", 0);

        // A zero kid phone id, command id, command code or delay, which is the default for a
        // missing extra, stops here.
        if (kidPhoneId == 0 || commandId == 0 || commandCode == 0 || waitingDelay == 0) return;

        // The command code is mapped to the key under which the command's state is stored; an
        // empty key ends the timer.
        final String msgStoredKey = CommandCodeMapper.getMsgStoredKey(commandCode);

        if (TextUtils.isEmpty(msgStoredKey)) {
            DebugLog.verbose("tester", "cannot SMS timer because msgStoredKey is empty and commandCode is "+commandCode);
            return;
        }

        final CommandInfo commandInfo = ParentAppHelper.getCommandInfo(context, kidPhoneId, msgStoredKey);
        // Continues only when a stored command exists and its status is 16 or 15; any other
        // status, or a missing command or status, aborts.
        if (commandInfo != null && commandInfo.getStatus() != null) {
            if (!ParentAppHelper.containsInt(new int[]{16, 15}, commandInfo.getStatus())) {
                DebugLog.verbose("tester", "cannot SMS timer because commandInfo.getStatus() is "+commandInfo.getStatus());
                return;
            }
        } else{
            DebugLog.verbose("tester", "cannot SMS timer because commandInfo is null or commandInfo.getStatus() is null ");
            return;
        }

        if (commandInfo.getStatus()!=null && commandInfo.getStatus() == 2)  return;

        // Stores the given success status with the response-sent-by-SMS text, then broadcasts
        // UPDATE_STATUS_BAR in process with the command code and kid phone id.
        ParentAppHelper.runCommandWithoutFlag(context, kidPhoneId, msgStoredKey, smsSuccessStatus, context.getString(R.string.response_sent_by_sms));
        final Intent statusBarIntent = new Intent("UPDATE_STATUS_BAR");
        statusBarIntent.putExtra("commandCode", commandCode);
        statusBarIntent.putExtra("kidPhoneId", kidPhoneId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(statusBarIntent);

        // A main-looper Handler runs the check on the main thread whatever thread called this;
        // postDelayed takes milliseconds, so a delay of 60000 waits one minute.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The status is read again because it may have changed during the wait; a missing
                // command or status 2 leaves it as it is.
                CommandInfo commandInfo = ParentAppHelper.getCommandInfo(context, kidPhoneId, msgStoredKey);

                if (commandInfo == null || commandInfo.getStatus() == null || commandInfo.getStatus() == 2) {
                    return;
                }

                // Otherwise the command is given status 76 with the no-response text, and
                // listeners are told through the same broadcast.
                ParentAppHelper.updateCommandStatus(context, kidPhoneId, msgStoredKey, 76, context.getString(R.string.no_response), false);
                final Intent statusBarIntent = new Intent("UPDATE_STATUS_BAR");
                statusBarIntent.putExtra("commandCode", commandCode);
                statusBarIntent.putExtra("kidPhoneId", kidPhoneId);
                LocalBroadcastManager.getInstance(context).sendBroadcast(statusBarIntent);
            }
        }, waitingDelay);
    }
}
