/*
 * Persists per-phone device settings and the last monitor-text command result as Gson JSON strings
 * in the "parrentapp" shared preferences, keyed by the kid phone id plus a suffix, and reflects
 * that state in the current activity's status bar. The static load/save pairs handle two copies of
 * each phone's settings: the working copy under "_devicesetting" and a second copy under
 * "_originalDevicesetting". mergeOriginalDeviceSetting seeds the second copy from the working copy
 * and then updates it one field group at a time. The instance methods go through the singleton's
 * activity, so setActivity must be called before updateGcmStatus, saveLocalResponse or
 * updatePhoneLabel. The load-from-DB methods read the phone id stored under "selectedPhoneNewId",
 * which falls back to 0 when it is absent.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.DeviceSetting;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Calendar;
import java.util.List;

import constants.AppControlConstants;

public class DeviceSettingManager extends BaseAppHelper {

	final private static String			TAG			= "x";
	/**
	 * Created eagerly; getInstance returns this same object, and because the field is public and
	 * non-final, callers can also replace it directly.
	 */
	public static DeviceSettingManager	instance	= new DeviceSettingManager();
	private Activity					activity;
	/**
	 * Assigned from the activity on each updatePhoneLabel call, so the activity itself must
	 * implement PhoneLabelListener.
	 */
	private PhoneLabelListener			listener;
	public interface PhoneLabelListener {
		public void onPhoneLabelsUpdated();
	}

	public static DeviceSettingManager getInstance() {
		return instance;
	}

	/**
	 * Returns the working settings for one phone, or null when context or id is null or nothing is
	 * stored. The key is the id's decimal text plus "_devicesetting", so id 42 reads
	 * "42_devicesetting".
	 */
	public static final RefreshDeviceSettingResponse loadDeviceSetting(Context context, Long kidID) {
		if (context != null && kidID != null) {
			// Mode 0 is MODE_PRIVATE, and every method here and in TimeLimitManager uses this same
			// "parrentapp" file, so all their keys share one namespace.
			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
			String devicesettingJson = settings.getString(kidID + "_devicesetting", ""); //$NON-NLS-1$
			// Gson
			if (devicesettingJson.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(devicesettingJson, RefreshDeviceSettingResponse.class);
			}
		}
		return null;
	}

	/**
	 * Same as loadDeviceSetting, but it reads the second copy that saveOriginalDeviceSetting
	 * writes.
	 */
	public static final RefreshDeviceSettingResponse loadOriginalDeviceSetting(Context context, Long kidID) {
		if (context != null && kidID != null) {
			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
			String devicesettingJson = settings.getString(kidID + "_originalDevicesetting", ""); //$NON-NLS-1$
			// Gson
			if (devicesettingJson.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(devicesettingJson, RefreshDeviceSettingResponse.class);
			}
		}
		return null;
	}

	/**
	 * Stores a server settings response and returns the kind of change. It returns a DATA_TYPE
	 * constant for the detailed types, 0 when the response has a phone id but none of those types,
	 * and -1 when there is no phone id or context or response is null. Only the phone-id branch
	 * writes settings; the other branch at most updates the stored password, and only when
	 * savePassword is set.
	 */
	public static final int saveDeviceSetting(Context context, RefreshDeviceSettingResponse response, boolean savePassword) {
		if (context != null && response != null) {
			Gson gson = new Gson();
			// The default payload is the whole response; the detailed branches below replace it
			// with the previously stored settings, carrying only the changed flag.
			String deviceSettingJason = gson.toJson(response);
			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
			int type = 0;
			// Check if a detailed call or detailed SMS setting change
			if (response.getKidPhoneId() != null) {
				// The string id is parsed to a Long so the key matches the one loadDeviceSetting
				// builds.
				Long kidPhoneId = AppUtils.parseLongSafe(response.getKidPhoneId());
				if (AppControlConstants.DATA_TYPE_DETAILED_CALL.equals(response.getDataType())) {
					type = AppControlConstants.DATA_TYPE_DETAILED_CALL;
					// For a detailed-call change, only the collect-detailed-call flag is copied
					// into the stored settings, so the other stored fields survive. If nothing is
					// stored yet, or the stored copy has no data, the incoming response is saved
					// whole. The response must carry data on this path.
					RefreshDeviceSettingResponse originalSetting = loadDeviceSetting(context, kidPhoneId);
					if (originalSetting != null) {
						if (originalSetting.getData() != null) {
							originalSetting.getData().setCollectDetailedCall(response.getData().getCollectDetailedCall());
							deviceSettingJason = gson.toJson(originalSetting);
						}
					}
				} else if (AppControlConstants.DATA_TYPE_DETAILED_SMS.equals(response.getDataType())) {
					// Same merge as the call case, applied to the detailed-SMS flag.
					type = AppControlConstants.DATA_TYPE_DETAILED_SMS;
					RefreshDeviceSettingResponse originalSetting = loadDeviceSetting(context, kidPhoneId);
					if (originalSetting != null) {
						if (originalSetting.getData() != null) {
							originalSetting.getData().setCollectDetailedSms(response.getData().getCollectDetailedSms());
							deviceSettingJason = gson.toJson(originalSetting);
						}
					}
				} else if (AppControlConstants.DATA_TYPE_DETAILED_SMS_AND_CALL.equals(response.getDataType())) {
					// Both flags are copied when the change covers SMS and calls together.
					type = AppControlConstants.DATA_TYPE_DETAILED_SMS_AND_CALL;
					RefreshDeviceSettingResponse originalSetting = loadDeviceSetting(context, kidPhoneId);
					if (originalSetting != null) {
						if (originalSetting.getData() != null) {
							originalSetting.getData().setCollectDetailedSms(response.getData().getCollectDetailedSms());
							originalSetting.getData().setCollectDetailedCall(response.getData().getCollectDetailedCall());
							deviceSettingJason = gson.toJson(originalSetting);
						}
					}
				}
				// Written for every phone-id case, including when the data type matched none of
				// the branches and type stays 0.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString(kidPhoneId + "_devicesetting", deviceSettingJason); //$NON-NLS-1$
				// apply() writes to disk asynchronously, but the in-memory preferences already
				// hold the new value for the next read.
				editor.apply();
				return type;
			}
			else {
				// Without a phone id, only the response's password is kept, under the global
				// "password" key.
				if (savePassword) {
					String password = null;
					if (response.getData() != null) {
						password = response.getData().getPassword();
					}

					String currPassword = settings.getString("password", "");
					// Skips the write when the password is null or unchanged.
					if (password != null && !password.equals(currPassword)) {
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("password", password);
						editor.apply();
					}
				}
			}
		}
		return -1;
	}

	/**
	 * Stores a monitor-text command result under the phone id plus "_devicesettingGCMCommand_Msg".
	 * It needs the activity to be set, and loadMonitorTextDataFromDB reads the result back for the
	 * selected phone.
	 */
	private void saveMonitorTextCommand(GcmCommandParentResponse response) {
		DebugLog.debug(this.getClass().getSimpleName(), " saveMonitorTextGcmCommandResponse "); //$NON-NLS-1$
		SharedPreferences settings = this.activity.getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
		DebugLog.debug(this.getClass().getSimpleName(), " matched !!! ");
		Gson gson = new Gson();
		String jason = gson.toJson(response);
		DebugLog.debug(this.getClass().getSimpleName(), " kidPhoneId !!! " + response.getPhoneId());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(response.getPhoneId() + "_devicesettingGCMCommand_Msg", jason); //$NON-NLS-1$
		DebugLog.debug(this.getClass().getSimpleName(), response.getPhoneId() + "_devicesettingGCMCommand_Msg");
		editor.apply();
	}
	
	/**
	 * Overwrites the second copy for the response's phone; a response without a phone id writes
	 * nothing.
	 */
	public static final void saveOriginalDeviceSetting(Context context, RefreshDeviceSettingResponse response) {
		DebugLog.verbose("robin", "saveOriginalDeviceSettingToDB");
		if (context == null || response == null) {
			return;
		}
		// Gson
		Gson gson = new Gson();
		// save device setting
		if (response.getKidPhoneId() != null) {
			Long kidPhoneId = AppUtils.parseLongSafe(response.getKidPhoneId());
			String deviceSettingJason = gson.toJson(response);
			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString(kidPhoneId + "_originalDevicesetting", deviceSettingJason); //$NON-NLS-1$
			editor.apply();
		}
	}
	
	/**
	 * Applies the chosen field groups (normal settings, detailed SMS flag, detailed call flag)
	 * between a fresh server response and the stored second copy, then saves that copy. Returns
	 * false when context or id is null, when neither stored copy exists, or when either side has
	 * no data; returns true after saving.
	 */
	public static final boolean mergeOriginalDeviceSetting(Context context, Long kidPhoneId, RefreshDeviceSettingResponse normalDeviceSettingResponse, boolean mergeNormal, boolean mergeSMS, boolean mergeCall){
		if (context == null || kidPhoneId == null) {
		return false;
		}
		
		// Get current original setting
		RefreshDeviceSettingResponse originalDeviceSettingResponse = DeviceSettingManager.loadOriginalDeviceSetting(context, kidPhoneId);
		// On first use for this phone, the second copy is seeded from the working copy and read
		// again. If there is no working copy either, saveOriginalDeviceSetting receives null and
		// returns, so the reload stays null and the check below returns false.
		if (originalDeviceSettingResponse == null) {
			DeviceSettingManager.saveOriginalDeviceSetting(context, DeviceSettingManager.loadDeviceSetting(context, kidPhoneId));
			originalDeviceSettingResponse = DeviceSettingManager.loadOriginalDeviceSetting(context, kidPhoneId);
		}
		// normal device setting fetched from server
		DeviceSetting normalSetting = null;
		// original device setting that has the setting that will not be overwritten change
		DeviceSetting originalSetting = null;
		if (originalDeviceSettingResponse!= null && originalDeviceSettingResponse.getData() != null
				&& normalDeviceSettingResponse != null && normalDeviceSettingResponse.getData() != null) {
			normalSetting = normalDeviceSettingResponse.getData();
			originalSetting = originalDeviceSettingResponse.getData();
		} else {
			return false;
		}
		
		// The three flags are independent, and each one makes DeviceSetting copy one group between
		// the two objects. Only originalDeviceSettingResponse is saved afterwards.
		if (mergeNormal) {
			DeviceSetting.copyNormalSetting(normalSetting, originalSetting);
		}
		if (mergeSMS) {
			DeviceSetting.copyCollectDetailedSms(normalSetting, originalSetting);
		}
		if (mergeCall){
			DeviceSetting.copyCollectDetailedCall(normalSetting, originalSetting);
		}
		
		DeviceSettingManager.saveOriginalDeviceSetting(context, originalDeviceSettingResponse);
		return true;
	}
	

	/**
	 * Reads the working settings for the selected phone. With no selection the id defaults to 0,
	 * so the key read is "0_devicesetting".
	 */
	public RefreshDeviceSettingResponse loadDeviceSettingDataFromDB() {
		DebugLog.debug(TAG, " loadDeviceSettingDataFromDB ");

		// The inherited context field is filled from the activity's application context on first
		// use and kept after that.
		if (context == null && this.activity != null) {
			context = this.activity.getApplicationContext();
		}
		if (context != null) {

			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
			long kidPhoneId = settings.getLong("selectedPhoneNewId", 0);
			String devicesettingJson = settings.getString(kidPhoneId + "_devicesetting", ""); //$NON-NLS-1$
			// Gson
			if (devicesettingJson.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(devicesettingJson, RefreshDeviceSettingResponse.class);
			}
		}
		return null;
	}

	/**
	 * Reads the monitor-text result for the selected phone in the same way, or returns null when
	 * there is none.
	 */
	public GcmCommandParentResponse loadMonitorTextDataFromDB() {
		DebugLog.debug(TAG, " loadMonitorTextDataFromDB "); //$NON-NLS-1$

		if (null == context && this.activity != null) {
			context = this.activity.getApplicationContext();
		}
		if (null != context) {
			SharedPreferences settings = context.getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
			long kidPhoneId = settings.getLong("selectedPhoneNewId", 0);
			String devicesettingJason = settings.getString(kidPhoneId + "_devicesettingGCMCommand_Msg", ""); //$NON-NLS-1$
			// Gson
			if (devicesettingJason.length() > 0) {
				Gson gson = new Gson();
				return gson.fromJson(devicesettingJason, GcmCommandParentResponse.class);
			}
		}
		return null;
	}

	/**
	 * Records a locally produced command status. The stored result for the selected phone is
	 * reused when present; otherwise a new one is built with command code 110 and command type
	 * 160. In both cases the description and status are replaced, and the result is saved under
	 * the kidPhoneId argument.
	 */
	public void saveLocalResponse(String message, String kidPhoneId, Integer status) {
		DebugLog.debug(this.getClass().getSimpleName(), " saveLocalResponse "); //$NON-NLS-1$
		GcmCommandParentResponse commandResponse = DeviceSettingManager.getInstance().loadMonitorTextDataFromDB();
		if (commandResponse != null) {
			CommandInfo commandInfo = commandResponse.getCommandInfo();
			// A stored result without command info gets a new one with command type 160, the same
			// as a fresh result.
			if (commandInfo == null) {
				commandInfo = new CommandInfo();
				commandInfo.setCommandType(160);
			}
			commandInfo.setDescription(message);
			commandInfo.setStatus(status);
			commandResponse.setCommandInfo(commandInfo);
		} else {
			commandResponse = new GcmCommandParentResponse();
			commandResponse.setCommandCode(110);
			CommandInfo commandInfo = new CommandInfo();
			commandInfo.setCommandType(160);
			commandInfo.setStatus(status);
			commandInfo.setDescription(message);
			commandResponse.setCommandInfo(commandInfo);
		}
		// Long.valueOf throws NumberFormatException when kidPhoneId is not a decimal number.
		commandResponse.setPhoneId(Long.valueOf(kidPhoneId));
		saveMonitorTextCommand(commandResponse);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Refreshes the command status bar from the stored monitor-text result, and does nothing when
	 * the activity lacks either status view. When the settings fragment is current, the status
	 * goes to that fragment; otherwise the bar shows the description with the execution time, or a
	 * default message when there is no result or no description.
	 */
	public void updateGcmStatus(boolean isCommandDone) {
		DebugLog.debug(this.getClass().getSimpleName(), " GCM 1 "); //$NON-NLS-1$
		TextView commandStatusText = (TextView) activity.findViewById(R.id.status_text);
		LinearLayout commandStatusView = (LinearLayout) activity.findViewById(R.id.progress_status);
		if (commandStatusText == null || commandStatusView == null) {
			return;
		}
		GcmCommandParentResponse commandResponse = loadMonitorTextDataFromDB();
		if (commandResponse != null) {
			if (ParentAppHelper.currentFragment instanceof DeviceSettingFragment) {
				((DeviceSettingFragment) ParentAppHelper.currentFragment).commonHandleCommandStatus(commandResponse.getPhoneId(), 160, isCommandDone);
			}
			else {
				DebugLog.debug(this.getClass().getSimpleName(), " GCM 2 "); //$NON-NLS-1$
				commandStatusText.setTag("GCM");
				// The Calendar starts at now, so a result without an execution time shows the
				// current time.
				Calendar cal = Calendar.getInstance();
				if (commandResponse.getCommandInfo() != null && commandResponse.getCommandInfo().getExecutionTime() != null) {
					cal.setTimeInMillis(commandResponse.getCommandInfo().getExecutionTime());
				}
				if (commandResponse.getCommandInfo() != null && commandResponse.getCommandInfo().getDescription() != null) {
					String commandText = commandResponse.getCommandInfo().getDescription() + " \n " + cal.getTime();
					DebugLog.debug(this.getClass().getSimpleName(), " GCM 3 " + commandText);
					commandStatusText.setText(commandText);
					applyCommandStatusStyle(activity, commandResponse, isCommandDone);
				} else {
					commandStatusText.setText(activity.getResources().getString(R.string.command_response));
					commandStatusText.setTextColor(activity.getResources().getColor(R.color.white));
					commandStatusView.setBackgroundColor(activity.getResources().getColor(R.color.white_transparent));
				}
			}
		} else {
			commandStatusText.setText(activity.getResources().getString(R.string.command_response));
			commandStatusText.setTextColor(activity.getResources().getColor(R.color.white));
			commandStatusView.setBackgroundColor(activity.getResources().getColor(R.color.white_transparent));
		}
	}

	/**
	 * Renames one phone in the stored registration response. The cast makes the activity the
	 * listener, or throws with a message if it does not implement PhoneLabelListener. The matching
	 * entry is renamed and saved back, the helper's cached id list is rebuilt, and the listener is
	 * called whether or not any id matched.
	 */
	public void updatePhoneLabel(String kidPhIdS, String kidPhNameS) {
		try {
			listener = (PhoneLabelListener) this.activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnPhoneLabelUpdateListener");
		}
		SharedPreferences sharedPrefs = activity.getSharedPreferences("parrentapp", 0);
		String jsonObj = sharedPrefs.getString("regResponse", "");
		Gson gson = new Gson();
		// Needs a stored "regResponse": for the empty default, Gson returns null, and the next
		// line then throws.
		RegisterResponse responseObj = gson.fromJson(jsonObj, RegisterResponse.class);
		List<kidsPhoneId> kidPhoneLst = responseObj.getKidsPhoneId();
		if (kidPhoneLst != null && !kidPhoneLst.isEmpty()) {
			for (int idx = 0; idx < kidPhoneLst.size(); idx++) {
				// Ids are compared as decimal text, ignoring case, and only the first match is
				// renamed.
				if (kidPhIdS.equalsIgnoreCase(Long.toString(kidPhoneLst.get(idx).getID()))) {
					kidPhoneLst.get(idx).setName(kidPhNameS);
					// save to shared preference
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putString("regResponse", gson.toJson(responseObj));
					editor.apply();
					// put new data into ParentAppHelper kidsPhoneId list
					ParentAppHelper.cacheKidsPhoneIds(context);
					break;
				}
			}
		} else {
			DebugLog.verbose("setting", "updatePhoneLabel: shouldn't be here");
		}
		listener.onPhoneLabelsUpdated();
	}

}
