/*
 * Pushes one child phone's critical-alert settings to "/rest/criticalalertsetting" with command
 * type 940, through the same BaseUpdateAsyncTask hooks as the other update tasks. preCreateRequest
 * copies the cached RefreshCriticalAlertResponse data into the request. The failure hooks store
 * TRUE under "_criticalAlertSendStatus" and a status-3 message. Success stores FALSE and a
 * status-1 sending message. Both server-reply hooks also save the kid app text status from the
 * reply. The post-execute hooks refresh the save button and CriticalAlertManager only while
 * AlertConfigFragment shows this same phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.AlertConfigFragment;
import com.teldelin.parentapp.util.CriticalAlertManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshCriticalAlertResponse;
import com.teldelin.parentapp.vo.UpdateCriticalAlertRequest;

import java.io.IOException;

public class UpdateCriticalAlertSyncTask extends
		BaseUpdateAsyncTask<UpdateCriticalAlertRequest, ParentResponse> {

	private CriticalAlertManager criticalAlertsHelper;
	private Activity activity;

	private static final String TAG = "UpdateCriticalAlertSyncTask";
	private Long phoneID;

	/**
	 * The shared CriticalAlertManager is bound to the activity here. The post-execute hooks bind
	 * it again before use, because other code may have set a different activity on the singleton
	 * in between.
	 */
	public UpdateCriticalAlertSyncTask(Activity activity, Long phoneID) {
		super(activity, 940,
				"/rest/criticalalertsetting", phoneID, true);
		this.criticalAlertsHelper = CriticalAlertManager.getInstance();
		criticalAlertsHelper.setActivity(activity);
		this.activity = activity;
		this.phoneID = phoneID;
	}

	/**
	 * Null-safe equality: two nulls are equal, a null and a non-null are not, and otherwise equals
	 * decides. For example, (null, null) gives true, (null, 5) gives false, and (5, 5) gives true.
	 */
	public static boolean isSameValue(Object object1, Object object2) {
		if (object1 != null) {
			return object1.equals(object2);
		} else {
			return (object2 == null);
		}
	}

	@Override
	public Class<ParentResponse> createResponseClazz() {
		return ParentResponse.class;
	}

	@Override
	public void modifyRequestBeforeSubmit(
			UpdateCriticalAlertRequest restRequest, String... params) {

	}

	@Override
	public boolean onErrorJsonResponse(UpdateCriticalAlertRequest restRequest,
			String responseContent) {
		return false;
	}

	@Override
	public boolean onIOException(IOException e) {
		// A null phone id skips both writes; toString on the id below needs it to be present.
		if (getPhoneId() != null) {
			ParentAppHelper.saveSendStatusForPhone(getActivity(),
					getPhoneId(),
					"_criticalAlertSendStatus",
					Boolean.TRUE);
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					getPhoneId().toString(),
					940,
					"_criticalAlertGCMCommand_Msg",
					3,
					"Network failure. Please try again.",
					null);
		}

		return false;
	}

	@Override
	public String createDemoModeResponse(
			UpdateCriticalAlertRequest oResponseObject, String content) {
		return "";
	}

	@Override
	public boolean onErrorResponseCodeSentFail(
			UpdateCriticalAlertRequest oResponseObject, ParentResponse content) {

		// Unlike the call-block task, this failure path also saves the kid app text status from
		// the server reply.
		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_criticalAlertSendStatus",
				Boolean.TRUE);
		ParentAppHelper.saveKidAppSmsStatus(activity,
				Long.valueOf(oResponseObject.getPhoneId()),
				content.getKidappTextStatus());
		// The stored command message changes only when the reply has a description.
		if (content.getDescription() != null
				&& oResponseObject.getPhoneId() != null) {
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					oResponseObject.getPhoneId(),
					940,
					"_criticalAlertGCMCommand_Msg",
					3, content.getDescription(),
					content);
		}
		return false;
	}

	@Override
	public boolean onValidResponseCodeSentSuccess(
			UpdateCriticalAlertRequest oResponseObject, ParentResponse response) {
		// FALSE marks the send as accepted; every failure hook in this class writes TRUE under the
		// same key.
		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_criticalAlertSendStatus",
				Boolean.FALSE);
		ParentAppHelper.saveKidAppSmsStatus(activity,
				Long.valueOf(oResponseObject.getPhoneId()),
				response.getKidappTextStatus());
		if (oResponseObject.getPhoneId() != null) {
			String sentMessage = getActivity().getResources().getString(
					R.string.command_status_sending);
			// Status 1 with the localized sending text; the failure paths use status 3.
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					oResponseObject.getPhoneId(),
					940,
					"_criticalAlertGCMCommand_Msg",
					1, sentMessage, response);
		}

		return true;
	}

	@Override
	public void onPostExecuteErrorResponse(
			UpdateCriticalAlertRequest request, ParentResponse response) {
		// Refreshes the UI only if the alert-config screen is visible and its selected child is
		// the phone this task sent for.
		if ((ParentAppHelper.currentFragment instanceof AlertConfigFragment)
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_criticalAlertSendStatus",
					R.id.critical_alert_save_button);

			CriticalAlertManager.getInstance().setActivity(getActivity());
			CriticalAlertManager.getInstance()
					.updateStatus(getPhoneId(), true);
		}
	}

	@Override
	public void onPostExecuteValidResponse(
			UpdateCriticalAlertRequest oResponseObject, ParentResponse response) {
		// Same refresh as the error hook; the difference between outcomes lies in the send status
		// already stored under "_criticalAlertSendStatus".
		if ((ParentAppHelper.currentFragment instanceof AlertConfigFragment)
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_criticalAlertSendStatus",
					R.id.critical_alert_save_button);

			CriticalAlertManager.getInstance().setActivity(getActivity());
			CriticalAlertManager.getInstance()
					.updateStatus(getPhoneId(), true);
		}
	}

	@Override
	public UpdateCriticalAlertRequest preCreateRequest() {
		// Unlike the call-block task, there is no activity check. A missing cached response
		// returns the request with no data set instead of failing.
		UpdateCriticalAlertRequest updateDeviceUsageRequest = new UpdateCriticalAlertRequest();
		RefreshCriticalAlertResponse response = CriticalAlertManager
				.loadCriticalAlerts(getActivity(), getPhoneId());

		if (response != null)
			updateDeviceUsageRequest.setData(response.getData());

		return updateDeviceUsageRequest;
	}
}
