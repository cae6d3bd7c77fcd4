/*
 * Fetches a kid phone's device-function settings through RefreshDeviceFunctionHelper on every run,
 * without checking forceRefresh or a cache itself. Afterwards, if DeviceFunctionFragment is
 * current for the selected kid phone, it repopulates that fragment. It shows an error dialog when
 * DeviceFunctionCache has nothing for the phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceFunctionFragment;
import com.teldelin.parentapp.util.DeviceFunctionCache;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;

public class RefreshDeviceFunctionAsyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
    private Activity activity;
    private Long phoneId;
    private boolean justReceivedNotStored;

    public RefreshDeviceFunctionAsyncTask(Activity activity,Long phoneId, boolean justReceivedNotStored) {
        super(activity);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Without an activity, no fetch is made and the task reports false.
        if (activity == null) {
            return false;
        }
        // The helper's boolean result becomes the task result passed to super.onPostExecute.
        return (new RefreshDeviceFunctionHelper()).execute(activity,phoneId);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        // The UI is touched only when both the screen and the selected kid phone still match this
        // task.
        if (ParentAppHelper.currentFragment instanceof DeviceFunctionFragment &&
                ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
            DeviceFunctionFragment currentFrag = (DeviceFunctionFragment) ParentAppHelper.currentFragment;
            
            currentFrag.populateDeviceFunctionUI();
            
            boolean isCommandError = false;
            // The error is decided from the cache, not from aBoolean, so a failed fetch that
            // leaves an older cached entry shows no dialog.
            if(DeviceFunctionCache.getDeviceFunction(activity, phoneId) == null){
                isCommandError = true;
            }
            
            if (isCommandError) {
                DialogUtils.showMessageDialog(activity,
                        activity.getResources().getString(R.string.error_dialog_title),
                        activity.getResources().getString(R.string.refresh_settings_error));
            }
        }

    }

    /**
     * Passes forceRefresh and showProgress to the base class; doInBackground fetches either way.
     */
    public RefreshDeviceFunctionAsyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
            boolean forceRefresh, boolean showProgress) {
        super(activity, forceRefresh, showProgress);
        this.activity = activity;
        this.phoneId = phoneId;
        this.justReceivedNotStored = justReceivedNotStored;
    }

}
