/*
 * Runs background server calls started by intent. onHandleIntent reads the START_FLAG extra and
 * then either pushes the stored web filter for one kid phone or sends this device's app and OS
 * details to the phone-update endpoint. The phone-update path first resets
 * PORTAL_UPGRADE_SEND_TO_SERVER_KEY to false, and sendPhoneUpdate sets it back to true only when
 * the server answers with code 0. Both paths end in completeWakefulWork, whether the work
 * succeeded or threw.
 */
package com.teldelin.parentapp.service;

import webfilter.WebFilterStore;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.UpdatePhoneRequest;
import com.teldelin.parentapp.vo.UpdateWebFilterRequest;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.client.ClientProtocolException;

public class BroadCastReceiverBackendService extends IntentService {
    private Context appContext;
    /**
     * Assigned only in the phone-update branch of onHandleIntent, and sendPhoneUpdate reads it
     * without a null check, so that method must run after the assignment.
     */
    private SharedPreferences prefs;

    public BroadCastReceiverBackendService() {
        super("BroadCastReceiverBackendService");
    }

    /**
     * Called from onHandleIntent's finally block, so it runs once per intent even when the work
     * throws.
     */
    private void completeWakefulWork(Intent intent) {
	    WakefulBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Sends an update phone request to the server, retrying up to three times.
     */
    public void sendPhoneUpdate(Context context) {
        UpdatePhoneRequest updateReq = new UpdatePhoneRequest();
        ParentAppHelper.fillBaseRequest(context, updateReq, 6);
        updateReq.setType("1");
        PackageManager pkgManager = context.getPackageManager();
        String email = this.prefs.getString("email","");
        String androidId = Settings.Secure.getString(getContentResolver(),
                                                     Settings.Secure.ANDROID_ID);
        // These stay 0 and empty when the package info can't be read, and the request is still
        // sent with those defaults.
        Integer appCode = 0;
        String version = "";
        String packageName = context.getPackageName();
        try {
            version = pkgManager.getPackageInfo(context.getPackageName(),0).versionName;
            appCode = pkgManager.getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String os = Build.VERSION.RELEASE;
        // Strips a leading seven-character "android" prefix, compared case-insensitively, so a
        // release string like "android14" is sent as "14".
        if (os.toLowerCase(Locale.US).startsWith("android")) {
            os = os.substring(7);
        }

        updateReq.setEmail(email);
        updateReq.setDeviceId(androidId);
        updateReq.setAppCode(appCode);
        updateReq.setVersion(version);
        updateReq.setPackageName(packageName);
        //update phone related info
        updateReq.setAndroidId(androidId);
        updateReq.setOS(os);
        Gson gson = new Gson();
        String jsonRequestPayload = gson.toJson(updateReq);

        // A reply that isn't JSON, or a response code other than "0", throws, and the catch turns
        // that into another attempt; a code of "0" breaks out of the loop.
        int retryTimes = 3;
        RegisterResponse response = null;
        while (retryTimes>0) {
            try {

                // Send request to server
                final String urlPath = "/rest/updatephone";
                String jsonResponseText = ServerApi.requestWithFallback(urlPath, jsonRequestPayload, context);
                if (!ServerApi.isJsonResponse(jsonResponseText)) {
                    throw new RuntimeException("return error. retry");
                }
                response = gson.fromJson(jsonResponseText, RegisterResponse.class);
                if (response.getResponseCode() == null ||
                        !response.getResponseCode().equalsIgnoreCase("0")) {
                    throw new RuntimeException("return error. retry");
                } else {
                    break;
                }
            } catch (Exception e) {
                retryTimes--;
                // The delay grows with each failure: retryTimes of 2, 1 and 0 give 5000, 15000 and
                // 25000 ms, so the third failure also waits 25 s before the loop ends.
                long sleeptime = 5000+10000*(3-retryTimes-1);
                try {
                    Thread.sleep(sleeptime);
                } catch (Exception tmpt) {

                }
            }
        }
        // response holds the most recent reply that parsed, which may be a failed one. It stays
        // null when no attempt produced JSON.
        if (response != null && response.getResponseCode() != null) {
            if (response.getResponseCode().equalsIgnoreCase("0")) {
                // The server's kid phone id list replaces the saved registration's list only when
                // both exist; with no saved registration the returned ids are not stored.
                if (response.getKidsPhoneId() != null) {
                    final RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(context);
                    if (registerResponse != null) {
                        registerResponse.setKidsPhoneId(response.getKidsPhoneId());
                        ParentAppHelper.saveRegisterResponse(context, registerResponse);
                    }
                }
                DebugLog.verbose("PackageChangedActions", "Response code 0, update Sent to Server OK");
                SharedPreferences.Editor editor = this.prefs.edit();
                // Marks the update as delivered. onHandleIntent cleared this flag before the call,
                // so it stays false after any failure.
                editor.putBoolean("PORTAL_UPGRADE_SEND_TO_SERVER_KEY",true);
                editor.apply();
            } else {
                DebugLog.verbose("PackageChangedActions", "Update Sent to Server *** FAIL ***");
            }
        } else {
            DebugLog.verbose("PackageChangedActions", "Update Sent to Server *** FAIL ***");
        }

    }

    /**
     * Sends the stored web filter for one kid phone, using the demo handler instead of the network
     * in demo mode. The kid app SMS status is saved from any JSON reply, but the phone's
     * _webfilterSendStatus flag is set to false only on a success response. Network and protocol
     * errors are only printed, so nothing retries.
     */
    public void sendWebFilterUpdate(final Context context, Long kidsPhoneId) {
        //prepare request data
        UpdateWebFilterRequest request = new UpdateWebFilterRequest();
        ParentAppHelper.fillRequestForPhone(context, request, 290, kidsPhoneId);
        request.setData(WebFilterStore.getWebFilter(context, kidsPhoneId).getData());

        Gson gson = new Gson();
        String requestPayload = gson.toJson(request);
        //sending request

        String urlPath = "/rest/webfilter";
        try {
            String responseJson;
            if (DemoUtils.isDemoMode(context)) {
                responseJson = DemoUtils.handleDemoCommand(context, urlPath, requestPayload);
            } else {
                responseJson = ServerApi.requestWithFallback(urlPath, requestPayload, context.getApplicationContext());
            }
            if (ServerApi.isJsonResponse(responseJson)) {
                ParentResponse parentResponse = gson.fromJson(responseJson, ParentResponse.class);
                ParentAppHelper.saveKidAppSmsStatus(context, kidsPhoneId, parentResponse.getKidappTextStatus());
                if (ServerApi.isSuccessResponse(parentResponse)) {
                    ParentAppHelper.saveSendStatusForPhone(context, kidsPhoneId, "_webfilterSendStatus", Boolean.FALSE);
                }
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        appContext = getApplicationContext();
        BaseBundle bundle = intent.getExtras();
        // Stays empty when the intent has no extras, and getString gives null when the key is
        // missing. Either way the equals check fails and the phone update runs.
        String START_FLAG = "";
        if (bundle != null) {
            START_FLAG = bundle.getString("START_FLAG");
        }
        try {
        if("START_FLAG_UPDATE_WEB_FILTER".equals(START_FLAG)){
            // bundle is non-null here because the flag could only match after being read from it.
            // PHONE_ID defaults to 0 when absent.
            Long phoneId = bundle.getLong("PHONE_ID", 0);
            sendWebFilterUpdate(appContext, phoneId);
        } else {
            // Must run before sendPhoneUpdate, which reads this.prefs for the email and to set the
            // delivery flag.
            prefs = this.appContext.getApplicationContext().getSharedPreferences("parrentapp",0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("PORTAL_UPGRADE_SEND_TO_SERVER_KEY", false);
            editor.apply();
            sendPhoneUpdate(appContext);

        }
        } finally {
            // Release the wake lock held by the starting receiver
            completeWakefulWork(intent);
        }
    }
}
