/*
 * Shows and edits the lock settings of the selected child phone, keeping a locally stored copy of
 * those settings in step with the user's edits and posting them on save. onStart wires the
 * auto-response text watcher, three checkboxes and the panic switch. Each of these writes the
 * changed value into the RefreshLockSettingResponse held by LockSettingHelper, and all but the
 * panic switch's unchanged case set the "_locksettingSendStatus" pending flag for the save button.
 * The save listener builds an UpdateLockSettingRequest and posts it, and its status callbacks
 * drive the command status bar and the progress dialog. Refresh tasks reload the settings on
 * start, on back press and from refreshGUI.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshLockSettingSyncTask;
import com.teldelin.parentapp.asynctask.UpdateLockSettingSyncTask;
import com.teldelin.parentapp.util.LockSettingHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.LockSettingData;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;
import com.teldelin.parentapp.vo.UpdateLockSettingRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class LockSettingFragment extends BaseParentFragment {

	/**
	 * Minimum app code of the child's app at which the admin contact panel is shown instead of the
	 * sub-view; compared with >= in onStart.
	 */
	private static final int THE_CHILD_APP_CONTAIN_THE_ADMIN_CODE=363;
	private MaterialButton mBtnEditContacts;
	private ListView mLvAdminPhone;
	private SwitchMaterial mStPanicShowStatus;
	/**
	 * Kept across onStart calls so the old watcher can be removed before a new one is added;
	 * otherwise each restart would stack another watcher on the same field.
	 */
	private TextWatcher mAutoResponseWatcher;

	/**
	 * inner class to handle event the save monitor settings changes by the user
	 * 
	 */
	public class SaveLockSettingListner implements View.OnClickListener{

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View arg0) {
			// Nothing is sent unless the selected phone id is non-null and positive; a null or
			// zero id leaves the click with only the keyboard hidden.
			hideKeyboard();

			final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			if(phoneId != null && phoneId > 0){

				UpdateLockSettingSyncTask task = new UpdateLockSettingSyncTask(getActivity(),phoneId);
				UpdateLockSettingRequest request = task.preCreateRequest();
				// The request comes from the task, is filled for this phone with command code 120,
				// then serialized to JSON as the post body.
				ParentAppHelper.fillRequestForPhone(getActivity(), request, 120, phoneId);
				// The post expects reply code 120 for request code 110 and stores the last reply
				// under the same key that getStoreRefKey returns, so the status bar reads the same
				// message.
				HttpPostHelper.Builder.start(BaseGCMResponseData.class)
				.url("/rest/locksetting")
				.activity(getActivity()).jobId(1000)
				.phoneId(phoneId)
				.requestCommandCode(110)
				.receiveCommandCode(120)
				.lastGCMResponseStoreKey("_locksettingGCMCommand_Msg")
				.isShowPopupWhenTimeout(true).isShowErrorPopup(true)
				.jsonRequest(AppUtils.toJson(request))
				.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {

					@Override
					public void onTimeoutOrKidNotValid() {
						commonHandleCommandStatus(phoneId,120);
					}

					@Override
					public void onStatusChange(int status, Bundle data) {
						// On status 1000 the bar shows the sending text, guarded by getActivity
						// because getString needs an attached fragment, and a progress dialog
						// opens.
						if(status == 1000){
							if(getActivity() != null)
							{
							handleCommandStatus(0, phoneId, getString(R.string.sending_ellipsis), null,false, false);
							}
							showProcessDialog();
						}else{
							// Only status 1001 clears the pending flag and refreshes the save
							// button; every other status leaves the flag set, so the edits still
							// count as unsent.
							if(status == 1001){
								ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_locksettingSendStatus", false);
								ParentAppHelper.updateButtonState(getActivity(), phoneId, "_locksettingSendStatus", R.id.lock_setting_btn_save);
							}
							dismissProcessDialog();
							commonHandleCommandStatus(phoneId,120);
						}
					}
				}).build().execute();
			}
		}
	}

	/**
	 * Writes the switch state into the stored settings and flags a pending send. It returns early
	 * when the stored value already equals isChecked, so re-applying the same value flags nothing.
	 * A null stored value counts as a change, and with no stored data nothing is saved.
	 */
	private void savePanicStatusToLocal(boolean isChecked) {
		ParentAppHelper.getInstance().setActivity(getActivity());
		LockSettingHelper.getInstance().setActivity(getActivity());
		RefreshLockSettingResponse currentData = LockSettingHelper.getInstance().loadSelectedLockSetting();
		if (currentData != null && currentData.getData() != null) {
			if (currentData.getData().getEnablePanic() != null && currentData.getData().getEnablePanic() == isChecked) {
				return;
			}
			currentData.getData().setEnablePanic(isChecked);
			LockSettingHelper.getInstance().saveLockSettingResponse(currentData);
			ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", true);
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lock_setting_btn_save);
		}
	}

	@Deprecated
	private void showCommandStatusAsSending() {
		// Colors the status panel and shows the sending text directly, the same text the save flow
		// now passes to handleCommandStatus.
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.command_status_panel);
		layout.setBackgroundColor(getResources().getColor(R.color.app_default_style_color));
		TextView statusTxt = (TextView) getView().findViewById(R.id.command_status_bar_txt);
		statusTxt.setTextColor(getResources().getColor(R.color.status_bar_text_orange_color));
		layout.setVisibility(View.VISIBLE);
		statusTxt.setText(R.string.sending_ellipsis);
	}

	@Override
	/**
	 * To get the activity name string with tap name at the bottom
	 * 
	 * @param airplaneId
	 * @return String
	 */
	protected String getStatusBarWitheName(int airplaneId){
		// Returns null once detached because getString needs an attached fragment.
		if(getActivity()!=null){
			return getString(R.string.lock_setting);
		} else{
			return null;
		}
	}

	@Override
	protected String getStoreRefKey(int commandId) {
		// Same key for every command id, matching the key under which the save post stores its
		// last reply.
		return "_locksettingGCMCommand_Msg";
	}

	public void onBackPressed() {
		if (getActivity() != null) {
			// Reloads the settings for the selected phone with the flag false, as onStart does;
			// refreshGUI passes true.
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			RefreshLockSettingSyncTask task = new RefreshLockSettingSyncTask(
					getActivity(), phoneId, false);
			task.execute();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_lock_setting, container, false);
	}




	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			getActivity().setTitle(R.string.lock_setting_title);
		}
		// Set Save button click event handler
		(getView().findViewById(R.id.lock_setting_btn_save))
		.setOnClickListener(new SaveLockSettingListner());

		// These views are found through the activity, while the save button goes through getView;
		// both assume the layout is already attached.
		final TextView lockAutoRespone = (EditText) getActivity().findViewById(R.id.lock_setting_auto_respone);

		final CheckBox cbAutoResponse = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_autoresponse);
		// Defaults are applied on every start before the refresh task runs: auto-response off, end
		// call on, silent mode off.
		cbAutoResponse.setChecked(false);

		final CheckBox cbEndCall = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_end_call);
		cbEndCall.setChecked(true);

		final CheckBox cbSilentMode = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_silent_mode);
		cbSilentMode.setChecked(false);

		if (mAutoResponseWatcher != null) {
			lockAutoRespone.removeTextChangedListener(mAutoResponseWatcher);
		}
		mAutoResponseWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				ParentAppHelper.getInstance().setActivity(getActivity());
				LockSettingHelper.getInstance().setActivity(getActivity());
				RefreshLockSettingResponse currentData = LockSettingHelper.getInstance().loadSelectedLockSetting();	
				EditText editText = (EditText) getActivity().findViewById(R.id.lock_setting_auto_respone);

				if (currentData != null && currentData.getData() != null) {
					// The comparison is case-sensitive, so any change to the text is flagged
					// and stored. If no auto-response is stored yet, edits are never
					// recorded here.
					if (editText.getText() != null && currentData.getData().getLockAutoResponse() != null) {
						String current = editText.getText().toString();
						if (!current.equals(currentData.getData().getLockAutoResponse())) {
							ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", true);
							ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lock_setting_btn_save);
							// Order is flag pending, refresh the view, then store the new text, so
							// the stored copy holds the edited value for the next comparison.
							LockSettingHelper.getInstance().updateLockSettingView(getPhoneId(), false);									
							currentData.getData().setLockAutoResponse(current);		        		
							LockSettingHelper.getInstance().saveLockSettingResponse(currentData);        	
						}
					}
				}
			}
		};
		lockAutoRespone.addTextChangedListener(mAutoResponseWatcher);

		// Each checkbox gets its own listener instance, but every instance writes all three
		// states.
		cbAutoResponse.setOnClickListener(new CheckBoxChangeListener());
		cbEndCall.setOnClickListener(new CheckBoxChangeListener());
		cbSilentMode.setOnClickListener(new CheckBoxChangeListener());

		String osVersion = ParentAppHelper.getKidsPhoneOs(getActivity());

		// End call is hidden when the child's OS version passes isVersionAtLeast; the
		// legacy-device check further down can hide it again on its own terms.
		if(AppUtils.isVersionAtLeast(osVersion)) {
			cbEndCall.setVisibility(View.GONE);
		}else {
			cbEndCall.setVisibility(View.VISIBLE);
		}

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshLockSettingSyncTask task = new RefreshLockSettingSyncTask(getActivity(), phoneId, false);
		task.execute();

		// getView is checked because these calls run after the refresh task has been started.
		if (ParentAppHelper.isVersion219Supported(getActivity()) && getView() != null){
			getView().findViewById(R.id.lock_setting_external_lock).setVisibility(View.GONE);
		}
		if (ParentAppHelper.isLegacyAndroidDevice(getActivity()) && getView() != null){
			getView().findViewById(R.id.lock_setting_cb_end_call).setVisibility(View.GONE);
		}

		mLvAdminPhone = (ListView) getActivity().findViewById(R.id.list_lock_setting_admin_phone);
		mBtnEditContacts = (MaterialButton) getActivity().findViewById(R.id.btn_edit_contacts);
		mStPanicShowStatus = (SwitchMaterial) getActivity().findViewById(R.id.switch_show_panic_status);
		TextView adminSubView = (TextView) getActivity().findViewById(R.id.contact_panel_admin_subview);
		View admin = getActivity().findViewById(R.id.include_contact);
		kidsPhoneId kidsPhone = ParentAppHelper.findKidsPhoneById(getActivity(),ParentAppHelper.getSelectedPhoneId(getActivity()));
		// The phone is looked up again by the selected id, so a missing entry or app code falls back
		// to the sub-view.
		if (kidsPhone != null && kidsPhone.getAppCode() != null && kidsPhone.getAppCode() >= THE_CHILD_APP_CONTAIN_THE_ADMIN_CODE) {
			adminSubView.setVisibility(View.GONE);
			admin.setVisibility(View.VISIBLE);
		} else {
			adminSubView.setVisibility(View.VISIBLE);
			admin.setVisibility(View.GONE);
		}
		// Opens the allowed-contacts editor as a lower-level fragment on top of this one.
		mBtnEditContacts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ParentAdminLockAllowedContactsFragment fragment = new ParentAdminLockAllowedContactsFragment();
				showLowerLevelFragment(fragment);
			}
		});

		// Every checked change goes through savePanicStatusToLocal, which skips the save when the
		// value is unchanged.
		mStPanicShowStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				savePanicStatusToLocal(b);
			}
		});
	}

	/**
	 * Data arriving through GCM is ignored here; refreshes come from the refresh tasks instead.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String data, String phoneId) {
	}

	public void refreshGUI() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Same reload as onStart and onBackPressed, but with the flag true.
		RefreshLockSettingSyncTask task = new RefreshLockSettingSyncTask(getActivity(), phoneId, true);
		task.execute();
	}

	public class CheckBoxChangeListener implements View.OnClickListener{

		/** 
		 * To called when button clicked
		 */
		@Override
		public void onClick(View v) {
			DebugLog.debug(this.getClass().getSimpleName(), " MonitorCheckBoxSMSAlerts :: onClick");
			ParentAppHelper.getInstance().setActivity(getActivity());
			LockSettingHelper.getInstance().setActivity(getActivity());
			// The pending flag and the view update happen before the stored data is checked, so
			// they apply even when no settings are stored.
			ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_locksettingSendStatus", true);
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_locksettingSendStatus", R.id.lock_setting_btn_save);		
			LockSettingHelper.getInstance().updateLockSettingView(getPhoneId(), false);

			RefreshLockSettingResponse currentData = LockSettingHelper.getInstance().loadSelectedLockSetting();
			if (currentData != null && currentData.getData() != null) {
				CheckBox cb = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_autoresponse);
				CheckBox cbEndCall = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_end_call);
				CheckBox cbSilentMode = (CheckBox) getActivity().findViewById(R.id.lock_setting_cb_silent_mode);

				// All three checkbox states are copied together, so clicking one also rewrites the
				// other two with their current state.
				LockSettingData data = currentData.getData();
				data.setAutoResponseEnabled(cb.isChecked());
				data.setEndCall(cbEndCall.isChecked());
				data.setSilentMode(cbSilentMode.isChecked());
				LockSettingHelper.getInstance().saveLockSettingResponse(currentData);	
			}
		}
	}
}
