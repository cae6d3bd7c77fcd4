/*
 * Makes sure the cached settings of one child phone exist, refreshing them from the server when
 * missing or when forced, then copies the cached values into whichever settings screen is shown.
 * doInBackground seeds the original copy from the cache when only the cache exists, runs
 * RefreshDeviceSettingHelper when needed and returns true. onPostExecute acts only for the current
 * child phone and branches on ParentAppHelper.currentFragment: the Android device settings screen,
 * the messaging settings screen, or the iOS screen, which only gets its command status updated.
 * Views are looked up by id on the activity and most are skipped when absent.
 */
package com.teldelin.parentapp.asynctask;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.MessagingSettingsFragment;
import com.teldelin.parentapp.fragment.ios.DeviceSettingsIOSFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.MessengerAppChecker;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.RefreshDeviceSettingRequest;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

public class RefreshDeviceSettingSyncTask extends BaseRefreshAsyncTask<String, Void, Boolean> {
	private static final String TAG = RefreshDeviceSettingSyncTask.class.getSimpleName();

	private RefreshDeviceSettingResponse response;
	/**
	 * Shared DeviceSettingManager instance; it is bound to the activity in each constructor and
	 * bound again in onPostExecute before it is used.
	 */
	private DeviceSettingManager deviceSettingManager;
	private RefreshDeviceSettingRequest request;

