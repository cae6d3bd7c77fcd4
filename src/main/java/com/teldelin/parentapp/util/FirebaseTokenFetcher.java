/*
 * Asks BroadCastReceiverBackendHttpPostJobIntentService for the Firebase token and passes a
 * TokenResultReceiver built on a main-looper Handler, so the callback is delivered on the main
 * thread. A null context returns at once and the callback is never called.
 */
package com.teldelin.parentapp.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.teldelin.parentapp.service.BroadCastReceiverBackendHttpPostJobIntentService;
import com.teldelin.parentapp.vo.TokenResultReceiver;

/**
 * Encapsulates Firebase token request logic in one place.
 * Handles both Build.VERSION.SDK_INT >= 26 and pre-26 paths.
 */
public abstract class FirebaseTokenFetcher {

    public static void requestFirebaseToken(Context context, TokenResultReceiver.OnCompletedListener callback) {
        if (context == null)
            return;

        // From API 26 the request is enqueued as job id 1000. Earlier versions start the service
        // directly through an explicit component.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent msgIntent = new Intent(context, BroadCastReceiverBackendHttpPostJobIntentService.class);
            msgIntent.putExtra("REQUEST", "REQUEST_GET_FIREBASE_INSTANCE_ID");
            msgIntent.putExtra("RECEIVER", new TokenResultReceiver(new Handler(Looper.getMainLooper()), callback));
            BroadCastReceiverBackendHttpPostJobIntentService.enqueue(context, msgIntent, 1000);
        } else {
            ComponentName componentName = new ComponentName(context.getPackageName(), BroadCastReceiverBackendHttpPostJobIntentService.class.getName());
            Intent intent = new Intent().setComponent(componentName);
            intent.putExtra("REQUEST", "REQUEST_GET_FIREBASE_INSTANCE_ID");
            intent.putExtra("RECEIVER", new TokenResultReceiver(new Handler(Looper.getMainLooper()), callback));
            context.startService(intent);
        }

    }

}
