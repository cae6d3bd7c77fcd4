/*
 * Registers a parent account on a background thread, either by posting the serialized request to
 * the server's register endpoint or, in demo mode, by building a canned response from a raw
 * resource. onPreExecute shows a progress dialog and requires the hosting activity to implement
 * OnRegisteredSuccessListener. doInBackground leaves its outcome in the registerResponse and
 * errorException fields, which onPostExecute reads on the UI thread. On response code "0" it
 * persists the credentials, ids, per-kid device settings and app control data, then either
 * notifies the activity or finishes it. Code "1" goes to an optional result listener, and other
 * codes show the server's description on screen.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.teldelin.parentapp.MyApplication;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RegisterRequest;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;

public class RegisterAccountTask extends AsyncTask<String, Void, Boolean> {
	private static final String TAG = "RegisterAccountTask";
	private RegisterRequest registerRequest;
	/**
	 * Read in doInBackground, so setDemoAccount must be called before the task is executed.
	 */
	private boolean isDemoAccount = false;
	private RegisterResponse registerResponse;
	private Exception errorException;
	private ParentAppHelper parentAppHelper;
	private Activity activity;
	private OnRegisterResultListener onRegisterResultListener;

	/**
	 * Chooses what happens after a successful registration: true calls the activity's
	 * OnRegisteredSuccessListener, false finishes the activity.
	 */
	private boolean needHandleEnterOnRegisteredSucces = true;

	private ProgressDialog dialog;

	/**
	 * Defaults to handing success to the activity's listener rather than finishing it.
	 */
	public RegisterAccountTask(Activity activity, RegisterRequest registerRequest) {
		this(activity, registerRequest, true);
	}

	public void setDemoAccount(boolean demoAccount) {
		isDemoAccount = demoAccount;
	}

	/**
	 * Serializes the request with Gson and posts it to "/rest/register". A non-JSON body is turned
	 * into an IOException, so doInBackground records it like a network failure.
	 */
	private RegisterResponse regTOServer() throws IOException, JSONException, NoSuchAlgorithmException {
		Gson gson = new Gson();

		String regReqs = gson.toJson(registerRequest);

		String regRes = ServerApi.requestWithFallback("/rest/register", regReqs, activity.getApplicationContext());

		if (ServerApi.isJsonResponse(regRes)) {
			return gson.fromJson(regRes, RegisterResponse.class);
		} else {
			throw new IOException("Unexpected response from server");
		}
	}

	public RegisterAccountTask(Activity activity, RegisterRequest registerRequest, final boolean needHandleEnterOnRegisteredSucces) {
		this.registerRequest = registerRequest;
		this.activity = activity;
		// The shared helper is pointed at this activity; onPostExecute uses it to show any
		// recorded exception.
		this.parentAppHelper = ParentAppHelper.getInstance();
		this.parentAppHelper.setActivity(activity);
		this.needHandleEnterOnRegisteredSucces = needHandleEnterOnRegisteredSucces;
	}

	/**
	 * Always returns true. Callers learn the outcome only through registerResponse or
	 * errorException. Only JSONException, IOException and NoSuchAlgorithmException are caught; any
	 * other exception is not.
	 */
	@Override
	protected Boolean doInBackground(String... params) {
		try {
			if (isDemoAccount) {
				String commonError = "";
				MyApplication.getTracker().send(new HitBuilders.EventBuilder().setCategory("Demo_Mode").setAction("Enter").setLabel("Enter_Demo_Mode").setValue(1).build());
				FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.activity);
				mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null);
				AppPreferences prefsStore = new AppPreferences(activity);
				prefsStore.putBoolean("_demoMode", true);
				String simulate1 = DemoUtils.readRawResource(activity, R.raw.demo_register_command);

				// The "#time#" placeholder gets the value from DemoUtils.getThreeDaysAgoStart, so
				// demo data is dated relative to the current day.
				simulate1 = DemoUtils.replacePlaceholder(simulate1, "#time#", String.valueOf(DemoUtils.getThreeDaysAgoStart()));

				// The remaining four placeholders are all filled with commonError.
				simulate1 = DemoUtils.fillCommandPlaceholders(simulate1, commonError, commonError, commonError, commonError);

				registerResponse = AppUtils.fromJson(simulate1, RegisterResponse.class);
			} else {
				registerResponse = regTOServer();
			}
		} catch (JSONException e) {
			errorException = e;
		} catch (IOException e) {
			errorException = e;
		} catch (NoSuchAlgorithmException e) {
			errorException = e;
		}

		return true;
	}

	/**
	 * dismiss can throw IllegalArgumentException when the dialog's window is no longer attached,
	 * and that exception is swallowed. The finally block nulls the field, so later calls do
	 * nothing.
	 */
	private void closeLoadingDialog() {
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException ex) {
			} finally {
				dialog = null;
			}
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Runs before the error check, so it receives registerResponse even when the background
		// step failed.
		if (DemoUtils.isDemoMode(activity)) {
			DemoUtils.refreshAlertHistoriesForKids(activity, registerResponse);
		}
		closeLoadingDialog();
		// Returns before registerResponse is dereferenced, because it stays unset when an
		// exception was recorded.
		if (errorException != null) {
			parentAppHelper.showError(errorException);
			return;
		}

		String rc = registerResponse.getResponseCode();

		if (rc != null && rc.equalsIgnoreCase("0")) {

			// "parrentapp" is the same preferences file that RegisterFirebaseTask reads
			// "regResponse" from to find the parent phone id.
			SharedPreferences prefs = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = prefs.edit();

			editor.putString("userName", registerRequest.getEmail());
			editor.putString("password", registerRequest.getPassword());
			editor.putString("userid", registerResponse.getUserID());
			// Written only when non-empty, so an empty value from the server leaves any stored
			// lock password in place.
			if (registerResponse.getLockPassword() != null
				&& registerResponse.getLockPassword().length() > 0) {
				editor.putString("lockPassword", registerResponse.getLockPassword());
			}
			if (registerResponse.getPhoneId() != null) {
				editor.putLong("parentPhoneId", registerResponse.getPhoneId());
			}
			// This call nulls each kid's setting after saving it. Because it runs before the
			// response is serialized below, the stored "regResponse" JSON no longer carries those
			// settings.
			saveDeviceSettingForKidPhones(registerResponse);
			saveAppControlForKidsPhones(registerResponse);
			if (registerResponse.getKidUpdateTime() != null) {
				ParentAppHelper.saveLastServerPushUpdateTime(activity, registerResponse.getKidUpdateTime());
			}
			String regData = new Gson().toJson(registerResponse);
			editor.putString("regResponse", regData);
			// apply writes asynchronously. The activity callback or finish below can run before
			// the data reaches disk.
			editor.apply();
			if (needHandleEnterOnRegisteredSucces) {
				// Integer.valueOf throws NumberFormatException if the login mode is not numeric.
				onRegisteredSuccessListener.onRegisteredSuccess(Integer.valueOf(registerRequest.getLoginMode()));
			} else {
				activity.finish();
			}
		} else if (registerResponse.getResponseCode() != null) {
			if (rc != null && !rc.equalsIgnoreCase("0")){
				// Code "1" is passed, with the original request, to the result listener. If no
				// listener was set, nothing is shown.
				if(rc.equalsIgnoreCase("1")) {
					if (onRegisterResultListener != null) {
						onRegisterResultListener.onRegisterResult(registerRequest);
					}
				} else {
					// Any other code puts the server description into the errorMessage view, but
					// only if the current layout has one.
					TextView tvRegError = (TextView) activity.findViewById(R.id.errorMessage);
					if (tvRegError != null) {
						tvRegError.setText(registerResponse.getDescription());
						tvRegError.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}


	/**
	 * Adds the fragment to loginContainer on the back stack and records it as
	 * ParentAppHelper.currentFragment. commitAllowingStateLoss lets the commit proceed even after
	 * the activity has saved its state.
	 */
	private void commitFragment(Fragment fragment) {
		FragmentTransaction trans = ((FragmentActivity)activity).getSupportFragmentManager().beginTransaction();
		trans.add(R.id.loginContainer, fragment);
		trans.addToBackStack(null);
		trans.commitAllowingStateLoss();
		ParentAppHelper.currentFragment = fragment;
	}

	/**
	 * For each kid phone that carries a setting, the setting is wrapped in a
	 * RefreshDeviceSettingResponse keyed by the phone id and saved. It is then cleared from the
	 * response object.
	 */
	private void saveDeviceSettingForKidPhones(RegisterResponse registerResponse) {
		if (registerResponse == null) {
			return;
		}
		List<kidsPhoneId> kidsPhones = registerResponse.getKidsPhoneId();
		if (kidsPhones != null) {
			for (kidsPhoneId kidsPhone : kidsPhones) {
				if (kidsPhone.getSetting() != null) {
					RefreshDeviceSettingResponse r = new RefreshDeviceSettingResponse();
					r.setKidPhoneId(kidsPhone.getID().toString());
					r.setData(kidsPhone.getSetting());
					DeviceSettingManager.saveDeviceSetting(activity, r, false);
					kidsPhone.setSetting(null);
				}
			}
		}
	}

	/**
	 * Saves the app-control groups and time slots as whole lists, then saves each kid phone's own
	 * app-control response under that phone's id. Each part is skipped when it is null.
	 */
	private void saveAppControlForKidsPhones(RegisterResponse registerResponse) {
		if (registerResponse != null && registerResponse.getAllAppControlGroups() != null) {
			List<AppControlAppGroup> appControlGroups = registerResponse.getAllAppControlGroups();
			ParentAppHelper.saveAppControlAppGroups(activity, appControlGroups);
		}
		if (registerResponse != null && registerResponse.getAllTimeSlots() != null) {
			List<TimeSlots> timeSlots = registerResponse.getAllTimeSlots();
			ParentAppHelper.saveAllTimeSlots(activity, timeSlots);
		}
		if (registerResponse != null && registerResponse.getKidsPhoneId() != null) {
			for (kidsPhoneId kidsPhone : registerResponse.getKidsPhoneId()) {
				RefreshAppControlResponse appControlResponse = kidsPhone.getAppControl();
				if (kidsPhone.getAppControl() != null) {
					ParentAppHelper.saveAppControlResponse(activity, kidsPhone.getID(), appControlResponse);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		// Clears any exception recorded by an earlier run before a new attempt.
		errorException = null;

		dialog = new ProgressDialog(activity);

		dialog.setMessage("Processing...");

		dialog.show();

		try {
			// The progress dialog is already showing when this cast fails. The exception is
			// rethrown with the activity's name, which aborts the task.
			onRegisteredSuccessListener = (OnRegisteredSuccessListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement OnLoginRegisteredSuccessListener");
		}

	}

	public void setOnRegisterResultListener(OnRegisterResultListener onRegisterResultListener) {
		this.onRegisterResultListener = onRegisterResultListener;
	}

	private OnRegisteredSuccessListener onRegisteredSuccessListener;

	/**
	 * Implemented by the hosting activity; receives the login mode after a successful
	 * registration.
	 */
	public interface OnRegisteredSuccessListener {

		void onRegisteredSuccess(int loginMode);
	}

	/**
	 * Optional callback for response code "1", given the request that was sent.
	 */
	public interface OnRegisterResultListener {

		void onRegisterResult(RegisterRequest registerRequest);
	}
}
