/*
 * Shows a "Processing..." dialog, then loads the kid phone's stored device settings on a
 * background thread. If no original copy exists, one is made from the loaded settings. If nothing
 * is stored, RefreshDeviceSettingHelper is started for the phone. Back on the main thread it
 * refreshes the admin setting view through AdminSettingManager while AdminSettingFragment is
 * current, and then closes the dialog.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.teldelin.parentapp.fragment.admin.AdminSettingFragment;
import com.teldelin.parentapp.util.AdminSettingManager;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshDeviceSettingRequest;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;

@SuppressWarnings("deprecation")
public class RefreshAdminSettingSyncTask extends AsyncTask<String, Void, Boolean>{
	private final static String TAG = "RefreshAdminSettingSyncTask";
    private Activity activity;
    private Exception exp;
    private Long phoneId;
    private DeviceSettingManager appHelper;
    private RefreshDeviceSettingResponse response;
    private RefreshDeviceSettingRequest request;
    private boolean justReceivedNotStored;

	/**
	 * justReceivedNotStored is kept only to pass to updateMonitorTextView in onPostExecute.
	 */
	public RefreshAdminSettingSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored){
        DebugLog.debug(this.getClass().getSimpleName(), " RefreshMonitorTextSyncTask ");
        this.activity = activity;
        this.phoneId = phoneId;
        appHelper = DeviceSettingManager.getInstance();
        appHelper.setActivity(this.activity);
        this.justReceivedNotStored = justReceivedNotStored;
	}

    private ProgressDialog dialog;
    /**
     * Dismissing can throw IllegalArgumentException when the dialog's window is already gone, and
     * that is ignored. The field is cleared after a dismiss, so a second call does nothing.
     */
    private void closeLoadingDialog(){
        DebugLog.debug(this.getClass().getSimpleName(), " closeLoadingDialog ");
        Dialog dialog = this.dialog;
        if(dialog != null && dialog.isShowing()) {
            try {
                this.dialog.dismiss();
            } catch (IllegalArgumentException ex) {}
            this.dialog = null;
        }
    }

	@Override
    protected void onPreExecute() {
        DebugLog.debug(this.getClass().getSimpleName(), " onPreExecute ");
        exp = null;
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Processing...");
        dialog.show();
    }

    @Override
    protected Boolean doInBackground(String... link) {
        DebugLog.debug(this.getClass().getSimpleName(), " doInBackground ");

        // This local variable hides the field of the same name, so the field stays null.
        RefreshDeviceSettingResponse response = DeviceSettingManager.loadDeviceSetting(activity, phoneId);
        // The original copy is written only when none exists, so an earlier original is never
        // overwritten here.
        if((DeviceSettingManager.loadOriginalDeviceSetting(activity, phoneId) == null) && (response != null)){
            DeviceSettingManager.mergeOriginalDeviceSetting(activity, phoneId, response, true, true, true);
        }
        // The helper is only started. This task does not use its result before returning true.
        if(response == null) {
            RefreshDeviceSettingHelper deviceSettingHelper = new RefreshDeviceSettingHelper();
            deviceSettingHelper.execute(activity, phoneId);
        }
        return true;
    }
    @Override
    protected void onPostExecute(Boolean result) {
        DebugLog.debug(this.getClass().getSimpleName(), " onPostExecute ");
        // The view is refreshed only while AdminSettingFragment is the current fragment. Otherwise
        // only the dialog is closed.
        if (ParentAppHelper.currentFragment instanceof AdminSettingFragment ) {
            appHelper = DeviceSettingManager.getInstance();
            appHelper.setActivity(this.activity);
            AdminSettingManager.getInstance().setActivity(this.activity);
            AdminSettingManager.getInstance().updateMonitorTextView(justReceivedNotStored);
        }
        // Runs whether or not the fragment was refreshed, so the dialog from onPreExecute is
        // always closed.
        closeLoadingDialog();
    }
}
