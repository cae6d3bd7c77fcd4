/*
 * Shows and edits the messaging settings of the selected child phone. The two picture switches and
 * the "other texting apps" checkbox each change the locally cached device setting and mark it as
 * waiting to be sent. The send button then posts the whole setting to the server. On view
 * creation, and again after the refresh dialog is confirmed, the fragment asks the server for the
 * messaging-app permission status. Results that arrive through refreshGUI are debounced by a
 * handler and then merged into the cached setting by handleResult. The isFromGetUpdate flag is
 * shared state: the status request sets it and the edits and send clear it, which chooses the
 * store key that getStoreRefKey returns.
 */
package com.teldelin.parentapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.reflect.TypeToken;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshDeviceSettingSyncTask;
import com.teldelin.parentapp.asynctask.UpdateDeviceSettingSyncTask;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.MessengerAppChecker;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponseWithDynamic;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.KidLocationRequest;
import com.teldelin.parentapp.vo.LocationType;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;

import org.json.JSONObject;

/**
 * Handles clicks of both picture switches itself through onClick; the send button, checkbox and
 * refresh button get their own anonymous listeners.
 */
public class MessagingSettingsFragment extends BaseParentFragment implements View.OnClickListener {
    /**
     * Delay in milliseconds that onResultReceived waits before running handleResult; a newer
     * result within this window replaces the pending one.
     */
    private static long MAX_TIME_DELAY = 2000;
    private AppPreferences mPreferenceManager;

    private SwitchCompat switchAllowPictureSend;
    private SwitchCompat switchAllowPictureReceive;
    private MaterialCheckBox mCbAllowOtherTextingApps;
    private View send;
    private Handler mHandler;
    private Runnable mRunnable;
    private TextView pressSend;
    private TextView title;
    private TextView subtitle;
    private LinearLayout areaAllowSend;
    private LinearLayout areaAllowReceive;
    private Tracker mTracker;
    private MaterialButton mBtnRefreshMessagingStatus;

    /**
     * True only while the last action was the permission-status request, so getStoreRefKey returns
     * the critical-permission message key instead of the device-setting key.
     */
    private boolean isFromGetUpdate = false;
    private TextView commandResponse;
    private LinearLayout commandResponseArea;
    /**
     * Kept from onCreateView but not read anywhere in this class.
     */
    private Bundle savedInstanceState;
    private static final String TAG = MessagingSettingsFragment.class.getSimpleName();

    @Override
    protected String getStoreRefKey(int receiverCommand) {
        // The returned suffix depends only on isFromGetUpdate; receiverCommand is ignored.
        if (isFromGetUpdate) {
            return "_CRITICAL_APP_PERMISSION_COMMAND_MSG";
        } else {
            return "_devicesettingGCMCommand_Msg";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout is not kept here; views are looked up in onViewCreated.
        this.savedInstanceState = savedInstanceState;
        return inflater.inflate(R.layout.fragment_messaging_settings, container, false);
    }

    // store the change locally and update the send button state
    public void onDeviceSettingChanged() {
        // Requires an attached activity; getActivity() is dereferenced without a null check.
        SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp",
                Activity.MODE_PRIVATE);

        // Reads the phone id straight from the "parrentapp" preferences, defaulting to 0 when no
        // phone is selected, while the lines below use getPhoneId().
        Long selectedPhoneId = prefs.getLong("selectedPhoneNewId", 0);
        // getString returns the localized text of warning_banner_text, so this storage key follows
        // the device language.
        String key = getActivity().getResources().getString(R.string.warning_banner_text).toString();
        DeviceSettingManager.getInstance().saveLocalResponse(key, String.valueOf(selectedPhoneId), 0);
        ParentAppHelper.getInstance().setActivity(getActivity());
        // Marks the setting as pending for this phone; updateButtonState below reads the same
        // "_devicesettingSendStatus" key to decide the send button state.
        ParentAppHelper.saveSendStatusForPhone(this.getActivity(), getPhoneId(), "_devicesettingSendStatus", true);

        DeviceSettingManager.getInstance().updateGcmStatus(false);
        ParentAppHelper.updateButtonState(this.getActivity(), getPhoneId(), "_devicesettingSendStatus", R.id.messaging_settings_send_btn);
    }

