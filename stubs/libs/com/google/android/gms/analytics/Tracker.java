/*
 * Stand-in for Google Analytics v4's Tracker (com.google.android.gms:play-services-analytics),
 * which can't be had here. Written from the app's calls only: send and setScreenName.
 * Each hit is recorded in memory and logged; nothing is sent.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "Tracker";
    private static final int MAX_RECORDED_HITS = 500;
    private static final List<Map<String, String>> recordedHits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final int configResId;
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    /** Sets the screen name that the following hits carry. */
    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /** Records one hit built by HitBuilders. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>();
        if (params != null) {
            hit.putAll(params);
        }
        if (screenName != null && !hit.containsKey("cd")) {
            hit.put("cd", screenName);
        }
        hit.put("tracker", String.valueOf(configResId));
        add(hit);
    }

    static void record(String type, String value) {
        Map<String, String> hit = new HashMap<String, String>();
        hit.put("t", type);
        if (value != null) {
            hit.put("v", value);
        }
        add(hit);
    }

    private static void add(Map<String, String> hit) {
        synchronized (recordedHits) {
            if (recordedHits.size() >= MAX_RECORDED_HITS) {
                recordedHits.remove(0);
            }
            recordedHits.add(hit);
        }
        Log.v(TAG, "hit recorded (not sent): " + hit);
    }
}
