/*
 * Keeps each phone's time-limit schedule as Gson JSON in the "parrentapp" preferences under the id
 * plus "_timelimit". It also answers whether a slot already appears in a phone's time limits or in
 * its iOS app schedule. Two slots match when their formatted time ranges are equal ignoring case
 * and their multiple patterns are either both null or equal ignoring case. The static methods take
 * a context directly, while the instance methods use the singleton's activity, so setActivity must
 * come first; the selected phone comes from "selectedPhoneNewId", which is 0 when unset.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.TimeLimitsFragment;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.List;

import app.adapters.TimeSlotsAdapter2;

public class TimeLimitManager extends BaseAppHelper {
	public static TimeLimitManager	instance	= new TimeLimitManager();
	private Activity				activity;

	private boolean					syncPending	= false;
	private boolean					sendPending	= false;

	/**
	 * True when the phone's iOS app schedule, fetched through ParentAppHelper, holds a slot with
	 * the same time label and pattern; false when there is no schedule. For example, two slots
	 * that both format as "09:00 AM - 10:00 AM" match if neither has a pattern, or if both have
	 * the same pattern text in any case.
	 */
	public static boolean isSlotInIosAppSchedule(Context context, TimeSlots slot, Long kidPhoneId) {
		String timeLabel = TimeSlotUtils.formatTimeSlot(slot);
		RefreshIosAppScheduleResponse appScheduleRes = ParentAppHelper.getIosAppSchedule(context, kidPhoneId);
		if (appScheduleRes != null && appScheduleRes.getData() != null) {
			List<TimeSlots> timeLimitDataList = appScheduleRes.getData();
			if (timeLimitDataList != null) {
				for(TimeSlots timeLimit:timeLimitDataList) {
					String timeLimitLabel = TimeSlotUtils.formatTimeSlot(timeLimit);
					if (timeLabel != null && timeLimitLabel != null && timeLabel.equalsIgnoreCase(timeLimitLabel)) {
						if (slot.getMultiplePattern() == null && timeLimit.getMultiplePattern() == null) {
							return true;
						}
						if (slot.getMultiplePattern() != null && timeLimit.getMultiplePattern() != null && slot.getMultiplePattern().equalsIgnoreCase(timeLimit.getMultiplePattern())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns display names rather than phone objects, in list order, for the phones whose iOS app
	 * schedule already contains the slot. A null phoneList throws.
	 */
	public static List filterPhonesWithIosAppSlot(Context context, TimeSlots slot, List<kidsPhoneId> phoneList) {
		List phonesWithSlots = new ArrayList();
		for(kidsPhoneId phone:phoneList) {
			if (TimeLimitManager.isSlotInIosAppSchedule(context, slot, phone.getID())) {
				phonesWithSlots.add(ParentAppHelper.getKidDisplayName(phone));
			}
		}
		return phonesWithSlots;
	}
	
	/**
	 * Uses the same matching rule as isSlotInIosAppSchedule, but checks the locally stored time
	 * limits from loadTimeLimit.
	 */
	public static boolean isSlotInTimeLimit(Context context, TimeSlots slot, Long kidPhoneId) {
		String timeLabel = TimeSlotUtils.formatTimeSlot(slot);
		RefreshTimeLimitResponse timeLimitRes = loadTimeLimit(context, kidPhoneId);
		if (timeLimitRes != null && timeLimitRes.getData() != null) {
			List<TimeSlots> timeLimitDataList = timeLimitRes.getData();
			if (timeLimitDataList != null) {
				for(TimeSlots timeLimit:timeLimitDataList) {
					String timeLimitLabel = TimeSlotUtils.formatTimeSlot(timeLimit);
					if (timeLabel != null && timeLimitLabel != null && timeLabel.equalsIgnoreCase(timeLimitLabel)) {
						if (slot.getMultiplePattern() == null && timeLimit.getMultiplePattern() == null) {
							return true;
						}
						if (slot.getMultiplePattern() != null && timeLimit.getMultiplePattern() != null && slot.getMultiplePattern().equalsIgnoreCase(timeLimit.getMultiplePattern())) {
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns display names, in list order, for the phones whose stored time limits already
	 * contain the slot.
	 */
	public static List filterPhonesWithTimeLimitSlot(Context context, TimeSlots slot, List<kidsPhoneId> phoneList) {
		List phonesWithSlots = new ArrayList();
		for(kidsPhoneId phone:phoneList) {
			if (TimeLimitManager.isSlotInTimeLimit(context, slot, phone.getID())) {
				phonesWithSlots.add(ParentAppHelper.getKidDisplayName(phone));
			}
		}
		return phonesWithSlots;
	}
	
	public static TimeLimitManager getInstance() {
		return instance;
	}

	/**
	 * Context must be non-null. A null kidID builds the key "null_timelimit", and the method
	 * returns null when nothing is stored.
	 */
	public static final RefreshTimeLimitResponse loadTimeLimit(Context context, Long kidID) {
		SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
		String devicesettingJson = settings.getString(kidID + "_timelimit", ""); //$NON-NLS-1$
		// Gson
		if (devicesettingJson.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(devicesettingJson, RefreshTimeLimitResponse.class);
		}
		return null;
	}

	/**
	 * Returns silently when any argument is null; otherwise it overwrites the phone's entry.
	 */
	public static final void saveTimeLimit(Context context, Long kidPhoneID, RefreshTimeLimitResponse response) {
		if (context == null || kidPhoneID == null || response == null) return;
		// Gson
		Gson gson = new Gson();
		String timelimitJson = gson.toJson(response);

		// save
		SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(kidPhoneID + "_timelimit", timelimitJson); //$NON-NLS-1$
		editor.apply();
	}

	/**
	 * Shows the status bar in the changing-time-limit style, and does nothing when the activity
	 * lacks either view.
	 */
	private final static void showTimeLimitStatus(Activity activity) {
		LinearLayout progress_status = (LinearLayout) activity.findViewById(R.id.progress_status);
		TextView status_text = (TextView) activity.findViewById(R.id.status_text);
		if (progress_status == null || status_text == null) {
			return;
		}
		progress_status.setBackgroundColor(activity.getResources().getColor(R.color.CorneflowerBlue));
		status_text.setTextColor(activity.getResources().getColor(R.color.white));
		progress_status.setVisibility(View.VISIBLE);
		status_text.setText(R.string.command_bar_changing_time_limit);
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Reads the selected phone's time limits through the activity's preferences, so setActivity
	 * must be called first.
	 */
	public RefreshTimeLimitResponse loadTimeLimitsFromDB() {
		DebugLog.debug(getClass().getSimpleName(), " loadTimeLimitsFromDB "); //$NON-NLS-1$
		SharedPreferences settings = getActivity().getSharedPreferences("parrentapp", 0); //$NON-NLS-1$
		long kidPhoneId = settings.getLong("selectedPhoneNewId", 0); //$NON-NLS-1$
		String devicesettingJson = settings.getString(kidPhoneId + "_timelimit", ""); //$NON-NLS-1$
		// Gson
		if (devicesettingJson.length() > 0) {
			Gson gson = new Gson();
			return gson.fromJson(devicesettingJson, RefreshTimeLimitResponse.class);
		}
		return null;
	}

	/**
	 * The adapter is always built but is only attached when the activity contains R.id.list.
	 */
	public void showTimeLimitList(Context context, List timelimitsList) {

		ListView listview = (ListView) getActivity().findViewById(R.id.list);
		TimeSlotsAdapter2 adapter = new TimeSlotsAdapter2(context, timelimitsList);
		if (listview != null) {
			listview.setAdapter(adapter);
		}
	}

	/**
	 * Saves under the response's phone id when present, otherwise under the selected phone. The
	 * response must be non-null, and new Long throws NumberFormatException for a non-numeric id.
	 */
	public void saveTimeLimitsToDB(RefreshTimeLimitResponse response) {
		DebugLog.debug(getClass().getSimpleName(), " saveTimeLimitsToDB ");
		if (context == null && this.activity != null) {
			context = this.activity.getApplicationContext();
		}
		if (context == null) {
			return;
		}
		Gson gson = new Gson();
		String jsonData = gson.toJson(response);
		SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
		Long kidPhoneId;
		if (response.getKidPhoneId() != null) {
			kidPhoneId = new Long(response.getKidPhoneId());
		} else {
			kidPhoneId = settings.getLong("selectedPhoneNewId", 0);
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(kidPhoneId + "_timelimit", jsonData); //$NON-NLS-1$
		editor.apply();
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * When a send has finished (sending is false) and ParentAppHelper reports a send-status change
	 * under "_timelimitSendStatus" for this phone, the bar shows the changing-time-limit message.
	 * In every other case, the time-limits fragment, if it is current inside MainActivity, handles
	 * the status itself.
	 */
	public void updateSendStatus(Long kidPhoneId, boolean sending) {

		TextView status_text = (TextView) this.activity.findViewById(R.id.status_text);
		if (status_text == null) {
			return;
		}
		// ParentAppHelper is pointed at the same activity before it is queried below.
		ParentAppHelper.getInstance().setActivity(activity);
		if (!sending && ParentAppHelper.getSendStatusChange(this.activity, kidPhoneId, "_timelimitSendStatus")) {
			showTimeLimitStatus(this.activity);
		} else {
			if (this.activity != null && this.activity instanceof MainActivity && ParentAppHelper.currentFragment instanceof TimeLimitsFragment) {
				TimeLimitsFragment f = (TimeLimitsFragment) ParentAppHelper.currentFragment;
				f.commonHandleCommandStatus(kidPhoneId, 0, sending);
			}
		}
	}

}