    @Override
    public void onClick(View arg0) {
        // Sets the activity on the manager before loading from the database, because
        // loadDeviceSettingDataFromDB takes no context argument.
        DeviceSettingManager.getInstance().setActivity(getActivity());
        // load current setting
        RefreshDeviceSettingResponse deviceSetting = DeviceSettingManager.getInstance().loadDeviceSettingDataFromDB();
        // With no cached setting or no data, the click only toggles the switch visually and
        // nothing is saved or marked pending.
        if (deviceSetting != null && deviceSetting.getData() != null) {
            // Views are told apart by identity, so any other view registered with this listener
            // falls through and just re-saves the unchanged setting.
            if (arg0.equals(switchAllowPictureSend)) {
                if (((SwitchCompat) arg0).isChecked()) {
                    deviceSetting.getData().setMmsSendAttachment(Boolean.TRUE);
                } else {
                    deviceSetting.getData().setMmsSendAttachment(Boolean.FALSE);
                }
            } else if (arg0.equals(switchAllowPictureReceive)) {
                if (((SwitchCompat) arg0).isChecked()) {
                    deviceSetting.getData().setMmsReceiveAttachment(Boolean.TRUE);
                } else {
                    deviceSetting.getData().setMmsReceiveAttachment(Boolean.FALSE);
                }
            }

            // save updated setting
            DeviceSettingManager.saveDeviceSetting(getActivity(), deviceSetting, false);

            // mark settings as changed
            onDeviceSettingChanged();

            // reset
            isFromGetUpdate = false;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pressSend = view.findViewById(R.id.messaging_settings_press_send);

        title = view.findViewById(R.id.messaging_settings_title);
        subtitle = view.findViewById(R.id.messaging_settings_sub_title);
        areaAllowSend = (LinearLayout) view.findViewById(R.id.messaging_settings_area_picture_allow_send);
        areaAllowReceive = (LinearLayout) view.findViewById(R.id.messaging_settings_area_picture_allow_receive);
        send = view.findViewById(R.id.messaging_settings_send_btn);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against the listener running after send was cleared or being attached to
                // another view.
                if (send != null && v.equals(send)) {
                    //send setting to server
                    isFromGetUpdate = false;
                    final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
                    // A null or non-positive id means no phone is selected, and the request is
                    // skipped.
                    if (phoneId != null && phoneId > 0) {
                        // Builds the request from the stored setting, then fills the
                        // phone-specific fields with the same receive code 160 given to the helper
                        // below.
                        UpdateDeviceSettingRequest newRequest = new UpdateDeviceSettingSyncTask(getActivity(), phoneId).preCreateRequest();
                        ParentAppHelper.fillRequestForPhone(getActivity(), newRequest, 160, phoneId);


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
                                .jsonRequest(AppUtils.toJson(newRequest))
                                .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                                    @Override
                                    public void onStatusChange(int status, Bundle savedInstanceState) {
                                        // Status 1000 puts the fragment into its sending state.
                                        // Every other status closes the progress dialog and ends
                                        // with commonHandleCommandStatus.
                                        if (status == 1000) {
                                            if (getActivity() != null) {
                                                handleCommandStatus(0, phoneId, getString(R.string.command_status_sending), null, false, false);
                                            }
                                            showProcessDialog();
                                        }else{
                                            dismissProcessDialog();
                                            // On status 1001 the current cache is merged back as
                                            // the original setting and the pending flag is
                                            // cleared, so the send button stops offering a resend.
                                            if(status == 1001){
                                                RefreshDeviceSettingResponse currentCache = DeviceSettingManager.loadDeviceSetting(getActivity(), phoneId);

                                                DeviceSettingManager.mergeOriginalDeviceSetting(getActivity(), phoneId, currentCache, true, false, false);
                                                ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_devicesettingSendStatus", false);
                                                ParentAppHelper.updateButtonState(getActivity(), phoneId, "_devicesettingSendStatus", R.id.messaging_settings_send_btn);
                                            }
                                            commonHandleCommandStatus(phoneId, 160);
                                        }
                                    }

                                    @Override
                                    public void onTimeoutOrKidNotValid() {
                                        commonHandleCommandStatus(phoneId, 160);
                                    }
                                })
                                .build()
                                .execute();
                        // Runs right after execute is called, not after the response, so the
                        // button reflects the pending flag as it stands at send time.
                        ParentAppHelper.updateButtonState(MessagingSettingsFragment.this.getActivity(), phoneId,
                                "_devicesettingSendStatus", R.id.messaging_settings_send_btn);
                    }
                }
            }
        });

        switchAllowPictureSend = (SwitchCompat) view.findViewById(R.id.messaging_settings_switch_picture_allow_send);
        switchAllowPictureSend.setOnClickListener(this);

        switchAllowPictureReceive = (SwitchCompat) view.findViewById(R.id.messaging_settings_switch_picture_allow_receive);
        switchAllowPictureReceive.setOnClickListener(this);

        mCbAllowOtherTextingApps = view.findViewById(R.id.authorise_other_app_receive_send_msg);
        mCbAllowOtherTextingApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already holds the new state here, because this runs in the click
                // listener after the checkbox has toggled.
                boolean isChecked = mCbAllowOtherTextingApps.isChecked();
                String notice;
                // Unchecked re-enables both picture switches; checked disables them, so picture
                // settings can only be edited while other texting apps are not allowed.
                if (!isChecked) {
                    notice = getString(R.string.messaging_other_apps_blocked_notice);
                    switchAllowPictureSend.setEnabled(true);
                    switchAllowPictureReceive.setEnabled(true);
                } else {
                    notice = getString(R.string.messaging_other_apps_allowed_notice);

                    // disable picture settings
                    switchAllowPictureSend.setEnabled(false);
                    switchAllowPictureReceive.setEnabled(false);
                }
                // The notice is shown before saving, and the save below happens whether or not the
                // dialog is acknowledged.
                showOtherMessagesAppChoseNotice(notice);

                // save on local
                RefreshDeviceSettingResponse deviceSetting = DeviceSettingManager.loadDeviceSetting(getContext(), getPhoneId());
                // The result of loadDeviceSetting is dereferenced without a null check, unlike
                // onClick; only a null data part skips the save.
                if (deviceSetting.getData() != null) {
                    deviceSetting.getData().setAllowOtherTextingApps(isChecked);
                    DeviceSettingManager.saveDeviceSetting(getActivity(), deviceSetting, false);
                    onDeviceSettingChanged();
                }
            }
        });

        commandResponse = view.findViewById(R.id.command_response);
        commandResponseArea = view.findViewById(R.id.command_response_area);
        mBtnRefreshMessagingStatus = view.findViewById(R.id.messaging_settings_btn_refresh_messaging_status);
        mBtnRefreshMessagingStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showConfirmDialog();
            }
        });
        // The tracker is created lazily, and both this method and
        // requestMessagingAppStatusFromServer may be the first to need it.
        if (mTracker == null) {
            mTracker = MyApplication.getTracker();
        }
        mTracker.setScreenName("Messaging_Settings");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // The status is fetched each time the view is created, without the confirmation dialog
        // that the refresh button shows.
        requestMessagingAppStatusFromServer();
    }

    /**
     * Does nothing when detached or when no phone id above 0 is stored. Otherwise it logs an
     * analytics event and sends command 500 with data type 8, expecting reply code 255.
     */
    private void requestMessagingAppStatusFromServer() {
        if (getActivity() != null) {
            if (mTracker == null) {
                mTracker = MyApplication.getTracker();
            }

            // track event
            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory("Messaging_App_Settings")
                    .setAction("Refresh")
                    .setLabel("Refresh_Messaging")
                    .setValue(1)
                    .build());

            // Set before the request, so responses arriving during this request are looked up
            // under the critical-permission key.
            isFromGetUpdate = true;
            AppPreferences preferenceManager = new AppPreferences(getActivity());
            KidLocationRequest ilr = new KidLocationRequest();
            ilr.setCommandCode(500);
            // Reads "selectedPhoneNewId" through AppPreferences, the same key
            // onDeviceSettingChanged reads from raw SharedPreferences.
            final Long phoneId = preferenceManager.getLongWithDefault("selectedPhoneNewId", 0);
            if (phoneId > 0) {
                ilr.setPhoneId(phoneId);
                Long parentPhoneId = preferenceManager.getLongWithDefault("parentPhoneId", 0);
                // The parent phone id is attached only when one above 0 is stored; otherwise that
                // field is left unset.
                if (parentPhoneId > 0) {
                    ilr.setParentPhoneId(parentPhoneId);
                }
                ilr.setCommandId(0L);
                LocationType locationType = new LocationType();
                locationType.setType(8);
                ilr.setData(locationType);

                // Supplies both the data class and the full generic type token, so the reply can
                // be parsed as a dynamic response wrapping CriticalAppPermissionsData; newData
                // gives default permissions built from "0".
                HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
                        .url("/rest/parent/getInformation")
                        .activity(getActivity())
                        .jobId(1000)
                        .phoneId(phoneId)
                        .classzz(CriticalAppPermissionsData.class)
                        .typeOfT(new TypeToken<GcmCommandParentResponseWithDynamic<CriticalAppPermissionsData>>(){}.getType())
                        .requestCommandCode(500)
                        .receiveCommandCode(255)
                        .lastGCMResponseStoreKey("_CRITICAL_APP_PERMISSION_COMMAND_MSG")
                        .jsonRequest(AppUtils.toJson(ilr))
                        .isShowPopupWhenTimeout(true)
                        .isShowErrorPopup(true)
                        .newData(ParentAppHelper.createDefaultPermissions("0"))
                        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                            @Override
                            public void onStatusChange(int status, Bundle savedInstanceState) {
                                // Unlike the send flow, the progress dialog here is shown only
                                // when the activity is still attached.
                                if (status == 1000) {
                                    if (getActivity() != null) {
                                        handleCommandStatus(0, phoneId, getString(R.string.command_status_sending), null, false, false);
                                        showProcessDialog();
                                    }
                                }else{
                                    // Every other status closes the dialog and hands off to the
                                    // shared status handler with phone id and code 160.
                                    dismissProcessDialog();
                                    commonHandleCommandStatus(phoneId, 160);
                                }
                            }

                            @Override
                            public void onTimeoutOrKidNotValid() {
                                commonHandleCommandStatus(phoneId, 160);
                            }
                        })
                        .build()
                        .execute();
            }
        }
    }

    /**
     * Puts the response area into its "sending" look: message text in FontColor over a grey
     * background.
     */
    private void setCommandStatusAreaSendingCommand() {
        commandResponse.setText(getString(R.string.messaging_sending_command));
        commandResponse.setTextColor(getResources().getColor(R.color.FontColor));
        commandResponseArea.setBackgroundColor(getResources().getColor(R.color.grey));
    }

    /**
     * Asks for confirmation first, and only OK triggers requestMessagingAppStatusFromServer;
     * Cancel just closes the dialog.
     */
    private void showConfirmDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(R.string.messaging_settings_confirm_title);
        builder.setMessage(R.string.messaging_settings_confirm_message);

        builder.setPositiveButton(R.string.button_confirm_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                requestMessagingAppStatusFromServer();
            }
        });
        builder.setNegativeButton(R.string.button_cancel_label, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the allowed or blocked notice chosen by the checkbox listener; the OK button only
     * closes the dialog.
     */
    private void showOtherMessagesAppChoseNotice(String notice) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.getActivity());
        builder.setTitle(getString(R.string.messaging_other_apps_notice_title));
        builder.setMessage(notice);
        builder.setPositiveButton(getResources().getString(R.string.button_ok_label),
                new DialogInterface.OnClickListener() {

                    // Left empty, since the positive button dismisses the dialog by itself.
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.show();
    }

    /**
     * Merges the latest stored permission reply into the cached setting first, then starts a
     * refresh task with true as its third argument. onResume passes false there instead.
     */
    public void handleResult() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            refreshMessagesData();
            Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
            // refresh setting
            new RefreshDeviceSettingSyncTask(activity, phoneId, true).execute();
        }
    }

    /**
     * Reads the stored permission reply and updates the cached setting's messenger,
     * uninstall-protection, accessibility and messenger-separate fields from it.
     */
    private void refreshMessagesData() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            if (mPreferenceManager == null) {
                mPreferenceManager = new AppPreferences(activity);
            }
            // For example, selected phone 42 gives the key
            // "42_CRITICAL_APP_PERMISSION_COMMAND_MSG", which ends in the same suffix the status
            // request passes as its store key.
            String keyMessage = ParentAppHelper.getSelectedPhoneId(activity) + "_CRITICAL_APP_PERMISSION_COMMAND_MSG";
            String message = mPreferenceManager.getString(keyMessage);
            // With no stored reply there is nothing to merge, so the cached setting stays as it
            // is.
            if (TextUtils.isEmpty(message)) {
                return;
            }
            try {
                // A reply whose "data" is exactly "{}" is skipped, so an empty reply cannot clear
                // permission flags. Any parse failure falls through to the Gson parse below.
                JSONObject jsonObject = new JSONObject(message);
                // skip a response whose data is an empty object
                if (jsonObject.has("data")
                        && jsonObject.getJSONObject("data").toString().equalsIgnoreCase("{}")) {
                    return;
                }
            } catch (Exception e) {
                // not parseable here, still try to read it below
            }
            CriticalAppPermissionsResponse response = AppUtils.fromJson(message, CriticalAppPermissionsResponse.class);
            if (response != null) {
                boolean messengerApp;

                // For a supported child app the messenger flag needs SEND_SMS, READ_SMS and
                // RECEIVE_MMS to be granted together; otherwise it depends on the single
                // "messengerApp" entry.
                if (MessengerAppChecker.isSupportedChildAppById(activity, getPhoneId())) {
                    messengerApp = ParentAppHelper.areAllPermissionsGranted(response, new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_MMS}).booleanValue();
                } else {
                    messengerApp = ParentAppHelper.areAllPermissionsGranted(response, new String[]{"messengerApp"}).booleanValue();
                }

                // These two results stay as Boolean and are passed to the setters without
                // unboxing, unlike the messenger flag.
                Boolean uninstallProtection = ParentAppHelper.areAllPermissionsGranted(response, new String[]{"uninstallProtection"});
                Boolean accessibilityServiceEnabled = ParentAppHelper.areAllPermissionsGranted(response, new String[]{"accessibilityServiceEnabled"});
                RefreshDeviceSettingResponse deviceSetting = DeviceSettingManager.loadDeviceSetting(activity, getPhoneId());
                if (deviceSetting != null) {
                    if (deviceSetting.getData() != null) {
                        deviceSetting.getData().setMessengerApp(messengerApp);
                        deviceSetting.getData().setUninstallProtection(uninstallProtection);
                        deviceSetting.getData().setAccessibilityServiceEnabled(accessibilityServiceEnabled);

                        deviceSetting.getData().setMessengerAppSeparate(ParentAppHelper.getMessengerAppSeparateStatus(response));
                        // Saves with true as its last argument, whereas the local edits in onClick
                        // and the checkbox listener save with false.
                        DeviceSettingManager.saveDeviceSetting(activity, deviceSetting, true);
                    }
                }
            }
        }
    }

    /**
     * Intentionally empty; data received for this screen is handled through refreshGUI instead.
     */
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String phoneId, String pData) {
    }

    /**
     * Creates the main-looper handler if needed and then schedules a result. onResultReceived
     * posts nothing until a handler exists.
     */
    public void refreshGUI() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        onResultReceived();
    }

    /**
     * Debounces results: a pending run is cancelled before the new one is posted. For example,
     * calls at 0 ms and 1500 ms give a single handleResult at 3500 ms.
     */
    public void onResultReceived() {
        if (mRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }

        mRunnable = new Runnable() {

            @Override
            public void run() {
                handleResult();
            }
        };

        // The handler is null before the first refreshGUI and after onStop, and in both cases the
        // runnable is built but never posted.
        if (mHandler != null) {
            mHandler.postDelayed(mRunnable, MAX_TIME_DELAY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the setting each time the fragment resumes, passing false where handleResult
        // passes true.
        Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
        new RefreshDeviceSettingSyncTask(this.getActivity(), phoneId, false).execute();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        // Cancels a pending handleResult so it cannot run after the fragment stops, and drops the
        // handler so the next refreshGUI creates a new one.
        if (mRunnable != null && mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
            mHandler = null;
        }
        super.onStop();
    }

}
