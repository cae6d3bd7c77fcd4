/*
 * Sends this device's push registration id to the server for the parent phone recorded at account
 * registration. doInBackground skips the call when the id matches the stored "gcmRegId". Otherwise
 * it reads the phone id from the stored "regResponse" JSON and posts a GCMRegisterRequest to
 * "/gcmregister". A success response stores the id as "gcmRegId", while a non-success reply or an
 * exception falls back to retryGCMReg for up to five more attempts.
 */
package com.teldelin.parentapp.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.GCMRegisterRequest;
import com.teldelin.parentapp.vo.ParentResponse;
import com.teldelin.parentapp.vo.RegisterResponse;

public class RegisterFirebaseTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = "RegisterFirebaseTask";

	private Context context;

	public RegisterFirebaseTask(Context context) {
		this.context = context;
	}

	/**
	 * Stops at the first success and stores the id. Only an exception causes a pause, of (i + 1) *
	 * 3000 ms: 3, 6, 9, 12 and then 15 seconds. A non-JSON or non-success reply moves straight to
	 * the next attempt, and after five failures the id is simply not stored.
	 */
	private static void retryGCMReg(Context con, GCMRegisterRequest req) {
		Gson gson = new Gson();
		String jsonReq = gson.toJson(req);
		final SharedPreferences prefs = con.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		for (int i = 0; i < 5; i++) {
			try {
				String regRes = ServerApi.requestWithFallback("/gcmregister", jsonReq, con);
				if (ServerApi.isJsonResponse(regRes)) {
					ParentResponse res = gson.fromJson(regRes, ParentResponse.class);
					if (ServerApi.isSuccessResponse(res)) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("gcmRegId", req.getRegId());
						editor.apply();
						break;
					}
				}
			} catch (Exception e) {
				try {
					Thread.sleep((i + 1) * 3000);
				} catch (InterruptedException e1) {
					// Restores the interrupt flag without leaving the loop, so the remaining
					// attempts still run.
					Thread.currentThread().interrupt();
				}
			}
		}

	}

	@Override
	protected Boolean doInBackground(String... params) {
		// If regId is null, the stored-id comparison is skipped and the request is built with a
		// null id.
		String regId = params[0];
		SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		String regResData = prefs.getString("regResponse", "");

		String gcmRegId = prefs.getString("gcmRegId", "");
		if (regId != null && gcmRegId.equalsIgnoreCase(regId)) {
			return true;
		}

		GCMRegisterRequest req = new GCMRegisterRequest();
		req.setPhoneNo("");
		req.setParent(1);

		Gson gson = new Gson();
		// With no stored response, the default "" makes Gson return null, and the check below then
		// sends nothing.
		RegisterResponse regRes = gson.fromJson(regResData, RegisterResponse.class);

		if (regRes != null && regRes.getPhoneId() != null) {
			req.setPhoneId(String.valueOf(regRes.getPhoneId()));
			req.setRegId(regId);

			String jsonReq = gson.toJson(req);
			try {
				String regRsStr = ServerApi.requestWithFallback("/gcmregister", jsonReq, context);
				// A non-JSON reply neither stores the id nor triggers a retry.
				if (ServerApi.isJsonResponse(regRsStr)) {
					ParentResponse res = gson.fromJson(regRsStr, ParentResponse.class);
					if (ServerApi.isSuccessResponse(res)) {
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("gcmRegId", regId);
						editor.apply();
					} else {
						retryGCMReg(context, req);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				retryGCMReg(context, req);
			}
		}

		return true;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Boolean result) {
	}

}
