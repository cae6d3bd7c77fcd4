/*
 * Refreshes the lock settings for a kid phone and pushes them into LockSettingFragment.
 * doInBackground fetches through RefreshLockSettingHelper only when forced or when nothing is
 * cached. onPostExecute reloads the settings from LockSettingHelper's storage and fills the lock
 * views found on the activity. It then updates the save button and the command status. Both
 * constructors register the activity with the LockSettingHelper returned by getInstance.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import app.adapters.LockContactsAdapter;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.LockContactsAllowed;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;

import java.util.List;

public class RefreshLockSettingSyncTask extends
		BaseRefreshAsyncTask<String, Void, Boolean> {
	private Long phoneId;
	private ProgressDialog dialog;
	private Exception exp;
	private Activity act;
	private LockSettingHelper lockSettingHelper;
	private boolean justReceivedNotStored;

	public RefreshLockSettingSyncTask(Activity mainActivity, Long kidPhoneId,
			boolean justReceivedNotStoredIn) {
		super(mainActivity);
		act = mainActivity;
		this.phoneId = kidPhoneId;
		lockSettingHelper = LockSettingHelper.getInstance();
		lockSettingHelper.setActivity(mainActivity);
		justReceivedNotStored = justReceivedNotStoredIn;
	}

	public RefreshLockSettingSyncTask(Activity mainActivity, Long kidPhoneId,
			boolean justReceivedNotStoredIn, boolean showProgressDialog,
			boolean forceRefresh) {
		super(mainActivity, showProgressDialog, forceRefresh);
		act = mainActivity;
		this.phoneId = kidPhoneId;
		lockSettingHelper = LockSettingHelper.getInstance();
		lockSettingHelper.setActivity(mainActivity);
		justReceivedNotStored = justReceivedNotStoredIn;
	}

	@Override
	protected Boolean doInBackground(String... arg0) {
		// The result is always TRUE, because the helper returns nothing and its outcome cannot be
		// observed.
		RefreshLockSettingResponse response = LockSettingHelper.loadLockSettings(act, phoneId);

		// A cached response with data skips the network request unless the task was built with
		// forceRefresh.
		if (isForceRefresh() || response == null || response.getData() == null) {
			RefreshLockSettingHelper refreshHelper = new RefreshLockSettingHelper();
			refreshHelper.execute(act, phoneId);
		}

		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean results) {
		super.onPostExecute(results);
		CheckBox autoResponseCheckBox, emergencyContactCallEndCheckBox, silentModeCheckBox;
		EditText autoResponse;
		ListView lockContactsListView;
		LockContactsAdapter lockContactsAdapter;
		TextView emptyFriendList;
		SwitchCompat switchAlarm;

		// Stops unless LockSettingFragment is current and this phone is the selected kid. This
		// check is what makes the later casts of currentFragment valid.
		if (!(ParentAppHelper.currentFragment instanceof LockSettingFragment)
				|| !ParentAppHelper.isCurrentKidsPhone(act, phoneId)) {
			return;
		}
		// The views show whatever is now cached, which is either the freshly saved settings or
		// older ones when the fetch failed.
		RefreshLockSettingResponse response = LockSettingHelper.loadLockSettings(act, phoneId);
		if (response != null && response.getData() != null) {
			// Views are looked up on the activity, and each one is null-checked before use, so a
			// layout without one of them skips that field.
			autoResponse = (EditText) act.findViewById(R.id.lock_setting_auto_respone);
			autoResponseCheckBox = (CheckBox) act
					.findViewById(R.id.lock_setting_cb_autoresponse);
			emergencyContactCallEndCheckBox = (CheckBox) act
					.findViewById(R.id.lock_setting_cb_end_call);
			silentModeCheckBox = (CheckBox) act
					.findViewById(R.id.lock_setting_cb_silent_mode);
			lockContactsListView = (ListView) act
					.findViewById(R.id.list_lock_setting_admin_phone);
			emptyFriendList = (TextView) act.findViewById(R.id.empty_friendList);
			// SwitchMaterial is a subclass of SwitchCompat, so the cast result fits the
			// SwitchCompat variable.
			switchAlarm = (SwitchMaterial) act
					.findViewById(R.id.switch_show_panic_status);
			List<LockContactsAllowed> lockContactsAllowed = response.getData().getLockContactsAllowed();

			if (emptyFriendList != null &&  lockContactsListView != null) {
				// A non-empty contact list gets a new adapter and hides the empty message. An
				// empty list hides the list view and shows the message instead.
				if (lockContactsAllowed.size() > 0) {
					emptyFriendList.setVisibility(View.GONE);
					lockContactsListView.setVisibility(View.VISIBLE);
					lockContactsAdapter = new LockContactsAdapter(act, response.getData().getLockContactsAllowed());
					lockContactsListView.setAdapter(lockContactsAdapter);
				} else {
					emptyFriendList.setVisibility(View.VISIBLE);
					lockContactsListView.setVisibility(View.GONE);
				}
			}


			// Each setting is applied only when it is non-null; otherwise the view keeps its
			// current state.
			if (response.getData() != null && response.getData().getEnablePanic() != null && switchAlarm != null) {
				switchAlarm.setChecked(response.getData().getEnablePanic());
			}

			if (response.getData().getLockAutoResponse() != null && autoResponse != null) {
				autoResponse.setText(response.getData().getLockAutoResponse());
			}

			if (response.getData().getAutoResponseEnabled() != null && autoResponseCheckBox != null) {
				autoResponseCheckBox.setChecked(response.getData().getAutoResponseEnabled());
			}

			if (response.getData().getEndCall() != null && emergencyContactCallEndCheckBox != null) {
				emergencyContactCallEndCheckBox.setChecked(response.getData().getEndCall());
			}

			if (response.getData().getSilentMode() != null && silentModeCheckBox != null) {
				silentModeCheckBox.setChecked(response.getData().getSilentMode());
			}
		}
		// The activity is registered with LockSettingHelper again before the status handling
		// below.
		LockSettingHelper.getInstance().setActivity(act);
		ParentAppHelper.updateButtonState(act, phoneId,
				"_locksettingSendStatus",
				R.id.lock_setting_btn_save);
		// These status steps run even when no settings are cached. A reported send-status change
		// triggers handleCommandStatus with status 3 and the update message; otherwise
		// commonHandleCommandStatus runs with status 0 and justReceivedNotStored.
		if (ParentAppHelper.getSendStatusChange(act, phoneId,
				"_locksettingSendStatus")) {
			((LockSettingFragment) ParentAppHelper.currentFragment)
					.handleCommandStatus(3, phoneId,
							act.getString(R.string.message_lock_setting_update),
							null, false, false);
		} else {
			((LockSettingFragment) ParentAppHelper.currentFragment)
					.commonHandleCommandStatus(phoneId, 0,
							justReceivedNotStored);
		}
	}
}
