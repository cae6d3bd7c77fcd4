package com.teldelin.parentapp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldelin.parentapp.asynctask.RegisterFirebaseTask;
import com.teldelin.parentapp.vo.GCMRegisterRequest;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.TokenResultReceiver;

/**
 * FCM device token registration logic.
 * Handles gcmregister API calls with retry and token refresh.
 */
public abstract class GcmRegistrationHelper {

    /**
     * Holds regResponse, gcmRegId and the refresh timestamp.
     */
    private static final String PREF_NAME = "parrentapp";

    // 1 minute cooldown for token refresh
    private static final long REFRESH_COOLDOWN_MS = 60 * 1000;

    private static final int MAX_REGISTER_RETRIES = 5;
    private static final int REGISTER_RETRY_BASE_SECONDS = 3;

    /**
     * Register FCM token with server via /gcmregister API.
     * Skips if token hasn't changed, no registration response exists, or demo mode.
     *
     * @param context  Application or Activity context
     * @param regToken FCM registration token (may be null)
     */
    public static void registerGcm(Context context, String regToken) {
        SharedPreferences mysharedpreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String regResponse = mysharedpreferences.getString("regResponse", "");
        String storedToken = mysharedpreferences.getString("gcmRegId", "");

        if (DemoUtils.isDemoMode(context)) return;

        // Only re-register if token has changed
        if (regToken != null && storedToken.equalsIgnoreCase(regToken)) return;

        // A null token skips the unchanged-token check, so it is sent whenever the other checks
        // pass.
        GCMRegisterRequest gcmRegisterRequest = new GCMRegisterRequest();
        gcmRegisterRequest.setPhoneNo("");
        gcmRegisterRequest.setParent(1);

        Gson gson = new Gson();
        // Gson returns null for the "" default, so with no saved registration this returns without
        // a request.
        RegisterResponse registerResponse = gson.fromJson(regResponse, RegisterResponse.class);
        if (registerResponse == null || registerResponse.getPhoneId() == null)
            return;

        gcmRegisterRequest.setPhoneId(registerResponse.getPhoneId() + "");
        gcmRegisterRequest.setRegId(regToken);

        // Execute registration API call synchronously on the caller's thread.
        String gcmResponse;
        final String sendText = gson.toJson(gcmRegisterRequest);
        try {
            // Blocking network call on the caller's thread, including any retries below.
            gcmResponse = ServerApi.requestWithFallback("/gcmregister", sendText, context);
            // A non-JSON response is neither stored nor retried.
            if (ServerApi.isJsonResponse(gcmResponse)) {
                ParentResponse gcmResponseBean = gson.fromJson(gcmResponse, ParentResponse.class);
                if (ServerApi.isSuccessResponse(gcmResponseBean)) {
                    SharedPreferences.Editor editor = mysharedpreferences.edit();
                    editor.putString("gcmRegId", regToken);
                    editor.apply();
                } else {
                    retryRegister(context, gcmRegisterRequest);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            retryRegister(context, gcmRegisterRequest);
        }
    }

    /**
     * Fetch a fresh FCM token and re-register it with the server.
     * Skips if refreshed recently (within 1 minute) or in demo mode.
     *
     * @param context Application or Activity context
     */
    public static void refreshGcmToken(Context context) {
        if (DemoUtils.isDemoMode(context)) return;

        SharedPreferences sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastTs = sharedPref.getLong("LAST_GCM_REFRESH_TIMESTAMP_KEY", 0);

        long now = System.currentTimeMillis();
        // The timestamp is written before fetching, so a failed fetch still blocks another for 60
        // s. A clock set backwards makes the difference negative, which also skips.
        if ((now - lastTs) > REFRESH_COOLDOWN_MS) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putLong("LAST_GCM_REFRESH_TIMESTAMP_KEY", now);
            editor.apply();

            FirebaseTokenFetcher.requestFirebaseToken(context, new TokenResultReceiver.OnCompletedListener() {
                @Override
                public void onCompleted(final String newToken) {
                    if (!TextUtils.isEmpty(newToken)) {
                        // The callback arrives on the main thread, because the receiver is built
                        // with a main-looper Handler; the task is started from a separate thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new RegisterFirebaseTask(context).execute(newToken);
                                } catch (Exception e) {
                                    // failures to start the registration task are ignored
                                }
                            }
                        }).start();
                    }
                }
            });
        }
    }

    // Retries the registration on the caller's thread, waiting longer after each failed request.
    private static void retryRegister(Context context, GCMRegisterRequest gcmRegisterRequest) {
        Gson gson = new Gson();
        int retryCount = MAX_REGISTER_RETRIES;
        final String resend = gson.toJson(gcmRegisterRequest);
        SharedPreferences mysharedpreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Up to 5 more requests. Only an exception causes a wait of 3, 6, 9, 12, 15 s. A non-JSON
        // or unsuccessful reply is retried immediately.
        for (int i = 0; i < retryCount; i++) {
            try {
                String retryResponse = ServerApi.requestWithFallback("/gcmregister", resend, context);
                if (ServerApi.isJsonResponse(retryResponse)) {
                    ParentResponse gcmResponseBean = gson.fromJson(retryResponse, ParentResponse.class);
                    if (ServerApi.isSuccessResponse(gcmResponseBean)) {
                        SharedPreferences.Editor editor = mysharedpreferences.edit();
                        editor.putString("gcmRegId", gcmRegisterRequest.getRegId());
                        editor.apply();
                        return;
                    }
                }
            } catch (Exception e) {
                try {
                    // An interrupt restores the flag and the loop continues.
                    Thread.sleep((i + 1) * REGISTER_RETRY_BASE_SECONDS * 1000);
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }
}
