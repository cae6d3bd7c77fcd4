/*
 * Fetches the full application list for one kid phone while a progress dialog is shown. The list
 * is stored through ParentAppHelper.saveAllApplications, and then the add-apps list of the given
 * app group is refreshed. In demo mode DemoUtils answers the request instead of the server.
 * doInBackground returns true whenever it completes, so the group list is refreshed from whatever
 * is stored, even after a failed fetch.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.RefreshAllApplicationRequest;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetFromServerAllApplicationsSyncTask extends AsyncTask<String, Void, Boolean> {

	@SuppressWarnings("unused")
	private static final String TAG = GetFromServerAllApplicationsSyncTask.class.getSimpleName();

	private FragmentActivity activity;
	private ParentAppHelper parentAppHelper;
	private ProgressDialog dialog;
	private Long phoneId;
	private Exception exp;
	private AppControlAppGroup appControlAppGroup;

	public GetFromServerAllApplicationsSyncTask(FragmentActivity activity, Long phoneId,
			AppControlAppGroup appControlAppGroup) {
		this.activity = activity;
		this.phoneId = phoneId;
		// The helper is the shared ParentAppHelper instance, and the constructor sets this
		// activity on it.
		this.parentAppHelper = ParentAppHelper.getInstance();
		this.parentAppHelper.setActivity(activity);
		this.appControlAppGroup = appControlAppGroup;
	}

	/**
	 * An IllegalArgumentException from dismiss is ignored. After a dismiss the field is cleared,
	 * so a second call does nothing.
	 */
	private void closeLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
			}
			dialog = null;
		}
	}

	protected void onPreExecute() {
		exp = null;
		// The dialog is shown before the background work starts and is closed in onPostExecute.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Processing...");
		
		dialog.show();
		
	}

	@Override
	protected Boolean doInBackground(String... params) {

		RefreshAllApplicationRequest request = new RefreshAllApplicationRequest();

		// Code "240" is sent with path /rest/parent/allApplications. The phone id is sent as text,
		// and only when it is positive.
		request.setCode("240");

		SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);

		if (phoneId > 0)
			request.setPhoneId(String.valueOf(phoneId));

		String userid = preferences.getString("userid", "");
		if (userid.length() > 0)
			request.setUserID(userid);

		long parentPhoneId = preferences.getLong("parentPhoneId", 0);

		if (parentPhoneId > 0)
			request.setParentPhoneId(parentPhoneId);

		// The phone number comes from the helper's id-to-number map; a null or empty number is
		// left out of the request.
		String phoneNumberStr = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);

		if (phoneNumberStr != null && phoneNumberStr.length() > 0)
			request.setPhoneNumber(phoneNumberStr);

		Gson gson = new Gson();

		String jsonResult = gson.toJson(request);

		try {
			String response = null;
			if(DemoUtils.isDemoMode(activity)) {
				response = DemoUtils.handleDemoCommand(activity, "/rest/parent/allApplications", jsonResult);
			} else {
				response = ServerApi.requestWithFallback("/rest/parent/allApplications", jsonResult,
						activity.getApplicationContext());
			}

			if (ServerApi.isJsonResponse(response)) {
				RefreshAllApplicationResponse gcmResponse = gson.fromJson(response,
						RefreshAllApplicationResponse.class);

				// Only a reply that passes both isJsonResponse and isRefreshSuccess is saved;
				// otherwise the stored list stays as it was.
				if (ServerApi.isRefreshSuccess(gcmResponse)) {
					ParentAppHelper.saveAllApplications(activity, phoneId, gcmResponse);
				}

			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Because this is true even after an error, onPostExecute always refreshes the group list.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			AppControlHelper.refreshGroupAddAppsList(activity, appControlAppGroup);
		}
		closeLoadingDialog();
	}

}
