/*
 * Shows and edits the selected child device's settings on an iOS-style screen, with a name field
 * and a browser-mode switch. Each real edit to either control changes the device setting copy
 * loaded from the DB and saves it back. It also marks the phone's "_devicesettingSendStatus" as
 * pending and redraws the send button. Pressing send posts the filled UpdateDeviceSettingRequest
 * to "/rest/phonesetting" and reacts to the returned status: 1000 shows a progress dialog, while
 * 1001 merges the stored setting, clears the pending flag and redraws. onViewCreated fills the
 * views while isInitializing is true, so switch changes made during setup are not treated as user
 * edits.
 */
package com.teldelin.parentapp.fragment.ios;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshDeviceSettingSyncTask;
import com.teldelin.parentapp.asynctask.UpdateDeviceSettingSyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;

public class DeviceSettingsIOSFragment extends BaseParentFragment implements View.OnClickListener {

    /**
     * Kid app mode values stored in the device setting. The switch writes "browser" when on and
     * "screen_time" when off, and onViewCreated only moves the switch for those two values.
     */
    public static final String KID_APP_MODE_BROWSER = "browser";
    public static final String KID_APP_MODE_NULL_OR_OTHER_VALUE = "";
    public static final String KID_APP_MODE_SCREEN_TIME = "screen_time";
    private TextView subtitle;
    private TextView phoneNameLabel;
    private TextView commandResponse;
    private TextView deviceIDTV;
    private View send;
    private EditText childName;
    /**
     * Set in onViewCreated from ParentAppHelper.getDeviceStatus. The value 10 swaps the subtitle
     * and name label for the Windows computer texts.
     */
    private int deviceType;

    /**
     * Stays true from the start of onViewCreated until its last line. While it is set, the switch
     * listener only updates the label and skips the dialog, the pending flag and the DB save.
     */
    private boolean isInitializing = true;

    private TextView mTvTeldeLinBrowserUseInfo;
    private SwitchMaterial mSmTeldeLinBrowserUse;

