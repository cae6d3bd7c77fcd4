/*
 * Decides, each time the screen resumes, how the selected phone's stored app control data is
 * handled, and reports the outcome to the hosting activity through
 * AppControlDataVersionUpdateDecisionListener. readDataAndSetUpUI classifies the locally loaded
 * data. It then reports a decision at once, starts a server fetch, or shows a conversion or
 * information prompt. Pressing convert runs ConvertAppControlDataAsyncTask, which archives the
 * local data and posts an auto-convert request to the app control endpoint; a successful result
 * waits in convertedDataResponse until a second convert press saves it, uploads it and reports 3.
 * Cancel reports 0 after a short delay, and onPause cancels the task and drops any result not yet
 * accepted.
 */
package com.teldelin.parentapp.fragment.appcontrol3;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.GetFromServerAppControlSyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask3;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.DemoUtils;
import com.teldelin.parentapp.util.ServerApi;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlRequest;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

import commandcodes.CommandCodeMapper;

public class AppControl3UpdateFragment extends BaseParentFragment implements View.OnClickListener {

	private static final String TAG = "AppControl3UpdateFragment";

	/**
	 * Implemented by the hosting activity, which onAttach casts to this type; readDataAndSetUpUI,
	 * acceptAndSaveTheConvertedData and the cancel button pass it either 3 or 0.
	 */
	public interface AppControlDataVersionUpdateDecisionListener {
		/**
		 * @param decision 3 when app control data version 3 is in use, otherwise 0
		 */
		void onAppControlDataVersionUpdateDecision(Integer decision);
	}

	private AppControlDataVersionUpdateDecisionListener mCallback;

	private TextView titleText;
	private TextView messageText;
	private TextView actionText;
	private TextView convertInfoText;

	private Button buttonConvert;
	private Button buttonCancel;

	private ConvertAppControlDataAsyncTask convertAppControlDataAsyncTask;

