package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import app.adapters.TimeSlotsAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.SafeDriving;

/**
 * Refreshes a phone's safe-driving settings, command 210, when needed and fills the safe driving
 * screen from the stored copy.
 */
public class RefreshSafeDrivingSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
	private Activity activity;
	private Long phoneId;
	private boolean justReceivedNotStored;

	public RefreshSafeDrivingSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		SafeDrivingManager.getInstance().setActivity(activity);
	}

	public RefreshSafeDrivingSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
			boolean showProgressDialog, boolean forceRefresh) {
		super(activity, showProgressDialog, forceRefresh);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		SafeDrivingManager.getInstance().setActivity(activity);
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// Stored settings are used as they are, unless a forced refresh was asked for or nothing
		// usable is stored.
		RefreshSafeDrivingResponse response = SafeDrivingManager.loadSafeDrivingResponse(activity, phoneId);
		if (isForceRefresh() || response == null || response.getData() == null) {
			response = RefreshRequestHelper.fetch(activity, phoneId, "210", "/rest/parent/safedriving", RefreshSafeDrivingResponse.class);
			// Only a successful refresh stores the settings and clears the failed command 210
			// records for this phone. Any other reply keeps the stored settings.
			if (ServerApi.isRefreshSuccess(response) && response.getData() != null) {
				SafeDrivingManager.saveSafeDrivingResponse(activity, phoneId, response);
				ParentAppHelper.saveAllTimeSlots(activity, response.getAlltimeSlots());
				PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 210);
			}
		}
		// onPostExecute reads the settings from storage, so this result carries no data.
		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only the safe driving screen of the currently selected phone is updated.
		if (!(ParentAppHelper.currentFragment instanceof SafeDrivingFragment)
				|| !ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
			return;
		}
		RefreshSafeDrivingResponse response = SafeDrivingManager.loadSafeDrivingResponse(activity, phoneId);
		if (response != null && response.getData() != null) {
			SafeDriving data = response.getData();
			Button safeDriveButton = (Button) activity.findViewById(R.id.cbSafeDriveEnable);
			CheckBox cbEnableAutoResponse = (CheckBox) activity.findViewById(R.id.cbEnableAutoResponse);
			EditText etAutoReply = (EditText) activity.findViewById(R.id.etAutoReply);
			ListView timeList = (ListView) activity.findViewById(R.id.time_list);

			// The mode lives in the button's tag, as the screen's toggle keeps it. A null mode
			// counts as off.
			if (safeDriveButton != null) {
				if (Boolean.TRUE.equals(data.getSafeDrivingMode())) {
					safeDriveButton.setTag("ON");
					safeDriveButton.setBackgroundResource(R.drawable.safe_drive_button_on);
				} else {
					safeDriveButton.setTag("OFF");
					safeDriveButton.setBackgroundResource(R.drawable.safe_drive_button_off);
				}
			}
			if (cbEnableAutoResponse != null) {
				cbEnableAutoResponse.setChecked(Boolean.TRUE.equals(data.getSafeDrivingRespEnabled()));
			}
			if (etAutoReply != null) {
				etAutoReply.setText(data.getSafeDrivingAutoResponse() != null ? data.getSafeDrivingAutoResponse() : "");
			}
			if (timeList != null) {
				timeList.setAdapter(new TimeSlotsAdapter(activity, data.getTimeSlots()));
			}
		}
		SafeDrivingManager.getInstance().setActivity(activity);
		ParentAppHelper.updateButtonState(activity, phoneId, "_safedriveSendStatus", R.id.btnSafeDriveSend);
		SafeDrivingManager.getInstance().updateSendStatus(phoneId, justReceivedNotStored);
	}
}
