/*
 * Pushes the iOS app-block schedule for one kid phone to "/rest/iosappschedule" through the
 * BaseUpdateHttpAsyncTask hooks. makeRequestToServer builds an UpdateTimeLimitsRequest from the
 * stored schedule and time slots, then sends it through ServerApi or hands it to DemoUtils in demo
 * mode. Each result hook saves a send-status flag and a command result under the
 * "_ios_appSchedule" keys for the kid phone. The post hooks then read those saved values to
 * refresh the save button and description, but only when the schedule fragment is showing that
 * same phone.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.AppScheduleIOSFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.UpdateTimeLimitsRequest;

import java.io.IOException;

/**
 * This ios update app schedule task.
 */
public class UpdateIosAppScheduleAsyncTask extends BaseUpdateHttpAsyncTask{
	
	/**
	 * The command code and kid phone id go to the base class; every hook below reads them back
	 * through getters.
	 */
	public UpdateIosAppScheduleAsyncTask(Activity activity, int commandCode, Long kidPhoneId){
		super(activity,commandCode, kidPhoneId);
	}

	@Override
	protected void onRequestException(Exception ex) {
		
		// A network failure saves send status TRUE and a result with code 3 and a fixed retry
		// message, with no response object.
		ParentAppHelper.saveSendStatus(getActivity(), this.getKidPhoneId().toString(), "_ios_appScheduleSendStatus", Boolean.TRUE);
		ParentAppHelper.saveParentCommandResult(getActivity(), this.getKidPhoneId().toString(), getCommandCode(), "_ios_appScheduleGCMCommand_Msg", 3, "Network failure. Please try again.", null);
	}

	@Override
	protected void onServerReturnedErrorCode(String code, ParentResponse response) {
		ParentAppHelper.saveSendStatus(getActivity(), this.getKidPhoneId().toString(), "_ios_appScheduleSendStatus", Boolean.TRUE);
		// A result is saved only when the server sent a description; the send status is set to
		// TRUE either way.
		if(response.getDescription() != null && getKidPhoneId() != null){
			ParentAppHelper.saveParentCommandResult(getActivity(), this.getKidPhoneId().toString(), getCommandCode(), "_ios_appScheduleGCMCommand_Msg", 3, response.getDescription(), response);
		}
	}

	@Override
	protected void onServerReturnedSuccessCode(String code, ParentResponse response) {
		ParentAppHelper.saveSendStatus(getActivity(), this.getKidPhoneId().toString(), "_ios_appScheduleSendStatus", Boolean.FALSE);
		// Success is the only path that saves send status FALSE; it stores the localized success
		// text with code 2 and keeps the server response.
		String desc = getActivity().getResources().getString(R.string.command_success_description);
		ParentAppHelper.saveParentCommandResult(getActivity(), this.getKidPhoneId().toString(), getCommandCode(), "_ios_appScheduleGCMCommand_Msg", 2, desc, response);
	}

	@Override
	protected void onServerReturnedUnknownError(String responseData) {
		// This hook saves the status through saveSendStatusForPhone with the Long id instead of
		// its string form, and it uses the raw response body as the message.
		ParentAppHelper.saveSendStatusForPhone(getActivity(), this.getKidPhoneId(), "_ios_appScheduleSendStatus", Boolean.TRUE);
		ParentAppHelper.saveParentCommandResult(getActivity(), this.getKidPhoneId().toString(), getCommandCode(), "_ios_appScheduleGCMCommand_Msg", 3, responseData, null);
	}
	
	
	
	@Override
	protected String makeRequestToServer() throws IOException {
		
		UpdateTimeLimitsRequest request = new UpdateTimeLimitsRequest();
		ParentAppHelper.fillRequestForPhone(getActivity(), request, getCommandCode(), getKidPhoneId());
		
		
		// If no stored schedule exists the data stays unset, but the time slots are set on every
		// path.
		RefreshIosAppScheduleResponse response = ParentAppHelper.getIosAppSchedule(getActivity(), getKidPhoneId());
		if(response != null){
			request.setData(response.getData());
		}
		
		request.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), getKidPhoneId()));
		// In demo mode the same JSON goes to DemoUtils instead of ServerApi.
		if (DemoUtils.isDemoMode(getContext())) {
			return DemoUtils.handleDemoCommand(getContext(), "/rest/iosappschedule", AppUtils.toJson(request));
		} else {
			return ServerApi.requestWithFallback("/rest/iosappschedule", AppUtils.toJson(request), getContext().getApplicationContext());
		}
	}
	
	
	@Override
	protected void onPostServerReturnedErrorCode(String code, ParentResponse response) {
		// The UI is touched only while the iOS schedule fragment is current and showing this kid's
		// phone, because the task can finish after the user has left that screen.
		if((ParentAppHelper.currentFragment instanceof AppScheduleIOSFragment) && ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())){
			ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_appScheduleSendStatus", R.id.button_save);
			ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "App BlockSchedules:  ", "_ios_appScheduleSendStatus", "_ios_appScheduleGCMCommand_Msg", true);
		}
	}

	
	@Override
	protected void onPostServerReturnedSuccessCode(String code, ParentResponse response) {
		// This does the same refresh as the error case; both read the status and message keys
		// saved by the earlier hooks.
		if((ParentAppHelper.currentFragment instanceof AppScheduleIOSFragment) && ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())){
			ParentAppHelper.updateButtonState(getActivity(), getKidPhoneId(), "_ios_appScheduleSendStatus", R.id.button_save);
			ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(), "App BlockSchedules:  ", "_ios_appScheduleSendStatus", "_ios_appScheduleGCMCommand_Msg", true);
		}
	}
}
