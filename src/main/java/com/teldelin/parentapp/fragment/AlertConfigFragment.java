/*
 * Shows and edits the alert settings for the currently selected child device, keeping them in
 * local storage and sending the priority alert part to the server. onCreateView inflates the
 * layout. onViewCreated looks up every view and attaches listeners, and onResume then shows or
 * hides rows by device status and account type and fills the controls from stored data. onResume
 * dereferences fields that only onViewCreated assigns, so it relies on that order. Toggling an
 * alert switch goes through onCheckedChanged, which rewrites the stored AlertConfigData and, for
 * priority switches, the stored critical alert data, then marks the send button as having unsent
 * changes. Quiet time, its start and end times, and the two alert-style checkboxes write straight
 * to the "parrentapp" shared preferences.
 */
package com.teldelin.parentapp.fragment;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.asynctask.RefreshCriticalAlertSettingSyncTask;
import com.teldelin.parentapp.asynctask.UpdateCriticalAlertSyncTask;
import com.teldelin.parentapp.util.AlertHelper;
import com.teldelin.parentapp.util.CriticalAlertManager;
import com.teldelin.parentapp.util.DialogUtils;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.NotificationUtils;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.vo.AlertConfigData;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.CriticalAlertsVo;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshCriticalAlertResponse;
import com.teldelin.parentapp.vo.UpdateCriticalAlertRequest;

import java.util.concurrent.TimeUnit;

/**
 * Implements OnCheckedChangeListener so that one handler, onCheckedChanged, serves every alert
 * switch and the inbound-scan checkbox registered with `this`. The quiet time switch and the
 * alert-style checkboxes use their own anonymous listeners instead.
 */
public class AlertConfigFragment extends BaseParentFragment implements CompoundButton.OnCheckedChangeListener {

	private static final String TAG = "AlertConfigFragment";

	/**
	 * Zero-padded two-digit hours and minutes, so 7 and 5 format as "07:05".
	 */
	private static final String FORMAT = "%02d:%02d";
	
	private ScrollView theScrollView;

	/**
	 * Row containers whose visibility onResume sets per device status and per school licence,
	 * independent of the switch states inside them.
	 */
	private LinearLayout delayedCommandsArea;
	private LinearLayout phoneUsageArea;
	private LinearLayout locationUpdateArea;
	private LinearLayout callBlockArea;
	private LinearLayout smsBlockArea;
	private LinearLayout monitorWordArea;
	private LinearLayout timeChangeArea;
	private LinearLayout contactChangeArea;
	private LinearLayout appInstallArea;
	private LinearLayout powerOnOffArea;
	private LinearLayout kidsAppLogInArea;
    private LinearLayout websiteBlockedArea;
	/**
	 * The two alert-style checkboxes are kept mutually exclusive by their listeners: checking one
	 * unchecks the other.
	 */
	private CheckBox alertVibeOnlyCheckbox;
	private CheckBox alertNoVibeCheckbox;
	/**
	 * Its listener is attached in onResume, not in onViewCreated, so it is detached and reattached
	 * around restoring the stored value.
	 */
	private SwitchMaterial quietTimeButton;
	private EditText fromTime;
	private EditText toTime;

	/**
	 * Record which field opened the time picker, set by the touch listeners just before
	 * showTimeDialog; storeUserQuietTimes reads only isFromTimer to choose the preference key.
	 * Being static, they are shared by every instance of the fragment.
	 */
	public static boolean isFromTimer = false;
	public static boolean isToTimer = false;

	private LinearLayout bullyingAlertArea;
	private LinearLayout violenceAlertArea;
	private LinearLayout drugsAlertArea;
	private LinearLayout suicideAlertArea;
	private LinearLayout pregnancyAlertArea;

	/**
	 * Priority alerts section, hidden in onResume when the feature is not supported and shown
	 * again for app modes 1 and 2.
	 */
	private LinearLayout topArea;
	private LinearLayout priorityAlertsArea;
	private View buttonPriorityAlertsInfo;
	/**
	 * Each master switch sets both the enabled and the outbound flag of one alert category in the
	 * stored critical alert data.
	 */
	private SwitchMaterial switchSuicideAlertMaster;
	private SwitchMaterial switchPregnancyAlertMaster;
	private SwitchMaterial switchViolenceAlertMaster;
	private SwitchMaterial switchDrugsAlertMaster;
	private SwitchMaterial switchBullyingAlertMaster;
	private SwitchMaterial switchSexTalkAlertMaster;
	private SwitchMaterial switchLoveTalkAlertMaster;
	private SwitchMaterial switchProfanityAlertMaster;
	private SwitchMaterial switchDepressionAlertMaster;
	private SwitchMaterial switchPredatorAlertMaster;

	/**
	 * The checkbox sets the inbound flag of all ten categories at once, in onCheckedChanged.
	 */
	private LinearLayout also_scan_MT_SMS_area;
	private CheckBox checkBoxAlsoScanMT_SMS;

	private SwitchMaterial switchDelayedCommands;

	private SwitchMaterial switchPhoneUsageReports;

	private SwitchMaterial locationUpdate;

	private SwitchMaterial appInstall;

	private SwitchMaterial callBlock;

	private SwitchMaterial smsBlock;

	private SwitchMaterial monitorWordMatch;

