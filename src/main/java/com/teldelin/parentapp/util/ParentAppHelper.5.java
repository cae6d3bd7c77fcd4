package com.teldelin.parentapp.util;

import logging.AppLogger;
import webfilter.WebFilterFragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.gson.Gson;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.AppControlFragment;
import com.teldelin.parentapp.fragment.CallBlockFragment;
import com.teldelin.parentapp.fragment.DeviceSettingFragment;
import com.teldelin.parentapp.fragment.LocationFragment;
import com.teldelin.parentapp.fragment.LockSettingFragment;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.fragment.SafeDrivingFragment;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3AppsFragment;
import com.teldelin.parentapp.vo.AlertConfigData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.CriticalAppPermissionsResponse;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.KidsContact;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAllContactsResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;
import com.teldelin.parentapp.vo.RefreshCallBlockResponse;
import com.teldelin.parentapp.vo.RefreshDeviceSettingResponse;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.RegisterResponse;
import com.teldelin.parentapp.vo.ReportSMSLogDaysData;
import com.teldelin.parentapp.vo.ReportSmsLogDayRecords;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParentAppHelper extends BaseAppHelper
{

	/**
	 * Read by updateCommandStatus and refreshFragmentAfterCommand to choose which screen to
	 * refresh; when it matches no case, nothing is refreshed.
	 */
	public static Fragment currentFragment = null;

	private static int statusCode;

	/**
	 * Refreshed from each saved register response.
	 */
	private static List kidsPhoneIds = null;

	public static final RefreshAllApplicationResponse loadAllApplications(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		// An empty string means nothing was stored for this phone, and null is returned.
		final String savedAppSet = parrentappPrefs.getString(kidsPhoneId.toString() + "_allApplications", "");

		RefreshAllApplicationResponse refreshAllApplication = null;

		if (savedAppSet.length() > 0)
		{
			refreshAllApplication = new Gson().fromJson(savedAppSet, RefreshAllApplicationResponse.class);

			// Only a non-empty list is sorted, so callers get stored applications already in
			// order.
			if ((refreshAllApplication.getData() != null) && (!refreshAllApplication.getData().isEmpty()))
			{
				sortKidsApplications(refreshAllApplication.getData());
			}
		}

		return refreshAllApplication;
	}

	public static final void sortKidsApplications(List data)
	{
		// Sorts in place, so the list must be mutable and hold KidsApplication items.
		Collections.sort(data, new Comparator<KidsApplication>()
		{
			@Override
			public int compare(KidsApplication a1, KidsApplication a2)
			{
				// Folds the result of compareApplications into -1, 0 or 1.
				if (ParentAppHelper.compareApplications(a1, a2) > 0)
				{
					return 1;
				}

				if (ParentAppHelper.compareApplications(a1, a2) < 0)
				{
					return -1;
				}

				return 0;
			}
		});
	}

	public static boolean updateCommandStatus(Context context, long id, String appIsSendingCommand, int timeout,
			String commandType)
	{
		return updateCommandStatus(context, id, appIsSendingCommand, timeout, commandType, null);
	}

	/**
	 * Shows the default banner when no command is stored for the phone; otherwise marks the banner
	 * as "GCM" and lets the web filter screen handle the command status.
	 */
	public static void updateCommandStatus(Activity activity, Long kidsPhoneId, String sendStatusKey,
			String commandKey, String description, boolean forceRefresh, String caller)
	{
		if (activity == null)
		{
			return;
		}
		ParentAppHelper.getInstance().setActivity(activity);
		// forceRefresh skips the send-status check and always reads the stored command.
		if (!forceRefresh && getSendStatusChange(activity, kidsPhoneId, sendStatusKey))
		{
			setupTopBanner(activity);
		}
		else
		{
			GcmCommandParentResponse gcmCommandForPhone = loadGcmCommandForPhone(activity, kidsPhoneId, commandKey);
			TextView bannerVariable = (TextView) activity.findViewById(2131296786);

			if (gcmCommandForPhone != null)
			{
				// With a stored command but no banner view, the method returns before tagging.
				if (bannerVariable == null)
				{
					return;
				}
				bannerVariable.setTag("GCM");

				if ((activity instanceof MainActivity))
				{
					Fragment fragment = currentFragment;
					if ((fragment instanceof WebFilterFragment))
					{
						((WebFilterFragment) fragment).commonHandleCommandStatus(kidsPhoneId, 0, forceRefresh);
					}
				}
			}
			else
			{
				LinearLayout bannerLayout = (LinearLayout) activity.findViewById(2131296777);

				if (bannerVariable != null)
				{
					bannerVariable.setText(activity.getResources().getString(2131886539));
					bannerVariable.setTextColor(activity.getResources().getColor(2131099650));
				}

				if (bannerLayout != null)
				{
					bannerLayout.setBackgroundColor(activity.getResources().getColor(2131099808));
				}
			}
		}
	}

	public static final void showCommandDescription(Activity activity, Long kidsPhoneId,
			String defaultDescription, String preferenceKey, String sendingFlag, boolean isOverDefaultDesprition)
	{
		if (activity == null)
		{
			return;
		}
		TextView myTextViewx = (TextView) activity.findViewById(2131296786);
		if (myTextViewx == null)
		{
			return;
		}
		ParentAppHelper.getInstance().setActivity(activity);

		// A set isOverDefaultDesprition flag, or a null preferenceKey, skips the send-status check
		// and goes straight to the stored command.
		if ((!isOverDefaultDesprition) && (preferenceKey != null)
				&& (getSendStatusChange(activity, kidsPhoneId, preferenceKey)))
		{
			setupTopBanner(activity);
			return;
		}
		else
		{
			GcmCommandParentResponse gcmCommandParentResponse = loadGcmCommandForPhone(activity, kidsPhoneId,
					sendingFlag);

			if (gcmCommandParentResponse != null)
			{
				myTextViewx.setTag("GCM");

				// Falls back to the current time when the command has no execution time.
				Calendar gcmDate = Calendar.getInstance();
				if ((gcmCommandParentResponse.getCommandInfo() != null)
						&& (gcmCommandParentResponse.getCommandInfo().getExecutionTime() != null))
				{
					gcmDate.setTimeInMillis(gcmCommandParentResponse.getCommandInfo().getExecutionTime().longValue());
				}
				// The text and style change only when the command carries a description. Otherwise
				// only the "GCM" tag is set.
				if ((gcmCommandParentResponse.getCommandInfo() != null) &&
						(gcmCommandParentResponse.getCommandInfo().getDescription() != null))
				{
					myTextViewx.setText(defaultDescription +
							gcmCommandParentResponse.getCommandInfo().getDescription() + " \n " +
							gcmDate.getTime());

					BaseAppHelper.applyCommandStatusStyle(activity, gcmCommandParentResponse, isOverDefaultDesprition);
				}
			}
		}
	}

	public static Boolean isSafeDrivingEnabled(RefreshSafeDrivingResponse loadSafeDriving)
	{
		if (loadSafeDriving.getData() != null)
		{
			// A null mode counts as disabled. Null data gives null, and a null argument throws.
			return Boolean.valueOf(Boolean.TRUE.equals(loadSafeDriving.getData().getSafeDrivingMode()));
		}

		return null;
	}

	public static final void saveLockUnlockState(Context context, String kidsPhoneId, String keyPostfix,
			String pinCode)
	{
		if (context == null)
		{
			return;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);

		final SharedPreferences.Editor editor = parrentappPrefs.edit();
		// Key is phone id + postfix + "_lockunlock". In SharedPreferences, a null pinCode removes
		// the entry.
		editor.putString(kidsPhoneId + keyPostfix + "_lockunlock", pinCode);
		editor.apply();
	}

	/**
	 * Matches on contactId only and removes just the first match. A contact with an empty id on
	 * either side never matches. The result tells callers whether anything changed.
	 */
	private static final boolean removeContactFromList(List contacts, KidsContact contact)
	{
		boolean ret = false;

		for (final Iterator iterator = contacts.iterator(); iterator.hasNext();)
		{
			final KidsContact kidsContact = (KidsContact) iterator.next();

			if ((!JsonUtils.isEmpty(kidsContact.getContactId()))
					&& (!JsonUtils.isEmpty(contact.getContactId()))
					&& (kidsContact.getContactId().equals(contact.getContactId())))
			{
				iterator.remove();
				ret = true;
				break;
			}
		}

		return ret;
	}

	public static int[] parseHourMinute(String timeValue)
	{
		if (TextUtils.isEmpty(timeValue))
		{
			return null;
		}
		if (timeValue.contains(":"))
		{
			int[] returnValue = new int[2];
			// Expects "H:M" with numeric parts: "08:30" gives {8, 30}. Text without a colon gives
			// null. Any part after a second colon is ignored, and a non-numeric part throws.
			String[] parseValue = timeValue.split(":");
			returnValue[0] = Integer.valueOf(parseValue[0]).intValue();
			returnValue[1] = Integer.valueOf(parseValue[1]).intValue();

			return returnValue;
		}

		return null;
	}

	public static int[] splitMinutesToHourAndMinute(int minAll)
	{
		int[] hourAndMinute = new int[2];

		// 135 gives {2, 15}. Java division truncates toward zero, so -75 gives {-1, -15}.
		int hour = minAll / 60;

		int minute = minAll % 60;

		hourAndMinute[0] = hour;
		hourAndMinute[1] = minute;

		return hourAndMinute;
	}

	public static boolean isDateInFuture(String dateStr)
	{
		boolean isFutureDate = false;
		try
		{
			DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date now = new Date();

			Date saveDate = new Date();

			saveDate = format.parse(dateStr);

			// A time equal to now counts as future, while isPastDateTime needs it strictly before
			// now, so the two never both return true. Null or unparseable text returns false. The
			// text is read in the device's default time zone.
			if ((now.before(saveDate)) || (now.equals(saveDate)))
			{
				isFutureDate = true;
			}
		}
		catch (Exception localException) {}

		return isFutureDate;
	}

	public static boolean isPastDateTime(String dateStr)
	{
		boolean isPastDate = false;
		try
		{
			DateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date now = new Date();

			Date saveDate = new Date();

			saveDate = format.parse(dateStr);

			// Unparseable or null input gives false here too.
			isPastDate = now.after(saveDate);
		}
		catch (Exception localException) {}

		return isPastDate;
	}

	public static final void removePhoneNumberAndSave(Context context, Long kidsPhoneId,
			RefreshAllContactsResponse refreshAllContactsResponse, KidsContact kidsContact)
	{
		if ((refreshAllContactsResponse != null) && (refreshAllContactsResponse.getData() != null)
				&& (removeContactFromList(refreshAllContactsResponse.getData(), kidsContact)))
		{
			// Saves only when a contact was actually removed.
			saveAllContacts(context, kidsPhoneId, refreshAllContactsResponse);
		}
	}

	public static final RefreshAllContactsResponse loadAllContacts(Context context, Long kidsPhoneId)
	{
		if (context == null)
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		// Only context is checked, so kidsPhoneId must be non-null here.
		final String savedAppSet = parrentappPrefs.getString(kidsPhoneId.toString() + "_allContacts", "");

		RefreshAllContactsResponse refreshAllContactsResponse = null;

		if (savedAppSet.length() > 0)
		{
			refreshAllContactsResponse = new Gson().fromJson(savedAppSet, RefreshAllContactsResponse.class);
		}

		return refreshAllContactsResponse;
	}

	public static final void saveSendStatusForPhone(Context context, Long kidsPhoneId, String keyToSave,
			Boolean newStatus)
	{
		if ((kidsPhoneId != null) && (kidsPhoneId.toString() != null))
		{
			saveSendStatus(context, kidsPhoneId.toString(), keyToSave, newStatus);
		}
	}

	public static final void sleepBriefly()
	{
		try
		{
			// Blocks the calling thread for 2 seconds.
			Thread.sleep(2000L);
		}
		catch (InterruptedException localInterruptedException)
		{
			localInterruptedException.printStackTrace();
		}
	}

	public static final void sleepWithBackoff(int retryCount)
	{
		try
		{
			// Waits 3 s per attempt: retryCount 0 waits 3 s, 2 waits 9 s. On interrupt the flag is
			// set again so the caller can still see it.
			Thread.sleep((retryCount + 1) * 3000);
		}
		catch (InterruptedException localInterruptedException)
		{
			Thread.currentThread().interrupt();
		}
	}

	public static final boolean shouldRetryPurchaseCheck(Context context)
	{
		if (context == null)
		{
			return false;
		}

		final SharedPreferences parrentapp = context.getSharedPreferences("parrentapp",
				0);

		// Defaults to true when the flag was never saved, so the check is retried.
		return parrentapp.getBoolean("saveFailedCheckPurchaseStatusForAllKids", true);
	}

	public static final void removeCallBlockContact(Context context, Long kidsPhoneId,
			KidsContact kidsContact)
	{
		if ((context == null) || (kidsPhoneId == null) || (kidsContact == null))
		{
			return;
		}

		RefreshCallBlockResponse refreshCallBlockResponse = CallBlockManager.loadCallBlockResponse(context, kidsPhoneId);

		if ((refreshCallBlockResponse != null) && (refreshCallBlockResponse.getData() != null)
				&& (refreshCallBlockResponse.getData().getContacts() != null)
				&& (removeContactFromList(refreshCallBlockResponse.getData().getContacts(), kidsContact)))
		{
			// Writes back only when the call-block list changed.
			CallBlockManager.saveCallBlockResponse(context, kidsPhoneId, refreshCallBlockResponse);
		}
	}

	public static final RefreshAppControlResponse loadAppControl(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final String savedSettings = parrentappPrefs.getString(kidsPhoneId + "_appcontrol", "");

		RefreshAppControlResponse refreshAppControlResponse = null;

		if (savedSettings.length() > 0)
		{
			refreshAppControlResponse = new Gson().fromJson(savedSettings, RefreshAppControlResponse.class);
		}

		return refreshAppControlResponse;
	}

	public static final void saveIosAppSchedule(Context context, String kidsPhoneId,
			RefreshIosAppScheduleResponse refreshIosAppScheduleResponse)
	{
		if ((context == null) || (kidsPhoneId == null) || (refreshIosAppScheduleResponse == null))
		{
			return;
		}

		Gson gson = new Gson();
		String jsonSettingResponse = gson.toJson(refreshIosAppScheduleResponse);

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final SharedPreferences.Editor editor = parrentappPrefs.edit();

		editor.putString(kidsPhoneId + "_ios_app_schedule", jsonSettingResponse);
		editor.apply();
	}

	public static void refreshFragmentAfterCommand(Activity activity, int command, Long kidsPhoneId,
			boolean hasError)
	{
		if (activity == null)
		{
			return;
		}
		boolean currentPhoneSelected = (isCurrentKidsPhone(activity, kidsPhoneId));
		if (currentPhoneSelected)
		{
			// Acts only while this phone is selected and the screen paired with the command is
			// showing. Any other combination does nothing.
			if ((command == 500) && ((currentFragment instanceof LocationFragment)))
			{
				((LocationFragment) currentFragment).refreshGUIWithCommandResponse();
			}
			else if ((command == 320) && ((currentFragment instanceof LocationFragment)))
			{
				// nothing to refresh for this command on the location screen
			}
			else if ((command == 130) && ((currentFragment instanceof MonitorTextFragment)))
			{
				MonitorTextController.getInstance().setActivity(activity);
				MonitorTextController.getInstance().updateCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 140) && ((currentFragment instanceof TrackFragment)))
			{
				TrackLocationHelper.getInstance().setActivity(activity);
				TrackLocationHelper.getInstance().handleCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 120) && ((currentFragment instanceof LockSettingFragment)))
			{
				LockSettingHelper.getInstance().setActivity(activity);
				LockSettingHelper.getInstance().updateLockSettingView(kidsPhoneId, true);
			}
			else if ((command == 150) && ((currentFragment instanceof TimeLimitsFragment)))
			{
				TimeLimitManager.getInstance().setActivity(activity);
				TimeLimitManager.getInstance().updateSendStatus(kidsPhoneId, true);
			}
			else if ((command == 170) && ((currentFragment instanceof CallBlockFragment)))
			{
				CallBlockManager.getInstance().setActivity(activity);
				CallBlockManager.getInstance().handleCommandStatus(kidsPhoneId, true);
			}
			else if ((command == 210) && ((currentFragment instanceof SafeDrivingFragment)))
			{
				SafeDrivingManager.getInstance().setActivity(activity);
				SafeDrivingManager.getInstance().updateSendStatus(kidsPhoneId, true);
			}
			else if ((command == 290) && ((currentFragment instanceof WebFilterFragment)))
			{
				// forceRefresh is true, so the banner is rebuilt from the stored command whatever
				// the send status is.
				updateCommandStatus(activity, kidsPhoneId, "_webfilterSendStatus", "_webfilterGCMCommand_Msg", activity
						.getResources().getString(2131886520), true, "ParentAppHelper - updateCommandStatusOnSMSFallbackSendOrACK");
			}
			else if ((command == 160) && ((currentFragment instanceof DeviceSettingFragment)))
			{
				DeviceSettingManager.getInstance().setActivity(activity);
				DeviceSettingManager.getInstance().updateGcmStatus(true);
			}
			else if (command == 180)
			{
				if ((currentFragment instanceof AppControl3AppsFragment))
				{
					AppControlHelper.getInstance().setActivity(activity);
					AppControlHelper.getInstance().updateSendStatusView(kidsPhoneId, true);
				}
				else if ((currentFragment instanceof AppControlFragment))
				{
					AppControlHelper.getInstance().setActivity(activity);
					AppControlHelper.getInstance().updateSendStatusView(kidsPhoneId, true);
				}
			}
		}
	}

	public static Boolean areAllPermissionsGranted(CriticalAppPermissionsResponse criticalAppPermissionsResponse, String[] permissions)
	{
		// Status -99 counts as not granted. getCommandInfo is dereferenced here, so data with
		// permissions must carry command info.
		if ((criticalAppPermissionsResponse == null)
				|| (criticalAppPermissionsResponse.getData() == null)
				|| (((CriticalAppPermissionsData) criticalAppPermissionsResponse.getData())
				.getPermissions() == null)
				|| (((CriticalAppPermissionsData) criticalAppPermissionsResponse.getData())
				.getPermissions().size() == 0)
				|| ((criticalAppPermissionsResponse.getData().getCommandInfo().getStatus()).intValue() == -99))
		{
			return Boolean.valueOf(false);
		}
		Map<String, String> permissionsGranted = ((CriticalAppPermissionsData) criticalAppPermissionsResponse.getData()).getPermissions();
		int grantedCount = 0;
		for (String permissionName : permissions)
		{
			if ((permissionsGranted.get(permissionName) != null) && ("1".equalsIgnoreCase(permissionsGranted.get(permissionName))))
			{
				grantedCount++;
			}
		}
		// Every name asked for must map to "1", ignoring case. For example, ["a","b"] with {a:"1",
		// b:"0"} counts 1 of 2 and gives false. An empty name array gives true once the checks
		// above pass.
		return Boolean.valueOf(permissions.length == grantedCount);
	}

	public static final AlertConfigData loadAlertConfig(Context context, Long kidsPhoneId)
	{
		AlertConfigData alertConfigData = null;
		if ((context != null) && (kidsPhoneId != null))
		{
			final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
			final String savedConfig = parrentappPrefs.getString(kidsPhoneId.toString() + "_alertConfig", "");

			if (!JsonUtils.isEmpty(savedConfig))
			{
				alertConfigData = new Gson().fromJson(savedConfig, AlertConfigData.class);
			}

			// A default object is returned when nothing is stored. Null comes back only for a null
			// context or phone id.
			if (alertConfigData == null)
			{
				alertConfigData = new AlertConfigData();
			}
		}

		return alertConfigData;
	}

	public static boolean isFetchIntervalExpired(Context context, String configName, String configValue,
			String lastFetchKey, Long intervalSeconds)
	{
		if (context == null)
		{
			return false;
		}

		final AppPreferences appPreferences = new AppPreferences(context);
		com.google.firebase.remoteconfig.a_2.i();
		long lastFetchTime = appPreferences.getLong(lastFetchKey);
		long now = System.currentTimeMillis();

		// a negative stored time means nothing was fetched yet
		return (lastFetchTime < 0L) || (now - lastFetchTime > intervalSeconds.longValue() * 1000L);
	}

	public static boolean hasSmsLogData(ReportSMSLogDaysData smsLogDaysData)
	{
		if (smsLogDaysData == null)
		{
			return false;
		}

		if ((smsLogDaysData.getData() != null) && (!smsLogDaysData.getData().isEmpty()))
		{
			// Looks only at the first day's record: it counts when either message data or app
			// tables are present.
			ReportSmsLogDayRecords records = (ReportSmsLogDayRecords) smsLogDaysData.getData().get(0);
			if (records == null)
			{
				return false;
			}

			if ((records.getData() != null) && (!records.getData().isEmpty()))
			{
				return true;
			}

			if ((records.getAppsDataTables() != null) && (!records.getAppsDataTables().isEmpty()))
			{
				return true;
			}
		}

		return false;
	}

	private static boolean hasOnlyAppsData(ReportSMSLogDaysData smsLogDaysData)
	{
		if (smsLogDaysData == null)
		{
			return false;
		}

		if ((smsLogDaysData.getData() != null) && (!smsLogDaysData.getData().isEmpty()))
		{
			ReportSmsLogDayRecords records = (ReportSmsLogDayRecords) smsLogDaysData.getData().get(0);
			if (records == null)
			{
				return false;
			}

			// True only when message data is null or empty and app tables are present.
			if (((records.getData() == null) || (records.getData().isEmpty()))
					&& (records.getAppsDataTables() != null)
					&& (!records.getAppsDataTables().isEmpty()))
			{
				return true;
			}
		}

		return false;
	}

	public static final boolean saveRegisterResponse(Context context, RegisterResponse registerResponse)
	{
		if ((context == null) || (registerResponse == null))
		{
			return false;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final SharedPreferences.Editor editor = parrentappPrefs.edit();

		editor.putString("regResponse", new Gson().toJson(registerResponse));
		editor.apply();

		// The static id list is updated at once, while the preference write from apply() finishes
		// in the background.
		kidsPhoneIds = registerResponse.getKidsPhoneId();

		return true;
	}

	public static String readAssetFile(Context context, String fileName)
	{
		if (context == null)
		{
			return "";
		}

		StringBuilder content = new StringBuilder();
		try
		{
			InputStream stream = context.getAssets().open(fileName);
			// readLine drops line breaks and lines are joined with no separator, so the result is
			// one run of text. On an IOException, whatever was read so far is returned.
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream, Charset.forName("UTF-8")));
			while (true)
			{
				String line = reader.readLine();
				if (line == null)
				{
					break;
				}

				// lines containing "p.p" are left out
				if (!line.contains("p.p"))
				{
					content.append(line);
				}
			}
			reader.close();
		}
		catch (IOException localIOException) {}

		return content.toString();
	}

	public static Boolean updateSafeDriveAvailable(Activity activity, Long selectedId, Boolean hasSafeDrive)
	{
		RegisterResponse registerResponse = loadRegisterResponse(activity);
		// Null means no register response is stored.
		if (registerResponse == null)
		{
			return null;
		}
		boolean updated = false;
		// Sets the flag only where it is still null, so a value already stored is never
		// overwritten. The response is saved only when something changed.
		for (kidsPhoneId phoneId : registerResponse.getKidsPhoneId())
		{
			if (phoneId.getID().equals(selectedId))
			{
				if (phoneId.getSafeDriveAvailable() == null)
				{
					phoneId.setSafeDriveAvailable(hasSafeDrive);
					updated = true;
				}
			}
		}
		if (updated)
		{
			saveRegisterResponse(activity, registerResponse);
		}
		return Boolean.valueOf(updated);
	}

	public static boolean isKidPhoneBlocked(Context context, Long selectedId)
	{
		return false;
	}

	public static int getDeviceAppMode(Context activity)
	{
		// Reports the status for the currently selected phone.
		int status = getKidAppStatus(activity, getSelectedPhoneId(activity));
		return status;
	}

	/**
	 * Returns 2 when the device of type 10 has an ancillary app and the kid app, 1 when it has only
	 * the ancillary app, 0 for other devices of type 10, and -1 otherwise.
	 */
	public static int getKidAppStatus(Context context, Long selectedId)
	{
		if ((selectedId != null) && (context != null))
		{
			kidsPhoneId kidsphone = findKidsPhoneById(context, selectedId);

			if ((kidsphone != null)
					&& (kidsphone.getDeviceType() != null)
					&& (kidsphone.getDeviceType().intValue() == 10))
			{
				if ((!TextUtils.isEmpty(kidsphone.getAncillaryAppId()))
						&& (kidsphone.getHasKidApp() != null)
						&& (kidsphone.getHasKidApp().booleanValue()))
				{
					return 2;
				}

				if ((!TextUtils.isEmpty(kidsphone.getAncillaryAppId()))
						&& ((kidsphone.getHasKidApp() == null) || (!kidsphone.getHasKidApp().booleanValue())))
				{
					return 1;
				}

				return 0;
			}
		}

		return -1;
	}

	public static boolean isWebViewInstalled(Context activity)
	{
		boolean isWebViewInstalled = false;
		if (activity == null)
		{
			return isWebViewInstalled;
		}
		PackageManager pm = activity.getPackageManager();
		try
		{
			// Checks just this package name. NameNotFoundException leaves the result false.
			pm.getPackageInfo("com.google.android.webview", 0);
			isWebViewInstalled = true;
		}
		catch (android.content.pm.PackageManager.NameNotFoundException localNameNotFoundException) {}

		AppLogger.info("WebView Installed: %s", Boolean.valueOf(isWebViewInstalled));

		return isWebViewInstalled;
	}

	public static Boolean isDialerAppEnabled(Context context, Long kidsPhoneId)
	{
		if ((context != null) && (kidsPhoneId != null))
		{
			// A forced dialer app takes precedence over the stored device setting. Null means the
			// setting is unknown.
			if (isDialerAppForced(context, kidsPhoneId))
			{
				return Boolean.TRUE;
			}

			RefreshDeviceSettingResponse deviceSettingResponse = DeviceSettingManager.loadDeviceSettingResponse(context,
					kidsPhoneId);

			if ((deviceSettingResponse != null) && (deviceSettingResponse.getData() != null)
					&& (deviceSettingResponse.getData().getDialerApp() != null))
			{
				return deviceSettingResponse.getData().getDialerApp();
			}
		}

		return null;
	}

	public static boolean isIosVersionSupported(String kidsPhoneOs)
	{
		boolean isSupport = false;
		if (kidsPhoneOs == null)
		{
			return isSupport;
		}

		// Only the text after the "iOS_" prefix is compared with 13.3; versions at or above it are
		// supported.
		kidsPhoneOs = kidsPhoneOs.replace("iOS_", "");

		isSupport = getShortValue(kidsPhoneOs).compareTo(getShortValue("13.3.")) >= 0;

		return isSupport;
	}

	public static final RefreshAppleRestrictionsResponse loadAppleRestrictions(Context context, Long kidsPhoneId)
	{
		if ((context == null) || (kidsPhoneId == null))
		{
			return null;
		}

		final SharedPreferences parrentappPrefs = context.getSharedPreferences("parrentapp", 0);
		final String savedSettings = parrentappPrefs.getString(kidsPhoneId + "_applerestrictions", "");

		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = null;

		if (savedSettings.length() > 0)
		{
			refreshAppleRestrictionsResponse = new Gson().fromJson(savedSettings,
					RefreshAppleRestrictionsResponse.class);
		}

		return refreshAppleRestrictionsResponse;
	}

	public static final void saveKidAppSmsStatus(Context context, Long kidsPhoneId, Integer status)
	{
		DebugLog.log("alex", "saved saveKidAppSMSStatus>>>" + status);
		if (context == null)
		{
			return;
		}

		final AppPreferences appSettingsPreferences = new AppPreferences(context);
		if (status != null)
		{
			// A null status is stored as 3 instead of keeping the previous value.
			appSettingsPreferences.putInt(kidsPhoneId + "_LAST_KID_PHONE_SMS_STATUS",
					status.intValue());
		}
		else
		{

			appSettingsPreferences.putInt(kidsPhoneId + "_LAST_KID_PHONE_SMS_STATUS",
					3);
		}
	}

	public static final boolean isDeviceFeatureEnabled(Context context)
	{
		if (context == null)
		{
			return false;
		}

		int deviceStatus = getDeviceStatus(context);
		// Statuses 0 and 1 each need a different minimum app version; any other status gives
		// false.
		if (deviceStatus == 0)
		{
			return isAppVersionAtLeast2_4_5(context);
		}
		if (deviceStatus == 1)
		{
			return isAppVersionAtLeast2_3_3(context);
		}
		return false;
	}

	public static int getStatusCode()
	{
		return statusCode;
	}

	public static final void showToggleConfirmDialog(Context context, int title, int body,
			SwitchCompat toggle, DialogInterface.OnClickListener yesClickListener)
	{
		// A tag of "1" is set only by the decline and cancel handlers below, just before they
		// uncheck the toggle. When the toggle arrives here unchecked with that tag, this call is
		// taken as the echo of that reset: the tag becomes "2" and neither the dialog nor the
		// listener runs.
		if ((toggle.getTag() != null) && (toggle.getTag().equals("1")) &&
				(!toggle.isChecked()))
		{
			toggle.setTag("2");
			return;
		}

		// Any other call clears the marker, so a later uncheck by the user is not mistaken for the
		// reset.
		toggle.setTag("0");

		// The confirm dialog appears only when the phone OS passes this check and the toggle is
		// being turned on. Turning off, or an older OS, runs the listener at once.
		if (isVersionAtLeast4_4(getKidsPhoneOs(context)))
		{
			if (toggle.isChecked())
			{
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
				builder.setTitle(title).setIcon(2131230981).setMessage(body);

				builder.setPositiveButton(2131887762, yesClickListener);

				builder.setNegativeButton(2131887761, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						toggle.setTag("1");
						toggle.setChecked(false);
						toggle.requestFocus();
					}
				});
				builder.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					public void onCancel(DialogInterface dialog)
					{
						toggle.setTag("1");
						toggle.setChecked(false);
						toggle.requestFocus();
					}
				});
				builder.show();
			}
			else
			{
				// The listener is called with a null dialog and which 0, so it must not rely on
				// either argument.
				yesClickListener.onClick(null, 0);
				toggle.requestFocus();
			}
		}
		else
		{
			yesClickListener.onClick(null, 0);
			toggle.requestFocus();
		}
	}

	public static boolean containsAny(String inputString, String[] items)
	{
		// An empty array returns false. An empty string among the items matches any input.
		for (int i = 0; i < items.length; i++) {
            if (inputString.contains(items[i])) {
                return true;
            }
        }
		return false;
	}
}