	private Activity activity;
	private Long phoneId;
	/**
	 * Passed unchanged to the shown fragment's commonHandleCommandStatus call.
	 */
	private boolean justReceivedNotStored;
	
	
	/**
	 * Leaves forceRefresh and showDialog to the base class constructor's defaults.
	 */
	public RefreshDeviceSettingSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored) {
		super(activity);
		this.activity = activity;
		this.phoneId = phoneId;
		this.deviceSettingManager = DeviceSettingManager.getInstance();
		deviceSettingManager.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}
	
	public RefreshDeviceSettingSyncTask(Activity activity, Long phoneId, boolean justReceivedNotStored, boolean forceRefresh, boolean showDialog) {
		super(activity, forceRefresh, showDialog) ;
		this.activity = activity;
		this.phoneId = phoneId;
		this.deviceSettingManager = DeviceSettingManager.getInstance();
		deviceSettingManager.setActivity(activity);
		this.justReceivedNotStored = justReceivedNotStored;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		DebugLog.debug(this.getClass().getSimpleName(), " doInBackground ");
		
		// Both copies are read before any refresh, so the cache value here reflects storage before
		// this run.
		RefreshDeviceSettingResponse deviceSettingCache = DeviceSettingManager.loadDeviceSetting(activity, phoneId);
		RefreshDeviceSettingResponse originalDeviceSetting = DeviceSettingManager.loadOriginalDeviceSetting(activity, phoneId);
		
		// When only the cached copy exists it is merged into the original copy, so a baseline
		// exists even for settings cached earlier.
		if (originalDeviceSetting == null&& deviceSettingCache != null) {
			DeviceSettingManager.mergeOriginalDeviceSetting(activity, phoneId,deviceSettingCache, true, true, true);
		}
		
		// The helper writes its result to storage and its outcome is not checked, so this method
		// returns true whether or not the server call worked.
		if (isForceRefresh() || deviceSettingCache==null) {
			new RefreshDeviceSettingHelper().execute(activity, phoneId);
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		DebugLog.debug(this.getClass().getSimpleName(), " onPostExecute ");
		boolean isCurrent;
		// All screen updates are skipped when the task's phone is no longer the current child
		// phone.
		isCurrent = ParentAppHelper.isCurrentKidsPhone(activity,phoneId);

        
		if(isCurrent){
			
			if (ParentAppHelper.currentFragment instanceof DeviceSettingFragment) {
				deviceSettingManager = DeviceSettingManager.getInstance();
				deviceSettingManager.setActivity(activity);
				SwitchCompat deviceSettingSwitch = ((SwitchCompat)activity.findViewById(R.id.switch_daily_report));
				SwitchCompat timeChangeAlertSwitch = ((SwitchCompat) activity.findViewById(R.id.switch_timechangealert));
				SwitchCompat uninstallProtectionSwitch = ((SwitchCompat) activity.findViewById(R.id.sc_uninstallprotect));
				TextView accessibilityStatusView = ((TextView) activity.findViewById(R.id.tv_antitamper_status));
				TextView usageAccessStatusView = ((TextView) activity.findViewById(R.id.tv_usage_stats_status));
				TextView deviceNameTextView = (TextView) activity.findViewById(R.id.et_name);
				TextView phoneNumberTextView = (TextView) activity.findViewById(R.id.et_number);
				
				// This reads through the manager's own state rather than by phoneId, unlike the
				// messaging branch below, which loads by phoneId.
				RefreshDeviceSettingResponse deviceSettingCache = deviceSettingManager.loadDeviceSettingDataFromDB();
				
				if(deviceSettingCache!=null && deviceSettingCache.getData()!=null) {
					DeviceSetting ds = deviceSettingCache.getData();
					
					// Each Boolean flag is checked for null before use because setChecked takes a
					// primitive and unboxing null would throw.
					if(deviceSettingSwitch!=null && ds!=null && ds.getDailyReport()!=null) {
						deviceSettingSwitch.setChecked(ds.getDailyReport());
						if(ds.getDailyReport()) {
							deviceSettingSwitch.setChecked(true);
						} else {
							deviceSettingSwitch.setChecked(false);
						}
					}
					
					if(timeChangeAlertSwitch!=null && ds!=null && ds.getSendTimeChangeAlertByText()!=null) {
						timeChangeAlertSwitch.setChecked(ds.getSendTimeChangeAlertByText());
						if(ds.getSendTimeChangeAlertByText()) {
							timeChangeAlertSwitch.setChecked(true);
						}
						else {
							timeChangeAlertSwitch.setChecked(false);
						}
					}
					
					// The description depends on the device status as well as the flag: enabled
					// with status 0 gives the "enabled" text and any other status gives the
					// "enable" text; disabled with status 1 gives the "not enabled" text and any
					// other status gives the base warning.
					if (ds != null && ds.getUninstallProtection() != null) {
						if (uninstallProtectionSwitch != null) {
							uninstallProtectionSwitch
									.setChecked(ds.getUninstallProtection());
							TextView uninstallProtectionDescription = (TextView) activity.findViewById(R.id.tv_uninstallprotect);
							if (ds.getUninstallProtection()) {
								uninstallProtectionSwitch.setChecked(true);
								if (ParentAppHelper.getDeviceStatus(activity)==0) {
									uninstallProtectionDescription.setText(R.string.warn_text_uninstall_protection_enabled);
								} else {
									
									uninstallProtectionDescription.setText(R.string.warn_text_uninstall_protection_enable);
								}
							} else {
								uninstallProtectionSwitch.setChecked(false);
								if (ParentAppHelper.getDeviceStatus(activity)==0) {
									uninstallProtectionDescription.setText(R.string.warn_text_uninstall_protection);
								} else if (ParentAppHelper.getDeviceStatus(activity)==1) {
									uninstallProtectionDescription.setText(R.string.warn_text_uninstall_protection_not_enabled);
								} else {
									uninstallProtectionDescription.setText(R.string.warn_text_uninstall_protection);
								}
							}
						}
					}

					LinearLayout accessibilityLayout = (LinearLayout) activity.findViewById(R.id.anti_tamper_area);

					// A null accessibility flag hides the whole anti-tamper area; otherwise the
					// status and description are set, for example false gives the plain switch
					// label and the "not enabled" warning for every device status.
					if (ds != null && ds.getAccessibilityServiceEnabled() != null &&
							accessibilityStatusView != null) {
						accessibilityStatusView.setText(R.string.accessibility_switch_enabled);
						TextView accessibilityDescription = (TextView) activity.findViewById(R.id.accessbility_description);
						if (ds.getAccessibilityServiceEnabled()) {
							accessibilityStatusView.setText(R.string.accessibility_switch_enabled);
							if (ParentAppHelper.getDeviceStatus(activity)==0) {
								accessibilityDescription.setText(R.string.accessibility_warn_text_enabled);
							} else {
								accessibilityDescription.setText(R.string.accessibility_warn_text_enabled);
							}
						} else {
							accessibilityStatusView.setText(R.string.accessibility_switch);
							if (ParentAppHelper.getDeviceStatus(activity)==0) {
								accessibilityDescription.setText(R.string.accessibility_warn_text_not_enabled);
							} else if (ParentAppHelper.getDeviceStatus(activity)==1) {
								accessibilityDescription.setText(R.string.accessibility_warn_text_not_enabled);
							} else {
								accessibilityDescription.setText(R.string.accessibility_warn_text_not_enabled);
							}
						}
					} else if (ds != null && ds.getAccessibilityServiceEnabled() == null &&
							accessibilityLayout != null) {
						accessibilityLayout.setVisibility(View.GONE);
					}

					LinearLayout usageAccessLayout = (LinearLayout) activity.findViewById(R.id.usage_stats_area);

					// For usage access, device status 1 hides the whole area whether the flag is
					// true or false; other statuses show the enabled or not-enabled text, and a
					// null flag hides the area.
					if (ds != null && ds.getUsageStatsEnabled() != null &&
							usageAccessStatusView != null) {
						usageAccessStatusView.setText(R.string.accessibility_switch_enabled);
						TextView accessibilityDescription = (TextView) activity.findViewById(R.id.usage_access_description);
						if (ds.getUsageStatsEnabled()) {
							usageAccessStatusView.setText(R.string.accessibility_switch_enabled);
							if (ParentAppHelper.getDeviceStatus(activity)==0) {
								accessibilityDescription.setText(R.string.accessibility_warn_text_enabled);
							} else if(ParentAppHelper.getDeviceStatus(activity)==1) {
								usageAccessLayout.setVisibility(View.GONE);
							} else {
								accessibilityDescription.setText(R.string.accessibility_warn_text_enabled);
							}
						} else {
							usageAccessStatusView.setText(R.string.accessibility_switch);
							if (ParentAppHelper.getDeviceStatus(activity)==0) {
								accessibilityDescription.setText(R.string.usage_access_warn_text_not_enabled);
							} else if (ParentAppHelper.getDeviceStatus(activity)==1) {
								usageAccessLayout.setVisibility(View.GONE);
							} else {
								accessibilityDescription.setText(R.string.usage_access_warn_text_not_enabled);
							}
						}
					} else if (ds != null && ds.getUsageStatsEnabled() == null &&
							usageAccessLayout != null) {
						usageAccessLayout.setVisibility(View.GONE);
					}
					 
					// The helper is bound to this activity before the selected phone number is
					// read from it.
					ParentAppHelper.getInstance().setActivity(activity);
					String selectedPhoneNumber = ParentAppHelper.getInstance().getSelectedPhoneNumber();
					if(selectedPhoneNumber!=null && phoneNumberTextView!=null) {
						phoneNumberTextView.setText(selectedPhoneNumber);
					}
					// When no stored name exists the name field falls back to the selected phone
					// number.
					if (deviceNameTextView != null && ds != null && ds.getName() != null) {
						deviceNameTextView.setText(ds.getName());
					} else if (deviceNameTextView != null && selectedPhoneNumber != null) {
						String deviceName = selectedPhoneNumber;
						deviceNameTextView.setText(deviceName);
					}
					
					// Inconsistency codes choose the alert text: 1 uses set 3, 2 uses set 1, and 3
					// or any other value uses set 2.
					if (ds != null && ds.getInconsistency() != null) {
						int code = ds.getInconsistency();
						String title="title";
						String message="message";

						switch (code) {
						case 3:

							title = activity
									.getString(R.string.alert_inconsistency_title2);
							message = activity
									.getString(R.string.alert_inconsistency_text2);

							break;
						case 2:

							title = activity
									.getString(R.string.alert_inconsistency_title1);
							message = activity
									.getString(R.string.alert_inconsistency_text1);

							break;
						case 1:
							title = activity
									.getString(R.string.alert_inconsistency_title3);
							message = activity
									.getString(R.string.alert_inconsistency_text3);
							break;
						default:
							title = activity
									.getString(R.string.alert_inconsistency_title2);
							message = activity
									.getString(R.string.alert_inconsistency_text2);
							
							break;
						}

						MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity);
						builder.setCancelable(false);
						// The Yes button adds no action of its own; it only closes the
						// non-cancelable dialog.
						builder.setPositiveButton(activity.getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						builder.setTitle(title);
						builder.setMessage(message);
						builder.show();

						// The code is cleared and the settings saved again, with false as the
						// third argument, so the same alert does not appear on the next refresh.
						ds.setInconsistency(null);
						DeviceSettingManager.saveDeviceSetting(activity, deviceSettingCache, false);
					}
					

					SwitchCompat daytimeReportSwitch = ((SwitchCompat)activity.findViewById(R.id.sc_daily_report));
					EditText reportTimeEdit = (EditText) activity.findViewById(R.id.daily_report_time_of_day);
					// A missing daytime-report flag turns the switch on.
					if(daytimeReportSwitch!=null&&ds!=null&&ds.getDaytimeReport()!=null) {
						daytimeReportSwitch.setChecked(ds.getDaytimeReport());
					} else if(daytimeReportSwitch!=null&&ds!=null&&ds.getDaytimeReport()==null) {
						daytimeReportSwitch.setChecked(true);
					}

					// The time is shown only when both hour and minute exist, each passed through
					// padTwoDigits and joined with a colon; otherwise 21:00 is shown.
					if(reportTimeEdit!=null&&ds!=null&&ds.getHourOfDaytimeReport()!=null&&ds.getMinuteOfDaytimeReport()!=null) {
						reportTimeEdit.setText(ParentAppHelper.padTwoDigits(ds.getHourOfDaytimeReport().intValue())+":"+ParentAppHelper.padTwoDigits(ds.getMinuteOfDaytimeReport().intValue()));
					} else if (reportTimeEdit != null) {
						reportTimeEdit.setText("21:00");
					}
				}

				((DeviceSettingFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(phoneId, 0, justReceivedNotStored);
				// The send button state is refreshed from the "_devicesettingSendStatus" entry for
				// this phone, targeting the device setting command layout.
				ParentAppHelper.updateButtonState(activity, phoneId, "_devicesettingSendStatus", R.id.setting_command_layout);
			} else if (ParentAppHelper.currentFragment instanceof MessagingSettingsFragment) {
				// Messaging screen branch; the settings are loaded by phoneId through the static
				// loader.
				SwitchCompat mmsSendAttachment = ((SwitchCompat) activity.findViewById(R.id.messaging_settings_switch_picture_allow_send));
				SwitchCompat mmsReceiveAttachment = ((SwitchCompat) activity.findViewById(R.id.messaging_settings_switch_picture_allow_receive));
				LinearLayout mmsSendAttachmentContainer = (LinearLayout) activity.findViewById(R.id.messaging_settings_area_picture_allow_send);
				LinearLayout mmsReceiveAttachmentContainer = (LinearLayout) activity.findViewById(R.id.messaging_settings_area_picture_allow_receive);
				MaterialCheckBox messagingSettingOtherAppsCheckbox = ((MaterialCheckBox) activity.findViewById(R.id.authorise_other_app_receive_send_msg));
				LinearLayout messagingSettingOtherAppsCheckboxContainer = (LinearLayout) activity.findViewById(R.id.messaging_setting_others_checkbox_container);
				TextView mms_setting_continue_tip = (TextView) activity.findViewById(R.id.messaging_settings_press_send);
				TextView message_setting_status = (TextView) activity.findViewById(R.id.message_setting_status);
				TextView message_setting_reason = (TextView) activity.findViewById(R.id.message_setting_reason);

				deviceSettingManager = DeviceSettingManager.getInstance();
				deviceSettingManager.setActivity(activity);

				boolean messengerApp = false;
				boolean allowOtherTextingApps = false;
				
				RefreshDeviceSettingResponse deviceSettingCache = DeviceSettingManager.loadDeviceSetting(activity, phoneId);
				if(deviceSettingCache!=null && deviceSettingCache.getData()!=null) {
					DeviceSetting ds = deviceSettingCache.getData();
					if(ds != null) {
						// Attachment switches are only touched when the messenger flag is stored,
						// and the other-apps checkbox shows the stored value even when that flag
						// is missing.
						if (ds.getMessengerApp() != null) {
							messengerApp = ds.getMessengerApp();
							if (ds.getAllowOtherTextingApps() != null) {
								// This local holds the inverse of the stored flag: when other
								// texting apps are allowed it becomes false and the attachment
								// switches are disabled.
								allowOtherTextingApps = !ds.getAllowOtherTextingApps();
							}
							if(mmsSendAttachment!=null && ds.getMmsSendAttachment()!=null) {
								mmsSendAttachment.setChecked(ds.getMmsSendAttachment()); 
								mmsSendAttachment.setEnabled(allowOtherTextingApps);
							}

							if(mmsReceiveAttachment!=null && ds.getMmsReceiveAttachment()!=null) {
								mmsReceiveAttachment.setChecked(ds.getMmsReceiveAttachment());
								mmsReceiveAttachment.setEnabled(allowOtherTextingApps);
							}
						}
						if (ds.getAllowOtherTextingApps() != null) {
							if (messagingSettingOtherAppsCheckbox != null) {
								messagingSettingOtherAppsCheckbox.setChecked(ds.getAllowOtherTextingApps());
							}
						}
					}
				}

				kidsPhoneId selectedPhone = ParentAppHelper.findKidsPhoneById(activity,phoneId);
				MessengerAppChecker.isSupportedChildApp(selectedPhone);
				// For this kind of child app the other-apps container is made INVISIBLE, keeping
				// its space, in both messenger branches below.
				boolean pgiApp = MessengerAppChecker.isPgiChildApp(selectedPhone);

				// set enable/disable info
				if (messengerApp) {
					// With the messenger app on, the status reads enabled, the reason line is
					// hidden but keeps its space, and the attachment areas are shown.
					if (message_setting_status != null) {
						message_setting_status.setText(R.string.message_setting_status_enabled);
					}

					if (message_setting_reason != null) {
						message_setting_reason.setVisibility(View.INVISIBLE);
					}

					if (mmsSendAttachmentContainer != null) {
						mmsSendAttachmentContainer.setVisibility(View.VISIBLE);
					}
					if (mmsReceiveAttachmentContainer != null) {
						mmsReceiveAttachmentContainer.setVisibility(View.VISIBLE);
					}

					if (messagingSettingOtherAppsCheckboxContainer != null) {
						if (pgiApp) {
							messagingSettingOtherAppsCheckboxContainer.setVisibility(View.INVISIBLE);
						} else {
							messagingSettingOtherAppsCheckboxContainer.setVisibility(View.VISIBLE);
						}
					}

					if (mmsSendAttachment != null) {
						mmsSendAttachment.setEnabled(allowOtherTextingApps);
					}
					if (mmsReceiveAttachment != null) {
						mmsReceiveAttachment.setEnabled(allowOtherTextingApps);
					}
				} else {
					if (mms_setting_continue_tip != null) {
						mms_setting_continue_tip.setVisibility(View.INVISIBLE);
					}
					if (message_setting_status != null) {
						// Status strings map to texts: "0" and any unlisted value give disabled,
						// "1" enabled, "disabled" disabled without sub-function, "notInstalled"
						// not installed, and "enabled" complete but not connected.
						String status = MessengerAppChecker.getMessengerStatus(activity, phoneId);
						int resId = R.string.message_setting_status_disabled;
						switch(status) {
		                    default:
		                    case "0":
		                    	resId = R.string.message_setting_status_disabled;
		                    	break;
		                    case "1":
		                    	resId = R.string.message_setting_status_enabled;
		                    	break;
		                    case "disabled":
		                    	resId = R.string.message_setting_status_disabled_without_sub_function;
		                    	break;
		                    case "notInstalled":
		                    	resId = R.string.message_setting_status_not_installed;
		                    	break;
		                    case "enabled":
		                    	resId = R.string.message_setting_status_complete_but_not_connect;
		                    	break;
		                }
						message_setting_status.setText(resId);
					}
					
					// The reason line is shown with the continue tip while the messenger app is
					// off.
					if (message_setting_reason != null) {
						message_setting_reason.setVisibility(View.VISIBLE);
						message_setting_reason.setText(R.string.mms_setting_continue_tip_registered);
					}

					// Attachment areas are removed from the layout and both switches are disabled
					// whatever their stored values.
					if (mmsSendAttachmentContainer != null) {
						mmsSendAttachmentContainer.setVisibility(View.GONE);
					}
					if (mmsReceiveAttachmentContainer != null) {
						mmsReceiveAttachmentContainer.setVisibility(View.GONE);
					}

					if (messagingSettingOtherAppsCheckboxContainer != null) {
						if (pgiApp) {
							messagingSettingOtherAppsCheckboxContainer.setVisibility(View.INVISIBLE);
						} else {
							messagingSettingOtherAppsCheckboxContainer.setVisibility(View.VISIBLE);
						}
					}

					if (mmsSendAttachment != null) {
						mmsSendAttachment.setEnabled(false);
					}
					if (mmsReceiveAttachment != null) {
						mmsReceiveAttachment.setEnabled(false);
					}
				}
				
				((MessagingSettingsFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(phoneId, 0, justReceivedNotStored);
				// Same send-status refresh as the device screen, but for the messaging send
				// button.
				ParentAppHelper.updateButtonState(activity, phoneId, "_devicesettingSendStatus", R.id.messaging_settings_send_btn);
			} else if(ParentAppHelper.currentFragment instanceof DeviceSettingsIOSFragment) {

				((DeviceSettingsIOSFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(phoneId, 0, justReceivedNotStored);

			}
				
		}
	}
	
}
