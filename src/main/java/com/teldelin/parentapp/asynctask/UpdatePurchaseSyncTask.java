/*
 * Posts a caller-built purchase record to "/addpurchasemonitorNew" behind a progress dialog. On
 * response code "0" with billing present, doInBackground copies that billing into the stored
 * registration for the kid whose ID string equals the request's phone id. Network exceptions are
 * only printed, and onPostExecute just closes the dialog.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.Billing;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.PurchaseRequest;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class UpdatePurchaseSyncTask extends AsyncTask<String, Void, Boolean> {

	private PurchaseRequest request;
	private PurchaseResponse response;
	private Activity activity;
	private ProgressDialog dialog;

	public UpdatePurchaseSyncTask(Activity activity, PurchaseRequest request) {
		super();
		this.activity = activity;
		this.request = request;
	}

	/**
	 * The reference is dropped after dismiss, so a later call does nothing.
	 */
	private void closeLoadingDialog() {
		if(dialog!= null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}
	@Override
	protected void onPreExecute() {

		dialog = new ProgressDialog(this.activity);
		dialog.setMessage("Processing...");
		dialog.show();

	}

	@Override
	protected Boolean doInBackground(String... params) {

		Gson gson = new Gson();
		String jsonReq = gson.toJson(request);

		try {
			String responseContent = ServerApi.requestWithFallback("/addpurchasemonitorNew", jsonReq, activity.getApplicationContext());
			if(ServerApi.isJsonResponse(responseContent)) {
				response = gson.fromJson(responseContent, PurchaseResponse.class);
				if(response.getResponseCode() != null && response.getResponseCode().equalsIgnoreCase("0")) {

					if (response.getBilling() != null) {
						RegisterResponse registerResponse = ParentAppHelper.loadRegisterResponse(this.activity.getApplicationContext());
						if (registerResponse != null) {
							// A linear search over the stored kids updates only the first match,
							// and the whole registration is saved once before the loop breaks.
							for (kidsPhoneId kid : registerResponse.getKidsPhoneId()) {
								if (kid.getID().toString().equals(request.getPhoneId())) {
									kid.setBilling(response.getBilling());
									ParentAppHelper.saveRegisterResponse(this.activity.getApplicationContext(), registerResponse);
									break;
								}
							}
						}
					}

					DebugLog.debug(getClass().getSimpleName(), " response :: 0 ");

				}
			}


		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return Boolean.TRUE;
	}

	@Override
	protected void onPostExecute(Boolean allowUse) {

		closeLoadingDialog();
	}

	/**
	 * Extends ParentResponse with a billing field so Gson can fill both from the same JSON reply.
	 */
	public static final class PurchaseResponse extends ParentResponse {
		private Billing billing;

		public Billing getBilling() {
			return billing;
		}

		public void setBilling(Billing billing) {
			this.billing = billing;
		}
	}
}