	private SwitchMaterial timesChanged;

	private SwitchMaterial contactChanged;
	private SwitchMaterial websiteBlocked;

	private SwitchMaterial tamperAlert;
	private SwitchMaterial logInAlert;
	private SwitchMaterial powerOnOff;

	private LinearLayout commandResponseArea;
	private TextView commandResponse;

	/**
	 * Send button for the critical alert settings; its enabled look is driven by the per-phone
	 * "_criticalAlertSendStatus" flag through ParentAppHelper.updateButtonState.
	 */
	private View send;

	private LinearLayout llParentNotificationsArea;

	private Bundle savedInstanceState;

	/**
	 * Read from MainActivity in onViewCreated; in onResume a school account without premium
	 * licence hides most alert rows instead of filling them.
	 */
	private boolean isSchoolAccount = false;
	private boolean isLicensedForPremium = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		// Inflated with attachToRoot false because the fragment framework attaches the returned
		// view itself.
		View contentView =  inflater.inflate(R.layout.fragment_alert_config, container, false);
        return contentView;
	}

    /**
     * Runs on every return to the screen. It sets row visibility by device status, loads the
     * stored alert config and critical alerts for the selected phone into the controls, restores
     * alert style and quiet time from preferences, and adjusts the inbound-scan checkbox for the
     * messaging app state. Statuses other than 0, 1 and 10 leave row visibility as the layout or
     * an earlier call set it.
     */
    @Override
    public void onResume()
    {
    	super.onResume();

    	int deviceStatus = ParentAppHelper.getDeviceStatus(getActivity());

    	// Stays null if the view is gone, and every use below checks for that.
    	TextView txtKidsDetails = null;
    	if (getView() != null)
        {
            txtKidsDetails = (TextView) getView().findViewById(R.id.txt_kids_details);
        }

    	// Status 0 selects the phone detail text and shows every feature row; status 1 selects the
    	// tablet text; status 10 selects the iOS text and hides the most rows.
    	if (deviceStatus == 0)
    	{
			delayedCommandsArea.setVisibility(View.VISIBLE);
			phoneUsageArea.setVisibility(View.VISIBLE);
			locationUpdateArea.setVisibility(View.VISIBLE);
			callBlockArea.setVisibility(View.VISIBLE);
			smsBlockArea.setVisibility(View.VISIBLE);
			monitorWordArea.setVisibility(View.VISIBLE);
			contactChangeArea.setVisibility(View.VISIBLE);
            if (txtKidsDetails != null) {
                txtKidsDetails.setText(R.string.alert_settings_kid_details_phone);
            }
            // Without the feature, the whole priority alert section is hidden.
            if (!ParentAppHelper.isFeatureSupported(getActivity())) {
				topArea.setVisibility(View.GONE);
				priorityAlertsArea.setVisibility(View.GONE);
            }
    	}
    	else if (deviceStatus == 1)
    	{
			delayedCommandsArea.setVisibility(View.VISIBLE);
			phoneUsageArea.setVisibility(View.VISIBLE);
			locationUpdateArea.setVisibility(View.GONE);
			callBlockArea.setVisibility(View.GONE);
			smsBlockArea.setVisibility(View.GONE);
			monitorWordArea.setVisibility(View.GONE);
			contactChangeArea.setVisibility(View.GONE);
            if (txtKidsDetails != null) {
                txtKidsDetails.setText(R.string.alert_settings_kid_details_tablet);
            }
            if (ParentAppHelper.isFeatureSupported(getActivity())) {
            	// For status 1 with the feature, the section stays but the inbound-scan row is
            	// removed.
            	also_scan_MT_SMS_area.setVisibility(View.GONE);
            } else {
				topArea.setVisibility(View.GONE);
				priorityAlertsArea.setVisibility(View.GONE);
            }
    	}
		else if (deviceStatus == 10)
		{
			delayedCommandsArea.setVisibility(View.GONE);
			phoneUsageArea.setVisibility(View.GONE);
			locationUpdateArea.setVisibility(View.GONE);
			callBlockArea.setVisibility(View.GONE);
			smsBlockArea.setVisibility(View.GONE);
			monitorWordArea.setVisibility(View.GONE);
			contactChangeArea.setVisibility(View.GONE);
			appInstallArea.setVisibility(View.GONE);
			powerOnOffArea.setVisibility(View.GONE);
			timeChangeArea.setVisibility(View.GONE);
			kidsAppLogInArea.setVisibility(View.GONE);
			if (txtKidsDetails != null)
			{
				txtKidsDetails.setText(R.string.alert_settings_kid_details_ios);
			}
			if (ParentAppHelper.isFeatureSupported(getActivity())) {
				also_scan_MT_SMS_area.setVisibility(View.GONE);
			} else {
				topArea.setVisibility(View.GONE);
				priorityAlertsArea.setVisibility(View.GONE);
			}
			// App mode 1 or 2 shows the priority section again even when the feature check above
			// hid it; mode 1 additionally hides the parent notifications area.
			int apMode = ParentAppHelper.getDeviceAppMode(getActivity());
			if (apMode == 1 || apMode == 2)
			{
				topArea.setVisibility(View.VISIBLE);
				priorityAlertsArea.setVisibility(View.VISIBLE);
				if (apMode == 1) {
					llParentNotificationsArea.setVisibility(View.GONE);
				}
			}
		}

    	Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

    	// If nothing is stored for this phone, the switches keep whatever state they already had.
    	AlertConfigData data = ParentAppHelper.loadAlertConfig(getActivity(), phoneId);
    	if (data != null)
    	{
            // School accounts without premium get these rows hidden, and their switches are not
            // set from the stored data.
            if (isSchoolAccount && !isLicensedForPremium) {
				phoneUsageArea.setVisibility(View.GONE);
				callBlockArea.setVisibility(View.GONE);
				smsBlockArea.setVisibility(View.GONE);
				monitorWordArea.setVisibility(View.GONE);
				timeChangeArea.setVisibility(View.GONE);
				appInstallArea.setVisibility(View.GONE);
				contactChangeArea.setVisibility(View.GONE);
				powerOnOffArea.setVisibility(View.GONE);
                websiteBlockedArea.setVisibility(View.GONE);
            } else {
				// The listeners are already attached, so a setChecked that changes a switch's
				// state calls onCheckedChanged, which reloads and saves the config with the same
				// value it just read.
				switchPhoneUsageReports.setChecked(data.getPhoneUsageNew());
				callBlock.setChecked(data.getCallBlock());
				smsBlock.setChecked(data.getSmsBlock());
				monitorWordMatch.setChecked(data.getTextMonitor());
				timesChanged.setChecked(data.getTimeOrZoneChange());
				appInstall.setChecked(data.getAppInstall());
				contactChanged.setChecked(data.getContactChange());
				powerOnOff.setChecked(data.getPowerOnOff());
                websiteBlocked.setChecked(data.getWebsiteBlocked());
			}
			// These four switches are filled for every account type.
			tamperAlert.setChecked(data.getDeviceTamper());
			logInAlert.setChecked(data.getKidsAppLogIn());

			locationUpdate.setChecked(data.getLocationUpdate());
			switchDelayedCommands.setChecked(data.getCommandResponses());

		}

    	if (ParentAppHelper.isFeatureSupported(getActivity())) {
			// Critical alerts are read from local storage here; the fresh copy comes from the
			// refresh task started in onViewCreated.
			RefreshCriticalAlertResponse resp = CriticalAlertManager.loadCriticalAlerts(getActivity(), phoneId);
			if (resp != null && resp.getData() != null) {
				CriticalAlertManager.bindCriticalAlerts(this, resp, this);
			}
			// Restores the send button state from the saved unsent-changes flag for this phone.
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_criticalAlertSendStatus", R.id.addPhoneToAlertConfigButton);
		}

		SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);

		alertVibeOnlyCheckbox.setChecked(settings.getBoolean("_alert_style_vibe_only", false));
		alertNoVibeCheckbox.setChecked(settings.getBoolean("_alert_style_no_vibe", false));

		// Detaching first keeps the restore below from running the confirmation dialog or
		// rewriting the preference.
		quietTimeButton.setOnCheckedChangeListener(null);
		quietTimeButton.setChecked(settings.getBoolean("quiet_time_key", false));

		quietTimeButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();

					if (isChecked)
					{
						// On Oreo and later the value is written only when the dialog's OK is
						// pressed; pressing OK also creates notification channel "4" the first
						// time, or otherwise opens the system settings for that channel.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
						{
							final AppPreferences mPreferenceManager = new AppPreferences(getActivity());
							mPreferenceManager.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_4_IS_CREATED").booleanValue();

							MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
							builder.setMessage(getActivity().getString(R.string.alert_settings_switch_message));
							builder.setCancelable(false);

							builder.setPositiveButton(getResources().getString(R.string.button_confirm_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
									editor.putBoolean("quiet_time_key", true);
									editor.apply();
									if(!mPreferenceManager.getBoolean("PREFS_KEY_NOTIFICATION_CHANNEL_4_IS_CREATED")) {
										NotificationUtils.createNotificationChannel(getActivity());
									} else {
										/* intent for channel settings */
										Intent intent;
										intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
										intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
										intent.putExtra(Settings.EXTRA_CHANNEL_ID, "4");

										startActivity(intent);
									}
								}
							});

							// Cancel unchecks the switch, which calls this same listener with
							// false, and that call stores false.
							builder.setNegativeButton(getResources().getString(R.string.button_cancel_label), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
									editor.putBoolean("quiet_time_key", false);
									quietTimeButton.setChecked(false);
								}
							});
							builder.show();
						}
						else
						{
							// Before Oreo the choice is stored without any dialog.
							editor.putBoolean("quiet_time_key", true);
						}
					}
					else
					{
						editor.putBoolean("quiet_time_key", false);
					}

					// On the Oreo path nothing has been put yet at this point, so this apply
					// writes nothing; the dialog buttons write the value.
					editor.apply();

				}
			});

		// Refreshes both time fields from the stored start and end minutes.
		setQuietTimeDisplayTimes();


        if (ParentAppHelper.isVersion219Supported(getActivity())) {

            // A null result skips the adjustment. When the messaging app is reported disabled, a
            // checked inbound-scan box is hidden and an unchecked one is disabled.
            Boolean messageAppValid = getMessagingAppEnabled();
            if (messageAppValid != null) {

                if (getView() != null && !messageAppValid) {
                    boolean isScanMMS_Set = checkBoxAlsoScanMT_SMS.isChecked();
                    if (isScanMMS_Set) {
                        checkBoxAlsoScanMT_SMS.setVisibility(View.GONE);
                    } else {
                        checkBoxAlsoScanMT_SMS.setEnabled(false);
                    }
                }
            }
        }
	}

	/**
	 * Sets the activity title only while attached.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null){
			getActivity().setTitle(R.string.title_alert_settings);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
    /**
     * Finds every view, stores it in a field and attaches listeners; onResume depends on all of
     * these fields being set. The cast requires the host activity to be MainActivity.
     */
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {    	
		super.onViewCreated(view, savedInstanceState);
		if (ParentAppHelper.isFeatureSupported(getActivity())) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// Starts a background refresh of critical alert settings; false is the flag that
			// refreshGUI passes as true.
			new RefreshCriticalAlertSettingSyncTask(getActivity(), phoneId, false).execute();
		}

		isSchoolAccount = ((MainActivity)getActivity()).getIsSchoolAccount();
		isLicensedForPremium = ((MainActivity)getActivity()).isLicensedForPremium();

		delayedCommandsArea = (LinearLayout)view.findViewById(R.id.delayedCommandsArea);
		phoneUsageArea = (LinearLayout)view.findViewById(R.id.phoneUsageArea);
		locationUpdateArea = (LinearLayout)view.findViewById(R.id.locationUpdateArea);
		callBlockArea = (LinearLayout)view.findViewById(R.id.callBlockArea);
		smsBlockArea = (LinearLayout)view.findViewById(R.id.smsBlockArea);
		monitorWordArea = (LinearLayout)view.findViewById(R.id.monitorWordArea);
		contactChangeArea = (LinearLayout)view.findViewById(R.id.contactChangeArea);
		appInstallArea = (LinearLayout)view.findViewById(R.id.appInstallArea);
		timeChangeArea = (LinearLayout)view.findViewById(R.id.timeChangeArea);
		kidsAppLogInArea = (LinearLayout)view.findViewById(R.id.kidsAppLogInArea);
		powerOnOffArea = (LinearLayout)view.findViewById(R.id.powerOnOffArea);
        websiteBlockedArea = (LinearLayout)view.findViewById(R.id.websiteBlockedArea);

		// Posts the critical alert settings for the selected phone; see
		// sendCriticalAlertSettingsToServer.
		send = view.findViewById(R.id.addPhoneToAlertConfigButton);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sendCriticalAlertSettingsToServer();
			}
		});

	    
	    // All ordinary alert switches report to onCheckedChanged, which maps the pressed switch to
	    // one AlertConfigData field.
	    switchDelayedCommands = (SwitchMaterial) view.findViewById(R.id.switchDelayedCommands);
	    switchDelayedCommands.setOnCheckedChangeListener(this);

	    switchPhoneUsageReports = (SwitchMaterial)view.findViewById(R.id.switchPhoneUsageReports);
		switchPhoneUsageReports.setOnCheckedChangeListener(this);

		locationUpdate = (SwitchMaterial)view.findViewById(R.id.locationUpdate);
		locationUpdate.setOnCheckedChangeListener(this);

	    appInstall = (SwitchMaterial) view.findViewById(R.id.appInstall);
	    appInstall.setOnCheckedChangeListener(this);

	    callBlock = (SwitchMaterial) view.findViewById(R.id.callBlock);
	    callBlock.setOnCheckedChangeListener(this);

		smsBlock = (SwitchMaterial) view.findViewById(R.id.smsBlock);
	    smsBlock.setOnCheckedChangeListener(this);

        websiteBlocked = (SwitchMaterial)view.findViewById(R.id.websiteBlocked);
        websiteBlocked.setOnCheckedChangeListener(this);

        monitorWordMatch = (SwitchMaterial) view.findViewById(R.id.monitorWordMatch);
	    monitorWordMatch.setOnCheckedChangeListener(this);

	    timesChanged = (SwitchMaterial) view.findViewById(R.id.timesChanged);
	    timesChanged.setOnCheckedChangeListener(this);

	    contactChanged = (SwitchMaterial) view.findViewById(R.id.contactChanged);
	    contactChanged.setOnCheckedChangeListener(this);

	    tamperAlert = (SwitchMaterial) view.findViewById(R.id.tamperAlert);
	    tamperAlert.setOnCheckedChangeListener(this);

	    logInAlert = (SwitchMaterial) view.findViewById(R.id.logInAlert);
	    logInAlert.setOnCheckedChangeListener(this);

	    powerOnOff = (SwitchMaterial) view.findViewById(R.id.powerOnOff);
	    powerOnOff.setOnCheckedChangeListener(this);

		alertVibeOnlyCheckbox = (CheckBox) view.findViewById(R.id.alertVibeOnlyCheckbox);
		// Checking this box stores true and clears the no-vibrate box; clearing that box fires its
		// own listener, which stores false for it.
		alertVibeOnlyCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					if (isChecked)
					{
						editor.putBoolean("_alert_style_vibe_only", true);
						if (getAlertNoVibeCheckbox(AlertConfigFragment.this).isChecked())
						{
							getAlertNoVibeCheckbox(AlertConfigFragment.this).setChecked(false);
						}
					}
					else
					{
						editor.putBoolean("_alert_style_vibe_only", false);
					}
					editor.apply();
				}
			});

		alertNoVibeCheckbox = (CheckBox) view.findViewById(R.id.alertNoVibrateCheckbox);
		// Mirror of the vibrate-only listener, with the two preference keys swapped.
		alertNoVibeCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
				{
					SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					if (isChecked)
					{
						editor.putBoolean("_alert_style_no_vibe", true);
						if (getAlertVibeOnlyCheckbox(AlertConfigFragment.this).isChecked())
						{
							getAlertVibeOnlyCheckbox(AlertConfigFragment.this).setChecked(false);
						}
					}
					else
					{
						editor.putBoolean("_alert_style_no_vibe", false);
					}
					editor.apply();
				}
			});

		quietTimeButton = (SwitchMaterial) view.findViewById(R.id.quietTimeButton);

		fromTime = (EditText) view.findViewById(R.id.fromTime);
		toTime = (EditText) view.findViewById(R.id.toTime);

		// On finger-up, marks the start field as the target and opens the picker. Returning false
		// lets the EditText handle the touch as usual.
		fromTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isFromTimer = true;
					isToTimer = false;
					showTimeDialog(v);
				}
				return false;
			}
		});

		// Same as the start field, but marks the end field as the target.
		toTime.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					isFromTimer = false;
					isToTimer = true;
					showTimeDialog(v);
				}
				return false;
			}
		});

		{
			theScrollView	= (ScrollView)view.findViewById(R.id.theScrollView);
			topArea = (LinearLayout)view.findViewById(R.id.topArea);
			priorityAlertsArea = (LinearLayout)view.findViewById(R.id.priorityAlertsArea);
			buttonPriorityAlertsInfo = view.findViewById(R.id.button_priority_alerts_info);
			// Opens a dialog whose text depends on device status and messaging app state.
			buttonPriorityAlertsInfo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					showPriorityAlertInfoDialog();
				}
			});

			switchSuicideAlertMaster = (SwitchMaterial) view.findViewById(R.id.switch_suicide_alert_master);
			switchSuicideAlertMaster.setOnCheckedChangeListener(this);

			switchPregnancyAlertMaster = (SwitchMaterial) view.findViewById(R.id.switch_pregnancy_alert_master);
			switchPregnancyAlertMaster.setOnCheckedChangeListener(this);

			switchBullyingAlertMaster = (SwitchMaterial) view.findViewById(R.id.switch_bullying_alert_master);
			switchBullyingAlertMaster.setOnCheckedChangeListener(this);

			switchViolenceAlertMaster = (SwitchMaterial) view.findViewById(R.id.switch_violence_alert_master);
			switchViolenceAlertMaster.setOnCheckedChangeListener(this);

			switchDrugsAlertMaster = (SwitchMaterial) view.findViewById(R.id.switch_drugs_alert_master);
			switchDrugsAlertMaster.setOnCheckedChangeListener(this);

			switchSexTalkAlertMaster = view.findViewById(R.id.switch_sext_talk_alert_master);
			switchSexTalkAlertMaster.setOnCheckedChangeListener(this);
			switchLoveTalkAlertMaster = view.findViewById(R.id.switch_love_talk_alert_master);
			switchLoveTalkAlertMaster.setOnCheckedChangeListener(this);
			switchProfanityAlertMaster = view.findViewById(R.id.switch_profanity_alert_master);
			switchProfanityAlertMaster.setOnCheckedChangeListener(this);
			switchDepressionAlertMaster = view.findViewById(R.id.switch_depression_alert_master);
			switchDepressionAlertMaster.setOnCheckedChangeListener(this);
			switchPredatorAlertMaster = view.findViewById(R.id.switch_predator_alert_master);
			switchPredatorAlertMaster.setOnCheckedChangeListener(this);


			also_scan_MT_SMS_area = (LinearLayout)view.findViewById(R.id.also_scan_MT_SMS_area);
			checkBoxAlsoScanMT_SMS = (CheckBox)view.findViewById(R.id.checkBox_also_scan_MT_SMS);
			// Registered with the shared handler, which turns its state into the inbound flag of
			// every category.
			checkBoxAlsoScanMT_SMS.setOnCheckedChangeListener(this);

			commandResponse = (TextView)view.findViewById(R.id.delayed_commands_switch_text);
			commandResponseArea = (LinearLayout)view.findViewById(R.id.linearLayoutOdChkBox);

			// Alert style checkboxes are hidden on Oreo and later
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				view.findViewById(R.id.checkBoxes).setVisibility(View.GONE);
				view.findViewById(R.id.alertVibeOnlyCheckbox).setVisibility(View.GONE);
				view.findViewById(R.id.alertNoVibrateCheckbox).setVisibility(View.GONE);
			}
		}

		llParentNotificationsArea = (LinearLayout)view.findViewById(R.id.parentNotificationsArea);
		
	}

	/**
	 * The same key for every position; it matches lastGCMResponseStoreKey used when sending.
	 */
	@Override
	protected String getStoreRefKey(int position) {
		return "_criticalAlertGCMCommand_Msg";
	}

	@Override
	protected String getStatusBarWitheName(int position) {
		// Returns null when detached, since getString needs an attached fragment.
		if (getActivity() != null) {
			return getString(R.string.alert_settings_status_name);
		}
		return null;
	}

	/**
	 * Reapplies the app-mode rule for device type 10 after new child info arrives. It shows the
	 * parent notifications area first so that mode 2 always leaves it visible and mode 1 leaves it
	 * hidden.
	 */
	@Override
	protected void doUpdateUIAfterNewKidInfo() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		int deviceType = ParentAppHelper.getDeviceType(getActivity(), phoneId);
		if (deviceType == 10) {
			int appMode = ParentAppHelper.getDeviceAppMode(getActivity());
			if (appMode == 1 || appMode == 2) {
				topArea.setVisibility(View.VISIBLE);
				priorityAlertsArea.setVisibility(View.VISIBLE);
				llParentNotificationsArea.setVisibility(View.VISIBLE);
				if (appMode == 1) {
					llParentNotificationsArea.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Each call reloads the stored config for the selected phone, updates the one field matching
	 * the switch and saves it back. A priority switch or the inbound checkbox matches none of the
	 * first chain, so the config is saved unchanged and the second block handles it.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		AlertConfigData data = ParentAppHelper.loadAlertConfig(getActivity(), phoneId);
	   	if (buttonView.equals(switchDelayedCommands))
	   	{
	   		data.setCommandResponses(isChecked);	   		
	   	}
	   	else if (buttonView.equals(switchPhoneUsageReports))
	   	{
	   		data.setPhoneUsageNew(isChecked);
	   	}
		else if (buttonView.equals(locationUpdate))
		{
			data.setLocationUpdate(isChecked);
		}
	   	else if (buttonView.equals(appInstall))
	   	{
			data.setAppInstall(isChecked);
		}
	   	else if (buttonView.equals(callBlock))
	   	{
	   		data.setCallBlock(isChecked);
	   	}
	   	else if (buttonView.equals(smsBlock))
	   	{
	   		data.setSmsBlock(isChecked);
	   	}
        else if (buttonView.equals(monitorWordMatch))
	   	{
	   		data.setTextMonitor(isChecked);
	   	}
	   	else if (buttonView.equals(timesChanged))
	   	{
	   		data.setTimeOrZoneChange(isChecked);
	   	}
	   	else if (buttonView.equals(contactChanged))
	   	{
	   		data.setContactChange(isChecked);
	   	}
	   	else if (buttonView.equals(tamperAlert))
	   	{
	   		data.setDeviceTamper(isChecked);
	   	}
	   	else if (buttonView.equals(logInAlert))
	   	{
	   		data.setKidsAppLogIn(isChecked);
	   	}
	   	else if (buttonView.equals(powerOnOff))
	   	{
	   		data.setPowerOnOff(isChecked);
	   	}
        else if (buttonView.equals(websiteBlocked))
        {
            data.setWebsiteBlocked(isChecked);
        }

		// Runs for every control that uses this handler, including the priority switches.
		ParentAppHelper.saveAlertConfig(getActivity(), phoneId, data);

		// Priority switches and the inbound-scan checkbox update the locally stored critical alert
		// data rather than AlertConfigData.
		if (buttonView.equals(switchSuicideAlertMaster)
				|| buttonView.equals(switchPregnancyAlertMaster)
				|| buttonView.equals(switchViolenceAlertMaster)
				|| buttonView.equals(switchDrugsAlertMaster)
				|| buttonView.equals(switchBullyingAlertMaster)
				|| buttonView.equals(checkBoxAlsoScanMT_SMS)
				|| buttonView.equals(switchSexTalkAlertMaster)
				|| buttonView.equals(switchLoveTalkAlertMaster)
				|| buttonView.equals(switchProfanityAlertMaster)
				|| buttonView.equals(switchDepressionAlertMaster)
				|| buttonView.equals(switchPredatorAlertMaster)
		) {
			RefreshCriticalAlertResponse resp = CriticalAlertManager.loadCriticalAlerts(getActivity(), phoneId);
			if (resp != null) {
				CriticalAlertsVo data2 = resp.getData();

				if (buttonView.equals(switchSuicideAlertMaster)) {
					data2.setSuicideAlertEnabled(isChecked);
					data2.setSuicideAlertOutboundEnabled(isChecked);
				} else if (buttonView.equals(switchPregnancyAlertMaster)) {
					data2.setPregnancyAlertEnabled(isChecked);
					data2.setPregnancyAlertOutboundEnabled(isChecked);
				} else if (buttonView.equals(switchViolenceAlertMaster)) {
					data2.setViolenceAlertEnabled(isChecked);
					data2.setViolenceAlertOutboundEnabled(isChecked);
				} else if (buttonView.equals(switchBullyingAlertMaster)) {
					data2.setBullyingAlertEnabled(isChecked);
					data2.setBullyingAlertOutboundEnabled(isChecked);
				} else if (buttonView.equals(switchDrugsAlertMaster)) {
					data2.setDrugAbuseAlertEnabled(isChecked);
					data2.setDrugAbuseAlertOutboundEnabled(isChecked);
				}
				else if (buttonView.equals(switchSexTalkAlertMaster)) {
					data2.setSexTalkAlertEnabled(isChecked);
					data2.setSexTalkAlertOutboundEnabled(isChecked);
				}
				else if (buttonView.equals(switchLoveTalkAlertMaster)) {
					data2.setLoveTalkAlertEnabled(isChecked);
					data2.setLoveTalkAlertOutboundEnabled(isChecked);
				}
				else if (buttonView.equals(switchProfanityAlertMaster)) {
					data2.setProfanityAlertEnabled(isChecked);
					data2.setProfanityAlertOutboundEnabled(isChecked);
				}
				else if (buttonView.equals(switchDepressionAlertMaster)) {
					data2.setDepressionAlertEnabled(isChecked);
					data2.setDepressionAlertOutboundEnabled(isChecked);
				}
				else if (buttonView.equals(switchPredatorAlertMaster)) {
					data2.setPredatorAlertEnabled(isChecked);
					data2.setPredatorAlertOutboundEnabled(isChecked);
				}
				// Checking sets every category's inbound flag to true and unchecking sets them all
				// to false; the master switches leave inbound flags alone.
				if (buttonView.equals(checkBoxAlsoScanMT_SMS)) {
					if (isChecked) {
						data2.setSuicideAlertInboundEnabled(true);
						data2.setPregnancyAlertInboundEnabled(true);
						data2.setViolenceAlertInboundEnabled(true);
						data2.setDrugAbuseAlertInboundEnabled(true);
						data2.setBullyingAlertInboundEnabled(true);
						data2.setSexTalkAlertInboundEnabled(true);
						data2.setLoveTalkAlertInboundEnabled(true);
						data2.setProfanityAlertInboundEnabled(true);
						data2.setDepressionAlertInboundEnabled(true);
						data2.setPredatorAlertInboundEnabled(true);
					} else {
						data2.setSuicideAlertInboundEnabled(false);
						data2.setPregnancyAlertInboundEnabled(false);
						data2.setViolenceAlertInboundEnabled(false);
						data2.setDrugAbuseAlertInboundEnabled(false);
						data2.setBullyingAlertInboundEnabled(false);
						data2.setSexTalkAlertInboundEnabled(false);
						data2.setLoveTalkAlertInboundEnabled(false);
						data2.setProfanityAlertInboundEnabled(false);
						data2.setDepressionAlertInboundEnabled(false);
						data2.setPredatorAlertInboundEnabled(false);
					}
				}
				resp.setData(data2);

				// The changed data is only saved locally here; it reaches the server when the send
				// button is pressed.
				CriticalAlertManager.saveCriticalAlerts(getActivity(), resp);

				// Marks this phone as having unsent changes. A status code of 1001 during sending
				// clears the flag again.
				ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_criticalAlertSendStatus", true);
				ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_criticalAlertSendStatus", R.id.addPhoneToAlertConfigButton);

				CriticalAlertManager.getInstance().setActivity(getActivity());
				// Passes the activity to the shared manager before calling updateStatus, which is
				// given the phone id and false.
				CriticalAlertManager.getInstance().updateStatus(phoneId, false);
			}
		}
	}

	/**
	 * Static accessors the anonymous checkbox listeners use to reach the other checkbox through
	 * the fragment instance.
	 */
	static CheckBox getAlertNoVibeCheckbox(AlertConfigFragment alertConfigFragement)
	{
		return alertConfigFragement.alertNoVibeCheckbox;
	}


	static CheckBox getAlertVibeOnlyCheckbox(AlertConfigFragment alertConfigFragement)
	{
		return alertConfigFragement.alertVibeOnlyCheckbox;
	}


	/**
	 * Does nothing unless a positive phone id is selected. It builds the request from
	 * UpdateCriticalAlertSyncTask, fills it with receive code 940 for the phone, and posts it as
	 * JSON to "/rest/criticalalertsetting". It then reacts to status codes from the helper.
	 */
	private void sendCriticalAlertSettingsToServer() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId != null && phoneId > 0) {

			UpdateCriticalAlertSyncTask task = new UpdateCriticalAlertSyncTask(getActivity(), phoneId);
			UpdateCriticalAlertRequest req = task.preCreateRequest();

			ParentAppHelper.fillRequestForPhone(getActivity(), req, 940, phoneId);

			{
				HttpPostHelper.Builder.start(BaseGCMResponseData.class)
						.url("/rest/criticalalertsetting")
						.activity(getActivity())
						.jobId(1000)
						.phoneId(phoneId)
						.requestCommandCode(110)
						.receiveCommandCode(940)
						.lastGCMResponseStoreKey("_criticalAlertGCMCommand_Msg")
						.isShowPopupWhenTimeout(true)
						.isShowErrorPopup(true)
						.jsonRequest(AppUtils.toJson(req))
						.httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
							@Override
							public void onStatusChange(int code, Bundle extra) {

								// Code 1000 shows the sending status and a progress dialog. Any
								// other code dismisses the progress dialog and runs the common
								// status handling for 940.
								if (code == 1000) {

									if (getActivity() != null) {
										handleCommandStatus(0, phoneId, getString(R.string.command_status_sending), null, false, false);
									}

									showProcessDialog(); // popup progress
								} else {
									if (code == 1001) {
										ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_criticalAlertSendStatus", false);
										ParentAppHelper.updateButtonState(getActivity(), phoneId, "_criticalAlertSendStatus", R.id.addPhoneToAlertConfigButton);
									}

									dismissProcessDialog();
									commonHandleCommandStatus(phoneId, 940);
								}
							}

							@Override
							public void onTimeoutOrKidNotValid() {
								// Timeout or an invalid child device gets the same common
								// handling, without clearing the unsent flag.
								commonHandleCommandStatus(phoneId, 940);
							}
						}).build().execute();
			}

			// Runs right after the post is started, before any status callback, so it shows the
			// flag as it was before sending.
			ParentAppHelper.updateButtonState(getActivity(), phoneId, "_criticalAlertSendStatus", R.id.addPhoneToAlertConfigButton);
		}
	}

	/**
	 * Reacts only to command "940" and only logs the payload; the controls are not updated from
	 * it.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String str_cmd, String jsonString) {
		if (str_cmd.equalsIgnoreCase("940")) {
			Log.d(TAG, "refreshUIWhenDataReceiveFromGCM: " + jsonString);
		}
	}

	/**
	 * Refreshes for the phone currently selected, passing true where onViewCreated passes false.
	 */
	public void refreshGUI() {
        new RefreshCriticalAlertSettingSyncTask(getActivity(), getCurrentSelectedPhoneId(), true).execute();
	}


	/**
	 * Ignores the picked time if the fragment's view is gone. Otherwise it stores the time under
	 * the key chosen by isFromTimer and redraws both fields.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			if (getView() != null) {
				storeUserQuietTimes(hourOfDay, minute);
                setQuietTimeDisplayTimes();
			}
		}
	};

	/**
	 * Stored times are minutes since midnight. Hours are minutes divided by 60 and the minute part
	 * is the remainder, so 1325 gives 22 and 1325 - 1320 = 5, shown as "22:05". The toMinutes call
	 * on a minute value returns it unchanged.
	 */
	private void setQuietTimeDisplayTimes() {
        String strStart =
                String.format(AlertConfigFragment.FORMAT,
                        TimeUnit.MINUTES.toHours(AlertHelper.getQuietTimeStart(getActivity())),
                        TimeUnit.MINUTES.toMinutes(AlertHelper.getQuietTimeStart(getActivity()) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(AlertHelper.getQuietTimeStart(getActivity()))))
                );

        fromTime.setText(strStart);

        String strEnd =
                String.format(AlertConfigFragment.FORMAT,
                        TimeUnit.MINUTES.toHours(AlertHelper.getQuietTimeEnd(getActivity())),
                        TimeUnit.MINUTES.toMinutes(AlertHelper.getQuietTimeEnd(getActivity()) - TimeUnit.HOURS.toMinutes(TimeUnit.MINUTES.toHours(AlertHelper.getQuietTimeEnd(getActivity()))))
                );


        toTime.setText(strEnd);
	}

	/**
	 * Chooses the info text by device status. For status 0 on a version where the messaging check
	 * applies, a null check result shows no dialog; statuses other than 0, 1 and 10 show nothing.
	 */
	private void showPriorityAlertInfoDialog() {
		int deviceStatus = ParentAppHelper.getDeviceStatus(getActivity());

		if (deviceStatus == 0) {

			if (ParentAppHelper.isVersion219Supported(getActivity())) {
				Boolean messageAppValid = getMessagingAppEnabled();

				if (messageAppValid != null) {
					DialogUtils.showMessageDialog(getActivity(), getString(R.string.priority_alert_label), getString(messageAppValid ? R.string.priority_alert_info_messenger : R.string.priority_alert_info_no_messenger));
				}
			} else {
				DialogUtils.showMessageDialog(getActivity(), getString(R.string.priority_alert_label), getString(R.string.priority_alert_info_messenger));
			}


		} else if (deviceStatus == 1) {

			DialogUtils.showMessageDialog(getActivity(), getString(R.string.priority_alert_label), getString(R.string.priority_alert_info_tablet));

		} else if (deviceStatus == 10) {
			DialogUtils.showMessageDialog(getActivity(), getString(R.string.priority_alert_label), getString(R.string.priority_alert_info_ios));
		}
	}

	/**
	 * The picker opens at the stored start time for the start field and at the stored end time for
	 * any other view, in 24-hour mode.
	 */
	private void showTimeDialog(View view) {
        int hour;
        int min;
        if (view == fromTime) {
            hour = AlertHelper.getQuietTimeStartHours(getActivity());
            min = AlertHelper.getQuietTimeStartMinutes(getActivity());
        } else {
            hour = AlertHelper.getQuietTimeEndHours(getActivity());
            min = AlertHelper.getQuietTimeEndMinutes(getActivity());
        }

        TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), mTimeSetListener, hour, min, true);
        timePickerDialog.show();
	}

	/**
	 * Combines hour and minute into minutes since midnight, so 22:05 becomes 22 * 60 + 5 = 1325.
	 * It writes to the start key when isFromTimer is set and to the end key otherwise.
	 */
	private void storeUserQuietTimes(long hourOfDay, long minute) {
		SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// stored as minutes since midnight
		long time = hourOfDay * 60 + minute;
		if (AlertConfigFragment.isFromTimer) {
			editor.putLong("quiet_time_start24_key", time);
		} else {
			editor.putLong("quiet_time_end_24_key", time);
		}
		editor.apply();
	}
}