    /**
     * Shows a dialog with a single OK button and nothing else. It does nothing when the context is
     * null or when either text is empty.
     */
    private void showBrowserModeChangedDialog(String dialogTitle, String dialogMessage, Context context) {
        if (context != null && !TextUtils.isEmpty(dialogMessage) && !TextUtils.isEmpty(dialogTitle)) {
            MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(context);

            dialogBuilder.setTitle(dialogTitle);
            dialogBuilder.setMessage(dialogMessage);

            // The empty handler means OK only closes the dialog.
            dialogBuilder.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int itemOffset) {
                }
            });

            // An IllegalStateException from show() is swallowed, so a dialog raised while the
            // fragment cannot host one does not crash the screen.
            try {
                dialogBuilder.show();
            } catch (IllegalStateException e) {
                // Ignore when the dialog cannot be shown
            }
        }
    }

    @Override
    protected void doUpdateUIAfterNewKidInfo() {
        int dAppMode = ParentAppHelper.getDeviceAppMode(getActivity());
        if (dAppMode == 1) {
            phoneNameLabel.setVisibility(View.GONE);
            deviceIDTV.setVisibility(View.GONE);
        } else {
            phoneNameLabel.setVisibility(View.VISIBLE);
            deviceIDTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String refKey, String msg) {

    }

    @Override
    protected String getStoreRefKey(int type) {
        // Returns the same key for every type. It matches the lastGCMResponseStoreKey given to the
        // send request below.
        return "_devicesettingGCMCommand_Msg";
    }

    @Override
    public void onClick(View v) {
        // The DB copy is loaded on every click, before the clicked view is checked. Only the send
        // button goes further.
        DeviceSettingManager dsManager = DeviceSettingManager.getInstance();
        dsManager.setActivity(getActivity());
        dsManager.loadDeviceSettingDataFromDB();
        if (send != null && v.equals(send)) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
            // Sending needs a selected phone id above 0. A null or 0 id leaves the click with no
            // effect beyond the keyboard being hidden.
            if (phoneId != null && phoneId > 0) {

                // Pre create request
                UpdateDeviceSettingSyncTask syncTask = new UpdateDeviceSettingSyncTask(this.getActivity(), phoneId);
                // The task builds the bare request, and fillRequestForPhone then fills it for this
                // phone under command 160.
                UpdateDeviceSettingRequest r = syncTask.preCreateRequest();

                // Fill request into request
                ParentAppHelper
                        .fillRequestForPhone(getActivity(), r, 160,
                                phoneId);

                // Posts as job 1000 with request command 110 and expects answer command 160. The
                // popups for timeout and for errors are both enabled.
                HttpPostHelper.Builder.start(BaseGCMResponseData.class).url("/rest/phonesetting")
                        .activity(this.getActivity()).jobId(1000)
                        .phoneId(phoneId).requestCommandCode(110)
                        .receiveCommandCode(160)
                        .lastGCMResponseStoreKey("_devicesettingGCMCommand_Msg")
                        .isShowPopupWhenTimeout(true).isShowErrorPopup(true).jsonRequest(AppUtils.toJson(r))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                    @Override
                    public void onStatusChange(int status, Bundle data) {
                        // Status 1000 means the command went out. The sent message is recorded
                        // only while the fragment is attached, and then the progress dialog is
                        // shown.
                        if (status == 1000) {
                            if (getActivity() != null) {
                                handleCommandStatus(0, phoneId,
                                        getString(R.string.phone_setting_sent_command), null, false, false);
                            }
                            showProcessDialog();
                        } else {

                            // Any status other than 1000 dismisses the dialog and runs the common
                            // handling. Only 1001 with an attached activity also merges the stored
                            // setting, clears the pending flag and redraws the button.
                            if (status == 1001 && getActivity() != null) {
                                // Merge the original device setting with server
                                DeviceSettingManager
                                        .mergeOriginalDeviceSetting(getActivity(), phoneId,
                                                DeviceSettingManager.loadDeviceSetting(getActivity(), phoneId), true,
                                                false, false);

                                // Mark the SYNC mode OFF for button
                                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId,
                                        "_devicesettingSendStatus", false);
                                // Redraw the status for phone button

                                ParentAppHelper.updateButtonState(getActivity(), phoneId,
                                        "_devicesettingSendStatus",
                                        R.id.deviceSettingsSendButton);
                                // do rollback
                                DeviceSettingManager mgr = DeviceSettingManager.getInstance();
                                mgr.setActivity(getActivity());
                                // The label is saved again from the text in the field, and the
                                // field is recoloured.
                                if (childName != null) {
                                    mgr.updatePhoneLabel(String.valueOf(phoneId), childName.getText().toString());
                                    childName.setTextColor(getActivity().getResources().getColor(R.color.switch_bar));
                                }
                            }
                            dismissProcessDialog();
                            commonHandleCommandStatus(phoneId,
                                    160);
                        }
                    }

                    @Override
                    public void onTimeoutOrKidNotValid() {
                        commonHandleCommandStatus(phoneId,
                                160);
                    }
                }).build().execute();

                // Redraws the button right after the request starts, before any status has
                // arrived.
                Activity deviceSettings = getActivity();
                ParentAppHelper.updateButtonState(deviceSettings, phoneId,
                        "_devicesettingSendStatus", R.id.deviceSettingsSendButton);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false for attach, because the fragment machinery adds the returned view to the
        // container.
        return inflater.inflate(R.layout.device_setting_layout_ios, container, false);
    }

    // Marks the device setting as pending and refreshes the send button.
    public void onDeviceSettingChanged() {
        SharedPreferences sharedPreferences = this.getActivity()
                .getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        // The waiting message is keyed by "selectedPhoneNewId" from the prefs (0 if it is absent).
        // The send status below is keyed by getPhoneId() instead.
        Long selectedPhoneId = sharedPreferences.getLong("selectedPhoneNewId", 0);
        String msg = this.getActivity().getResources().getString(R.string.waiting_data_from_server);
        DeviceSettingManager.getInstance().saveLocalResponse(msg, String.valueOf(selectedPhoneId), 0);
        ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(getActivity());

        ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_devicesettingSendStatus", true);
        DeviceSettingManager.getInstance().updateGcmStatus(false);

        // Update button and UI
        ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_devicesettingSendStatus",
                R.id.deviceSettingsSendButton);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Records this fragment in ParentAppHelper.secondaryFragment before the superclass stop
        // runs.
        ParentAppHelper.secondaryFragment = this;
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset here so that a recreated view suppresses the switch side effects again while it is
        // being filled.
        isInitializing = true;

        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

        // Do UI refresh
        RefreshDeviceSettingSyncTask deviceSetting = new RefreshDeviceSettingSyncTask(getActivity(), phoneId, false);
        deviceSetting.execute();

        deviceType = ParentAppHelper.getDeviceStatus(getActivity());
        send = view.findViewById(R.id.deviceSettingsSendButton);
        send.setOnClickListener(this);

        //Browser mode part + mMM Guardian Browser switch setup start
        mSmTeldeLinBrowserUse = view.findViewById(R.id.smTeldeLinBrowserUse);
        mTvTeldeLinBrowserUseInfo = view.findViewById(R.id.tvTeldeLinBrowserUseInfo);
        mSmTeldeLinBrowserUse.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
                String dialogTitle = getString(R.string.ios_browser_mode_dialog_title);
                String dialogMessage;
                String waitingOrChangedApplied;
                // Picks the dialog message and the label text for the new switch state.
                if (isChecked) {
                    dialogMessage = getString(R.string.ios_browser_mode_dialog_message_on);
                    waitingOrChangedApplied = getString(R.string.ios_browser_mode_label_on);
                } else {
                    dialogMessage = getString(R.string.ios_browser_mode_dialog_message_off);
                    waitingOrChangedApplied = getString(R.string.ios_browser_mode_label_off);
                }
                // The label update also runs when the switch is set during setup. The dialog,
                // pending flag and DB save below only run after setup.
                if (!isInitializing) {
                    showBrowserModeChangedDialog(dialogTitle, dialogMessage, getContext());
                }
                mTvTeldeLinBrowserUseInfo.setText(waitingOrChangedApplied);
                if (isInitializing) {
                    return;
                }

                ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
                parentAppHelper.setActivity(getActivity());
                DeviceSettingManager deviceSettingManagerHelper = DeviceSettingManager.getInstance();
                deviceSettingManagerHelper.setActivity(getActivity());
                RefreshDeviceSettingResponse loadDeviceSettingData = deviceSettingManagerHelper
                        .loadDeviceSettingDataFromDB();

                // Without stored setting data, a user toggle only shows the dialog and updates the
                // label. Nothing is saved and nothing is marked pending.
                if (loadDeviceSettingData != null && loadDeviceSettingData.getData() != null) {
                    ParentAppHelper
                            .saveSendStatusForPhone(getActivity(), getPhoneId(), "_devicesettingSendStatus",
                                    true);
                    ParentAppHelper
                            .updateButtonState(getActivity(), getPhoneId(), "_devicesettingSendStatus",
                                    R.id.deviceSettingsSendButton);

                    // For example, turning the switch on stores "browser", and turning it off
                    // stores "screen_time".
                    String kidAppMode = isChecked ? KID_APP_MODE_BROWSER : KID_APP_MODE_SCREEN_TIME;
                    loadDeviceSettingData.getData().setKidAppMode(kidAppMode);

                    DeviceSettingManager.saveDeviceSetting(getActivity(), loadDeviceSettingData, false);

                    SharedPreferences sharedPreferences = getActivity()
                            .getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

                    // The waiting message is keyed by the prefs id (default 0), while the pending
                    // flag above uses getPhoneId().
                    Long selectedPhoneId = sharedPreferences.getLong("selectedPhoneNewId", 0);
                    String msg = getActivity().getResources().getString(R.string.waiting_data_from_server);
                    DeviceSettingManager.getInstance().saveLocalResponse(msg, String.valueOf(selectedPhoneId), 0);

                    DeviceSettingManager.getInstance().updateGcmStatus(false);
                }
            }
        });
        //TeldeLin Browser switch setup end
        send.setOnClickListener(this);

        subtitle = view.findViewById(R.id.deviceSettingsSubtitle);
        phoneNameLabel = view.findViewById(R.id.deviceSettingsPhoneNameLabel);
        childName = view.findViewById(R.id.deviceSettingPhoneName);
        deviceIDTV = view.findViewById(R.id.deviceSettingsDeviceIDText);
        commandResponse = view.findViewById(R.id.commandResponse);
        // Type 10 swaps in the Windows subtitle and the computer-name label. Other types keep the
        // texts from the layout.
        if (deviceType == 10) {
            subtitle.setText(R.string.device_setting_subtitle_mmg_windows);
            phoneNameLabel.setText(R.string.device_setting_computer_name_label);
        }

        RefreshDeviceSettingResponse loadDeviceSettingData = DeviceSettingManager.getInstance()
                .loadDeviceSettingDataFromDB();
        // Fills the name field and the switch from the DB copy. setChecked calls the listener only
        // when the state actually changes, so a stored "screen_time" on a switch that is already
        // off leaves the label as laid out.
        if (loadDeviceSettingData != null && loadDeviceSettingData.getData() != null) {
            childName.setText(loadDeviceSettingData.getData().getName());

            String kidAppMode = loadDeviceSettingData.getData().getKidAppMode();
            if (!TextUtils.isEmpty(kidAppMode)) {
                // An empty or unknown mode leaves the switch as laid out.
                switch (kidAppMode) {
                    case KID_APP_MODE_BROWSER: {
                        mSmTeldeLinBrowserUse.setChecked(true);
                        break;
                    }
                    case KID_APP_MODE_SCREEN_TIME: {
                        mSmTeldeLinBrowserUse.setChecked(false);
                        break;
                    }
                    default: {
                        //Do nothing
                    }
                }
            }
        }

        // The watcher is added after setText, so loading the stored name does not count as an
        // edit.
        childName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
                parentAppHelper.setActivity(getActivity());
                DeviceSettingManager deviceSettingManagerHelper = DeviceSettingManager.getInstance();
                deviceSettingManagerHelper.setActivity(getActivity());
                RefreshDeviceSettingResponse loadDeviceSettingData = deviceSettingManagerHelper.loadDeviceSettingDataFromDB();
                // Reads the name from the view found in the activity by id, and this local
                // variable shadows the childName field.
                EditText childName = getActivity().findViewById(R.id.deviceSettingPhoneName);
                // The comparison is case sensitive, so an edit that only changes letter case is
                // marked pending and saved. A null stored name skips the save.
                if (loadDeviceSettingData != null && loadDeviceSettingData.getData() != null && childName.getText()
                        != null && loadDeviceSettingData.getData().getName() != null && !childName.getText().toString()
                        .equals(loadDeviceSettingData.getData().getName())) {
                    ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(),
                            "_devicesettingSendStatus", true);
                    ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
                            "_devicesettingSendStatus", R.id.deviceSettingsSendButton);

                    // The typed text becomes the stored name and is saved at once. The next
                    // keystroke is therefore compared with it, and every differing keystroke saves
                    // again.
                    loadDeviceSettingData.getData().setName(childName.getText().toString());

                    DeviceSettingManager.saveDeviceSetting(getActivity(), loadDeviceSettingData, false);

                    SharedPreferences sharedPreferences = getActivity()
                            .getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

                    Long selectedPhoneId = sharedPreferences.getLong("selectedPhoneNewId", 0);
                    String msg = getActivity().getResources().getString(R.string.waiting_data_from_server);
                    DeviceSettingManager.getInstance().saveLocalResponse(msg, String.valueOf(selectedPhoneId), 0);

                    DeviceSettingManager.getInstance().updateGcmStatus(false);

                }
            }
        });
        // Applies the visibility for the device app mode, then clears the flag last, so everything
        // above counts as setup.
        doUpdateUIAfterNewKidInfo();
        isInitializing = false;
    }

    public void refreshGUI() {
        // Runs the refresh task again for the currently selected phone, this time with true as the
        // third argument.
        Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

        // Do UI refresh
        RefreshDeviceSettingSyncTask deviceSetting = new RefreshDeviceSettingSyncTask(getActivity(), phoneId, true);
        deviceSetting.execute();
    }
}
