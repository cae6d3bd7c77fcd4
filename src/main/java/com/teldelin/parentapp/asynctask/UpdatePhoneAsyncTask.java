/*
 * Sends an update request for one kid phone to "/rest/updatephone" through BaseAsyncTask, with no
 * progress dialog and no action on the reply beyond accepting it. The phone id given to the
 * constructor is written into the request just before submit, together with type "1" and a FALSE
 * KitKat-upgrade flag. In demo mode a synthetic reply with code "0" is returned.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;

import com.google.gson.Gson;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.UpdatePhoneRequest;

public class UpdatePhoneAsyncTask extends BaseAsyncTask<UpdatePhoneRequest, ParentResponse> {
	public static final String TAG = "UpdatePhoneAsyncTask";
	
	public UpdatePhoneAsyncTask(Context context, Long phoneId) {
		super(context, 6, "/rest/updatephone", phoneId);
		setShowProgressDialog(false);
	}


	@Override
	protected ParentResponse createLocaleDbResponse(UpdatePhoneRequest request, String currentLocalStorage) {
		return null;
	}

	@Override
	public Class<ParentResponse> createResponseClazz() {
		return ParentResponse.class;
	}
	@Override
	public boolean onErrorResponse(UpdatePhoneRequest request, ParentResponse response) {
		return false;
	}
	@Override
	public void onPostValidResponse(UpdatePhoneRequest request, ParentResponse response) {
	}

	@Override
	public boolean onValidResponse(UpdatePhoneRequest request, ParentResponse response) {
		return true;
	}

	@Override
	public String createDemoModeResponse(UpdatePhoneRequest request, String currentLocalStorage) {
		Gson gson = new Gson();
		
		// The demo reply sets only the response code "0"; every other field is left unset.
		ParentResponse response = new ParentResponse();
		response.setResponseCode("0");
		return gson.toJson(response);
	}


	@Override
	public void modifyRequestBeforeSubmit(UpdatePhoneRequest request, String... args) {
		request.setNotifyUserUpgradedToKidKat(Boolean.FALSE);
		request.setType("1");
		// getPhoneId() returns the constructor's id, so that id must not be null or toString
		// throws here.
		request.setPhoneId(getPhoneId().toString());
	}


	@Override
	public UpdatePhoneRequest preCreateRequest() {
		return new UpdatePhoneRequest();
	}
}
