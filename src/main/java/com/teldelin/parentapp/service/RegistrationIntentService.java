package com.teldelin.parentapp.service;

import android.app.IntentService;
import android.content.Intent;

@Deprecated
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("GCMRegIntentService");
    }


    /**
     * Intents are taken and dropped, and IntentService then stops itself.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
    }
}
