package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;

/**
 * Refreshes a phone's time limits, command 150, when needed and fills the time limits screen from
 * the stored copy.
 */
public class RefreshTimeLimitSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
	private Activity activity;
	private Long phoneId;
	private boolean justReceivedNotStored;

	public RefreshTimeLimitSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		TimeLimitManager.getInstance().setActivity(activity);
	}

	public RefreshTimeLimitSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
			boolean showProgressDialog, boolean forceRefresh) {
		super(activity, showProgressDialog, forceRefresh);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		TimeLimitManager.getInstance().setActivity(activity);
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// Stored time limits are used as they are, unless a forced refresh was asked for or
		// nothing usable is stored.
		RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(activity, phoneId);
		if (isForceRefresh() || response == null || response.getData() == null) {
			response = RefreshRequestHelper.fetch(activity, phoneId, "150", "/rest/parent/timelimits", RefreshTimeLimitResponse.class);
			// The response carries no response code: a reply with a time slot list is taken
			// as the phone's time limits. Any other reply keeps the stored copy.
			if (response != null && response.getData() != null) {
				TimeLimitManager.saveTimeLimit(activity, phoneId, response);
				ParentAppHelper.saveAllTimeSlots(activity, response.getAlltimeSlots());
				PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 150);
			}
		}
		// onPostExecute reads the time limits from storage, so this result carries no data.
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only the time limits screen of the currently selected phone is updated.
		if (!(ParentAppHelper.currentFragment instanceof TimeLimitsFragment)
				|| !ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
			return;
		}
		TimeLimitManager.getInstance().setActivity(activity);
		RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(activity, phoneId);
		if (response != null && response.getData() != null) {
			TimeLimitManager.getInstance().showTimeLimitList(activity, response.getData());
		}
		ParentAppHelper.updateButtonState(activity, phoneId, "_timelimitSendStatus", R.id.button_save_background);
		TimeLimitManager.getInstance().updateSendStatus(phoneId, justReceivedNotStored);
	}
}
