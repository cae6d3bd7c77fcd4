/*
 * Stand-in for Google Analytics v4's GoogleAnalytics (com.google.android.gms:play-services-analytics),
 * which can't be had here: 8.4.0 is served but needs play-services-basement 8.4.0 internals, and
 * later versions hold no Tracker. Written from the app's calls only. It hands out trackers that
 * record their hits in memory and send nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics sInstance;

    private GoogleAnalytics() {
    }

    /** The one instance of the process. */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleAnalytics();
        }
        return sInstance;
    }

    /** A new tracker for the given tracker configuration resource (an xml resource id). */
    public Tracker newTracker(int configResId) {
        return new Tracker(configResId);
    }

    /** Records the start of an activity. */
    public void onActivityStart(Activity activity) {
        Tracker.record("activity_start", activity == null ? null : activity.getClass().getName());
    }

    /** Records the stop of an activity. */
    public void onActivityStop(Activity activity) {
        Tracker.record("activity_stop", activity == null ? null : activity.getClass().getName());
    }
}
