package com.teldelin.parentapp.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.teldelin.parentapp.util.RequestDispatcher;

/**
 * Handles HTTP requests that are enqueued as work intents.
 */
public class BroadCastReceiverBackendHttpPostJobIntentService extends JobIntentService {

    /**
     * JobIntentService needs the same jobId for all work sent to this service class.
     */
    public static void enqueue(Context context, Intent intent, int jobId) {
        enqueueWork(context, BroadCastReceiverBackendHttpPostJobIntentService.class, jobId, intent);
    }

    /**
     * Handles the work queued by enqueueWork.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        RequestDispatcher.handleRequest(intent,getApplicationContext());
    }
}
