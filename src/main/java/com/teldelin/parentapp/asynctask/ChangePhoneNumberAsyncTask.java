/*
 * Sends a change-phone-number command for one kid phone through the retry flow of
 * BaseUpdateHttpAsyncTask. makeRequestToServer wraps the new number in a request and posts it as
 * JSON. The background hooks save the command result under "_changePhoneNumberGCMCommand_Msg",
 * with status 1 for success and 3 for any failure. The UI hooks refresh the command description
 * only when this kid phone is the one currently selected.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.ParentResponse;

import java.io.IOException;

public class ChangePhoneNumberAsyncTask extends BaseUpdateHttpAsyncTask {

	/**
	 * Payload serialized under the request's data field. It carries only the new number.
	 */
	public static class ChangePhoneNumberData {
		private String phoneNumber;

		public String getPhoneNumber() {
			return phoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
		}

	}

	public static class ChangePhoneNumberRequest extends BaseRequest {

		private ChangePhoneNumberData data;

		public ChangePhoneNumberData getData() {
			return data;
		}

		public void setData(ChangePhoneNumberData data) {
			this.data = data;
		}

	}

	/**
	 * Number sent on every attempt. It is fixed at construction.
	 */
	private String newPhoneNumber;

	public ChangePhoneNumberAsyncTask(Activity activity, int commandCode, Long kidPhoneId, String newPhoneNumber) {
		super(activity, commandCode, kidPhoneId);
		this.newPhoneNumber = newPhoneNumber;
	}

	@Override
	protected String makeRequestToServer() throws IOException {
		ChangePhoneNumberRequest req = new ChangePhoneNumberRequest();
		// The shared request fields are filled for this command and kid phone before the payload
		// is attached.
		ParentAppHelper.fillRequestForPhone(getActivity(), req, getCommandCode(), getKidPhoneId());

		ChangePhoneNumberData data = new ChangePhoneNumberData();
		data.setPhoneNumber(newPhoneNumber);
		req.setData(data);

		// The application context is passed rather than the activity to
		// ServerApi.requestWithFallback.
		return ServerApi.requestWithFallback("/rest/parent/changephonenumber", AppUtils.toJson(req), getContext().getApplicationContext());
	}

	@Override
	protected void onPostServerReturnedErrorCode(String responseStr, ParentResponse res) {
		// On error, the description is refreshed only for the selected kid phone. Nothing is
		// coloured.
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())) {
			ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(),
					"Change PhoneNumber:  ", null, "_changePhoneNumberGCMCommand_Msg", false);
		}
	}

	@Override
	protected void onPostServerReturnedSuccessCode(String responseStr, ParentResponse res) {
		// The number field turns green only while DeviceSettingFragment is the current fragment.
		// findViewById can return null when that view is not in the activity.
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId())
				&& ParentAppHelper.currentFragment instanceof DeviceSettingFragment) {
			TextView status = (TextView) getActivity().findViewById(R.id.localPhoneNumberDisplayTextView);
			if (status != null) {
				status.setTextColor(getActivity().getResources().getColor(R.color.green));
			}

			String prefix = getActivity().getString(R.string.new_phone_number_title) + ": ";
			ParentAppHelper.showCommandDescription(getActivity(), getKidPhoneId(),
					prefix, null, "_changePhoneNumberGCMCommand_Msg", false);
		}
	}

	@Override
	protected void onRequestException(Exception e) {
		// Runs on the background thread and needs a non-null kid phone id for toString. The fixed
		// message is saved with status 3.
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
				"_changePhoneNumberGCMCommand_Msg", 3,
				"Network failure. Please try again.", null);
	}

	@Override
	protected void onServerReturnedErrorCode(String responseStr, ParentResponse res) {
		// The server's description and reply are saved with status 3. Its kid-app text status is
		// stored as well.
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
				"_changePhoneNumberGCMCommand_Msg", 3,
				res.getDescription(), res);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), res.getKidappTextStatus());
	}

	@Override
	protected void onServerReturnedSuccessCode(String responseStr, ParentResponse res) {
		// Success saves the localized sent message with status 1, plus the reply's kid-app text
		// status.
		String desc = getActivity().getResources().getString(R.string.SMS_Sent_Msg_Sent_Success);
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
				"_changePhoneNumberGCMCommand_Msg", 1, desc, res);
		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), res.getKidappTextStatus());
	}

	@Override
	protected void onServerReturnedUnknownError(String responseStr) {
		// responseStr is the unknown-error text built in doInBackground, not the raw reply.
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(),
				"_changePhoneNumberGCMCommand_Msg", 3, responseStr, null);
	}

}
