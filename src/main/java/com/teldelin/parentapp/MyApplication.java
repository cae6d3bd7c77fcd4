package com.teldelin.parentapp;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.teldelin.parentapp.util.AppUpdateLogUploader;

/**
 * The application class. It holds the one Google Analytics instance and the tracker that every
 * screen, task and helper sends its hits through, and hands the update log uploader its context.
 */
public class MyApplication extends Application {

    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        sAnalytics = GoogleAnalytics.getInstance(this);
        AppUpdateLogUploader.getInstance().init(this);
    }

    /**
     * The analytics instance, set up when the application is created. The main activity reports
     * its start and stop to it.
     */
    public static GoogleAnalytics getAnalytics() {
        return sAnalytics;
    }

    /**
     * The app's tracker, configured by R.xml.global_tracker. It is made on first use and then
     * shared.
     */
    synchronized public static Tracker getTracker() {
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(R.xml.global_tracker);
        }
        return sTracker;
    }

    /**
     * The same tracker as getTracker().
     */
    public static Tracker getDefaultTracker() {
        return getTracker();
    }
}
