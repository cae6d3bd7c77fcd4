/*
 * Fetches the full application list for one kid phone behind a progress dialog and stores it with
 * ParentAppHelper.saveAllApplications. The request uses code "240", and DemoUtils answers it in
 * demo mode. After a successful save, onPostExecute redraws the list on an
 * AppControl3ParentFragment if one is current, refreshes the app group UI, and clears the phone's
 * need-refresh flag. The dialog is closed in every case.
 */
package com.teldelin.parentapp.asynctask;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshAllApplicationRequest;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class GetFromServerAllApplicationsSyncTask3 extends AsyncTask<String, Void, Boolean> {

	@SuppressWarnings("unused")
	private static final String TAG = GetFromServerAllApplicationsSyncTask3.class.getSimpleName();

	private FragmentActivity activity;
	private ParentAppHelper parentAppHelper;
	private ProgressDialog dialog;
	private Long phoneId;
	private Exception exp;

	public GetFromServerAllApplicationsSyncTask3(FragmentActivity activity, Long phoneId) {
		this.activity = activity;
		this.phoneId = phoneId;
		// The constructor sets this activity on the shared ParentAppHelper instance.
		this.parentAppHelper = ParentAppHelper.getInstance();
		this.parentAppHelper.setActivity(activity);
	}

	/**
	 * Dismiss errors are ignored, and the field is cleared after dismissing so a repeated call
	 * does nothing.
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
		dialog = new ProgressDialog(activity);
		dialog.setMessage("Processing...");
		
		try {
		  // show() can throw BadTokenException when the activity's window is no longer valid. It
		  // is ignored here, so the fetch still runs without a visible dialog.
		  dialog.show();
		} catch (WindowManager.BadTokenException e) {
		}
		
	}

	@Override
	protected Boolean doInBackground(String... params) {

		RefreshAllApplicationRequest request = new RefreshAllApplicationRequest();

		request.setCode("240");

		SharedPreferences preferences = activity.getSharedPreferences("parrentapp", 0);

		// The phone id is sent only when positive; likewise the user id only when non-empty and
		// the parent phone id only when positive.
		if (phoneId > 0)
			request.setPhoneId(String.valueOf(phoneId));

		String userid = preferences.getString("userid", "");
		if (userid.length() > 0)
			request.setUserID(userid);

		long parentPhoneId = preferences.getLong("parentPhoneId", 0);

		if (parentPhoneId > 0)
			request.setParentPhoneId(parentPhoneId);

		// The phone number comes from the helper's id-to-number map and is left out when null or
		// empty.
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

				// Returning true here, after the save, is the only way onPostExecute updates the
				// UI and clears the flag.
				if (ServerApi.isRefreshSuccess(gcmResponse)) {
					ParentAppHelper.saveAllApplications(activity, phoneId, gcmResponse);
					return true;
				}

			}
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		// Only a successful fetch returns true, so the flag stays set when the fetch failed.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			// The list is redrawn directly only on an AppControl3ParentFragment, while
			// refreshAppGroupUi runs for any current screen.
			if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
				  ((AppControl3ParentFragment) ParentAppHelper.currentFragment).updateAppListUI();
			}
			
			AppControlHelper.refreshAppGroupUi(activity);
			AppPreferences appPreferences = new AppPreferences(activity);
			// The key is the phone id followed by "_NEED_REFRESH_APP_LIST", so phone 12 gives
			// "12_NEED_REFRESH_APP_LIST".
			appPreferences.putBoolean(phoneId+"_NEED_REFRESH_APP_LIST", false);
		}
		// The dialog is closed whether or not the fetch succeeded.
		closeLoadingDialog();
	}

	

}
