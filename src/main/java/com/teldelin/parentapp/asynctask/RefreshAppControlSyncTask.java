/*
 * Refreshes one child phone's app-control settings and pushes them into whichever app-control
 * screen is showing. In the background it loads the stored app-control response for the phone. A
 * forced refresh, or a missing response or payload, makes the result false. On true, the UI thread
 * reloads the same stored data and sets the block-mode spinner and the list views through
 * AppControlHelper, then updates the send-status views. On false it starts
 * GetFromServerAppControlSyncTask to fetch from the server instead.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.Spinner;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

public class RefreshAppControlSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {

    private static final String TAG = "RefreshAppControlSyncTask";

    private Activity activity;
    private Long phoneId;
    private boolean justReceivedNotStored;

    /**
     * Obtained from getInstance and given this task's activity in both constructors, before any
     * view update uses it.
     */
    private AppControlHelper appControlHelper;

    public RefreshAppControlSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.appControlHelper = AppControlHelper.getInstance();
        appControlHelper.setActivity(activity);
        this.justReceivedNotStored = justReceivedNotStored;
    }

    public RefreshAppControlSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
            boolean showProgress, boolean cancelable) {
        super(activity, showProgress, cancelable);
        this.activity = activity;
        this.phoneId = phoneId;
        this.appControlHelper = AppControlHelper.getInstance();
        appControlHelper.setActivity(activity);
        this.justReceivedNotStored = justReceivedNotStored;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        RefreshAppControlResponse refreshAppControlResponse = ParentAppHelper
                .loadAppControl(activity, phoneId);
        // A forced refresh returns false even when local data exists, which sends onPostExecute
        // down the server-fetch branch.
        if (isForceRefresh()) {
            return Boolean.FALSE;
        }

        // True only when a stored response and its payload both exist; for example, a response
        // whose getData() is null yields false and triggers a server fetch.
        return (refreshAppControlResponse != null
                && refreshAppControlResponse.getData() != null);
    }

    @Override
    protected void onPostExecute(Boolean succeed) {
        super.onPostExecute(succeed);
        if (succeed) {
            // Screen work happens only while one of the three app-control fragments is current and
            // this phone is the selected child; otherwise a successful refresh changes nothing on
            // screen.
            if ((ParentAppHelper.currentFragment instanceof AppControlFragment
                    || ParentAppHelper.currentFragment instanceof AppControlFragmentTablet
                    || ParentAppHelper.currentFragment instanceof AppControl3ParentFragment)
                    && ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
                RefreshAppControlResponse refreshAppControlResponse = ParentAppHelper
                        .loadAppControl(activity, phoneId);
                if (refreshAppControlResponse != null) {
                    AppControlData appControlData = refreshAppControlResponse.getData();
                    // A missing payload becomes an empty AppControlData so the getter checks below
                    // run without a null dereference.
                    if (appControlData == null) {
                        appControlData = new AppControlData();
                    }
                    if (appControlData.getAppInventories() != null
                            || appControlData.getAppAllowedTimeSlots() != null
                            || appControlData.getAppBlockedTimeSlots() != null) {
                        //use the block mode stored on the database to set the status of the spinner
                        if (appControlData.getAppBlockMode() != null && ParentAppHelper.getDeviceStatus(activity) == 0) {
                            Spinner accessControlSpinner = (Spinner) activity.findViewById(R.id.app_block_mode_spinner);
                            if (accessControlSpinner != null) {
                                accessControlSpinner.setSelection(appControlData.getAppBlockMode());
                            }
                        }

                        if (ParentAppHelper.currentFragment instanceof AppControlFragment) {
                            appControlHelper.updateAppControlView(appControlData);
                        }
                        if (ParentAppHelper.currentFragment instanceof AppControlFragmentTablet) {
                            appControlHelper.updateAppControlViewSimple(appControlData);
                        }
                    }
                }
                // The helper's activity is set again here so the send-status updates below use
                // this task's activity.
                AppControlHelper.getInstance().setActivity(activity);
                // The three-level fragment refreshes its status view, app list and group view; the
                // other two fragments instead refresh the save button state keyed by the
                // _appControlSendStatus suffix.
                if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
                    AppControlHelper.getInstance().updateSendStatusView(phoneId, this.justReceivedNotStored);
                    ((AppControl3ParentFragment) ParentAppHelper.currentFragment).updateAppListUI();
                    ((AppControl3ParentFragment) ParentAppHelper.currentFragment).updateAppGroupUIEvenIfNotShowing();
                } else {
                    ParentAppHelper.updateButtonState(activity, phoneId,
                            "_appControlSendStatus", R.id.app_control_save_btn);
                    AppControlHelper.getInstance().updateSendStatusView(phoneId, this.justReceivedNotStored);
                }
            }
        } else {
            // Runs when loading failed or was forced; the follow-up task fetches from the server
            // and is passed justReceivedNotStored unchanged.
            new GetFromServerAppControlSyncTask(activity, phoneId, this.justReceivedNotStored, true, false).execute();
        }
    }
}
