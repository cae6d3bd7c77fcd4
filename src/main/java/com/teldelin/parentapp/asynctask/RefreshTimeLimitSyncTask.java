package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.vo.RefreshTimeLimitRequest;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * Refreshes a phone's time limits, command 150, when needed and fills the time limits screen from
 * the stored copy.
 */
public class RefreshTimeLimitSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
	private static final String URI = "/rest/parent/timelimits";
	private Activity activity;
	private Long phoneId;
	private boolean justReceivedNotStored;

	public RefreshTimeLimitSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		TimeLimitManager.getInstance().setActivity(activity);
	}

	public RefreshTimeLimitSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored,
			boolean showProgressDialog, boolean forceRefresh) {
		super(activity, showProgressDialog, forceRefresh);
		this.activity = activity;
		this.phoneId = phoneId;
		this.justReceivedNotStored = justReceivedNotStored;
		TimeLimitManager.getInstance().setActivity(activity);
	}

	@Override
	protected Boolean doInBackground(String... args) {
		// Stored time limits are used as they are, unless a forced refresh was asked for or
		// nothing usable is stored.
		RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(activity, phoneId);
		if (isForceRefresh() || response == null || response.getData() == null) {
			fetch();
		}
		// onPostExecute reads the time limits from storage, so this result carries no data.
		return Boolean.TRUE;
	}

	private void fetch() {
		RefreshTimeLimitRequest request = new RefreshTimeLimitRequest();
		request.setCode("150");
		SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		// phoneId must not be null. An id of 0 or below is left out of the request.
		if (phoneId > 0) {
			request.setPhoneId(String.valueOf(phoneId));
		}
		String userID = prefs.getString("userid", "");
		if (userID.length() > 0) {
			request.setUserID(userID);
		}
		Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			request.setParentPhoneId(parentPhoneId);
		}
		String phoneNumber = (String) ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
		if (phoneNumber != null && phoneNumber.length() > 0) {
			request.setPhoneNumber(phoneNumber);
		}

		Gson gson = new Gson();
		String postdata = gson.toJson(request);
		try {
			String rp;
			if (DemoUtils.isDemoMode(activity)) {
				rp = DemoUtils.handleDemoCommand(activity, URI, postdata);
			} else {
				rp = ServerApi.requestWithFallback(URI, postdata, activity.getApplicationContext());
			}
			if (ServerApi.isJsonResponse(rp)) {
				RefreshTimeLimitResponse response = gson.fromJson(rp, RefreshTimeLimitResponse.class);
				// The response carries no response code: a reply with a time slot list is taken
				// as the phone's time limits. Any other reply keeps the stored copy.
				if (response != null && response.getData() != null) {
					TimeLimitManager.saveTimeLimit(activity, phoneId, response);
					ParentAppHelper.saveAllTimeSlots(activity, response.getAlltimeSlots());
					PingServerAsyncTask.removeFailedCommandsFromLocale(activity, phoneId, 150);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		// Only the time limits screen of the currently selected phone is updated.
		if (!(ParentAppHelper.currentFragment instanceof TimeLimitsFragment)
				|| !ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {
			return;
		}
		TimeLimitManager.getInstance().setActivity(activity);
		RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(activity, phoneId);
		if (response != null && response.getData() != null) {
			TimeLimitManager.getInstance().showTimeLimitList(activity, response.getData());
		}
		ParentAppHelper.updateButtonState(activity, phoneId, "_timelimitSendStatus", R.id.button_save_background);
		TimeLimitManager.getInstance().updateSendStatus(phoneId, justReceivedNotStored);
	}
}
