package com.teldelin.parentapp.service;

import android.app.IntentService;
import android.content.Intent;

import com.teldelin.parentapp.util.RequestDispatcher;

/**
 * Handles HTTP requests that are started as service intents.
 */
public class BroadCastReceiverBackendHttpPostService extends IntentService {
    /**
     * The name given to super names the worker thread. Intents are handled one at a time on that
     * thread.
     */
    public BroadCastReceiverBackendHttpPostService() {
        super("BroadCastReceiverBackendHttpPostService");
    }


    /**
     * Handles the intent passed to startService.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        RequestDispatcher.handleRequest(intent,getApplicationContext());
    }
}
