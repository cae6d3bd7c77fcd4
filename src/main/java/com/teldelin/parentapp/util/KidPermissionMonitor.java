package com.teldelin.parentapp.util;

import android.app.Activity;
import android.util.Log;

import com.teldelin.parentapp.asynctask.RefreshGetKidPermissionHelper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that rechecks the permission cache every 15 minutes until
 * "familycontrols.access.status" is present for the selected phone.
 */
public class KidPermissionMonitor {
    private static final String TAG = "i0";
    private static volatile KidPermissionMonitor instance;

    /**
     * A single thread, so the checks never overlap.
     */
    private final ScheduledExecutorService executor =
            Executors.newScheduledThreadPool(1);
    private ScheduledFuture permissionTask;
    private Activity activity;

    // Private constructor for singleton
    private KidPermissionMonitor(Activity activity) {
        this.activity = activity;
    }

    // Thread-safe instance getter
    public static synchronized KidPermissionMonitor getInstance(Activity activity) {
        if (instance == null) {
            instance = new KidPermissionMonitor(activity);
        }
        return instance;
    }

    // Requests the kid permissions, then checks the access status
    private void fetchKidPermissions() {
        RefreshGetKidPermissionHelper.getKidPermissions(activity, null);
        checkAccessStatus();
    }

    private void checkAccessStatus() {
        try {
            Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
            // Stop checking once the access status permission is present
            if (PermissionCache.hasPermission(activity, phoneId, "familycontrols.access.status")) {
                stopPeriodicCheck();
            }
        } catch (Exception ex) {
            Log.e(TAG, "Permission check failed", ex);
        }
    }

    /**
     * Does nothing while the task is running, and can start again after stopPeriodicCheck. The
     * periodic task only rechecks; it does not request permissions again.
     */
    public synchronized void startPeriodicCheck() {
        if (permissionTask != null && !permissionTask.isDone()) {
            return; // Already running
        }

        // Initial immediate check, on the main thread: the request's result handler needs its looper
        activity.runOnUiThread(this::fetchKidPermissions);

        // Periodic subsequent checks
        permissionTask = executor.scheduleWithFixedDelay(
                this::checkAccessStatus,
                0, 15, TimeUnit.MINUTES
        );
    }

    public synchronized void stopPeriodicCheck() {
        if (permissionTask != null) {
            // false lets a check that is already running finish.
            permissionTask.cancel(false);
            permissionTask = null;

        }
    }

}
