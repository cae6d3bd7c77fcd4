/*
 * Fetches the iOS restriction profile for one child phone and refreshes the matching iOS settings
 * screen. It overrides hooks of BaseHttpAsyncTask. shouldGetDataFromServer decides whether to call
 * at all, and getDataFromServer builds and sends the request. processServerReturnedValidData
 * parses and stores the reply, and postServerReturnedValidData reloads the stored copy into the
 * screen. The request code picks the screen, provided the current fragment matches: 700 pairs with
 * device functions, 710 with app control and 740 with allowed content. A progress dialog, if
 * requested, opens in onPreExecute and closes in postBegin.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.ios.AllowedContentIOSFragment;
import com.teldelin.parentapp.fragment.ios.AppControlIOSFragment;
import com.teldelin.parentapp.fragment.ios.DeviceFunctionsIOSFragment;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.vo.PhoneNewProfileVO;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsRequest;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;

import java.io.IOException;

public class RefreshAppleRestrictionsAsyncTask extends
		BaseHttpAsyncTask<String, Void, RefreshAppleRestrictionsResponse> {

	private static final String TAG = "RefreshAppleRestrictionsAsyncTask";
	/**
	 * Last parsed server reply; postServerReturnedValidData reads from storage instead, through
	 * locals that hide this field.
	 */
	private RefreshAppleRestrictionsResponse response;
	private ProgressDialog dialog;

	private Activity activity;
	private Long phoneId;
	private int code;
	private boolean showProgress;
	private boolean justReceivedNotStored;
	/**
	 * Set only by the six-argument constructor; when true the server is always queried and the
	 * screen's init flag is cleared before repopulating.
	 */
	private boolean forceRefresh = false;

	public RefreshAppleRestrictionsAsyncTask(Activity activity,
			Long phoneId, int code, boolean showProgress, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.code = code;
		this.showProgress = showProgress;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected String getDataFromServer() throws IOException {
		RefreshAppleRestrictionsRequest request = new RefreshAppleRestrictionsRequest();
		// The int code is sent as a string; for example, 710 becomes "710".
		request.setCode(code + "");

		SharedPreferences sharedPref = activity.getSharedPreferences(
				"parrentapp", 0);

		// Each optional field is set only when present: a non-positive phone id, an empty user id,
		// a zero parent phone id or an unmapped phone number leaves that field unset on the
		// request.
		if (phoneId > 0) {
			request.setPhoneId("" + phoneId);
		}

		String userId = sharedPref.getString("userid", "");
		if (userId.length() > 0) {
			request.setUserID(userId);
		}

		Long parentPhoneId = sharedPref.getLong("parentPhoneId", 0);
		if (parentPhoneId > 0) {
			request.setParentPhoneId(parentPhoneId);
		}

		String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap()
				.get(phoneId);
		if (phoneNumber != null && phoneNumber.length() > 0) {
			request.setPhoneNumber(phoneNumber);
		}

		String requestJson = AppUtils.toJson(request);
		
		// Demo mode answers from DemoUtils with the same path and body, so no network call is
		// made.
		if (DemoUtils.isDemoMode(activity)) {
			return DemoUtils.handleDemoCommand(activity, "/rest/parent/applerestrictions", requestJson);
		}
		
		return ServerApi.requestWithFallback("/rest/parent/applerestrictions",
				requestJson,  activity.getApplicationContext());
	}

	/**
	 * Tells postServerReturnedValidData whether this fetch was forced, which decides if the
	 * screen's init flag is cleared.
	 */
	protected boolean isFetchingLatestCausedByPingServer() {
		return forceRefresh;
	}

	public RefreshAppleRestrictionsAsyncTask(Activity activity,
			Long phoneId, int code, boolean showProgress, boolean justReceivedNotStored,
			boolean forceRefresh) {
		super(activity);
		this.forceRefresh = forceRefresh;
		this.activity = activity;
		this.phoneId = phoneId;
		this.code = code;
		this.showProgress = showProgress;
		this.justReceivedNotStored = justReceivedNotStored;
	}

	@Override
	protected void onPreExecute() {
		DebugLog.debug(getClass().getSimpleName(), " onPreExecute ");
		super.onPreExecute();
		// The dialog is built with this task passed in and shown only when showProgress is true;
		// otherwise dialog stays null and closeLoadingDialog does nothing.
		if (showProgress) {
			dialog = ParentAppHelper.createDefaultProgressDialog(activity,
					this);
			dialog.show();
		}
	}

	@Override
	protected void postBegin() {
		closeLoadingDialog();
	}

	@Override
	protected void processServerReturnedValidData(
			String data) {
		response = AppUtils.fromJson(data,
				RefreshAppleRestrictionsResponse.class);
		// The reply is stored per phone before failed commands for this code are removed, so later
		// loads see the new profile.
		ParentAppHelper.saveAppleRestrictionsResponse(activity, phoneId,
				response);
		PingServerAsyncTask.removeFailedCommandsFromLocale(getActivity(), phoneId, code);
	}

	@Override
	protected void postServerReturnedValidData() {

		// A cancelled task leaves the screens untouched, although the reply was already stored.
		if (isCancelled())
			return;

			// Nothing is shown unless this phone is the child currently selected.
			if (ParentAppHelper.isCurrentKidsPhone(activity, phoneId)) {

				if (ParentAppHelper.currentFragment instanceof DeviceFunctionsIOSFragment
						&& code == 700) {

					RefreshAppleRestrictionsResponse response = ParentAppHelper
							.loadAppleRestrictions(activity, phoneId);
					if (response != null) {
						PhoneNewProfileVO data = response.getData();
						// On a forced fetch the fragment's init flag is set to false before
						// populateValuesToScreen receives the stored profile.
						if (this.isFetchingLatestCausedByPingServer()) {
							((DeviceFunctionsIOSFragment) ParentAppHelper.currentFragment)
								.setScreenInitFinished(false);
						}
						((DeviceFunctionsIOSFragment) ParentAppHelper.currentFragment)
							.populateValuesToScreen(data);
					}

					// Button state and command description are refreshed even when no stored
					// profile was found; each screen uses its own preference key suffixes.
					ParentAppHelper.updateButtonState(getActivity(), phoneId,
							"_ios_deviceFunctionsSendStatus",
							R.id.buttonSend);
					ParentAppHelper.showCommandDescription(getActivity(), phoneId,
							"Device Functions:  ", "_ios_deviceFunctionsSendStatus",
							"_ios_deviceFunctionsGCMCommand_Msg", this.justReceivedNotStored);

				} else if (ParentAppHelper.currentFragment instanceof AppControlIOSFragment
						&& code == 710) {

					RefreshAppleRestrictionsResponse response = ParentAppHelper
							.loadAppleRestrictions(activity, phoneId);
					if (response != null) {
						PhoneNewProfileVO data = response.getData();
						if (this.isFetchingLatestCausedByPingServer()) {
							((AppControlIOSFragment) ParentAppHelper.currentFragment)
								.setScreenInitFinished(false);
						}
						((AppControlIOSFragment) ParentAppHelper.currentFragment)
							.populateValuesToScreen(data);
					}

					ParentAppHelper.updateButtonState(getActivity(), phoneId,
							"_ios_appControlSendStatus",
							R.id.buttonSend);

					ParentAppHelper.showCommandDescription(getActivity(), phoneId,
							"App Control:  ", "_ios_appControlSendStatus",
							"_ios_appControlGCMCommand_Msg", this.justReceivedNotStored);

				} else if (ParentAppHelper.currentFragment instanceof AllowedContentIOSFragment
						&& code == 740) {

					RefreshAppleRestrictionsResponse response = ParentAppHelper
							.loadAppleRestrictions(activity, phoneId);
					if (response != null) {
						PhoneNewProfileVO data = response.getData();
						if (this.isFetchingLatestCausedByPingServer()) {
							((AllowedContentIOSFragment) ParentAppHelper.currentFragment)
								.setScreenInitFinished(false);
						}
						((AllowedContentIOSFragment) ParentAppHelper.currentFragment)
							.populateValuesToScreen(data);
					}

					ParentAppHelper.updateButtonState(getActivity(), phoneId,
							"_ios_allowedContentSendStatus",
							R.id.button_send_allowed_content_ios);

					ParentAppHelper.showCommandDescription(getActivity(), phoneId,
							"Allowed Content:  ", "_ios_allowedContentSendStatus",
							"_ios_allowedContentGCMCommand_Msg", this.justReceivedNotStored);

				}
			}
	}

	@Override
	protected boolean shouldGetDataFromServer() {
		// Without force, the server is contacted only when nothing is stored for this phone; for
		// example, a cached profile makes a normal refresh skip the network.
		if (forceRefresh == true) {
			return true;
		}else{
			return ParentAppHelper.loadAppleRestrictions(activity,
					phoneId) == null;
		}
	}

	private void closeLoadingDialog() {
		DebugLog.debug(getClass().getSimpleName(), " closeLoadingDialog ");
		// Only a showing dialog is dismissed; any exception from dismiss is ignored, and dialog
		// then keeps its reference.
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
				dialog = null;
			} catch (Exception e) {
			}
		}
	}

}
