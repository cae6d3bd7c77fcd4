/*
 * Re-registers for push when the messaging token changes. It ignores the token passed to
 * onNewToken and asks FirebaseTokenFetcher for one instead. If that result is non-empty, it runs
 * GcmRegistrationHelper.registerGcm on a new thread, so registration never runs on the callback's
 * thread.
 */
package com.teldelin.parentapp.service;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.teldelin.parentapp.util.FirebaseTokenFetcher;
import com.teldelin.parentapp.util.GcmRegistrationHelper;
import com.teldelin.parentapp.vo.TokenResultReceiver;

public class MyInstanceIDListenerService extends FirebaseMessagingService {
    @Override
    public void onNewToken(final String newToken) {
        FirebaseTokenFetcher.requestFirebaseToken(this, new TokenResultReceiver.OnCompletedListener() {
            @Override
            public void onCompleted(String token) {
                if (!TextUtils.isEmpty(token)) {
                    Thread reGcmthread = new Thread() {
                        public void run() {
                            GcmRegistrationHelper.registerGcm(MyInstanceIDListenerService.this, token);
                        }
                    };
                    reGcmthread.start();
                }
            }
        });
    }
}
