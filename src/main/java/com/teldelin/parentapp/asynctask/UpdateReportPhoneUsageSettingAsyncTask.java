package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import app.report.ReportHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.UpdateDeviceSettingRequest;

import java.io.IOException;

/**
 * Sends the kid phone's detailed-report setting (type 1: calls, 0: SMS) as a device setting
 * change (/rest/phonesetting, 160), with the flag as it is stored locally. The stored device
 * settings are brought in line once the server took the change.
 */
public class UpdateReportPhoneUsageSettingAsyncTask extends
		BaseUpdateAsyncTask<UpdateDeviceSettingRequest, ParentResponse> {

	private final int reportType;

	public UpdateReportPhoneUsageSettingAsyncTask(Activity activity, Long phoneId, int reportType) {
		super(activity, 160, "/rest/phonesetting", phoneId, false);
		this.reportType = reportType;
	}

	private boolean isEnabled() {
		FragmentActivity activity = (FragmentActivity) getActivity();
		return reportType == 1 ? ReportHelper.getCollectDetailedCall(activity, getPhoneId())
				: ReportHelper.getCollectDetailedSms(activity, getPhoneId());
	}

	@Override
	public UpdateDeviceSettingRequest preCreateRequest() {
		UpdateDeviceSettingRequest request = new UpdateDeviceSettingRequest();
		DeviceSetting setting = new DeviceSetting();
		if (reportType == 1) {
			setting.setCollectDetailedCall(isEnabled());
		} else {
			setting.setCollectDetailedSms(isEnabled());
		}
		request.setData(setting);
		return request;
	}

	@Override
	public Class<ParentResponse> createResponseClazz() {
		return ParentResponse.class;
	}

	@Override
	public String createDemoModeResponse(UpdateDeviceSettingRequest request, String reqJson) {
		return DemoUtils.handleDemoCommand(getActivity(), "/rest/phonesetting", reqJson);
	}

	@Override
	public void modifyRequestBeforeSubmit(UpdateDeviceSettingRequest request, String... param) {
	}

	@Override
	public boolean onValidResponseCodeSentSuccess(UpdateDeviceSettingRequest request, ParentResponse response) {
		RefreshDeviceSettingResponse stored = DeviceSettingManager.loadDeviceSetting(getActivity(), getPhoneId());
		if (stored != null && stored.getData() != null) {
			if (reportType == 1) {
				stored.getData().setCollectDetailedCall(isEnabled());
			} else {
				stored.getData().setCollectDetailedSms(isEnabled());
			}
			DeviceSettingManager.saveDeviceSetting(getActivity(), stored, false);
		}
		return true;
	}

	@Override
	public boolean onErrorResponseCodeSentFail(UpdateDeviceSettingRequest request, ParentResponse response) {
		return false;
	}

	@Override
	public boolean onErrorJsonResponse(UpdateDeviceSettingRequest request, String serverErrorMessage) {
		return false;
	}

	@Override
	public boolean onIOException(IOException exp) {
		return false;
	}

	@Override
	public void onPostExecuteValidResponse(UpdateDeviceSettingRequest request, ParentResponse response) {
	}
}
