/*
 * Refreshes a kid phone's critical-alert settings in the background through
 * RefreshCriticalAlertSettingHelper. The fetch runs only when forced or when nothing is stored
 * yet. Afterwards, if AlertConfigFragment is current for the selected kid phone, it binds the
 * stored alerts to that fragment or shows an error dialog when there is no data. Either way it
 * then updates the command status and the send button. The CriticalAlertManager singleton is taken
 * and given the activity at construction.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.util.CriticalAlertManager;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.RefreshCriticalAlertResponse;
import com.teldelin.parentapp.vo.RefreshCriticalAlertSettingRequest;

public class RefreshCriticalAlertSettingSyncTask extends
		BaseRefreshAsyncTask<String, Void, Boolean> {

	private static final String TAG = "RefreshCriticalAlertSettingSyncTask";

	private Activity activity;
	private Long phoneId;
	private RefreshCriticalAlertResponse response;
	private RefreshCriticalAlertSettingRequest request;
	/**
	 * Shared CriticalAlertManager instance set up in the constructor and used for updateStatus
	 * after the UI binding.
	 */
	private CriticalAlertManager appHelper;
	private boolean justReceivedNotStored;

	public RefreshCriticalAlertSettingSyncTask(Activity activity,
			Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.appHelper = CriticalAlertManager.getInstance();
		this.appHelper.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		RefreshCriticalAlertResponse response = CriticalAlertManager
				.loadCriticalAlerts(activity, phoneId);
		// Only a missing response triggers a fetch here. A stored response with null data is not
		// refetched unless forced, and onPostExecute then shows the error dialog.
		if (isForceRefresh() || response == null) {
			new RefreshCriticalAlertSettingHelper().execute(activity,phoneId);
		}

		

		// Always true; onPostExecute reads the store instead of this value.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean aBoolean) {
		super.onPostExecute(aBoolean);
		if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)
				&& ParentAppHelper.currentFragment instanceof AlertConfigFragment) {
			RefreshCriticalAlertResponse response = CriticalAlertManager
					.loadCriticalAlerts(activity, phoneId);
			// The dialog is shown whenever the store has no data after this run, whether or not a
			// fetch was attempted.
			if (response != null && response.getData() != null) {
				AlertConfigFragment app = (AlertConfigFragment) ParentAppHelper.currentFragment;
				CriticalAlertManager.bindCriticalAlerts(app,
						response, app);
								
			} else {
			     DialogUtils.showMessageDialog(activity,
	                        activity.getString(R.string.generic_error_title),
	                        activity.getString(R.string.generic_error_message));
			}

			// The status and the send button are updated in both branches, after binding or after
			// the error dialog.
			appHelper.updateStatus(phoneId
					, justReceivedNotStored);
			ParentAppHelper.updateButtonState(
					activity,
					phoneId,
					"_devicesettingSendStatus", R.id.critical_alert_send_button);

		}

	}

	public RefreshCriticalAlertSettingSyncTask(Activity activity,
			Long phoneId, boolean justReceivedNotStored,
			boolean forceRefresh, boolean showProgress) {
		// With forceRefresh true, the helper runs even when alerts are already stored.
		super(activity, forceRefresh, showProgress);
		this.activity = activity;
		this.phoneId = phoneId;
		this.appHelper = CriticalAlertManager.getInstance();
		this.appHelper.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}

}
