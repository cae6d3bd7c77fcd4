/*
 * Sends device settings for one child phone to "/rest/phonesetting" with command type 160. From
 * DeviceSettingFragment, preCreateRequest copies switch and name values into the cached
 * DeviceSetting and saves it. It then compares the result field by field with the original copy
 * from DeviceSettingManager, so only changed fields go out. From MessagingSettingsFragment, only
 * four messaging fields are sent. On success the settings are handed to mergeOriginalDeviceSetting
 * and the send status is set to FALSE; failures set it to TRUE and store a status-3 message. The
 * post-execute hooks refresh whichever of three settings screens shows this phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.MessagingSettingsFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;

import java.io.IOException;

public class UpdateDeviceSettingSyncTask extends
		BaseUpdateAsyncTask<UpdateDeviceSettingRequest, ParentResponse> {

	private DeviceSettingManager appHelper;
	/**
	 * The name field view, cached by preCreateRequest on the DeviceSettingFragment path; it stays
	 * null when the request was built from another screen.
	 */
	TextView childName;
	Activity activity;
	Long phoneID;

	private static final String TAG = "UpdateDeviceSettingSyncTask";

	/**
	 * The shared DeviceSettingManager is bound to this activity once here; the hooks later call it
	 * through appHelper.
	 */
	public UpdateDeviceSettingSyncTask(Activity activity, Long phoneID) {
		super(activity, 160,
				"/rest/phonesetting", phoneID, true);
		this.appHelper = DeviceSettingManager.getInstance();
		appHelper.setActivity(activity);
		this.activity = activity;
		this.phoneID = phoneID;
	}

	/**
	 * The same null-safe comparison as in the critical-alert task. Here it decides which fields go
	 * into the patch.
	 */
	public static final boolean isSameValue(Object a, Object b) {
		if (a != null) {
			return a.equals(b);
		} else {
			return (b == null);
		}
	}

	@Override
	public Class<ParentResponse> createResponseClazz() {
		return ParentResponse.class;
	}

	@Override
	public void modifyRequestBeforeSubmit(
			UpdateDeviceSettingRequest restRequest, String... params) {

	}

	@Override
	public boolean onErrorJsonResponse(UpdateDeviceSettingRequest restRequest,
			String responseContent) {
		return false;
	}

	@Override
	public boolean onIOException(IOException e) {
		// toString on the phone id below needs it to be non-null, so a missing id skips both
		// writes.
		if (getPhoneId() != null) {
			ParentAppHelper.saveSendStatusForPhone(getActivity(),
					getPhoneId(),
					"_devicesettingSendStatus",
					Boolean.TRUE);
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					getPhoneId().toString(),
					160,
					"_devicesettingGCMCommand_Msg",
					3,
					"Network failure. Please try again.",
					null);
		}

		return false;
	}

	@Override
	public String createDemoModeResponse(
			UpdateDeviceSettingRequest oResponseObject, String content) {
		return "";
	}

	@Override
	public boolean onErrorResponseCodeSentFail(
			UpdateDeviceSettingRequest oResponseObject, ParentResponse content) {

		// TRUE is written here as on the IOException path, before the reply's description is
		// checked.
		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_devicesettingSendStatus",
				Boolean.TRUE);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				content.getKidappTextStatus());
		if (content.getDescription() != null
				&& oResponseObject.getPhoneId() != null) {
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					oResponseObject.getPhoneId(),
					160,
					"_devicesettingGCMCommand_Msg",
					3,
					content.getDescription(), content);
		}
		return false;
	}

	@Override
	public void onPostExecuteErrorResponse(
			UpdateDeviceSettingRequest oResponseObject, ParentResponse content) {
		// Each screen has its own save button id; the iOS screen reuses
		// setting_control_save_button.
		if (ParentAppHelper.currentFragment instanceof DeviceSettingFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.setting_control_save_button);

			appHelper.updateGcmStatus(true);
		}
		if (ParentAppHelper.currentFragment instanceof MessagingSettingsFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.messaging_setttings_save_button);

			appHelper.updateGcmStatus(true);
		}
		if (ParentAppHelper.currentFragment instanceof DeviceSettingsIOSFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.setting_control_save_button);

			appHelper.updateGcmStatus(true);
		}

	}

	@Override
	public boolean onValidResponseCodeSentSuccess(
			UpdateDeviceSettingRequest oResponseObject, ParentResponse response) {

		// Loads the present settings for this phone and hands them to mergeOriginalDeviceSetting,
		// which ties this success to the original copy that preCreateRequest compares against.
		// This happens before the send status is set to FALSE.
		DeviceSettingManager.mergeOriginalDeviceSetting(
				getActivity(),
				AppUtils.parseLongSafe(oResponseObject.getPhoneId()),
				DeviceSettingManager.loadDeviceSetting(getActivity(),
						AppUtils.parseLongSafe(oResponseObject.getPhoneId())),
				true, false, false);

		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_devicesettingSendStatus",
				Boolean.FALSE);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				response.getKidappTextStatus());
		String sentMessage = getActivity().getResources().getString(
				R.string.command_status_sending);
		DeviceSettingManager.getInstance().setActivity(getActivity());
		// Status 1 with the localized sending text marks the command as sent, while the failure
		// paths use status 3.
		ParentAppHelper.saveParentCommandResult(
				getActivity(),
				oResponseObject.getPhoneId(),
				160,
				"_devicesettingGCMCommand_Msg",
				1, sentMessage, response);
		return true;
	}

	@Override
	public void onPostExecuteValidResponse(
			UpdateDeviceSettingRequest oResponseObject, ParentResponse response) {

		// childName is set by preCreateRequest on this screen's path. Both branches that read it
		// look it up again when it is null.
		if (ParentAppHelper.currentFragment instanceof DeviceSettingFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.setting_control_save_button);
			appHelper.updateGcmStatus(true);
			if (childName == null) {
				childName = (TextView) getActivity().findViewById(
						R.id.et_name);
			}
			// The label comes from the on-screen name field, not from the server reply.
			appHelper.updatePhoneLabel(oResponseObject.getPhoneId(),
					childName.getText().toString());
			// Only the Android screen resets the name colour; the iOS branch below updates the
			// label alone.
			childName.setTextColor(activity.getResources().getColor(
					R.color.FontColor));
		}
		if (ParentAppHelper.currentFragment instanceof MessagingSettingsFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.messaging_setttings_save_button);
			appHelper.updateGcmStatus(true);

		}
		if (ParentAppHelper.currentFragment instanceof DeviceSettingsIOSFragment
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_devicesettingSendStatus",
					R.id.setting_control_save_button);
			appHelper.updateGcmStatus(true);
			if (childName == null) {
				childName = (TextView) getActivity().findViewById(
						R.id.et_name);
			}
			appHelper.updatePhoneLabel(oResponseObject.getPhoneId(),
					childName.getText().toString());
		}
	}

	@Override
	public UpdateDeviceSettingRequest preCreateRequest() {
		UpdateDeviceSettingRequest updateDeviceSettingRequest = new UpdateDeviceSettingRequest();
		// These are the present settings as cached locally, before the on-screen values are
		// applied.
		RefreshDeviceSettingResponse response = DeviceSettingManager
				.loadDeviceSetting(getActivity(), getPhoneId());
		DeviceSetting oPresentData = null;
		DeviceSetting oOriginalData = null;
		if (response != null) {
			oPresentData = response.getData();
		}
		// When no cached present settings exist, the request is returned with no data set.
		if (oPresentData != null) {
			if (ParentAppHelper.currentFragment instanceof DeviceSettingFragment) {
				// For device type 10 the three toggles are forced to false instead of being read
				// from switches.
				if (ParentAppHelper.getDeviceType(activity, phoneID) != 10) {

					// The switches are looked up in the activity's view tree, so the
					// DeviceSettingFragment layout must be inflated when this runs.
					CompoundButton dailyReportSwitch = (SwitchCompat) getActivity()
							.findViewById(R.id.switch_daily_report);
					CompoundButton timechangeSwitch = (SwitchCompat) getActivity()
							.findViewById(
									R.id.switch_timechangealert);
					CompoundButton uninstallSwitch = (SwitchCompat) getActivity()
							.findViewById(R.id.sc_uninstallprotect);

					TextView textView = (TextView) activity
							.findViewById(R.id.device_setting_status_text);
					TextView secondTextView = (TextView) activity
							.findViewById(R.id.device_setting_status_text_2);

					oPresentData.setDailyReport(dailyReportSwitch.isChecked());
					oPresentData.setSendTimeChangeAlertByText(timechangeSwitch
							.isChecked());
					oPresentData.setUninstallProtection(uninstallSwitch
							.isChecked());

				} else {

					oPresentData.setDailyReport(false);
					oPresentData.setSendTimeChangeAlertByText(false);

					oPresentData.setUninstallProtection(false);
				}
				// childName is cached here so that onPostExecuteValidResponse can reuse it.
				childName = (TextView) getActivity().findViewById(
						R.id.et_name);
				oPresentData.setName(childName.getText().toString());
			}
			if (ParentAppHelper.currentFragment instanceof MessagingSettingsFragment) {
			}
			// A password saved in preferences replaces the cached one; with no saved password, the
			// cached value is kept as the default.
			oPresentData.setPassword(getActivity().getSharedPreferences(
					"parrentapp", Context.MODE_PRIVATE)
					.getString("password", oPresentData.getPassword()));
			DeviceSettingManager.saveDeviceSetting(getActivity(), response,
					false); // store present data

			DeviceSetting oPatchData = new DeviceSetting();
			// response now points at the original settings, not the present ones just saved.
			response = DeviceSettingManager.loadOriginalDeviceSetting(
					getActivity(), getPhoneId());

			if (response != null) {
				oOriginalData = response.getData();
			}

			// The messaging screen skips the comparison. The patch holds the four messaging fields
			// only when a messenger app is set; otherwise an empty DeviceSetting is sent.
			if (ParentAppHelper.currentFragment instanceof MessagingSettingsFragment) {
				if (oPresentData.getMessengerApp() != null) {
					oPatchData.setMessengerApp(oPresentData.getMessengerApp());
					oPatchData.setMmsSendAttachment(oPresentData
							.getMmsSendAttachment());
					oPatchData.setMmsReceiveAttachment(oPresentData
							.getMmsReceiveAttachment());
					oPatchData.setAllowOtherTextingApps(oPresentData
							.getAllowOtherTextingApps());
				}
				oPresentData = oPatchData;
			} else if (oOriginalData != null) {

				// Each block copies a field into the patch only when it differs from the original,
				// so unchanged fields stay unset. For example, original name "A" and present name
				// "B" with equal daily reports gives a patch with only the name set.
				if (!isSameValue(oOriginalData.getUninstallProtection(),
						oPresentData.getUninstallProtection())) {
					oPatchData.setUninstallProtection(oPresentData
							.getUninstallProtection());
					// Any change of uninstall protection, whether it was switched on or off,
					// stores the current time under this preference key.
					SharedPreferences pereference = getActivity()
							.getSharedPreferences("parrentapp",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = pereference.edit();
					edit.putLong(
							"UP_WAS_JUST_DISABLED_TIMESTAMP_PREFS_KEY",
							System.currentTimeMillis());
					edit.apply();
				} // else: no change

				if (!isSameValue(oOriginalData.getAdminPhoneNumber(),
						oPresentData.getAdminPhoneNumber())) {
					oPatchData.setAdminPhoneNumber(oPresentData
							.getAdminPhoneNumber());
				} // else: no change

				if (!isSameValue(oOriginalData.getName(),
						oPresentData.getName())) {
					oPatchData.setName(oPresentData.getName());
				} // else: no change

				if (!isSameValue(oOriginalData.getDailyReport(),
						oPresentData.getDailyReport())) {
					oPatchData.setDailyReport(oPresentData.getDailyReport());
				} // else: no change

				if (!isSameValue(oOriginalData.getSendTimeChangeAlertByText(),
						oPresentData.getSendTimeChangeAlertByText())) {
					oPatchData
							.setSendTimeChangeAlertByText(oPresentData
									.getSendTimeChangeAlertByText());
				} // else: no change

				if (!isSameValue(
						oOriginalData.getAccessibilityServiceEnabled(),
						oPresentData.getAccessibilityServiceEnabled())) {
					oPatchData
							.setAccessibilityServiceEnabled(oPresentData
									.getAccessibilityServiceEnabled());
				} // else: no change

				// The camera setting and the daytime report are compared independently.
				if (!isSameValue(oOriginalData.getCameraEnabled(),
						oPresentData.getCameraEnabled())) {
					oPatchData.setCameraEnabled(oPresentData
							.getCameraEnabled());
				} // else: no change

				if (!isSameValue(oOriginalData.getDaytimeReport(),
						oPresentData.getDaytimeReport())) {
					oPatchData.setDaytimeReport(oPresentData
							.getDaytimeReport());
				} // else : no change
				if (!isSameValue(oOriginalData.getHourOfDaytimeReport(),
						oPresentData.getHourOfDaytimeReport())) {
					oPatchData.setHourOfDaytimeReport(oPresentData
							.getHourOfDaytimeReport());
				} // else: no change
				if (!isSameValue(oOriginalData.getMinuteOfDaytimeReport(),
						oPresentData.getMinuteOfDaytimeReport())) {
					oPatchData.setMinuteOfDaytimeReport(oPresentData
							.getMinuteOfDaytimeReport());
				} // else: no change

				// The patch replaces the full settings; if nothing differed, it is an empty
				// DeviceSetting.
				oPresentData = oPatchData;
			}
			// without original settings the full present settings are sent
			updateDeviceSettingRequest.setData(oPresentData);
		}

		return updateDeviceSettingRequest;
	}
}
