/*
 * Sends the locally cached call-block settings for one child phone to the "/rest/callblock"
 * endpoint, using the hooks that BaseUpdateAsyncTask calls. preCreateRequest builds the payload
 * from CallBlockManager's cached response and then overwrites its private-call flag with the value
 * held in shared preferences. The outcome hooks record per-phone state under
 * "_callBlockSendStatus" and "_callblockGCMCommand_Msg". Failures store TRUE with status 3.
 * Success stores FALSE with status 1 and the localized sending text. The post-execute hooks
 * refresh the save button and the command status only while a CallBlockFragment for this same
 * phone is on screen.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.util.CallBlockManager;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.UpdateCallblockRequest;

import java.io.IOException;

public class UpdateCallBlockSyncTask extends
		BaseUpdateAsyncTask<UpdateCallblockRequest, ParentResponse> {

	/**
	 * The 170 passed to the base is the same command type that every saveParentCommandResult call
	 * in this class stores, so keep them in step when changing either.
	 */
	public UpdateCallBlockSyncTask(Activity activity, Long phoneId) {
		super(activity, 170,
				"/rest/callblock", phoneId, true);
	}

	@Override
	public Class<ParentResponse> createResponseClazz() {
		return ParentResponse.class;
	}

	/**
	 * Empty, so the request stays exactly as preCreateRequest built it.
	 */
	@Override
	public void modifyRequestBeforeSubmit(UpdateCallblockRequest restRequest,
			String... params) {

	}

	/**
	 * Records nothing for an error JSON body and just returns false.
	 */
	@Override
	public boolean onErrorJsonResponse(UpdateCallblockRequest restRequest,
			String responseContent) {
		return false;
	}

	@Override
	public boolean onIOException(IOException e) {
		// Both writes need the phone id, and the second calls toString on it, so a null id skips
		// them; the result is false either way.
		if (getPhoneId() != null) {

			ParentAppHelper.saveSendStatusForPhone(getActivity(),
					getPhoneId(),
					"_callBlockSendStatus",
					Boolean.TRUE);
			// Passes a fixed network-failure text with status 3 and a null response object,
			// because no server reply exists on this path.
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					getPhoneId().toString(),
					170,
					"_callblockGCMCommand_Msg",
					3,
					"Network failure. Please try again.", null);
		}

		return false;
	}

	@Override
	public String createDemoModeResponse(
			UpdateCallblockRequest oResponseObject, String content) {
		return "";
	}

	@Override
	public boolean onErrorResponseCodeSentFail(
			UpdateCallblockRequest oResponseObject, ParentResponse content) {
		// TRUE is written here as on the IOException path, whether or not the server sent a
		// description.
		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_callBlockSendStatus",
				Boolean.TRUE);

		// The command message is only overwritten when the server supplied a description;
		// otherwise the previously stored message is left as it was.
		if (content.getDescription() != null
				&& oResponseObject.getPhoneId() != null) {
			ParentAppHelper.saveParentCommandResult(
					getActivity(),
					oResponseObject.getPhoneId(),
					170,
					"_callblockGCMCommand_Msg",
					3, content.getDescription(),
					content);
		}
		return false;
	}

	@Override
	public void onPostExecuteErrorResponse(
			UpdateCallblockRequest oResponseObject, ParentResponse content) {
		// Both checks must hold: the visible fragment is the call-block screen and the selected
		// child is the phone this task sent for. Without the second check, a result for another
		// phone would repaint the screen.
		if ((ParentAppHelper.currentFragment instanceof CallBlockFragment)
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			// CallBlockManager is a shared singleton, so it is pointed at this task's activity
			// before handleCommandStatus runs.
			CallBlockManager.getInstance().setActivity(getActivity());

			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_callBlockSendStatus",
					R.id.setting_control_save_button_call_block);
			CallBlockManager.getInstance()
					.handleCommandStatus(getPhoneId(), true);
			ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(),
					content.getKidappTextStatus());
		}
	}

	/**
	 * Performs the same UI refresh as the error hook. updateButtonState is given the same key the
	 * outcome hooks wrote: TRUE after a failure, FALSE after success.
	 */
	@Override
	public void onPostExecuteValidResponse(
			UpdateCallblockRequest oResponseObject, ParentResponse content) {

		if ((ParentAppHelper.currentFragment instanceof CallBlockFragment)
				&& ParentAppHelper.isCurrentKidsPhone(getActivity(),
						getPhoneId())) {
			CallBlockManager.getInstance().setActivity(getActivity());
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_callBlockSendStatus",
					R.id.setting_control_save_button_call_block);
			CallBlockManager.getInstance()
					.handleCommandStatus(getPhoneId(), true);
			ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(),
					content.getKidappTextStatus());

		}
	}

	@Override
	public boolean onValidResponseCodeSentSuccess(
			UpdateCallblockRequest oResponseObject, ParentResponse content) {
		// FALSE after a successful send, the opposite of the TRUE written on each failure path in
		// this class.
		ParentAppHelper.saveSendStatusForPhone(getActivity(),
				Long.valueOf(oResponseObject.getPhoneId()),
				"_callBlockSendStatus",
				Boolean.FALSE);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(),
				content.getKidappTextStatus());
		String sentMessage = getActivity().getResources().getString(
				R.string.command_status_sending);
		// Status 1 with the localized sending text, where the failure paths use status 3 with an
		// error text.
		ParentAppHelper.saveParentCommandResult(
				getActivity(),
				oResponseObject.getPhoneId(),
				170,
				"_callblockGCMCommand_Msg",
				1, sentMessage, content);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getPhoneId(),
				content.getKidappTextStatus());
		// Only this hook returns true; every failure hook in this class returns false.
		return true;
	}

	@Override
	public UpdateCallblockRequest preCreateRequest() {

		// Without an activity there is no Context for preferences or the cached settings, so no
		// request is built.
		if (getActivity() == null)
			return null;

		UpdateCallblockRequest restRequest = new UpdateCallblockRequest();

		CallBlockManager.getInstance().setActivity(getActivity());
		RefreshCallBlockResponse response = CallBlockManager
				.loadCallBlockResponse(getActivity(), getPhoneId());

		SharedPreferences preference = getActivity().getSharedPreferences(
				"parrentapp", Context.MODE_PRIVATE);
		// Defaults to 0 when the flag was never saved. Because it is copied over the cached value
		// below, the preference always wins over what the cached response held.
		int blockPrivateCall = preference.getInt(
				"blockPrivateCallStatus",
				0);

		// With no cached data the flag is dropped and setData receives null.
		if (response.getData() != null) {
			response.getData().setBlockPrivateNumber(blockPrivateCall);
		}

		restRequest.setData(response.getData());
		return restRequest;
	}

}
