/*
 * Base for fragments that can be opened either from the admin screens or from a notification.
 * onCreateView reads the launcher mode from the arguments, falls back to admin, then takes the
 * phone id from the arguments in notification mode or from the selected phone otherwise.
 * Subclasses supply their background task through newBaseAsyncTask, which startBaseAsyncTask runs
 * and onDestroy cleans up. onStart and onStop record the fragment in ParentAppHelper, and onStart
 * reports the screen name to Firebase Analytics.
 */
package com.teldelin.parentapp.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.teldelin.parentapp.asynctask.BaseAsyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public abstract class BaseNotificationFragment extends BaseParentFragment{

    public static final String TAG = BaseNotificationFragment.class.getSimpleName();

    public static final String EXTRA_INPUT_PHONE_ID = "phone_id";
    public static final String EXTRA_INPUT_JSON = "input_json";
    public static final String ARGUMENT_LAUNCHER_MODE_KEY = "mode";
    public static final String LAUNCHER_MODE_ADMIN = "admin";
    public static final String LAUNCHER_MODE_NOTIFICATION = "notification";

    /**
     * Holds the current background task. startBaseAsyncTask replaces it once it has finished, and
     * onDestroy closes its database manager.
     */
    public BaseAsyncTask<?, ?> baseAsyncTask;

    private Bundle savedInstanceState;
    private String launcherMode;
    private Long phoneId;

    public String getLauncherMode() {
        return launcherMode;
    }

    @Override
    public Long getPhoneId() {
        return phoneId;
    }

    public Bundle getSavedInstanceState() {
        return savedInstanceState;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Returns no view. It only records the saved state, launcher mode and phone id that
        // subclasses read through the getters.
        setSavedInstanceState(savedInstanceState);
        Bundle extraData = getArguments();
        if (extraData != null) {
            setLauncherMode(extraData.getString(ARGUMENT_LAUNCHER_MODE_KEY));
        }

        // A missing or empty mode argument, as in a plain launch with no arguments, means admin
        // mode.
        if (AppUtils.isEmpty(getLauncherMode())) {
            setLauncherMode(LAUNCHER_MODE_ADMIN);
        }

        if (LAUNCHER_MODE_NOTIFICATION.equals(getLauncherMode())) {
            // In notification mode the phone id arrives in the arguments as text and is parsed
            // with AppUtils.parseLongSafe.
            setPhoneId(AppUtils.parseLongSafe(extraData.getString(EXTRA_INPUT_PHONE_ID)));
        } else {
            setPhoneId(ParentAppHelper.getSelectedPhoneId(getActivity()));
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (baseAsyncTask != null) {
            if(baseAsyncTask.getDbManager() != null){
                baseAsyncTask.getDbManager().closeDatabase();
            }
        }
    }

    public abstract BaseAsyncTask<?, ?> newBaseAsyncTask(Activity ca);

    @Override
    public void onStart() {
        super.onStart();
        // Marks this as the current fragment each time it starts; onStop moves it to
        // secondaryFragment.
        ParentAppHelper.currentFragment = this;
        if (getActivity() != null) {
            String screenName = getClass().getSimpleName();
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
            mFirebaseAnalytics.setCurrentScreen(getActivity(), screenName, null);
        }
    }

    @Override
    public void onStop() {
        ParentAppHelper.secondaryFragment = this;
        super.onStop();
    }

    public void setLauncherMode(String inputLauncherMode) {
        launcherMode = inputLauncherMode;
    }

    @Override
    public void setPhoneId(Long inputId) {
        phoneId = inputId;
    }

    public void setSavedInstanceState(Bundle inputBundle) {
        savedInstanceState = inputBundle;

    }

    public void startBaseAsyncTask() {
        // An AsyncTask instance can execute only once. A finished task therefore has its database
        // manager closed and is replaced by a new one from newBaseAsyncTask, while a pending or
        // running task is left alone.
        if (baseAsyncTask != null) {
            if (!AsyncTask.Status.RUNNING.equals(baseAsyncTask.getStatus())
                    && AsyncTask.Status.FINISHED.equals(baseAsyncTask.getStatus())) {
                baseAsyncTask.closeDbManager();
                baseAsyncTask = newBaseAsyncTask(getActivity());
                baseAsyncTask.execute();
            }
        } else {
            baseAsyncTask = newBaseAsyncTask(getActivity());
            baseAsyncTask.execute();
        }
    }

}
