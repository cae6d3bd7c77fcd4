/*
 * Stand-in for Google Analytics v4's CampaignTrackingReceiver (com.google.android.gms:play-services-analytics),
 * which can't be had here. Written from the app's calls only (new, onReceive). It records the
 * install referrer of an INSTALL_REFERRER intent as a campaign hit and sends nothing.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    public CampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {
            return;
        }
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            Tracker.record("campaign", referrer);
        }
    }
}
