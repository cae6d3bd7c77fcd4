/*
 * Shows and edits the stored settings of the phone currently selected in the app, and sends them
 * to the server as remote commands. onViewCreated binds the views, starts a
 * RefreshDeviceSettingSyncTask download and fills the screen from the copy that
 * DeviceSettingManager keeps in its database. Each edit changes that stored DeviceSetting and then
 * calls onDeviceSettingChanged, which marks the setting as pending for the send button. The send
 * button, the name and number dialogs and the siren button each post a request through
 * HttpPostHelper. Status callbacks go to the base class helpers handleCommandStatus and
 * commonHandleCommandStatus, keyed by the command codes 160, 920 and 510. SMS choices are kept per
 * phone id in the "parrentapp" SharedPreferences and in AppPreferences.
 */
package com.teldelin.parentapp.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.ChangePhoneNumberAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshDeviceSettingSyncTask;
import com.teldelin.parentapp.asynctask.SoundSirenAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateDeviceSettingSyncTask;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;
import com.teldelin.parentapp.vo.kidsPhoneId;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class DeviceSettingFragment extends BaseParentFragment implements OnClickListener{
	private static final String TAG = "DeviceSettingFragment";
    private static final String[] smsPerms = new String[]{Manifest.permission.RECEIVE_SMS};
	
	private View send;
	private Button purchase;
	AlertDialog actions;
	private SwitchMaterial uninstallProtection, switchDailyReport, switchTimeChangeAlert, scCamera;
	private TextView antiTamperStatus;
	private TextView uninstallProtectionInfo;
	private LinearLayout dailyReportArea, timeChangeAlertArea, cameraArea, antiTamperArea;
	private LinearLayout dialerArea;
	private TextView commandResponse;
	private TextView subtitle;
	private TextView phoneNameLabel;
	private TextView phoneNumber;
	private TextView childName;
	private TextView subscriptionStatus;
	private View buttonNumberChange, buttonNameChange;
	private Button buttonSoundSiren;
	private LinearLayout commandResponseArea;
	private LinearLayout useSMSArea;
	private LinearLayout usageStatsArea;
	private TextView useSMSInfo, usageStatsStatus;
    private TextView tvDialerAppStatus;
	// Device kind read from ParentAppHelper.getDeviceStatus in onViewCreated. In this class, 0
	// gives the kid layout with dialer handling, 1 gives the parent layout, and any other value
	// gives the kid layout without the dialer area. The uninstall protection toast also depends on
	// it.
	private int deviceType;
	// Stored setting loaded at the end of onViewCreated and reloaded each time the daily report
	// time field is tapped. onClick does not use this field; it works on its own freshly loaded
	// local copy.
	private RefreshDeviceSettingResponse response;
	// Created lazily in onViewCreated. onResume and doStoreInSharedPreferences read and write it,
	// so they depend on that creation having happened earlier in the lifecycle.
	AppPreferences mPreferenceManager;
	// SMS mode for the selected phone: 1 means fallback and 2 means none. The SMS options dialog
	// maps list index 0 to 1 and any other index to 2, and onResume replaces negative stored
	// values with 1.
	private int selectedSMSPosition = 1;
	private SwitchMaterial switchUseSMS;
	private SwitchMaterial scDailyReport;
	private Button btnSMS;
	
	private boolean isLicensedForPremium = false;
	private EditText edtDailyReportTimeOfDay;

	// GCM pushes are ignored here; command results arrive through the HttpPostHelper listeners and
	// the onXxxSuccess methods instead.
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String commCommand, String msg){
	}
	
	// Stores selectedSMSPosition under a key that ends with the selected phone id, so each phone
	// keeps its own choice, then updates the info text. A value other than 1 or 2 is still stored,
	// but the text is left unchanged.
	private void doStoreInSharedPreferences() {
		long selectedPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
    	mPreferenceManager.putInt("USE_SMS_AGREED_PREFS_KEY" + String.valueOf(selectedPhoneID), selectedSMSPosition);
    	if (selectedSMSPosition == 1) {
    		useSMSInfo.setText(getString(R.string.sms_fallback_selected));
    	} else if (selectedSMSPosition == 2) {
    		useSMSInfo.setText(getString(R.string.sms_none_selected));
    	} 
	}
	
	// Closes the soft keyboard through the window token of the given view; a null view does
	// nothing.
	private void hideNumberKeypad(final View v) {
    	if(v != null){
	    	InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
			Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),0);
    	}
	}

	// Sound siren command
	private void sendSoundSirenCommand() {
		final Long currentPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		// No request is built without a positive phone id.
		if (currentPhoneID == null || currentPhoneID <= 0) return;
		SoundSirenAsyncTask.SoundSirenRequest request = new SoundSirenAsyncTask.SoundSirenRequest();
		// Fills the common request fields for this phone with command code 510, the same code
		// later passed as receiveCommandCode and checked in getStatusBarWitheName and
		// getStoreRefKey.
		ParentAppHelper.fillRequestForPhone(getActivity(), request, 510, currentPhoneID);
		final SoundSirenAsyncTask.SoundSirenData soundSirenData = new SoundSirenAsyncTask.SoundSirenData();
		request.setData(soundSirenData);
		// Posts to the siren endpoint. The last-response key must match what getStoreRefKey
		// returns for 510, so that the base class finds the stored reply for this command.
		HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
				.url("/rest/parent/soundsiren")
				.activity(getActivity())
				.jobId(1000)
				.phoneId(currentPhoneID)
				.requestCommandCode(110)
				.receiveCommandCode(510)
				.lastGCMResponseStoreKey("_soundSirenGCMCommand_Msg")
				.isShowPopupWhenTimeout(true)
				.isShowErrorPopup(true)
				.jsonRequest(AppUtils.toJson(request))
				.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
					@Override
					public void onStatusChange(int newStatus, Bundle extras) {
						// Status 1000 shows the pending-command message in the status area; every
						// other status, and a timeout, goes to the shared completion handling for
						// code 510.
						if (newStatus == 1000) {
							// The callback can arrive after the fragment has been detached, so the
							// activity is checked before a string resource is read.
							if (getActivity() != null) {
								handleCommandStatus(0, currentPhoneID, getActivity().getString(R.string.pending_command_message), null, false, false);
							}
						} else {
							commonHandleCommandStatus(currentPhoneID, 510);
						}
					}

					@Override
					public void onTimeoutOrKidNotValid() {
						commonHandleCommandStatus(currentPhoneID, 510);
					}
				})
				.build()
				.execute();
	}
	
	@Deprecated
	private void setCommandStatusAreaSendingCommand() {
		commandResponse.setText(getString(R.string.sending_command_message));
		commandResponse.setTextColor(getResources().getColor(R.color.orange));
		commandResponseArea.setBackgroundColor(getResources().getColor(R.color.devicesetting_pending));
	}
	
	// Asks for a new phone name in a dialog that stays open until the input is valid.
	private void showNameChangeDialog() {
		MaterialAlertDialogBuilder builder =
    	        new MaterialAlertDialogBuilder(getActivity());     

		LayoutInflater li = getActivity().getLayoutInflater();
		final View numberView = li.inflate(R.layout.get_number, null);
		
		builder.setView(numberView);
		builder.setMessage(R.string.change_name_dialog_hint);
		
		// The OK listener is null here and is set again in onShow. An AlertDialog button listener
		// set through the builder always dismisses the dialog, which would close it even on empty
		// input.
		builder.setPositiveButton(R.string.button_ok, null);
		builder.setNegativeButton(R.string.button_cancel, null);

		final TextView errorText = (TextView)numberView.findViewById(R.id.txt_error);
		final EditText editText = (EditText)numberView.findViewById(R.id.edit_number);
		final String oldName;
		// With an empty current name the old name is "" and the field shows the default name as a
		// hint; otherwise the current name is prefilled for editing.
		if((this.childName == null) || (this.childName.length() == 0)){
			oldName = "";
			editText.setHint(getActivity().getString(R.string.default_phone_name));
		}else{
			oldName = this.childName.getText().toString();
			editText.setText(oldName);
		}
		
		editText.addTextChangedListener(new TextWatcher(){
		
			public void afterTextChanged(Editable s) {
			}
		
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}
		
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				// Hides the error message as soon as the user types again after a rejected OK.
				if(errorText.getVisibility() == View.VISIBLE){
					errorText.setVisibility(View.INVISIBLE);
				}
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editText.setHint("");
			}
		});
		
		final AlertDialog dialog = builder.create();
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		
			public void onShow(DialogInterface dialogInterface) {
		        // getButton only returns the button once the dialog is shown, which is why the
		        // listener is attached here.
		        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        button.setOnClickListener(new View.OnClickListener() {
		        
		        	public void onClick(View view) {
		        		if(editText != null){
		        			String retValue = editText.getText().toString();
		        			if(retValue.length() > 0){
                                // An unchanged name closes the dialog without saving anything or
                                // marking the setting as changed.
                                if (!TextUtils.equals(retValue, oldName))  {
                                    updateDeviceName(retValue);
                                    hideNumberKeypad(numberView);
                                    // Marks the setting as pending after updateDeviceName;
                                    // together they mark it twice when the name really changed.
                                    onDeviceSettingChanged();
                                }
								dialog.dismiss();
							}else{
								// Empty input clears the field and shows the name_empty error,
								// keeping the dialog open.
								editText.setText("");
								errorText.setText(R.string.name_empty);
								errorText.setVisibility(View.VISIBLE);
							}
		        		}
		        	}
		        });
			}
		});
		
		dialog.show();
	}
	
	// Asks for a new phone number and uses the same rule as the name dialog: OK is replaced in
	// onShow so that invalid input keeps the dialog open.
	@SuppressWarnings("ConstantConditions")
    private void showNumberChangeDialog() {
		
		MaterialAlertDialogBuilder builder =
    	        new MaterialAlertDialogBuilder(getActivity());     

		LayoutInflater li = getActivity().getLayoutInflater();
		final View numberView = li.inflate(R.layout.change_phone_number, null);
		
		builder.setView(numberView);
		builder.setMessage(R.string.change_phone_number_dialog_hint);
		
		builder.setPositiveButton(R.string.button_ok, null);
		builder.setNegativeButton(R.string.button_cancel, null);

		final TextView errorText = (TextView)numberView.findViewById(R.id.txt_error);
		final EditText editText = (EditText)numberView.findViewById(R.id.edit_number);
		// The current number is shown only as a hint, so the user types the full new number.
		editText.setHint(phoneNumber.getText().toString());
		
		editText.addTextChangedListener(new TextWatcher() {
		
			public void afterTextChanged(Editable s) {
			}
		
			public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			}
		
			public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				if(errorText.getVisibility() == View.VISIBLE){
					errorText.setVisibility(View.INVISIBLE);
				}
			}
		});
		editText.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				editText.setHint("");
			}
		});
		
		final AlertDialog dialog = builder.create();
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		
			public void onShow(DialogInterface dialogInterface) {
		        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		        button.setOnClickListener(new View.OnClickListener() {
		        
		        	public void onClick(View view) {
		        		// Every non-digit is removed before validation, so "(555) 123-4567"
		        		// becomes "5551234567" (10 digits) and is accepted. "12-34" becomes "1234"
		        		// (4 digits) and is rejected, because at least 5 digits are needed.
		        		String retValue = editText.getText().toString().replaceAll("[^0-9]", "");
		        		if(retValue.length() > 4){
		        			// Unlike a name, a number is sent even when it equals the old one.
		        			updateDeviceNumber(retValue);
                            hideNumberKeypad(numberView);
		        			dialog.dismiss();
		        		}else{
		        			editText.setText("");
		        			errorText.setText(getString(R.string.phone_number_invalid));
		        			errorText.setVisibility(View.VISIBLE);
		        		}
		        	}
		        });
			}
		});
		dialog.show();
	}
	
	// Explains SMS fallback and records the answer under the phone's approval key. The dialog
	// cannot be cancelled, so one of the two buttons always runs.
	private void showSMSFallbackInfoDialog(final long phoneId) {
		// A single editor is created up front; each button writes through it and applies the
		// change itself.
		final SharedPreferences.Editor editor = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).edit();
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		builder.setCancelable(false);
		builder.setPositiveButton(getString(R.string.button_agree), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Agreeing keeps the switch on and stores true. This confirms the value onClick
				// already wrote before showing this dialog.
				switchUseSMS.setChecked(true);
				useSMSInfo.setText(getString(R.string.sms_always_selected));
				editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, true);
				editor.apply();
			}
		});
		builder.setNegativeButton(getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling turns the switch back off and overwrites the true that onClick stored
				// before opening the dialog.
				switchUseSMS.setChecked(false);
				useSMSInfo.setText(getString(R.string.sms_none_selected));
				editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + phoneId, false);
				editor.apply();
			}
		});

        builder.setTitle(getString(R.string.use_sms));
		builder.setMessage(getString(R.string.use_sms_fallback_info));
		builder.show();
		
	}
	
	// Sets the SMS switch and text from the approval flag stored for the selected phone, which is
	// false when absent. It then shows the SMS area that onViewCreated hid.
	private void showSMSSwitch() {
		long selectedPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		SharedPreferences pfr = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		boolean val = pfr.getBoolean("USE_SMS_APPROVED_PREFS_KEY" + String.valueOf(selectedPhoneID), false);
		if (val) {	
			switchUseSMS.setChecked(true);
			useSMSInfo.setText(getString(R.string.sms_always_selected));
			
		} else {
			switchUseSMS.setChecked(false);
			useSMSInfo.setText(getString(R.string.sms_none_selected));	
			
		}
		useSMSArea.setVisibility(View.VISIBLE);
	}
	
	// Device name
	private void updateDeviceName(String name) {
        ParentAppHelper.getInstance().markSettingsChanged(getActivity());
        DeviceSettingManager.getInstance().setActivity(getActivity());
        RefreshDeviceSettingResponse response = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();

        if (response != null
                && response.getData() != null
                && name != null
                && response.getData().getName() != null
                && ! name.equals(response.getData().getName())) {

            Boolean sendStatus = true;
            Long phoneId = this.getPhoneId();
            // The send status is set to true first, then the send button view is refreshed from
            // it, so the button shows that a send is pending.
            ParentAppHelper.saveSendStatus(getActivity(), phoneId, "_devicesettingSendStatus", sendStatus);
            ParentAppHelper.updateSendStatusView(getActivity(), phoneId, "_devicesettingSendStatus", R.id.send);

            sendStatus = false;
            response.getData().setName(name);
            // The new name goes into the same DeviceSetting object that was loaded, and the whole
            // setting is saved back.
            DeviceSettingManager.saveDeviceSetting(getActivity(), response, sendStatus);

            // This phone id comes from the "selectedPhoneNewId" preference, default 0, not from
            // getSelectedPhoneId. The not-sent message is stored under it with code -99.
            long selectedPhoneID = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getLong("selectedPhoneNewId", 0L);
            String message = getActivity().getResources().getString(R.string.device_setting_not_send);
            DeviceSettingManager.getInstance().saveLocalResponse(message, String.valueOf(selectedPhoneID), -99);
            DeviceSettingManager.getInstance().updateGcmStatus(false);
        }

        // always update
        childName.setText(name);
	}
	
	// Shows the new number at once, writes it into the matching entry of the stored register
	// response, then sends command 920. The black text marks the number as unconfirmed until
	// onChnagePhoneNumberSuccess recolors it.
	private void updateDeviceNumber(final String retValue) {
		phoneNumber.setText(retValue);
        phoneNumber.setTextColor(getActivity().getResources().getColor(R.color.black));

        final Long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        RegisterResponse registerInfo = ParentAppHelper.loadRegisterResponse(getActivity());
        if(registerInfo != null){
        	// Only the first kid entry whose id equals the selected phone id is changed; with a
        	// null id no entry matches.
        	for(kidsPhoneId kid : registerInfo.getKidsPhoneId()){
					if(kid.getID().equals(phoneID)){
							kid.setPhoneNumber(retValue);
							break;
					}
        	}
        }
        ParentAppHelper.saveRegisterResponse(getActivity(), registerInfo);

		// The local number is changed even when the phone id is not valid; only the server request
		// is skipped.
		if (phoneID == null || phoneID <= 0) return;

		final ChangePhoneNumberAsyncTask.ChangePhoneNumberRequest request = new ChangePhoneNumberAsyncTask.ChangePhoneNumberRequest();
		// Command code 920 is used here, as receiveCommandCode, and in both base class lookup
		// overrides.
		ParentAppHelper.fillRequestForPhone(getActivity(), request, 920, phoneID);
		final ChangePhoneNumberAsyncTask.ChangePhoneNumberData data = new ChangePhoneNumberAsyncTask.ChangePhoneNumberData();
		data.setPhoneNumber(retValue);
		request.setData(data);

		HttpPostHelper.Builder.start(BaseGCMResponseData.class)
			.url("/rest/parent/changephonenumber")
			.activity(getActivity())
			.jobId(1000)
			.phoneId(phoneID)
			.requestCommandCode(110)
			.receiveCommandCode(920)
			.lastGCMResponseStoreKey("_changePhoneNumberGCMCommand_Msg")
			.isShowPopupWhenTimeout(true)
			.isShowErrorPopup(true)
			.jsonRequest(AppUtils.toJson(request))
			.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister(){
				// Same status rule as the siren: 1000 shows the pending message, and anything else
				// is handled as completion for 920. Both are skipped when the fragment is
				// detached.
				public void onStatusChange(int newStatus, Bundle extras){
					if(getActivity() != null){
						if (newStatus == 1000) {
							handleCommandStatus(0, phoneID, getActivity().getString(R.string.pending_command_message), null, false, false);
						}
						if(newStatus != 1000){
							commonHandleCommandStatus(phoneID, 920);
						}
					}
	        	}

				@Override
				public void onTimeoutOrKidNotValid() {
					commonHandleCommandStatus(phoneID, 920);
				}
			})
			.build()
			.execute();
	}
	 
            // Returns the title that the base class shows for a command: the kid phone name label
            // for 920, the custom action label for 510, and null for other codes or when detached.
            @Override
            protected String getStatusBarWitheName(int commandCode){
                    if(getActivity() != null){
                            if(commandCode == 920)
                                    return getString(R.string.phone_name_kid);
                            if(commandCode == 510)
                                    return getString(R.string.menu_command_custom_action);
                    }
                    return null;
            }

        // Maps a command code to the key under which its last response is stored. These keys must
        // match the lastGCMResponseStoreKey values used for 920 and 510, and every other code, 160
        // included, uses the device setting key.
        @Override
        protected String getStoreRefKey(final int commandCode){
                if (commandCode == 920)
                        return "_changePhoneNumberGCMCommand_Msg";
                if (commandCode == 510)
                        return "_soundSirenGCMCommand_Msg";
                return "_devicesettingGCMCommand_Msg";
        }

	// Called when a number change is confirmed. It shows the number that ParentAppHelper now holds
	// for the selected phone, reports completion for 920 only when stateChanged is true, and
	// switches the text to the completed color.
	public void onChnagePhoneNumberSuccess(boolean stateChanged) {
		Long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		if(getActivity() == null || phoneID == null || phoneID <= 0) return;
		String number = ParentAppHelper.getInstance().getSelectedPhoneNumber();
        phoneNumber.setText(number);
		if(stateChanged){
			commonHandleCommandStatus(phoneID, 920, true);
		}
		phoneNumber.setTextColor(getActivity().getResources().getColor(R.color.orderListCompleteText));
	}
	
        // Routes clicks by comparing the target with each bound view. Branches that edit the
        // setting set sendStatus, which triggers onDeviceSettingChanged at the end, while early
        // returns skip that step.
        @Override
        public void onClick(View target)
        {
            // ensure we always work on the current stored setting
                Boolean sendStatus = false;
                DeviceSettingManager.getInstance().setActivity(getActivity());
                // This local copy shadows the field and is final, so the confirm dialog callbacks
                // below can use it after onClick returns.
                final RefreshDeviceSettingResponse response = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();

		if(send != null && target.equals(send)){
			final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			if (phoneId == null || phoneId <= 0) return;
            // The task object is only used to build the request from the stored setting; it is not
            // executed here.
            UpdateDeviceSettingSyncTask task =   new UpdateDeviceSettingSyncTask(getActivity(), phoneId);
            final UpdateDeviceSettingRequest request = task.preCreateRequest();
            // Command code 160 is the code the status callbacks and getStoreRefKey's default key
            // cover.
            ParentAppHelper.fillRequestForPhone(getActivity(), request, 160, phoneId);

            HttpPostHelper.Builder.start(BaseGCMResponseData.class)
                    .url("/rest/phonesetting")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(110)
                    .receiveCommandCode(160)
                    .lastGCMResponseStoreKey("_devicesettingGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        public void onStatusChange(int newStatus, Bundle extras) {
                            // Status 1000 shows the pending message and a progress dialog. Any
                            // other status dismisses the dialog and runs the completion handling
                            // for 160.
                            if (newStatus == 1000) {
                                // update UI immediately
                                if (getActivity() != null)
                                    handleCommandStatus(0, phoneId, getString(R.string.pending_command_message), null, false, false);
                                DeviceSettingFragment.this.showProcessDialog();
                            } else {
                                // Status 1001 also merges the stored setting into the original
                                // copy, clears the pending send status and pushes the current name
                                // to the phone label, before the shared completion handling runs.
                                if (newStatus == 1001) {
                                    if (getActivity() != null) {
                                        DeviceSettingManager.mergeOriginalDeviceSetting(getActivity(), phoneId,
                                                DeviceSettingManager.loadDeviceSetting(getActivity(), phoneId), true, false, false);
                                        Boolean saveState = false;
                                        ParentAppHelper.saveSendStatus(getActivity(), phoneId, "_devicesettingSendStatus", saveState);
                                        ParentAppHelper.updateSendStatusView(getActivity(), phoneId, "_devicesettingSendStatus", R.id.send);
                                        DeviceSettingManager manager = DeviceSettingManager.getInstance();
                                        manager.setActivity(getActivity());
                                        if(childName != null){
                                            String strName = childName.getText().toString();
                                            manager.updatePhoneLabel(String.valueOf(phoneId), strName);
                                        }
                                    }
                                }
                                DeviceSettingFragment.this.dismissProcessDialog();
                                commonHandleCommandStatus(phoneId, 160);
                            }
                        }

                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(phoneId, 160);
                        }
                    })
                    .build()
                    .execute();
                // Refreshes the send button right after the request starts, before any status
                // callback has arrived.
                ParentAppHelper.updateSendStatusView(getActivity(), phoneId, "_devicesettingSendStatus", R.id.send);
            }
                if(purchase != null && target.equals(purchase)){

                }
                if(buttonSoundSiren != null && target.equals(buttonSoundSiren)){
                        sendSoundSirenCommand();
                }

        if(buttonNumberChange != null && target.equals(buttonNumberChange)){
            showNumberChangeDialog();
        }

        if(buttonNameChange != null && target.equals(buttonNameChange)){
            showNameChangeDialog();
        }

        // The daily report switch first asks for confirmation; only the confirm callback copies
        // the switch state into the setting and marks it changed.
        if(switchDailyReport != null && target.equals(switchDailyReport)) {
			ParentAppHelper.showToggleConfirmDialog(getActivity(),
					R.string.confirm_exact_time_report_title,
					R.string.confirm_exact_time_report_message,
					switchDailyReport,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onDailyReportCheckedChange(response);
						}
					});
		}

		// The time change alert uses its own confirmation dialog from ParentAppHelper and saves
		// only through its OK callback.
		if(switchTimeChangeAlert != null && target.equals(switchTimeChangeAlert)) {
			ParentAppHelper.showTimeChangeAlertDialog(getActivity(),
					switchTimeChangeAlert,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							onTimeChangeAlertCheckedChange(response);
						}
					});
		}

		if(this.uninstallProtection != null && target.equals(this.uninstallProtection)){
			
			// Without a stored setting the click is ignored, and nothing is marked as changed.
			if(response == null || response.getData() == null)
				return;
			
			DeviceSetting padding = response.getData();
            if (padding != null) {
                // Turning protection on here is always refused: the switch is forced back off and
                // a toast explains which admin mode is needed for device type 0 or 1.
                if (((SwitchMaterial) target).isChecked()) {
                    ((SwitchMaterial) target).setChecked(false);
                    if (deviceType == 0) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.uninstall_protection_fail_full_admin), Toast.LENGTH_LONG).show();
                    }
                    if (deviceType == 1) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.uninstall_protection_fail_device_admin), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Turning protection off also enables the camera in the same saved setting and
                    // changes the label text before sendStatus marks the change.
                    padding.setUninstallProtection(false);
                    // always turn on camera
                    padding.setCameraEnabled(true);
                    ((TextView) getView().findViewById(R.id.tv_uninstallprotect)).setText(R.string.title_uninstall_protection_disabled);
                    sendStatus = true;
                    DeviceSettingManager.saveDeviceSetting(getActivity(), response, false);
                }
            }
		}
		
		if(switchUseSMS != null && target.equals(switchUseSMS)) {
			long selectedPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
			SharedPreferences pfr = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pfr.edit();
			// Turning SMS on stores true at once and then opens the explanation dialog, which may
			// revert it to false on cancel. Turning it off stores false with no dialog.
			if (((SwitchMaterial)target).isChecked()) {
				useSMSInfo.setText(getString(R.string.sms_always_selected));
				editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + selectedPhoneID, true);
				editor.apply();
				showSMSFallbackInfoDialog(selectedPhoneID);
			} else {
				useSMSInfo.setText(getString(R.string.sms_none_selected));
				editor.putBoolean("USE_SMS_APPROVED_PREFS_KEY" + selectedPhoneID, false);
				editor.apply();
			}
			
		}
		
		if(btnSMS != null && target.equals(btnSMS)) {
			MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
			// List index 0 (default option) becomes position 1 and index 1 (always option) becomes
			// position 2; the choice is then stored for the selected phone.
			builder.setItems(new String[]{getString(R.string.sms_option_default), getString(R.string.sms_option_always)}, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectedSMSPosition = which;
					if (selectedSMSPosition == 0) {
						selectedSMSPosition = 1;
					} else {
						selectedSMSPosition = 2;
					}
					doStoreInSharedPreferences();
				}
			});
			builder.create().show();
		}
		
		if(scDailyReport != null && target.equals(scDailyReport)) {
			if (getActivity() == null) return;
			// Without an activity or a stored setting the click is ignored, so no change is
			// marked.
			if (response == null || response.getData() == null) return;
			DeviceSetting padding = response.getData();
			padding.setDaytimeReport(scDailyReport.isChecked());
			@SuppressWarnings("ConstantConditions")
			int[] values = ParentAppHelper.parseHourMinute(edtDailyReportTimeOfDay.getText().toString());
			padding.setHourOfDaytimeReport(values[0]);
			padding.setMinuteOfDaytimeReport(values[1]);
			DeviceSettingManager.saveDeviceSetting(getActivity(), response, false);
	    	sendStatus = true;
		}
		
		if(sendStatus)
			onDeviceSettingChanged();
	}
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_devicesetting, container, false);
	}
	
    // Copies the daily report switch into the given setting and saves it. The change is marked
    // even when the setting exists but its data is null, since only a null response or null data
    // returns early.
    public void onDailyReportCheckedChange(RefreshDeviceSettingResponse response) {
		if(response == null || response.getData() == null)
			return;
		DeviceSetting padding = response.getData();
    	if(padding != null){
				if(switchDailyReport.isChecked())
						padding.setDailyReport(true);
				else
						padding.setDailyReport(false);
				DeviceSettingManager.saveDeviceSetting(getActivity(), response, false);
    	}
		onDeviceSettingChanged();
	}
        
	// Marks the selected phone's setting as changed but not sent. It stores the not-sent message
	// under code -99, sets the send status to true and the GCM status to false, then refreshes the
	// send button so it shows pending work.
	public void onDeviceSettingChanged() {
		long selectedPhoneID = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE).getLong("selectedPhoneNewId", 0L);
        String message = getActivity().getResources().getString(R.string.device_setting_not_send);
        DeviceSettingManager.getInstance().saveLocalResponse(message, String.valueOf(selectedPhoneID), -99);

		Boolean sendStatus = true;
		ParentAppHelper.getInstance().markSettingsChanged(getActivity());
        Long phoneId = this.getPhoneId();
        // The send status must be saved before updateSendStatusView runs at the end, because the
        // view is drawn from the saved value.
        ParentAppHelper.saveSendStatus(getActivity(), phoneId, "_devicesettingSendStatus", sendStatus);

        sendStatus = false;
        DeviceSettingManager.getInstance().updateGcmStatus(sendStatus);

        ParentAppHelper.updateSendStatusView(getActivity(), phoneId, "_devicesettingSendStatus", R.id.send);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		long selectedPhoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Restores this phone's SMS mode; a negative value falls back to 1, the fallback option.
		// doStoreInSharedPreferences then writes it back and sets the text.
		selectedSMSPosition = mPreferenceManager.getInt("USE_SMS_AGREED_PREFS_KEY" + String.valueOf(selectedPhoneID));
		if(selectedSMSPosition < 0) {
			selectedSMSPosition = 1;
		}
		doStoreInSharedPreferences();
	}
	
    // Handle Sound Siren command
    public void onSirenSuccess() {
        Long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
        if(phoneID == null || phoneID <= 0) return;
        commonHandleCommandStatus(phoneID, 510, true);
    }

    // Adjusts visibility each time the fragment starts, because phone support can change between
    // starts. The SMS area needs both SMS fallback support for the phone and cellular service on
    // this device.
    @Override
    public void onStart(){
            super.onStart();
            
            if (getActivity() != null) {
	            long selectedID = ParentAppHelper.getSelectedPhoneId(getActivity());
				
				if (ParentAppHelper.isSmsFallbackSupported(getActivity(), selectedID)) {
					if (ParentAppHelper.hasCellularService(getActivity())) {
						showSMSSwitch();
					}
					
				}
		        
				// The usage stats area is shown only when the stored app code exists and is at
				// least 194 and the device info supports usage stats; in all other cases it is
				// hidden.
				if (!(ParentAppHelper.getAppCode(getActivity(), selectedID) == null) && ParentAppHelper.getAppCode(getActivity(), selectedID) >= 194) {
					if (ParentAppHelper.supportsUsageStats(ParentAppHelper.getSelectedDeviceInfo(getActivity()))) {
						usageStatsArea.setVisibility(View.VISIBLE);
					} else { 
						usageStatsArea.setVisibility(View.GONE);
					}
				} else {
					usageStatsArea.setVisibility(View.GONE);
				}
            }else {
                Toast.makeText(getContext(), "An error occurred. Please close this app, re-open and try again", Toast.LENGTH_LONG).show();
            }
			
			// In dialer mode the daily report and time change areas are hidden here, overriding
			// the VISIBLE set for the kid layout in onViewCreated.
			if (ParentAppHelper.isDialerMode(getActivity())) {
				if (getView() != null) {
					getView().findViewById(R.id.daily_report_area).setVisibility(View.GONE);
					getView().findViewById(R.id.timechangealert_area).setVisibility(View.GONE);
				}
				
			}
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	
	// Copies the time change alert switch into the setting's text alert flag and saves it. As with
	// the daily report, the change is marked even when the data is missing.
	public void onTimeChangeAlertCheckedChange(RefreshDeviceSettingResponse response) {
		if(response == null || response.getData() == null)
			return;
		DeviceSetting padding = response.getData();
    	if(padding != null){
				if(switchTimeChangeAlert.isChecked())
						padding.setSendTimeChangeAlertByText(true);
				else
						padding.setSendTimeChangeAlertByText(false);
				DeviceSettingManager.saveDeviceSetting(getActivity(), response, false);
    	}
		onDeviceSettingChanged();
	}

        // Binds every view and listener, starts the download of the latest setting, and then fills
        // the screen from the stored copy while that download runs. The cast requires the host
        // activity to be MainActivity.
        @Override
        public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
        isLicensedForPremium = ((MainActivity)getActivity()).isLicensedForPremium();

		// Download last device setting
        Long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		// The false flag is the difference from refreshGUI, which starts the same task with true.
		new RefreshDeviceSettingSyncTask(getActivity(), phoneID, false).execute();

		deviceType = ParentAppHelper.getDeviceStatus(getActivity());
		
			send = view.findViewById(R.id.send);
			send.setOnClickListener(this);

			purchase = (Button) view.findViewById(R.id.button_purchase);

			dailyReportArea = (LinearLayout) view.findViewById(R.id.daily_report_area);
			
			switchDailyReport = (SwitchMaterial) view.findViewById(R.id.switch_daily_report);

			timeChangeAlertArea = (LinearLayout) view.findViewById(R.id.timechangealert_area);
			switchTimeChangeAlert = (SwitchMaterial) view.findViewById(R.id.switch_timechangealert);
			
			uninstallProtection = (SwitchMaterial)view.findViewById(R.id.sc_uninstallprotect);
			uninstallProtection.setOnClickListener(this);

			uninstallProtectionInfo = (TextView)view.findViewById(R.id.tv_uninstallprotect);

			subtitle = (TextView)view.findViewById(R.id.tv_title);
			phoneNameLabel = (TextView) view.findViewById(R.id.tv_name_label);
			phoneNumber = (TextView)view.findViewById(R.id.et_number);
			childName = (TextView)view.findViewById(R.id.et_name);
			// Looked up a second time; both lookups return the same view.
			uninstallProtectionInfo = (TextView)view.findViewById(R.id.tv_uninstallprotect);
			subscriptionStatus = (TextView)view.findViewById(R.id.tv_subscription_status);

			commandResponse = (TextView)view.findViewById(R.id.tv_command_status);
			buttonNumberChange = view.findViewById(R.id.button_number_change);
			buttonNumberChange.setOnClickListener(this);
			buttonSoundSiren = (Button) view.findViewById(R.id.button_sound_siren);
			buttonSoundSiren.setOnClickListener(this);
			buttonNameChange = view.findViewById(R.id.button_name_change);
			buttonNameChange.setOnClickListener(this);
			antiTamperArea = (LinearLayout) view.findViewById(R.id.anti_tamper_area);
			// These areas start hidden; the stored setting, onStart and the SMS switch code decide
			// later whether they are shown.
			antiTamperArea.setVisibility(View.GONE);
			antiTamperStatus = (TextView) view.findViewById(R.id.tv_antitamper_status);
			usageStatsArea = (LinearLayout) view.findViewById(R.id.usage_stats_area);
			usageStatsArea.setVisibility(View.GONE);
			usageStatsStatus = (TextView) view.findViewById(R.id.tv_usage_stats_status);
			useSMSInfo = (TextView) view.findViewById(R.id.tv_sms_selected_info);
			switchUseSMS = (SwitchMaterial) view.findViewById(R.id.switch_usesms);
			switchUseSMS.setOnClickListener(this);

			useSMSArea = (LinearLayout) view.findViewById(R.id.use_sms_area);
			useSMSArea.setVisibility(View.GONE);
			dialerArea = (LinearLayout) view.findViewById(R.id.dialer_status_area);
			
			commandResponseArea = (LinearLayout) view.findViewById(R.id.command_status_area);

			btnSMS = (Button) view.findViewById(R.id.button_manage_sms);
			btnSMS.setOnClickListener(this);
            tvDialerAppStatus = (TextView) view.findViewById(R.id.tv_dialer_app_status);


            edtDailyReportTimeOfDay = (EditText) view.findViewById(R.id.daily_report_time_of_day);
            scDailyReport = (SwitchMaterial) view.findViewById(R.id.sc_daily_report);
            scDailyReport.setOnClickListener(this);

			edtDailyReportTimeOfDay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reloads the stored setting into the field each time, so the picker edits the
					// current copy instead of the one loaded at view creation.
					response = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();
					if(response == null)
						return;
					DeviceSetting data = response.getData();
					// The picker opens only while the daytime report flag is unset or true; a
					// stored false leaves the field inert.
					if (data != null && (data.getDaytimeReport() == null || data.getDaytimeReport())) {
						int[] values = ParentAppHelper.parseHourMinute(edtDailyReportTimeOfDay.getText().toString());
						final MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
								.setTimeFormat(TimeFormat.CLOCK_12H)
								.setHour(values[0])
								.setMinute(values[1])
								.build();
						materialTimePicker.addOnPositiveButtonClickListener(new OnClickListener() {
							@Override
							public void onClick(View vi) {
								int hour = materialTimePicker.getHour();
								int minute = materialTimePicker.getMinute();
								// The chosen time is written back into the field as two padded
								// parts joined by a colon. This is the text that scDailyReport
								// later parses again.
								edtDailyReportTimeOfDay.setText(ParentAppHelper.padTwoDigits(hour) + ":" + ParentAppHelper.padTwoDigits(minute));
								DeviceSetting data = response.getData();
								data.setHourOfDaytimeReport(hour);
								data.setMinuteOfDaytimeReport(minute);
								// Save time change to persistent
								DeviceSettingManager.saveDeviceSetting(getActivity(), response, false);
								onDeviceSettingChanged();
							}
						});
						materialTimePicker.show(getActivity().getSupportFragmentManager(), MaterialTimePicker.class.getSimpleName());
					}
				}
			});


			// Created once per fragment instance and kept across view recreation.
			if (mPreferenceManager == null) {
				mPreferenceManager = new AppPreferences(getActivity());
			}
			
			if(deviceType == 0)
			{
				subtitle.setText(R.string.app_kid_title);
				dailyReportArea.setVisibility(View.VISIBLE);
				
				timeChangeAlertArea.setVisibility(View.VISIBLE);
				
				// Click listeners for the daily report and time change switches are attached only
				// for non-parent devices; in the parent branch those areas are also made
				// invisible.
				switchDailyReport.setOnClickListener(this);
				switchTimeChangeAlert.setOnClickListener(this);
				phoneNameLabel.setText(R.string.phone_name_kid);
				
				// In dialer mode the dialer area is shown unless ParentAppHelper reports it as
				// hidden; outside dialer mode it is always gone.
				if (ParentAppHelper.isDialerMode(getActivity())) {
					if (ParentAppHelper.isDialerAreaHidden(getActivity())) {
						dialerArea.setVisibility(View.GONE);
					} else {
						dialerArea.setVisibility(View.VISIBLE);
					}
				} else {
					dialerArea.setVisibility(View.GONE);
				}
				
				// Without premium the camera control is hidden. With premium it is shown only when
				// camera control is enabled, and otherwise it keeps the visibility from the
				// layout.
				if (!isLicensedForPremium) {
					view.findViewById(R.id.camera_control).setVisibility(View.GONE);
				} else if (!ParentAppHelper.isCameraControlEnabled(getActivity())) {
				}
				else {
					view.findViewById(R.id.camera_control).setVisibility(View.VISIBLE);
				}
			}
			else if (deviceType == 1){
				subtitle.setText(R.string.app_parent_title);
				dailyReportArea.setVisibility(View.INVISIBLE);

				timeChangeAlertArea.setVisibility(View.INVISIBLE);
				
				phoneNameLabel.setText(R.string.phone_name_parent);
				
				buttonNumberChange.setVisibility(View.GONE);

				phoneNumber.setTextSize(14.0f);
				dialerArea.setVisibility(View.GONE);

			} else {
				subtitle.setText(R.string.app_kid_title);
				dailyReportArea.setVisibility(View.VISIBLE);
				switchDailyReport.setOnClickListener(this);
				
				timeChangeAlertArea.setVisibility(View.VISIBLE);
				
				switchTimeChangeAlert.setOnClickListener(this);
				
				phoneNameLabel.setText(R.string.phone_name_kid);
				
				dialerArea.setVisibility(View.GONE);
			}

			
			// Get saved value
			response = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();
			// Fills the name and status rows from the stored copy. With no stored data these views
			// keep their layout defaults until a refresh arrives.
			if(response != null && response.getData() != null) {
				childName.setText(response.getData().getName());
				
				// The anti-tamper area becomes visible whenever the accessibility flag is present,
				// whatever its value.
				if (response.getData().getAccessibilityServiceEnabled() != null) {
					if (!response.getData().getAccessibilityServiceEnabled()) {
						antiTamperArea.setVisibility(View.VISIBLE);
						
					} else {
						antiTamperArea.setVisibility(View.VISIBLE);
					}
				}

				if (ParentAppHelper.isDialerMode(getActivity()) && response.getData().getDialerApp() != null) {
                    // When the dialer app is on, the row offers to turn it off, and the other way
                    // round.
                    String settingText = getActivity().getString(response.getData().getDialerApp() ?
                            R.string.turn_off_dialer_app : R.string.turn_on_dialer_app);
                    tvDialerAppStatus.setText(settingText);
				}
			}
	}

	// Starts the same download as onViewCreated, with the flag set to true instead of false.
	public void refreshGUI() {
		Long phoneID = ParentAppHelper.getSelectedPhoneId(getActivity());
		new RefreshDeviceSettingSyncTask(getActivity(), phoneID, true).execute();
	}

 
}
