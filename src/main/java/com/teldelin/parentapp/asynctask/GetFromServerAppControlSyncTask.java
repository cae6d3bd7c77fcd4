/*
 * Background work is handed to RefreshNewAppControlHelper with path /rest/parent/appcontrol and
 * code "180", and doInBackground always returns true. onPostExecute reloads the stored response
 * via ParentAppHelper.loadAppControl rather than using anything returned by the helper. It updates
 * one of four fragment types depending on which is current. The two constructors differ only in
 * passing haveToWait and hideRefresh to BaseRefreshAsyncTask.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.Spinner;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.AppControlFragmentTablet;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3UpdateFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

/**
 * Runs RefreshNewAppControlHelper for one phone in the background. Then it redraws whichever
 * app-control fragment is on screen, if that phone is still selected.
 */
public class GetFromServerAppControlSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {

	@SuppressWarnings("unused")
	private static final String TAG = GetFromServerAppControlSyncTask.class.getSimpleName();

	private AppControlHelper appControlHelper;
	private Activity activity;
	private Long phoneId;
	/**
	 * Passed on to updateSendStatusView, which decides how to show the send status.
	 */
	private boolean justReceivedNotStored = false;

	public GetFromServerAppControlSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
			this.appControlHelper = AppControlHelper.getInstance();
		this.appControlHelper.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		(new RefreshNewAppControlHelper()).execute(activity, phoneId, "/rest/parent/appcontrol", "180");

		// Nothing from the helper is checked, so the redraw in onPostExecute always runs from
		// stored data.
		return true;
	}

	

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		
		// No view is touched unless one of the four app-control fragments is current and phoneId
		// is still the selected kid's phone.
		if (ParentAppHelper.currentFragment instanceof AppControlFragment || ParentAppHelper.currentFragment instanceof AppControlFragmentTablet || ParentAppHelper.currentFragment instanceof AppControl3ParentFragment || ParentAppHelper.currentFragment instanceof AppControl3UpdateFragment) {
			if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
				
				RefreshAppControlResponse res = ParentAppHelper.loadAppControl(activity, phoneId);
				if (res != null) {
					AppControlData data = res.getData();
					// A response without data is treated as empty data, which fails the check
					// below and skips the view updates.
					if (data == null) {
						data = new AppControlData();
					}
					
					// Views are updated only when at least one of inventories, allowed time slots
					// or blocked time slots is present.
					if (data.getAppInventories() != null
							|| data.getAppAllowedTimeSlots() != null
							|| data.getAppBlockedTimeSlots() != null) {

						if (data.getAppBlockMode() != null) {
							// NOTE: just for android
							if (ParentAppHelper.getDeviceStatus(activity) == 0) {
								Spinner spinner = (Spinner) activity
										.findViewById(R.id.app_block_mode_spinner);
								if (spinner != null) {
									spinner.setSelection(data.getAppBlockMode());
								}
							}
						}

						// The phone and tablet fragments use different update methods on the same
						// data.
						if (ParentAppHelper.currentFragment instanceof AppControlFragment) {
							appControlHelper.updateAppControlView(data);
						}

						if (ParentAppHelper.currentFragment instanceof AppControlFragmentTablet) {
							appControlHelper.updateAppControlViewSimple(data);
						}

					}

					
				}
				// Sets this activity on the singleton again, so the send-status update uses this
				// task's activity even if another caller set a different one after construction.
				AppControlHelper.getInstance().setActivity(activity);
				// AppControl3 screens get only the send-status update or a full reload. The older
				// fragments also have their save button state updated from the
				// "_appControlSendStatus" key first.
				if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
					AppControlHelper.getInstance().updateSendStatusView(phoneId, justReceivedNotStored);
				} else if (ParentAppHelper.currentFragment instanceof AppControl3UpdateFragment) {
					((AppControl3UpdateFragment)ParentAppHelper.currentFragment).readDataAndSetUpUI(); //  to show up to date data
				} else {
					ParentAppHelper.updateButtonState(activity, phoneId, "_appControlSendStatus", R.id.app_control_save_btn);
					AppControlHelper.getInstance().updateSendStatusView(phoneId, justReceivedNotStored);
				}
			}
		} 

	}

	/**
	 * Same as the first constructor, but haveToWait and hideRefresh are passed to
	 * BaseRefreshAsyncTask.
	 */
	public GetFromServerAppControlSyncTask(Activity activity, Long phoneId,
			boolean justReceivedNotStored, boolean haveToWait, boolean hideRefresh) {
		super(activity, haveToWait, hideRefresh);
		this.activity = activity;
		this.phoneId = phoneId;
			this.appControlHelper = AppControlHelper.getInstance();
		this.appControlHelper.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}
}
