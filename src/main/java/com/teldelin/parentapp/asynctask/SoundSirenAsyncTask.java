/*
 * Sends a sound-siren command for one kid's phone to the server and records how it went.
 * makeRequestToServer builds the request from the phone details plus an empty payload and posts
 * it. The onServer… hooks store the outcome under the "_soundSirenGCMCommand_Msg" key, passing 1
 * for a success and 3 for an error code, an unknown error or a network exception. The two onPost…
 * hooks only refresh the command description, and only when the device setting page for this same
 * phone is showing.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.BaseRequest;
import com.teldelin.parentapp.vo.ParentResponse;

import java.io.IOException;

public class SoundSirenAsyncTask extends BaseUpdateHttpAsyncTask{
	private String lockMessage = null;
	
	public SoundSirenAsyncTask(Activity activity, int commandCode, Long kidPhoneId) {
		super(activity, commandCode, kidPhoneId);
	}

	@Override
	protected String makeRequestToServer() throws IOException {
		// The helper fills the phone and command fields from the activity, the command code and
		// the kid phone id. The data slot only carries an empty SoundSirenData, so the payload
		// object adds no fields of its own.
		SoundSirenRequest request = new SoundSirenRequest();
		ParentAppHelper.fillRequestForPhone(getActivity(), request, getCommandCode(), getKidPhoneId());
		request.setData(new SoundSirenData());
		String soundSirenJson = AppUtils.toJson(request);
		// The raw response text is returned as is; this method does no parsing.
		return ServerApi.requestWithFallback("/rest/parent/soundsiren", soundSirenJson, getContext().getApplicationContext());
	}

	/**
	 * Does something only when the task's kid phone is the currently selected one and the current
	 * fragment is a DeviceSettingFragment; otherwise it returns without effect.
	 */
	@Override
	protected void onPostServerReturnedErrorCode(String result, ParentResponse refreshResponse){
		//update device setting page when it's on top.
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId()) &&
				ParentAppHelper.currentFragment instanceof DeviceSettingFragment){
					String tempString = getActivity().getString(R.string.error_parent_command_tname) + ": ";
					ParentAppHelper.showCommandDescription(getActivity(), 
                        getKidPhoneId(), tempString, null, "_soundSirenGCMCommand_Msg", false);    
				}
	}

	
	/**
	 * Makes exactly the same call as the error hook: the same key, the same
	 * error_parent_command_tname prefix and null in place of a message.
	 */
	@Override
	protected void onPostServerReturnedSuccessCode(String result, ParentResponse refreshResponse){
		//update device setting page when it's on top.
		if (ParentAppHelper.isCurrentKidsPhone(getActivity(), getKidPhoneId()) &&
				ParentAppHelper.currentFragment instanceof DeviceSettingFragment){
					String tempString = getActivity().getString(R.string.error_parent_command_tname) + ": ";
					ParentAppHelper.showCommandDescription(getActivity(), 
                        getKidPhoneId(), tempString, null, "_soundSirenGCMCommand_Msg", false);
				}
	}

	/**
	 * A fixed network-failure message is stored with status 3 and no response object.
	 * getKidPhoneId() must be non-null here, because its toString() supplies the phone id
	 * argument.
	 */
	@Override
	protected void onRequestException(Exception e) {
	    String message = "Network failure. Please try again.";
	    ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), 
	            "_soundSirenGCMCommand_Msg", 3, message, null);		
	}

	/**
	 * Saves the server's own description with status 3, then the kid app text status from the same
	 * response, so refreshResponse must be non-null for both calls.
	 */
	@Override
	protected void onServerReturnedErrorCode(String result, ParentResponse refreshResponse) {
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), 
	            "_soundSirenGCMCommand_Msg", 3, refreshResponse.getDescription(), refreshResponse);       
		ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), refreshResponse.getKidappTextStatus());
	}

	/**
	 * The success text comes from the parent_command_soundsiren_success resource rather than the
	 * response. It is saved with status 1 before the kid app text status is stored.
	 */
	@Override
	protected void onServerReturnedSuccessCode(String result, ParentResponse refreshResponse) {
	    String message = getActivity().getResources().getString(R.string.parent_command_soundsiren_success);
        ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), 
                "_soundSirenGCMCommand_Msg", 1, message, refreshResponse);

        ParentAppHelper.saveKidAppSmsStatus(getActivity(), getKidPhoneId(), refreshResponse.getKidappTextStatus());
	}

	/**
	 * The raw result string itself becomes the saved message, with status 3 and no response
	 * object.
	 */
	@Override
	protected void onServerReturnedUnknownError(String result) {
		ParentAppHelper.saveParentCommandResult(getActivity(), getKidPhoneId().toString(), getCommandCode(), 
	            "_soundSirenGCMCommand_Msg", 3, result, null);	
	}

	/**
	 * Has no fields, so the request's data slot carries an empty object.
	 */
	static public class SoundSirenData{
		public SoundSirenData(){
		}
	}
	
	/**
	 * BaseRequest plus a data slot, which makeRequestToServer sets before serializing.
	 */
	static public class SoundSirenRequest extends BaseRequest{
		private SoundSirenData data;
		
		public SoundSirenData getData() {
			return data;
		}
		public void setData(SoundSirenData data) {
			this.data = data;
		}
		
	}
}
