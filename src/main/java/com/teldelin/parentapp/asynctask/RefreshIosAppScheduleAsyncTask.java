/*
 * Loads the iOS app-block schedule for one kid phone through the BaseHttpAsyncTask hooks.
 * shouldGetDataFromServer asks for a request only when ParentAppHelper has no stored schedule for
 * the phone. getDataFromServer posts a RefreshTimeLimitRequest to the iosappschedule endpoint.
 * processServerReturnedValidData stores the parsed schedule and its time slots, and
 * postServerReturnedValidData redraws AppScheduleIOSFragment when it is showing this phone. An
 * optional progress dialog opened in onPreExecute is closed in postBegin.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.AppScheduleIOSFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RefreshTimeLimitRequest;

import java.io.IOException;

public class RefreshIosAppScheduleAsyncTask extends
		BaseHttpAsyncTask<String, Void, RefreshIosAppScheduleResponse> {
	private static final String TAG = "RefreshIosAppScheduleAsyncTask";

	private Activity activity;
	private Long phoneId;
	/**
	 * Sent as the request code in string form, for example 5 becomes "5".
	 */
	private int code;
	private RefreshIosAppScheduleResponse response;
	private boolean showProgress;
	private ProgressDialog dialog;
	/**
	 * Only forwarded to showCommandDescription when the screen is refreshed.
	 */
	private boolean justReceivedNotStored;

	public RefreshIosAppScheduleAsyncTask(Activity activityIn, Long kidPhoneId,
			int commandCode, boolean showProgressIn,
			boolean justReceivedNotStoredIn) {
		super(activityIn);
		this.kidPhoneId = kidPhoneId;
		this.activity = activityIn;
		this.phoneId = kidPhoneId;
		this.code = commandCode;
		this.showProgress = showProgressIn;
		this.justReceivedNotStored = justReceivedNotStoredIn;
	}

	@Override
	protected String getDataFromServer() throws IOException {
		final String URI = "/rest/parent/iosappschedule";
		RefreshTimeLimitRequest req = new RefreshTimeLimitRequest();
		req.setCode(String.valueOf(code));
		SharedPreferences prefs = activity.getSharedPreferences(
				"parrentapp", Context.MODE_PRIVATE);
		// A phone id of zero or less is left out of the request. phoneId must be non-null here,
		// since comparing it unboxes the Long.
		if (phoneId > 0) {
			req.setPhoneId(String.valueOf(phoneId));
		}
		// The "userid" preference is sent only when it is non-empty.
		String authtoken = prefs.getString("userid", "");

		if (authtoken.length() > 0) {
			req.setUserID(authtoken);
		}

		Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			req.setParentPhoneId(parentPhoneId);
		}
		// The phone number comes from ParentAppHelper's in-memory id-to-number map and is omitted
		// when it is missing or empty.
		String phoneNumber = ParentAppHelper.getInstance()
				.getPhoneIdToNumberMap().get(phoneId);
		if (phoneNumber != null && phoneNumber.length() > 0) {
			req.setPhoneNumber(phoneNumber);
		}

		String requestBody = AppUtils.toJson(req);

		if (DemoUtils.isDemoMode(activity)) {
			return DemoUtils.handleDemoCommand(activity, URI, requestBody);
		} else {
			return ServerApi.requestWithFallback(URI, requestBody, activity.getApplicationContext());
		}
	}

	@Override
	protected boolean shouldGetDataFromServer() {
		RefreshIosAppScheduleResponse iosAppSchedule = ParentAppHelper
				.getIosAppSchedule(activity, phoneId);
		// Any stored schedule for this phone makes this return false.
		return iosAppSchedule == null;
	}

	@Override
	protected void processServerReturnedValidData(String jsonText) {
		response = AppUtils.fromJson(jsonText,
				RefreshIosAppScheduleResponse.class);
		// The schedule is saved per phone, while the time slots are saved without a phone id.
		ParentAppHelper.saveIosAppScheduleForKid(activity, phoneId, response);
		ParentAppHelper.saveAllTimeSlots(activity,
				response.getAlltimeSlots());
	}

	@Override
	protected void postServerReturnedValidData() {
		if (isCancelled()) {
			return;
		}
		// The screen is updated only when this phone is the selected kid and the current fragment
		// is AppScheduleIOSFragment. The schedule is re-read from storage rather than taken from
		// the response field.
		if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)
				&& ParentAppHelper.currentFragment instanceof AppScheduleIOSFragment) {
			RefreshIosAppScheduleResponse iosAppSchedule = ParentAppHelper
					.getIosAppSchedule(activity, phoneId);
			if (iosAppSchedule != null && iosAppSchedule.getData() != null) {
				((AppScheduleIOSFragment) ParentAppHelper.currentFragment)
						.populateValuesToScreen(iosAppSchedule.getData());
			}
			// Both the save button state and the command description are driven by the
			// "_ios_appScheduleSendStatus" key.
			ParentAppHelper.updateButtonState(activity, phoneId,
					"_ios_appScheduleSendStatus",
					R.id.button_save);
			ParentAppHelper.showCommandDescription(activity, phoneId,
					"App BlockSchedules:  ",
					"_ios_appScheduleSendStatus",
					"_ios_appScheduleGCMCommand_Msg",
					justReceivedNotStored);
		}
	}

	@Override
	protected void onPreExecute() {
		DebugLog.debug(getClass().getSimpleName(), " onPreExecute ");
		super.onPreExecute();
		// The dialog exists only when requested at construction. postBegin closes it through
		// closeLoadingDialog.
		if (showProgress) {
			dialog = ParentAppHelper.createDefaultProgressDialog(
					activity, this);
			dialog.show();
		}
	}

	@Override
	protected void postBegin() {
		closeLoadingDialog();
	}

	private void closeLoadingDialog() {
		DebugLog.debug(getClass().getSimpleName(), " closeLoadingDialog ");
		// No dismiss is tried while the activity is finishing. dialog is cleared only after a dismiss
		// was tried.
		if (activity.isFinishing()) {
			return;
		}
		// An IllegalArgumentException from dismiss is swallowed, so closing the dialog never fails
		// the task.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
			}
			dialog = null;
		}
	}
}