	/**
	 * Null until a conversion succeeds, and cleared again on failure and in onPause; onClick reads
	 * null as "conversion still to run" and non-null as "result awaiting acceptance".
	 */
	private RefreshAppControlResponse convertedDataResponse;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        // Fails at attach time if the host does not implement the listener, since mCallback is
        // later called without null checks.
        try {
            mCallback = (AppControlDataVersionUpdateDecisionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement AppControlDataVersionDecisionMadeListener");
        }
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app_control_3_update, container, false);
		return view;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resets the view to the neutral loading state with both buttons hidden before deciding,
		// so each resume re-runs the decision from stored data rather than keeping the previous
		// prompt.
		setInitialViewForNoData();
		readDataAndSetUpUI();
	}

	@Override
	public void onPause() {
		super.onPause();
		// cancel(true) may interrupt the background request; a cancelled AsyncTask delivers
		// onCancelled instead of onPostExecute, so its result never reaches showConversionResult.
		if ((convertAppControlDataAsyncTask != null) && (!convertAppControlDataAsyncTask.isCancelled())) {
			convertAppControlDataAsyncTask.cancel(true);
		}
		// Clearing the response makes a convert press after resume start a fresh conversion
		// instead of saving a result shown before the pause.
		convertedDataResponse = null;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both typefaces are read from the app's assets each time the view is created.
		Typeface sourceSansProBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
		Typeface sourceSansProLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
		titleText = (TextView)view.findViewById(R.id.app_control_update_text_title);
		titleText.setTypeface(sourceSansProBold);
		messageText = (TextView)view.findViewById(R.id.app_control_update_text_message);
		messageText.setTypeface(sourceSansProLight);
		actionText = (TextView)view.findViewById(R.id.app_control_update_text_action);
		actionText.setTypeface(sourceSansProBold);
		convertInfoText = (TextView)view.findViewById(R.id.app_control_update_text_convert_info);
		convertInfoText.setTypeface(sourceSansProLight);
		buttonConvert = (Button)view.findViewById(R.id.btn_convert);
		// Both buttons share this fragment as listener; onClick tells them apart by reference.
		buttonConvert.setOnClickListener(this);
		buttonCancel = (Button)view.findViewById(R.id.btn_not_now);
		buttonCancel.setOnClickListener(this);
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String menuCode, String jsonData) {
		// Does nothing for this view
	}

	/**
	 * Shows only the progress-style action text; the buttons stay hidden until one of the setUp
	 * methods makes them visible.
	 */
	private void setInitialViewForNoData() {
		actionText.setText(getString(R.string.app_control_displaying_data));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		buttonCancel.setVisibility(View.GONE);
		buttonConvert.setVisibility(View.GONE);
		convertInfoText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Classifies the stored data with four flags and branches on them: version 3, older version
	 * (2), block mode, and whether any inventory app uses control pattern 2.
	 */
	public void readDataAndSetUpUI() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		boolean hasPattern2AllowApps = false;
		boolean hasBlockMode = false;
		boolean hasDataVersion2 = false;
		boolean hasDataVersion3 = false;
		RefreshAppControlResponse baseData = ParentAppHelper.loadAppControl(getActivity(), phoneId);
		if ((baseData != null) && (baseData.getData() != null)) {
			// A missing stored version or one below the constant counts as version 2, while one
			// above the constant leaves both version flags false, which later sends the flow to
			// the server fetch.
			if (baseData.getConvertedToGroup() != null) {
				if (baseData.getConvertedToGroup() == CommandCodeMapper.APP_CONTROL_DATA_VERSION) {
					hasDataVersion3 = true;
				} else if (baseData.getConvertedToGroup().intValue() > CommandCodeMapper.APP_CONTROL_DATA_VERSION.intValue()) {
					hasDataVersion2 = false;
				} else {
					hasDataVersion2 = true;
				}
			} else {
				hasDataVersion2 = true;
			}
			// Block mode and the pattern scan are evaluated only for data not flagged as version
			// 3; for version 3 both stay false.
			if (!hasDataVersion3) {
				// Block mode counts as on only when the stored value is exactly 1; null or any
				// other value leaves it off and skips the inventory scan.
				if ((baseData.getData().getAppBlockMode() != null) && (baseData.getData().getAppBlockMode().intValue() == 1)) {
					hasBlockMode = true;
					if (baseData.getData().getAppInventories() != null) {
						for (KidsApplication application : baseData.getData().getAppInventories()) {
							if (application.getControlPattern().intValue() == 2) {
								hasPattern2AllowApps = true;
							}
						}
					}
				}
			}
		}

		// Reached when nothing was stored, the stored record had no payload, or its version is
		// above the constant; no decision is reported on this path.
		if ((!hasDataVersion3) && (!hasDataVersion2)) {
			// nothing to decide on locally, fetch the data from the server
			GetFromServerAppControlSyncTask phoneNumberSyncTask = new GetFromServerAppControlSyncTask(getActivity(), phoneId, false, true, false);
			phoneNumberSyncTask.execute();
		} else {
			// With the feature enabled, version 3 reports 3, block mode reports 0 whichever way
			// the pattern check came out, and anything else shows the conversion prompt.
			boolean enabledAllowMode = ParentAppHelper.isDeviceFeatureEnabled(getActivity());
			if (enabledAllowMode) {
				if (hasDataVersion3) {
					mCallback.onAppControlDataVersionUpdateDecision(3);
				} else if (hasBlockMode) {
					if (hasPattern2AllowApps) {
						mCallback.onAppControlDataVersionUpdateDecision(0);
					} else {
						mCallback.onAppControlDataVersionUpdateDecision(0);
					}
				} else {
					setUpUIForConvert();
				}
			} else {
				// With the feature disabled hasDataVersion3 is not consulted; version 3 data never
				// sets block mode, so it falls through to the information prompt.
				if (hasBlockMode) {
					if (hasPattern2AllowApps) {
						mCallback.onAppControlDataVersionUpdateDecision(0);
					} else {
						mCallback.onAppControlDataVersionUpdateDecision(0);
					}
				} else {
					setUpUIForKidsAppUpdateInfo();
				}
			}
		}
	}

	@Deprecated
	private boolean allowModeConvertInfoHasBeenShown() {
		SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
		return preferences.getBoolean("APP_CONTROL_ALLOW_MODE_UPDATE_SHOWN_PREFS_KEY", false);
	}

	@Deprecated
	private void saveAllowModeConvertInfoShown() {
		SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("APP_CONTROL_ALLOW_MODE_UPDATE_SHOWN_PREFS_KEY", true);
		editor.apply();
	}

	/**
	 * Returns the flag written by setUpUIForKidsAppUpdateInfoAllowMode, false when the key is
	 * absent.
	 */
	private boolean appUpdateInfoHasBeenShown() {
		SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
		return preferences.getBoolean("APP_CONTROL_APP_UPDATE_INFO_SHOWN_PREFS_KEY", false);
	}

	private void saveAppUpdateInfoShown() {
		SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("APP_CONTROL_APP_UPDATE_INFO_SHOWN_PREFS_KEY", true);
		editor.apply();
	}


	/**
	 * Conversion prompt with both buttons visible and enabled, cancel labeled no; pressing convert
	 * while no result is stored starts ConvertAppControlDataAsyncTask.
	 */
	private void setUpUIForConvert() {
		messageText.setText(getString(R.string.app_control_update_message));
		actionText.setText(getString(R.string.app_control_update_action));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		convertInfoText.setText(getString(R.string.app_control_update_convert_info));
		convertInfoText.setVisibility(View.VISIBLE);

		buttonCancel.setVisibility(View.VISIBLE);
		buttonCancel.setEnabled(true);
		buttonCancel.setText(R.string.app_control_update_button_no);

		buttonConvert.setVisibility(View.VISIBLE);
		buttonConvert.setEnabled(true);
		buttonConvert.setText(R.string.app_control_update_button_convert);
	}

	/**
	 * Same view as setUpUIForConvert, and also records in preferences that the allow-mode
	 * conversion info was shown.
	 */
	private void setUpUIForConvertAllowMode() {
		messageText.setText(getString(R.string.app_control_update_message));
		actionText.setText(getString(R.string.app_control_update_action));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		convertInfoText.setText(getString(R.string.app_control_update_convert_info));
		convertInfoText.setVisibility(View.VISIBLE);

		buttonCancel.setVisibility(View.VISIBLE);
		buttonCancel.setEnabled(true);
		buttonCancel.setText(R.string.app_control_update_button_no);

		buttonConvert.setVisibility(View.VISIBLE);
		buttonConvert.setEnabled(true);
		buttonConvert.setText(R.string.app_control_update_button_convert);

		saveAllowModeConvertInfoShown();
	}

	/**
	 * Information-only variant: the convert button is hidden and disabled, leaving the not-now
	 * button, which reports 0 through onClick.
	 */
	private void setUpUIForNoConvertAllowMode() {
		messageText.setText(getString(R.string.app_control_update_message));
		actionText.setText(getString(R.string.app_control_update_action_no_convert));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		convertInfoText.setText(getString(R.string.app_control_update_convert_info_no_data));
		convertInfoText.setVisibility(View.VISIBLE);

		buttonCancel.setEnabled(true);
		buttonCancel.setText(getString(R.string.app_control_update_button_not_now));
		buttonCancel.setVisibility(View.VISIBLE);

		buttonConvert.setVisibility(View.GONE);
		buttonConvert.setEnabled(false);

		saveAllowModeConvertInfoShown();
	}

	/**
	 * Shows the background app update notice with only the not-now button; unlike the allow-mode
	 * variant it keeps convertInfoText hidden and records nothing in preferences.
	 */
	private void setUpUIForKidsAppUpdateInfo() {
		messageText.setText(getString(R.string.app_control_update_message));
		actionText.setText(getString(R.string.app_control_update_action_info_background_app_update));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		convertInfoText.setVisibility(View.INVISIBLE);

		buttonCancel.setEnabled(true);
		buttonCancel.setText(getString(R.string.app_control_update_button_not_now));
		buttonCancel.setVisibility(View.VISIBLE);

		buttonConvert.setVisibility(View.GONE);
		buttonConvert.setEnabled(false);
	}

	/**
	 * Also shows the no-data conversion info, labels the hidden convert button OK and records the
	 * update-info flag.
	 */
	private void setUpUIForKidsAppUpdateInfoAllowMode() {
		messageText.setText(getString(R.string.app_control_update_message));
		actionText.setText(getString(R.string.app_control_update_action_info_background_app_update));
		actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
		actionText.setVisibility(View.VISIBLE);
		convertInfoText.setText(getString(R.string.app_control_update_convert_info_no_data));
		convertInfoText.setVisibility(View.VISIBLE);

		buttonCancel.setEnabled(true);
		buttonCancel.setText(getString(R.string.app_control_update_button_not_now));
		buttonCancel.setVisibility(View.VISIBLE);

		buttonConvert.setEnabled(false);
		buttonConvert.setText(R.string.app_control_update_button_ok);
		buttonConvert.setVisibility(View.GONE);

		saveAppUpdateInfoShown();
	}

	/**
	 * Precondition: convertedDataResponse is non-null, which onClick checks before calling. Steps
	 * run in order: persist the converted response and its groups, start the upload, set the
	 * locally-converted flag, then report 3.
	 */
	private void acceptAndSaveTheConvertedData() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		// save data...
		ParentAppHelper.saveAppControlResponse(getActivity(), phoneId, convertedDataResponse);

		// save App groups in preferences
		List<AppControlAppGroup> appControlGroups = convertedDataResponse.getAllAppControlGroups();
		ParentAppHelper.saveAppControlAppGroups(getActivity(), appControlGroups);

		// upload data to server as update
		UpdateAppControlSyncTask3 appControlSyncTask = new UpdateAppControlSyncTask3(getActivity(), phoneId, false, true);
		appControlSyncTask.execute();

		// remember the data was converted locally
		SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("APP_CONTROL_DATA_3_CONVERTED_LOCALLY_PREFS_KEY", true);
		editor.apply();

		mCallback.onAppControlDataVersionUpdateDecision(3);
	}

	/**
	 * Success needs a non-null response that ServerApi.isRefreshSuccess accepts;
	 * convertedDataResponse then stays set, so the next press of the convert button, relabeled OK,
	 * accepts it.
	 */
	private void showConversionResult(RefreshAppControlResponse response) {
		if ((response != null) && ServerApi.isRefreshSuccess(response)) {
			StringBuilder messageBuilder = new StringBuilder();
			if (response.getAllAppControlGroups() != null) {
				List<AppControlAppGroup> appGroups = response.getAllAppControlGroups();
				// For two groups the header reads "App Control configuration data has been updated
				// and 2 app groups have been created." followed by the plural explanation; a
				// single group takes the singular wording.
				if (appGroups.size() > 0) {
					messageBuilder.append("App Control configuration data has been updated and");
					messageBuilder.append(" ");
					messageBuilder.append(appGroups.size());
					if (appGroups.size() > 1) {
						messageBuilder.append(" ");
						messageBuilder.append("app groups have been created.");
						messageBuilder.append("\n\n");
						messageBuilder.append("Apps that previously had time of day or daily limit restrictions have been assigned to the relevant group.");
						messageBuilder.append("\n\n");
						messageBuilder.append("Apps that were previously always blocked are still always blocked, but not assigned to an app group");
						messageBuilder.append("\n\n");
						messageBuilder.append("App Groups are:");
					} else {
						messageBuilder.append(" ");
						messageBuilder.append("app group has been created.");
						messageBuilder.append("\n\n");
						messageBuilder.append("Apps that previously had time of day or daily limit restrictions have been assigned to this group.");
						messageBuilder.append("\n\n");
						messageBuilder.append("Apps that were previously always blocked are still always blocked, but not assigned to the app group");
						messageBuilder.append("\n\n");
						messageBuilder.append("App Group:");
					}
					messageBuilder.append("\n\n");
					for (AppControlAppGroup group : appGroups) {
						// A group has a schedule when it has at least one time slot, and usage
						// limits when either its weekday or its weekend limit is above zero;
						// exactly one of the four label branches below matches. For example, two
						// time slots, a weekday limit of 60 and a null weekend limit give "(Timed
						// Block group with daily Usage Limits)".
						boolean hasSchedule = ((group.getTimeSlots() != null) && (group.getTimeSlots().size() > 0)) ? true : false;
						boolean hasUsageLimits = false;
						if ((group.getWeekEndUsageLimit() != null) && (group.getWeekEndUsageLimit() > 0)) {
							hasUsageLimits = true;
						}
						if ((group.getWeekDayUsageLimit() != null) && (group.getWeekDayUsageLimit() > 0)) {
							hasUsageLimits = true;
						}
						messageBuilder.append(group.getName());
						messageBuilder.append("\n");
						messageBuilder.append("(");
						if (hasSchedule && hasUsageLimits) {
							messageBuilder.append("Timed Block"); messageBuilder.append(" "); messageBuilder.append("group with daily Usage Limits");
						}
						if (hasSchedule && !hasUsageLimits) {
							messageBuilder.append("Timed Block");
						}
						if (!hasSchedule && hasUsageLimits) {
							messageBuilder.append("Daily Usage Limits app group");
						}
						if (!hasSchedule && !hasUsageLimits) {
							messageBuilder.append("App Group with no restrictions");
						}
						messageBuilder.append(")");
						messageBuilder.append("\n\n");
					}
				} else {
					// An empty group list, like a null one, still counts as success and shows only
					// the short message.
					messageBuilder.append("App Control configuration data has been updated.");
					messageBuilder.append("\n\n");
				}
			} else {
				messageBuilder.append("App Control configuration data has been updated.");
				messageBuilder.append("\n\n");
			}
			actionText.setVisibility(View.GONE);
			convertInfoText.setVisibility(View.GONE);
			messageText.setText(messageBuilder.toString());
			messageText.setVisibility(View.VISIBLE);

			buttonCancel.setEnabled(true);
			buttonCancel.setText(getString(R.string.app_control_update_button_no));
			// Cancel is made invisible rather than gone, so only OK can be pressed.
			buttonCancel.setVisibility(View.INVISIBLE);

			buttonConvert.setText(R.string.setup_wizard_ok);
			buttonConvert.setEnabled(true);
			buttonConvert.setVisibility(View.VISIBLE);
		} else {
			// Failure, including a null result from the background task, clears the stored
			// response so the convert button, shown again, reruns the conversion.
			convertedDataResponse = null;
			actionText.setVisibility(View.VISIBLE);
			actionText.setTextColor(getResources().getColor(R.color.red_warning_color));
			actionText.setText(R.string.app_control_update_error_title);
			convertInfoText.setVisibility(View.VISIBLE);
			convertInfoText.setText(R.string.convert_timeout);

			buttonCancel.setEnabled(true);
			buttonCancel.setText(getString(R.string.app_control_update_button_no));
			buttonCancel.setVisibility(View.VISIBLE);

			buttonConvert.setText(R.string.app_control_update_button_convert);
			buttonConvert.setEnabled(true);
			buttonConvert.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		// Convert has two roles: with no stored result it runs the conversion, otherwise it
		// accepts the result that showConversionResult displayed.
		if (view == buttonConvert) {
			if (convertedDataResponse == null) {
				// if conversion has not been executed convert again
				convertAppControlDataAsyncTask = new ConvertAppControlDataAsyncTask();
				convertAppControlDataAsyncTask.execute();
			} else {
				acceptAndSaveTheConvertedData();
			}
		}
		if (view == buttonCancel) {
			titleText.setVisibility(View.INVISIBLE);
			messageText.setVisibility(View.GONE);
			actionText.setText(getString(R.string.app_control_update_closing));
			actionText.setTextColor(getResources().getColor(R.color.progress_text_grey));
			actionText.setVisibility(View.VISIBLE);
			convertInfoText.setVisibility(View.INVISIBLE);
			buttonCancel.setVisibility(View.INVISIBLE);
			// The Handler is created on the UI thread here, so the delayed runnable runs there
			// after 800 ms, leaving the closing text on screen before 0 is reported.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mCallback.onAppControlDataVersionUpdateDecision(0);
				}
			}, 800);

		}
	}

	/**
	 * Runs the conversion off the UI thread behind a progress dialog; its result reaches the
	 * fragment only through onPostExecute.
	 */
	private class ConvertAppControlDataAsyncTask extends AsyncTask<String, Void, RefreshAppControlResponse> {
		private final String TAG = ConvertAppControlDataAsyncTask.class.getSimpleName();

		private ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(getActivity());
			dialog.setMessage("Converting data...");
			dialog.show();
		}

		@Override
		protected RefreshAppControlResponse doInBackground(String... params) {
			// Stays null, which leads to the failure view, when nothing is stored, the record has
			// no payload, its version is at or above the constant, the reply is not JSON, or the
			// request throws.
			RefreshAppControlResponse reponseObject = null;
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// load data from persistence
			RefreshAppControlResponse response = ParentAppHelper.loadAppControl(getActivity(), phoneId);
			if (response != null) {
				// archive the data in Shared Preferences
				SharedPreferences preferences = getActivity().getSharedPreferences("parrentapp", 0);
				SharedPreferences.Editor editor = preferences.edit();
				Gson gson = new Gson();
				String jsonString = gson.toJson(response);
				editor.putString("APP_CONTROL_LEGACY_DATA_ARCHIVE_PREFS_KEY", jsonString);
				editor.apply();

				if (response.getData() != null) {
					Integer convertedToGroup = response.getConvertedToGroup();
					if ((convertedToGroup == null) || (convertedToGroup.intValue() < CommandCodeMapper.APP_CONTROL_DATA_VERSION.intValue())) {
						// Request fields are filled only with usable values: phone id and parent
						// phone id when above zero, user id and phone number when non-empty.
						RefreshAppControlRequest request = new RefreshAppControlRequest();
						request.setCode("180");
						request.setAutoConvertData(true);
						SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", 0);

						if (phoneId > 0) {
							request.setPhoneId(String.valueOf(phoneId));
						}

						String userId = prefs.getString("userid", "");
						if (userId.length() > 0) {
							request.setUserID(userId);
						}

						Long parentPhoneId = prefs.getLong("parentPhoneId", 0);
						if (parentPhoneId > 0) {
							request.setParentPhoneId(parentPhoneId);
						}

						String phoneNumber = ParentAppHelper.getInstance().getPhoneIdToNumberMap().get(phoneId);
						if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
							request.setPhoneNumber(phoneNumber);
						}

						Gson gson2 = new Gson();
						String json = gson2.toJson(request);
						String result = null;

						try {
							// Demo mode answers the same endpoint path locally instead of
							// contacting the server.
							if (DemoUtils.isDemoMode(getActivity())) {
								result = DemoUtils.handleDemoCommand(getActivity(), "/rest/parent/appcontrol", json);
							} else {
								result = ServerApi.requestWithFallback("/rest/parent/appcontrol", json, getActivity().getApplicationContext());
							}

							// Only a JSON reply is parsed; anything else leaves the result null.
							if (ServerApi.isJsonResponse(result)) {
								reponseObject = gson2.fromJson(result, RefreshAppControlResponse.class);
								ServerApi.isRefreshSuccess(reponseObject);
							}
						} catch (ClientProtocolException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
			return reponseObject;
		}

		@Override
		protected void onCancelled(RefreshAppControlResponse response) {
			super.onCancelled(response);
			closeLoadingDialog();
		}

		@Override
		protected void onPostExecute(RefreshAppControlResponse response) {
			// The raw result is stored first; showConversionResult clears it again if it was null
			// or unsuccessful.
			convertedDataResponse = response;
			closeLoadingDialog();
			showConversionResult(convertedDataResponse);
		}

		/**
		 * Dismisses the dialog only while it is still showing, and drops the reference only in
		 * that case.
		 */
		private void closeLoadingDialog() {
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}
		}
	}

}
