/*
 * Runs the screen where a parent keeps a list of watched words and an admin-send-SMS switch for
 * the selected child phone. Adding a word or flipping the switch only changes the cached data held
 * through the MonitorTextController singleton. It then sets the phone's "_monitortextSendStatus"
 * flag to true and refreshes the save button from that flag. Pressing save posts the request to
 * "/rest/monitortext" through HttpPostHelper, and the status callbacks clear the flag or update
 * the command status. On view creation, and again through refreshGUI, a RefreshMonitorTextSyncTask
 * reloads the data for the selected phone.
 */
package com.teldelin.parentapp.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshMonitorTextSyncTask;
import com.teldelin.parentapp.asynctask.UpdateMonitorTextSyncTask;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.MessengerAppChecker;
import com.teldelin.parentapp.util.MonitorTextController;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.MonitorText;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;
import com.teldelin.parentapp.vo.UpdateMonitorTextRequest;

import java.util.ArrayList;
import java.util.List;

public class MonitorTextFragment extends BaseParentFragment {
	private static final String TAG = "MonitorTextFragment";
	private RefreshMonitorTextResponse response;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = inflater.inflate(R.layout.fragment_parent_monitortext, container, false);

		return convertView;
	}

	//Send Data To Server
	public class SaveMonitorTextListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			DebugLog.debug(TAG," SaveMonitorTextListner :: onClick");

			// A null or non-positive phone id skips the whole send, so no request or status change
			// happens.
			final Long phoneId =  ParentAppHelper.getSelectedPhoneId(getActivity());

			if(phoneId!=null && phoneId > 0) {

				UpdateMonitorTextSyncTask addMonitorTextTask = new UpdateMonitorTextSyncTask(getActivity(), phoneId);
				final UpdateMonitorTextRequest monitorTextRequest = addMonitorTextTask.preCreateRequest();

				// Fills the request for this phone with code 130, the same code the helper below
				// waits for as receiveCommandCode.
				ParentAppHelper.fillRequestForPhone(getActivity(), monitorTextRequest, 130,phoneId);

				//Show Progress Dialog
				//Pass Callback from caller to handle further logic
				HttpPostHelper.Builder.start(BaseGCMResponseData.class)
						.url("/rest/monitortext")
						.activity(getActivity())
						.jobId(1000)
						.phoneId(phoneId).requestCommandCode(110)
						.receiveCommandCode(130).lastGCMResponseStoreKey("_monitortextGCMCommand_Msg")
						.isShowPopupWhenTimeout(true)
						.isShowErrorPopup(true).jsonRequest(AppUtils.toJson(monitorTextRequest))
						.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {							
							@Override
							public void onStatusChange(int refreshStatus, Bundle extra) {
								// Status 1000 shows a pending status and a progress dialog. Every
								// other status closes the dialog first. Status 1001 also clears
								// the phone's send flag so the save button state is rebuilt, and
								// every non-1000 status ends in commonHandleCommandStatus with
								// code 130.
								if(refreshStatus == 1000) {
									// getString needs an attached fragment, so the pending status
									// is skipped once the fragment has left its activity.
									if(getActivity()!=null) {
										handleCommandStatus(0,phoneId, getString(R.string.pending), null, false, false);
									}
									showProcessDialog();
								} else {
									dismissProcessDialog();
									if(refreshStatus == 1001) {
										ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_monitortextSendStatus", Boolean.FALSE);
										ParentAppHelper.updateButtonState(getActivity(), phoneId, "_monitortextSendStatus", R.id.btnMonitorSave);
									}
									commonHandleCommandStatus(phoneId, 130);
								}
							}

							@Override
							public void onTimeoutOrKidNotValid() {
								commonHandleCommandStatus(phoneId,130);
							}
						})
						.build().execute();

				// Called as soon as execute() returns, so the button shows the stored flag as it
				// is at that moment, before any status callback.
				ParentAppHelper.updateButtonState(getActivity(), phoneId, "_monitortextSendStatus", R.id.btnMonitorSave);
			}

		}			
	}


	//AddToArrayList and Inform To Controller
	public class AddMonitorTextListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Loads the cached data before the view check; this copy only supplies the list the
			// new word is appended to.
			RefreshMonitorTextResponse newResponse = MonitorTextController.getInstance().loadMonitorTextData();		

			if(getView() == null) return;

			EditText editMonitorText = ((EditText)(getView().findViewById(R.id.ilg_reg_txt_monitor_text)));
			if(editMonitorText!=null){
				InputMethodManager inputManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(editMonitorText.getWindowToken(), 0);
				// The text is not trimmed, so input made only of spaces still counts as a word.
				if(editMonitorText.getText()!=null && editMonitorText.getText().toString().length() > 0) {
					MonitorText monitorText = new MonitorText();
					monitorText.setText(editMonitorText.getText().toString());

					List<MonitorText> monitorTexts = null;

					if(newResponse!=null && newResponse.getData()!=null) {
						monitorTexts = newResponse.getData().getMonitorTexts();
					}


					if(monitorTexts == null) {
						monitorTexts = new ArrayList<>();
					}
					// Duplicate detection uses List.contains, so it follows MonitorText's equals.
					if(!monitorTexts.contains(monitorText)){
						editMonitorText.setText("");
						monitorTexts.add(monitorText);
						// Reloads the cached data and puts the list built above into it. If this
						// reload returns null or has no data, the word is not saved or shown, but
						// the send flag below is still set to true.
						newResponse = MonitorTextController.getInstance().loadMonitorTextData();
						if(newResponse!=null && newResponse.getData()!=null) {
							newResponse.getData().setMonitorTexts(monitorTexts);
							MonitorTextController.getInstance().saveMonitorTextData(newResponse);
							MonitorTextController.getInstance().populateGUI(newResponse,getPhoneId());
						}
						ParentAppHelper.getInstance().setActivity(getActivity());
						// Marks the phone as having unsent changes so the save button refresh
						// picks that up.
						ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_monitortextSendStatus", Boolean.TRUE);
						ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_monitortextSendStatus", R.id.btnMonitorSave);
						MonitorTextController.getInstance().setActivity(getActivity());
						MonitorTextController.getInstance().updateCommandStatus(getPhoneId(),false);
					} else {
						DebugLog.debug(TAG," AddMonitorTextListner :: onClick :: Already Exists :: "+monitorText);
						Toast.makeText(getActivity(), "Word Already Exists !", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), "Please Enter Word", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		getActivity().setTitle(R.string.manage_monitor_text);

		// The controller singleton is given the current activity before any listener can call it.
		MonitorTextController.getInstance().setActivity(getActivity());

		//To Add Monitor Text
		getView().findViewById(R.id.btnAdd).setOnClickListener(new AddMonitorTextListner());
		getView().findViewById(R.id.btnMonitorSave).setOnClickListener(new SaveMonitorTextListner());

		CheckBox checkBox = (CheckBox) getView().findViewById(R.id.monitor_admin_send_sms_checkbox);
		// The click only asks for confirmation through confirmSwitchChange; the cached value
		// changes only when that dialog's listener runs onMonitorSMSAlertsChecked.
		checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View scrollView) {
				final CheckBox checkImages = (CheckBox)  scrollView;

				ParentAppHelper.confirmSwitchChange(getActivity(), checkImages, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onMonitorSMSAlertsChecked(checkImages);
					}
				});
			}
		});
		final View btnNotesHowItWorks = getView().findViewById(R.id.btnNotesHowItWorks);
		btnNotesHowItWorks.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
				final String appAlias;
				// The branded name is used only for a known phone whose version is in range;
				// otherwise the empty alias makes appName fall back to popup_app_name.
				if(phoneId != null && ParentAppHelper.isVersionInRange(getActivity(), phoneId)){
					appAlias = getString(R.string.rebranding_app_name);
				}else{
					appAlias = "";
				}

				String appName = TextUtils.isEmpty(appAlias) ? getString(R.string.popup_app_name) : appAlias;

				String messageText = getString(R.string.notes_how_it_works, appName);

				RefreshDeviceSettingResponse deviceSettingResponse = DeviceSettingManager.loadDeviceSetting(getContext(), getPhoneId());
				// The message depends on the messenger status only when device settings are cached
				// for this phone. Status "0" picks the not-detected text, "disabled" picks the
				// disabled text, and "notInstalled" keeps the default text.
				if(deviceSettingResponse != null && deviceSettingResponse.getData() != null){
					String storedMsngPackageName = MessengerAppChecker.getMessengerStatus(getContext(), getPhoneId());
					// other statuses keep the default message
					switch (storedMsngPackageName){
						case "0":
							messageText = getString(R.string.notes_how_it_works_not_detected, appName);
							break;
						case "notInstalled":
							messageText = getString(R.string.notes_how_it_works, appName);
							break;
						case "disabled":
							messageText = getString(R.string.notes_how_it_works_disabled, appName);
							break;
					}
				}
				DialogUtils.showMessageDialog(getActivity(),null,messageText);
			}
		});
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// The false passed here differs from the true that refreshGUI passes to the same task.
		RefreshMonitorTextSyncTask refreshMonitorTextSyncTask = new RefreshMonitorTextSyncTask(getActivity(), phoneId, false);
		refreshMonitorTextSyncTask.execute();
	}

	/**
	 * Compares the box with the cached adminSendSms value, treating null as false, and acts only
	 * on a difference. For example, with a cached null and a checked box, true differs from false.
	 * The send flag is then set to true and the new value is saved to the cache; nothing is sent
	 * to the server here.
	 */
	public void onMonitorSMSAlertsChecked(CheckBox checkBoxSMSAlerts) {
		DebugLog.debug(TAG," MonitorCheckBoxSMSAlerts :: onClick");
		Long phoneId =  getPhoneId();
		RefreshMonitorTextResponse response = MonitorTextController.loadMonitorTextFromCache(getActivity(), phoneId);
		if(response != null && response.getData() != null) {
			final boolean isCurrentChecked = response.getData().getAdminSendSms() == null ? false : response.getData().getAdminSendSms();
			if(checkBoxSMSAlerts.isChecked() != isCurrentChecked) {
				ParentAppHelper.getInstance().setActivity(getActivity());
				ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_monitortextSendStatus", Boolean.TRUE);
				ParentAppHelper.updateButtonState(getActivity(), phoneId, "_monitortextSendStatus", R.id.btnMonitorSave);
				MonitorTextController.getInstance().updateCommandStatus(phoneId, false);
				response.getData().setAdminSendSms(checkBoxSMSAlerts.isChecked());
				MonitorTextController.getInstance().saveMonitorTextData(response);
			}
		}
	}

	public void refreshGUI() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshMonitorTextSyncTask refreshMonitorTextSyncTask = new RefreshMonitorTextSyncTask(getActivity(), phoneId, true);
		refreshMonitorTextSyncTask.execute();
	}


	@Override
	public void refreshUIWhenDataReceiveFromGCM(String refreshType, String hintType) {
	}

	@Override
	public void onStart() {
		super.onStart();
		// When isVersion219Supported holds, the checkbox is hidden whatever happens below.
		if (ParentAppHelper.isVersion219Supported(getActivity())) {
			getView().findViewById(R.id.monitor_admin_send_sms_checkbox).setVisibility(View.GONE);
		}
		if(getActivity()!=null && getView()!=null) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// For a phone in the version range this re-enables the input, the add button and the
			// checkbox that disableViewsWhenNoDefaultMessageOrDialerApp turns off.
			if (phoneId != null && ParentAppHelper.isVersionInRange(getActivity(), phoneId)) {
				getView().findViewById(R.id.cbGroupSMSAlerts).setVisibility(View.VISIBLE);
				getView().findViewById(R.id.ilg_reg_txt_monitor_text).setEnabled(true);
				getView().findViewById(R.id.btnAdd).setEnabled(true);
				getView().findViewById(R.id.monitor_admin_send_sms_checkbox).setEnabled(true);
				initSmsRelatedView();
			}
		}
	}

	public void initSmsRelatedView(){
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId == null || getView() == null || getActivity() == null) {
			return;
		}
				// Kids whose version is supported get the SMS label and image, with the
				// how-it-works button hidden. Other kids get the text label, a visible
				// how-it-works button and a label carrying the branded app name.
				if (ParentAppHelper.isVersionSupportedForKid(getActivity(), phoneId)) {
					((TextView) getView().findViewById(R.id.tvSMSAlerts)).setText(getActivity().getString(R.string.lbl_admin_send_sms));
					getView().findViewById(R.id.btnNotesHowItWorks).setVisibility(View.GONE);
					((ImageView) getView().findViewById(R.id.info_icon)).setImageResource(R.drawable.send_sms_info_2_1_9);

					getView().findViewById(R.id.roundLineView).setVisibility(View.INVISIBLE);
				} else {
					((TextView) getView().findViewById(R.id.tvSMSAlerts)).setText(getActivity().getString(R.string.lbl_admin_send_text));
					getView().findViewById(R.id.btnNotesHowItWorks).setVisibility(View.VISIBLE);
					((ImageView) getView().findViewById(R.id.info_icon)).setImageResource(R.drawable.send_text_info_2_1_9);

					TextView monitorAdminSendSmsLabel = (TextView) getView().findViewById(R.id.monitor_admin_send_sms_label);
					monitorAdminSendSmsLabel.setText(getString(R.string.notes_how_it_works, getActivity().getString(R.string.rebranding_app_name)));
				}

	}

	@Deprecated
	private void showCommandStatusAsSending() {
		LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.ll_status);
		linearLayout.setBackgroundColor(getResources().getColor(R.color.command_status_background_0_pending));
		TextView textView = (TextView) getView().findViewById(R.id.tvPhone);
		textView.setTextColor(getResources().getColor(R.color.command_status_text_color_0_pending));

		linearLayout.setVisibility(View.VISIBLE);
		textView.setText(R.string.pending);
	}


	@Override
	public void onStop() {
		DebugLog.debug(TAG, " onStop");
		super.onStop();
	}

	@Override
	protected String getStatusBarWitheName(int phoneId) {
		if(getActivity()!=null) {
			return getString(R.string.popup_app_name);
		} else {
			return null;
		}
	}

	@Override
	protected String getStoreRefKey(int phoneId) {
		// Same key the save request passes as lastGCMResponseStoreKey, so both look up the same
		// stored command response.
		return "_monitortextGCMCommand_Msg";
	}

	@Override
	protected boolean isShowKidPhoneNoDefaultMessageAppIfNeed(){
		// The prompt about the kid phone's default message app is shown only when no premium app
		// code is active.
		final boolean haveSubForLiteVersion = ParentAppHelper.isPremiumAppCodeActive(getActivity());

		return !haveSubForLiteVersion;
	}

	@Override
	protected void disableViewsWhenNoDefaultMessageOrDialerApp() {
		super.disableViewsWhenNoDefaultMessageOrDialerApp();
		//Disable current Views
		if(getView()!=null) {
			getView().findViewById(R.id.ilg_reg_txt_monitor_text).setEnabled(false);
			getView().findViewById(R.id.btnAdd).setEnabled(false);
			getView().findViewById(R.id.monitor_admin_send_sms_checkbox).setEnabled(false);
		}
	}

	public void onBackPressed() {
		DebugLog.debug(TAG, " onBackPressed ");
		// Back always shows a new MainFragment instead of popping the back stack.
		showLowerLevelFragment(new MainFragment());
	}
}
