/*
 * Stores each phone's app-control settings as Gson JSON in the "parrentapp" shared preferences and
 * drives the app-control screens from them. Stored data is read per phone in two ways: through the
 * singleton for the phone id saved under selectedPhoneNewId, or through ParentAppHelper for a
 * given id. The code checks that data for group membership, duplicate time slots and conversion
 * status. saveAppControlApplication merges one app into the stored inventory, saves it, marks the
 * phone's send status and refreshes the status panel. The instance methods use one shared activity
 * field for view lookups and preferences, so it must be set before loading, saving or updating
 * views; isSettingsDisabled and saveAppControlApplication set it themselves, while
 * refreshGroupAddAppsList relies on whichever activity was set last.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupAddAppsFragment;
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3ParentFragment;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.AppControlAppGroupList;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAllApplicationResponse;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.AppControlAdapter;
import app.adapters.AppControlAppAdapter;
import app.adapters.TimeSlotSummaryAdapter;
import constants.AppControlConstants;

import java.util.ArrayList;
import java.util.List;

public class AppControlHelper extends BaseAppHelper {
	/**
	 * The one activity shared by every caller of the singleton; whoever called setActivity last
	 * decides which window the view methods search. While it is null, loadAppControlResponse
	 * returns null and updateAppControlView does nothing.
	 */
	private Activity activity;
	
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static AppControlHelper instance = new AppControlHelper();

	/**
	 * Rebuilds the add-apps list only while the current fragment is
	 * AppControl3GroupAddAppsFragment and the RecyclerView is in the layout. It does not set the
	 * shared activity, so the stored response comes from whichever activity was set last and is
	 * null if none was.
	 */
	public static void refreshGroupAddAppsList(final FragmentActivity context, final AppControlAppGroup group) {
		if (ParentAppHelper.currentFragment instanceof AppControl3GroupAddAppsFragment) {
			AppControl3GroupAddAppsFragment f = (AppControl3GroupAddAppsFragment)ParentAppHelper.currentFragment;
			final RecyclerView listView = (RecyclerView) context.findViewById(R.id.appControl3GroupAddAppsAppList);
			if (listView != null) {
				RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
				final AppControlData data = (resp == null || resp.getData() == null) ? null : resp.getData();
				if (data != null) {
					List<KidsApplication> apps = data.getAppInventories();
					//We will display applications even when we don't have data yet.
					if (apps == null) {
						apps = new ArrayList<KidsApplication>();
					}
					
					// The list shown is the full application list, not the stored inventory;
					// inventory entries only lend their settings to it.
					RefreshAllApplicationResponse resp1 = ParentAppHelper.getInstance().getAllApplications();
					List<KidsApplication> allApps = resp1 == null ? new ArrayList<>() : resp1.getData();
					
					//Copy the control settings of matching apps onto the full application list
					if(allApps != null){
						// Labels match ignoring case and the first match wins. The control pattern
						// is always copied, even when null, but the weekday and weekend allowances
						// and the group id are copied only when set. Example: full-list "Maps"
						// against inventory "maps" with allowance 60 and weekend allowance null
						// ends with allowance 60 and keeps its own weekend value.
						for(KidsApplication a:allApps){
							for(KidsApplication at:apps){
								if(a.getLabel().equalsIgnoreCase(at.getLabel())){
									a.setControlPattern(at.getControlPattern());
									if (at.getTotalTimeAllowedWeekend() != null) {
										a.setTotalTimeAllowedWeekend(at.getTotalTimeAllowedWeekend());
									}
									if (at.getTotalTimeAllowed() != null) {
										a.setTotalTimeAllowed(at.getTotalTimeAllowed());
									}
									if (at.getControlGroupId() != null) {
										a.setControlGroupId(at.getControlGroupId());
									}
									break;
								}
							}
						}
					}
					// With an empty or null full list no adapter is set, so the list keeps
					// whatever adapter it had before.
					if(allApps != null && allApps.size() > 0){
						AppControlAdapter a = new AppControlAdapter(context, f, allApps, false, context, group);
						listView.setAdapter(a);
					}
				}
				listView.refreshDrawableState();
			}
		}
	}
	
	public static void refreshAppGroupUi(final FragmentActivity context) {
		if (ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
			((AppControl3ParentFragment)ParentAppHelper.currentFragment).updateAppGroupUIEvenIfNotShowing();
		}
	}
	
	/**
	 * Reads the stored data for the selected phone through ParentAppHelper. Without a response or
	 * data it reports false; otherwise true when the conversion status is unset or not above
	 * AppControlConstants.convertedToGroupStatus.
	 */
	public static boolean isNotConvertedToGroup(Activity context) {
    	Long selectedPhone = ParentAppHelper.getSelectedPhoneId(context);
    	RefreshAppControlResponse data = ParentAppHelper.loadAppControl(context, selectedPhone);
    	if (data == null || data.getData() == null) {
    		return false;
    	}
    	AppControlData acData = data.getData();
    	Integer convertedToGroup = data.getConvertedToGroup();
    	List<KidsApplication> apps = acData.getAppInventories();
    	return convertedToGroup == null || convertedToGroup.intValue() <= AppControlConstants.convertedToGroupStatus.intValue();
	}

	/**
	 * True when any app in the phone's stored inventory carries the group's id as its control
	 * group; the loop visits every app rather than stopping at the first hit. A missing response,
	 * data or inventory yields false.
	 */
	public static boolean isAppInGroup(Context context, AppControlAppGroup group, Long phoneId) {	
		RefreshAppControlResponse data = ParentAppHelper.loadAppControl(context, phoneId);
		if (data == null) {
			return false;
		}
		if(data.getData() == null){
			return false;
		}
		AppControlData appControlData = data.getData();
		List<KidsApplication> apps = appControlData.getAppInventories();
		boolean result = false;
		if(apps != null) {
			for (KidsApplication app : apps) {
				if (app.getControlGroupId() != null && app.getControlGroupId().equals(group.getId())) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Compares the candidate slot with the phone's allowed and blocked slots together. A slot
	 * counts as a duplicate when both format to the same text ignoring case and their multiple
	 * patterns are either both null or both set and equal ignoring case; one null and one set
	 * never match. If the candidate formats to null, nothing matches.
	 */
	public final static boolean hasDuplicateTimeSlot(Context context, TimeSlots ts, Long phoneId) {
		boolean result = false;
		String tsDisplay = TimeSlotUtils.formatTimeSlot(ts);
		RefreshAppControlResponse data = ParentAppHelper.loadAppControl(context, phoneId);
		if (data != null) {
			if(data.getData() != null){
				List<TimeSlots> allowedTimeSlots = data.getData().getAppAllowedTimeSlots();
				List<TimeSlots> blockedTimeSlots = data.getData().getAppBlockedTimeSlots();
				List<TimeSlots> allTimeSlots = new ArrayList<>(); 
				if (allowedTimeSlots != null) {
					allTimeSlots.addAll(allowedTimeSlots);
				}
				if (blockedTimeSlots != null) {
					allTimeSlots.addAll(blockedTimeSlots);
				}
				if (!allTimeSlots.isEmpty()) {
					for (TimeSlots t : allTimeSlots) {
						String slotText = TimeSlotUtils.formatTimeSlot(t);
						if (tsDisplay != null && slotText != null && tsDisplay.equalsIgnoreCase(slotText)){
							if (ts.getMultiplePattern() == null && t.getMultiplePattern() == null) {
								result = true;
								break;
							}
							else if (ts.getMultiplePattern() != null && t.getMultiplePattern() != null &&
								ts.getMultiplePattern().equalsIgnoreCase(t.getMultiplePattern())) {
									result = true;
									break;
								}
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Elements of phones are cast to kidsPhoneId, and the result holds display names, not ids, of
	 * the phones whose own stored slots duplicate ts. Each phone costs its own preference read and
	 * JSON parse.
	 */
	public final static List getPhonesWithTimeSlot(Context context, TimeSlots ts, List phones) {
		List result = new ArrayList(); 
		for (Object o: phones) {
			kidsPhoneId item = (kidsPhoneId)o;
			if (hasDuplicateTimeSlot(context, ts, item.getID()) == true) {
				result.add(ParentAppHelper.getKidDisplayName(item));
			}
		}
		return result;
	}

	public final static List getPhonesWithTimeSlotInGroups(Context context, TimeSlots ts, List phones) {
		List result = new ArrayList();
		for (Object o: phones) {
			kidsPhoneId item = (kidsPhoneId)o;
			if (hasTimeSlotInAnyGroup(context, ts, item.getID()) == true) {
				result.add(ParentAppHelper.getKidDisplayName(item));
			}
		}
		return result;
	}
	
	/**
	 * The slots compared come from all app groups returned by
	 * ParentAppHelper.getAppControlAppGroups, not from the phone. The phone id only decides
	 * whether to check at all, since a phone without a stored inventory yields false. Matching
	 * follows the same text and multiple-pattern rules as hasDuplicateTimeSlot.
	 */
	public final static boolean hasTimeSlotInAnyGroup(Context context, TimeSlots ts, Long phoneId) {
		boolean result = false;
		String tsDisplay = TimeSlotUtils.formatTimeSlot(ts);
		
		AppControlAppGroupList allGroups = ParentAppHelper.getAppControlAppGroups(context);
		List<AppControlAppGroup> groups = allGroups == null ? null : allGroups.getAllAppControlAppGroups();
		if (groups == null) {
			return false;
		}
		
		RefreshAppControlResponse data = ParentAppHelper.loadAppControl(context, phoneId);
		if (data == null) {
			return false;
		}
		if(data.getData() == null){
			return false;
		}
		if (data.getData().getAppInventories() == null) {
			return false;
		}
		
		//Find all time slots from the groups
		List<TimeSlots> allTs = new ArrayList<>();
		for (AppControlAppGroup g : groups) {
			if (g.getTimeSlots() != null)  {
				allTs.addAll(g.getTimeSlots());
			}
		}
		if (!allTs.isEmpty()) {
			for (TimeSlots t : allTs) {
				String slotText = TimeSlotUtils.formatTimeSlot(t);
				if (tsDisplay != null && slotText != null && tsDisplay.equalsIgnoreCase(slotText)){
					if (ts.getMultiplePattern() == null && t.getMultiplePattern() == null) {
						result = true;
						break;
					}
					else if (ts.getMultiplePattern() != null && t.getMultiplePattern() != null &&
							ts.getMultiplePattern().equalsIgnoreCase(t.getMultiplePattern())) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Unlike the two phone filters above, this returns the kidsPhoneId objects themselves, for
	 * each phone that has at least one stored app in the group.
	 */
	public final static List getPhonesInGroup(Context context, AppControlAppGroup g) {
		List result = new ArrayList();
		List phones = ParentAppHelper.getKidsPhoneIds(context);
		for (Object o : phones) {
			kidsPhoneId p = (kidsPhoneId)o;
			if (isAppInGroup(context, g, p.getID())) {
				result.add(p);
			}
		}
		return result;
	}

	public static AppControlHelper getInstance() {
		return AppControlHelper.instance;
	}
	
	/**
	 * Picks a label by exact value: 0, 30, 45, 60, 120, 180 and 240 map to indexes 0 through 6, so
	 * 45 returns values[2]. The value -1 and any unlisted value such as 90 fall back to values[0].
	 * Because values[0] is read first, values needs at least one entry, and seven for the listed
	 * cases.
	 */
	public static String getTimeLimitLabel(String[] values, int time) {
		String result = values[0];
		switch (time) {
		case 0:
			result = values[0];
			break;
		case 30:
			result = values[1];
			break;
		case 45:
			result = values[2];
			break;
		case 60:
			result = values[3];
			break;
		case 120:
			result = values[4];
			break;
		case 180:
			result = values[5];
			break;
		case 240:
			result = values[6];
			break;
		case -1:
			result = values[0];
			break;
		}
		
		return result;
	}
	
	/**
	 * Side effect: makes the given activity the shared one before reading the stored response for
	 * the phone under selectedPhoneNewId. Returns false when the activity is null or nothing is
	 * stored.
	 */
	public static boolean isSettingsDisabled(Activity activity) {
		if (activity == null) {
			return false;
		}
		
		boolean result = false;
		AppControlHelper.getInstance().setActivity(activity);
		RefreshAppControlResponse savedResp = AppControlHelper.getInstance().loadAppControlResponse();
		if (savedResp == null) {
			return result;
		}
		AppControlData appControlData = (savedResp == null ? null : savedResp.getData());
		if (appControlData != null) {
			result = appControlData.getDisableSettings();
		}
		return result;
	}
	
	/**
	 * Produces "<allowed label>: <formatted duration>"; only the duration goes through
	 * ParentAppHelper.formatDuration, and getBlockedTimeText builds the blocked text the same way.
	 */
	public static String getAllowedTimeText(Context context, String[] timeLimitLabels, Integer totalTimeAllowed) {
		String allowedText = context.getResources().getString(R.string.acc3_formula_allowed);
		String value = ParentAppHelper.formatDuration(context, totalTimeAllowed);
		return allowedText + ": " + value;
	}
	
	public static String getBlockedTimeText(Context context, String[] timeLimitLabels, Integer totalTimeAllowed) {
		String blocked = context.getResources().getString(R.string.acc3_formula_blocked);
		String value = ParentAppHelper.formatDuration(context, totalTimeAllowed);
		return blocked + ": " + value;
	}
	
	/**
	 * True only when a stored response with data has a non-null conversion status that compares ==
	 * to AppControlConstants.convertedToGroupStatus.
	 */
	public static boolean isConvertedToGroup(Activity activity) {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(activity);
		RefreshAppControlResponse resp = ParentAppHelper.loadAppControl(activity, phoneId);
		return (resp != null && resp.getData() != null && resp.getConvertedToGroup() != null &&
				resp.getConvertedToGroup() == AppControlConstants.convertedToGroupStatus);
	}
	
	/**
	 * Reads the last command message stored for the phone under
	 * "<phoneId>_appcontrolGCMCommand_Msg". A null context or an empty or missing entry gives
	 * null.
	 */
	public static final GcmCommandParentResponse loadGcmCommand(Context context, String phoneId) {
		GcmCommandParentResponse result = null;
    	if (context != null) {
            SharedPreferences savedData=context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String pl = savedData.getString(phoneId + "_appcontrolGCMCommand_Msg", "");
    		if (pl.length() > 0) {
    			result = new Gson().fromJson(pl, GcmCommandParentResponse.class);
    		}
    	}
    	return result;
    }

	/**
	 * Adds or updates one app in the stored inventory of the phone under selectedPhoneNewId, then
	 * marks the change as pending to send. The shared activity is set first because loading,
	 * saving and the status view all depend on it.
	 */
	public static void saveAppControlApplication(Activity activity, KidsApplication app) {
		AppControlHelper.getInstance().setActivity(activity);
		RefreshAppControlResponse respObj = AppControlHelper.getInstance().loadAppControlResponse();
		List<KidsApplication> apps = null;
		AppControlData appControlData = null;
		boolean newApp = false;
		
		// A missing response, data or inventory means starting from an empty app list.
		if (respObj == null || respObj.getData() == null || respObj.getData().getAppInventories() == null) {
			newApp = true;
		}
		
		if (respObj != null) {
			if (respObj.getData() != null) {
				apps = respObj.getData().getAppInventories();
			}
			if (respObj.getData() != null) {
				appControlData = respObj.getData();
			}
		}
		
		if (newApp == true) {
			apps = new ArrayList<KidsApplication>();
			if (respObj == null) {
				respObj = new RefreshAppControlResponse();
			}
			// A new AppControlData is created only when the response had none; stored data with a
			// null inventory is reused and keeps its other settings.
			if (respObj.getData() == null) {
				appControlData = new AppControlData();
			}
		}
		
		// Saving an app forces a set block mode to 2; a null mode stays null.
		if (appControlData != null) {
			if (appControlData.getAppBlockMode() != null &&  appControlData.getAppBlockMode() != 2) {
				appControlData.setAppBlockMode(2);
			}
		}
		
		// Labels match case-sensitively here, unlike the case-insensitive merge in
		// refreshGroupAddAppsList. A match copies all four settings, nulls included, over the
		// stored entry; otherwise the app itself is appended.
		if (apps != null) {
			boolean matched = false;
			for (KidsApplication item : apps) {
				if (item.getLabel() != null && item.getLabel().equals(app.getLabel())) {
					matched = true;
					item.setControlPattern(app.getControlPattern());
					item.setTotalTimeAllowed(app.getTotalTimeAllowed());
					item.setTotalTimeAllowedWeekend(app.getTotalTimeAllowedWeekend());
					item.setControlGroupId(app.getControlGroupId());
					break;
				}
			}
			if (matched == false) {
				apps.add(app);
			}
		}
		
		if (appControlData != null) {
			appControlData.setAppInventories(apps);
		}
		// saveAppControlResponse files this under the response's kid phone id when set, else under
		// selectedPhoneNewId.
		respObj.setData(appControlData);
		AppControlHelper.getInstance().setActivity(activity);
		AppControlHelper.getInstance().saveAppControlResponse(respObj);
		
		// The pending-send flag is saved under the phone id from
		// ParentAppHelper.getSelectedPhoneId, then the status view is refreshed without ignoring
		// that cached flag.
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(activity);
		ParentAppHelper.saveSendStatusForPhone(activity, selectedPhoneId, "_appControlSendStatus", Boolean.TRUE);
		AppControlHelper.getInstance().updateSendStatusView(selectedPhoneId, false);
	}
	
	/**
	 * Does nothing unless all four status views are in the current layout. Otherwise it shows the
	 * panel and reload button, sets the button to its hide text, and paints the panel with the
	 * status_yellow color and the send-status message.
	 */
	private final static void showStatusMessage(Activity activity) {
		FrameLayout layout= (FrameLayout) activity.findViewById(R.id.appControlStatusPanelLayout);
		Button toggleButton = (Button)activity.findViewById(R.id.appControlStatusReloadButton);
		LinearLayout statusPanelLayout = (LinearLayout) activity.findViewById(R.id.appControlStatusPanel);
		TextView statusTextView = (TextView)activity.findViewById(R.id.appControlStatusTextView);
		if (layout != null && toggleButton != null && statusPanelLayout != null && statusTextView != null) {
			if (layout.getVisibility() == View.GONE) {
				layout.setVisibility(View.VISIBLE);
			}
			if (toggleButton.getVisibility() == View.GONE) {
				toggleButton.setVisibility(View.VISIBLE);
			}
			toggleButton.setText(R.string.commandSendStatusDisplayHide);
			
			statusPanelLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_yellow));
			statusTextView.setTextColor(activity.getResources().getColor(R.color.status_panel_text_color));
			statusPanelLayout.setVisibility(View.VISIBLE);
			statusTextView.setText(R.string.appControlSendStatusPanelTextBox);
		}
	}

	/**
	 * Precondition: the shared activity and selectedPhoneId are non-null. Returns quietly when the
	 * status text view is not in the layout. With ignoreCachedStatus false and the send flag set,
	 * only the pending message from showStatusMessage appears; otherwise the stored command
	 * message decides.
	 */
	public final void updateSendStatusView(Long selectedPhoneId, boolean ignoreCachedStatus) {
		TextView statusTextView = (TextView)activity.findViewById(R.id.appControlStatusTextView);
		if (statusTextView == null) {
			return;
		}
		ParentAppHelper.getInstance().setActivity(activity);
		if (ignoreCachedStatus == true || ParentAppHelper.getSendStatusChange(activity, selectedPhoneId, "_appControlSendStatus") == false) {
			GcmCommandParentResponse incomingGcmCommand = loadGcmCommand(activity, 
					selectedPhoneId.toString());
				
			// With a stored command, handling passes to AppControl3ParentFragment only while
			// MainActivity shows it. The flag check inside can stop it only when
			// ignoreCachedStatus is true, because otherwise this branch is reached only with the
			// flag false.
			if (incomingGcmCommand != null) {
			    DebugLog.verbose("jerry","response[status]>>>"+incomingGcmCommand.getCommandInfo().getStatus());
			    if (activity instanceof MainActivity && ParentAppHelper.currentFragment instanceof AppControl3ParentFragment) {
			    	boolean flag = ParentAppHelper.getSendStatusChange(activity, selectedPhoneId, "_appControlSendStatus");
			    	if (flag == true) {
			    		return;
			    	}
			    	((AppControl3ParentFragment)ParentAppHelper.currentFragment).commonHandleCommandStatus(
			    			selectedPhoneId, 
							180, ignoreCachedStatus);
			    }
			} else {      		
		    	// No stored command: the failure text is shown only when the send flag is set,
		    	// which here means ignoreCachedStatus was true.
		    	boolean flag = ParentAppHelper.getSendStatusChange(getContext(), selectedPhoneId, "_appControlSendStatus");
			    if (flag == true) {
			    	LinearLayout statusPanelLayout = (LinearLayout)activity.findViewById(R.id.appControlStatusPanel);
			    	if (statusPanelLayout != null) {
			    		statusTextView.setText(activity.getResources().getString(R.string.commandSendFailedPopupMessage));
						statusTextView.setTextColor(activity.getResources().getColor(R.color.status_panel_text_color));
			    		statusPanelLayout.setBackgroundColor(activity.getResources().getColor(R.color.status_panel_background_color));
			    	}
			    }
			}
		}else {
			showStatusMessage(activity);
		}
	}

	public Activity getActivity() {
		return activity;
	}
	
	/**
	 * Each call parses a new object from the stored JSON, so changes to it persist only when
	 * passed to saveAppControlResponse. The phone id defaults to 0 when selectedPhoneNewId was
	 * never saved, and an empty entry gives null.
	 */
	public RefreshAppControlResponse loadAppControlResponse() {
		RefreshAppControlResponse result = null;
		if (activity != null) {
			SharedPreferences savedData=activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
			Long selectedPhoneId = savedData.getLong("selectedPhoneNewId", 0);
			String pl = savedData.getString(selectedPhoneId + "_appcontrol", "");
			if (pl.length() > 0) {
				RefreshAppControlResponse response = new Gson().fromJson(pl, RefreshAppControlResponse.class);
				result = response;
			}
		}
		return result;
	}

	/**
	 * Fills the settings screen that contains app_install_alert_checkbox; any other layout returns
	 * at once. Null data unticks both checkboxes and stops before the spinner and lists are
	 * touched.
	 */
	public void updateAppControlView(AppControlData appControlData) {
		if (activity == null) {
			return;
		}
		
		CheckBox installCheckbox = (CheckBox) activity.findViewById(R.id.app_install_alert_checkbox);
		if (installCheckbox == null) {
			return;
		}
		if (appControlData != null && appControlData.getAppInstallAlert() != null) {
			installCheckbox.setChecked(appControlData.getAppInstallAlert());
		} else {
			installCheckbox.setChecked(false);
		}
		
		
		CheckBox blockedCheckbox = (CheckBox) activity.findViewById(R.id.app_block_notify_checkbox);
		if (blockedCheckbox != null) {
			if (appControlData != null && appControlData.getBlockNewApps() != null) {
				blockedCheckbox.setChecked(appControlData.getBlockNewApps());
			} else {
				blockedCheckbox.setChecked(false);
			}
			
    		Spinner spinner = (Spinner) activity.findViewById(R.id.app_block_mode_spinner);
			if (appControlData == null) {
				return;
			}
			// The block mode doubles as the spinner position. When it is set, the properties text,
			// both list areas, both label texts and the times list must all exist in the layout.
			// Modes 2 and 1 differ only in the properties text; any other mode makes the areas
			// unclickable, swaps in the monitor texts and disables both checkboxes.
			if (appControlData.getAppBlockMode() != null && spinner != null) {
				spinner.setSelection(appControlData.getAppBlockMode());
				TextView propertiesTextBox = (TextView) getActivity().findViewById(R.id.appControlPropertiesTextBox);
				LinearLayout appsListArea = (LinearLayout) getActivity().findViewById(R.id.allowed_blocked_apps_list_area);
				LinearLayout timesListArea = (LinearLayout) getActivity().findViewById(R.id.allowed_blocked_times_list_area);
				TextView checkOnAllAppsText = (TextView) getActivity().findViewById(R.id.appBlockCheckboxTextBox);
				TextView newAppsWillBlockText = (TextView) getActivity().findViewById(R.id.newAppBlockTextBox);
				ListView list = (ListView)getActivity().findViewById(R.id.app_control_times_list);
				if (appControlData.getAppBlockMode() == 2) {
					propertiesTextBox.setText(R.string.appControlPropertiesTextBox);
					appsListArea.setClickable(true);
					timesListArea.setClickable(true);
					list.setClickable(true);
					checkOnAllAppsText.setText(R.string.appBlockCheckboxTextBox);
					newAppsWillBlockText.setText(R.string.newAppBlockTextBox);
					installCheckbox.setEnabled(true);
					blockedCheckbox.setEnabled(true);
				} else if (appControlData.getAppBlockMode() == 1) {
					propertiesTextBox.setText(R.string.appControlPropertiesStudyTimeTextBox);
					appsListArea.setClickable(true);
					timesListArea.setClickable(true);
					list.setClickable(true);
					checkOnAllAppsText.setText(R.string.appBlockCheckboxTextBox);
					newAppsWillBlockText.setText(R.string.newAppBlockTextBox);
					installCheckbox.setEnabled(true);
					blockedCheckbox.setEnabled(true);
				} else {
					propertiesTextBox.setText("");
					appsListArea.setClickable(false);
					timesListArea.setClickable(false);
					list.setClickable(false);
					checkOnAllAppsText.setText(R.string.appBlockMonitorCheckboxTextBox);
					newAppsWillBlockText.setText(R.string.appBlockMonitorCheckboxTextBox);
					installCheckbox.setEnabled(false);
					blockedCheckbox.setEnabled(false);
				}
			}
			
			ListView appList = (ListView)activity.findViewById(R.id.app_control_apps_list);
			if (appList != null) {
				appList.setClickable(true);
				if (appControlData.getAppInventories() != null) {
	        		// The spinner position, not the stored mode, filters apps: position 0 shows
	        		// none, 1 shows control patterns 0 and 2, and any other position shows 1 and
	        		// 3. Apps with a null pattern appear in neither list.
	        		if (spinner.getSelectedItemPosition() == 0) {
	        			//none
		        		List<KidsApplication> apps0 = new ArrayList<KidsApplication>();
						AppControlAppAdapter a0 = new AppControlAppAdapter(activity, apps0);
						appList.setAdapter(a0);
	        		} else if (spinner.getSelectedItemPosition() == 1) {
	        			//unrestricted
		        		List<KidsApplication> apps1 = appControlData.getAppInventories();
		        		List<KidsApplication> sortedList1 = new ArrayList<KidsApplication>();
	            		for (KidsApplication app : apps1) {
	            			if (app.getControlPattern() != null && 
	            				(app.getControlPattern() == 0 || app.getControlPattern() == 2)) {
	            				sortedList1.add(app);
	                		}
	            		}
						AppControlAppAdapter a1 = new AppControlAppAdapter(activity, sortedList1);
						appList.setAdapter(a1);
	        		} else {
	        			//restricted
		        		List<KidsApplication> apps2 = appControlData.getAppInventories();
		        		List<KidsApplication> sortedList2 = new ArrayList<KidsApplication>();
	            		for (KidsApplication app : apps2) {
	            			if (app.getControlPattern() != null && 
	            				(app.getControlPattern() == 1 || app.getControlPattern() == 3)) {
	            				sortedList2.add(app);
	                		}
	            		}
						AppControlAppAdapter a2 = new AppControlAppAdapter(activity, sortedList2);
						appList.setAdapter(a2);
	        		}
				}
				appList.refreshDrawableState();
			}

			ListView timeSlotList = (ListView)activity.findViewById(R.id.app_control_times_list);
			TextView listLabel = (TextView) activity.findViewById(R.id.allowed_blocked_apps_times);
			if (timeSlotList != null) {
				timeSlotList.setClickable(true);
				TimeSlotSummaryAdapter slotAdapter = null;
	    		// Time slots follow the same spinner position: 1 shows allowed slots, 2 shows
	    		// blocked slots, and anything else gets an adapter with a null list.
	    		if (spinner.getSelectedItemPosition() == 1) {
	    			//show allowed list
	    			listLabel.setText(R.string.appControlListAllowedTimeSlots);
	    			slotAdapter = new TimeSlotSummaryAdapter(activity, appControlData.getAppAllowedTimeSlots());
	    		} else if (spinner.getSelectedItemPosition() == 2) {
	    			//show blocked list
	    			listLabel.setText(R.string.appControlListBlockedTimeSlots);
	    			slotAdapter = new TimeSlotSummaryAdapter(activity, appControlData.getAppBlockedTimeSlots());
	    		} else {
	    			//show null
	    			listLabel.setText(R.string.appControlListNoTimeSlots);
	    			slotAdapter = new TimeSlotSummaryAdapter(activity, null);
	    		}
	    		timeSlotList.setAdapter(slotAdapter);
	    		timeSlotList.refreshDrawableState();
				timeSlotList.refreshDrawableState();
	    	}
		}
		
	}
	
	/**
	 * Simpler variant of updateAppControlView that always shows the blocked time slots.
	 */
	public void updateAppControlViewSimple(AppControlData appControlData) {
		// Like updateAppControlView it needs the shared activity and its install checkbox, but it
		// uses a different set of view ids and never changes the checkboxes' enabled state.
		if (activity == null) {
			return;
		}
		
		CheckBox installCheckbox = (CheckBox) activity.findViewById(R.id.appInstallAlertChkbox);
		if (installCheckbox == null) {
			return;
		}
		if (appControlData != null && appControlData.getAppInstallAlert() != null) {
			installCheckbox.setChecked(appControlData.getAppInstallAlert());
		} else {
			installCheckbox.setChecked(false);
		}
		
		
		// This view reads the new-app flag into blockNewAppsChkbox, not the checkbox used
		// by updateAppControlView.
		CheckBox blockedCheckbox = (CheckBox) activity.findViewById(R.id.blockNewAppsChkbox);
		if (blockedCheckbox != null) {
			if (appControlData != null && appControlData.getBlockNewApps() != null) {
				blockedCheckbox.setChecked(appControlData.getBlockNewApps());
			} else {
				blockedCheckbox.setChecked(false);
			}
			
			if (appControlData == null) {
				return;
			}
			// Any non-null block mode gives the same fixed texts and clickable areas; the mode
			// value itself is not consulted. It requires the properties text, both areas, both
			// label texts and timesList in the layout.
			if (appControlData.getAppBlockMode() != null) {
				TextView propertiesTextBox = (TextView) getActivity().findViewById(R.id.appControlPropertiesTextBox);
				LinearLayout appsArea = (LinearLayout) getActivity().findViewById(R.id.appArea);
				LinearLayout timesArea = (LinearLayout) getActivity().findViewById(R.id.timesArea);
				TextView checkOnAllAppsText = (TextView) getActivity().findViewById(R.id.appBlockCheckboxTextBox);
				TextView newAppsWillBlockText = (TextView) getActivity().findViewById(R.id.newAppBlockTextBox);
				ListView list = (ListView)getActivity().findViewById(R.id.timesList);
				propertiesTextBox.setText(R.string.appControlPropertiesTextBox2);
				appsArea.setClickable(true);
				timesArea.setClickable(true);
				list.setClickable(true);
				checkOnAllAppsText.setText(R.string.appBlockCheckboxTextBox);
				newAppsWillBlockText.setText(R.string.newAppBlockTextBox);
			}
			
			ListView appList = (ListView)activity.findViewById(R.id.appList);
			if (appList != null) {
				appList.setClickable(true);
				if (appControlData.getAppInventories() != null) {
	        		List<KidsApplication> apps = appControlData.getAppInventories();
	        		List<KidsApplication> sortedList = new ArrayList<KidsApplication>();
            		// An app is listed when its control pattern is 1 or 3, or when it has a
            		// positive weekday or weekend allowance, but only if its pattern is non-null.
            		// Example: pattern 0 with allowance 30 is listed; pattern null with allowance
            		// 30 is not.
            		for (KidsApplication app : apps) {
            			boolean result = false;
            			if (app.getControlPattern() != null) {
            				if (app.getControlPattern() == 1 || app.getControlPattern() == 3) {
            					result = true;
            				}
                			if (app.getTotalTimeAllowedWeekend() != null && app.getTotalTimeAllowedWeekend() > 0) {
                				result = true;
                			}
                			if (app.getTotalTimeAllowed() != null && app.getTotalTimeAllowed() > 0) {
                				result = true;
                			}
            			}
	            			
            			if (result == true) {
            				sortedList.add(app);
            			}
            		}
					AppControlAppAdapter a = new AppControlAppAdapter(activity, sortedList);
					appList.setAdapter(a);
				}
				appList.refreshDrawableState();
			}

			ListView timeSlotList = (ListView)activity.findViewById(R.id.timesList);
			if (timeSlotList != null) {
				timeSlotList.setClickable(true);
				TimeSlotSummaryAdapter slotAdapter = null;
	    		//show blocked list
	    		slotAdapter = new TimeSlotSummaryAdapter(activity, appControlData.getAppBlockedTimeSlots());

	    		timeSlotList.setAdapter(slotAdapter);
	    		timeSlotList.refreshDrawableState();
				timeSlotList.refreshDrawableState();
	    	}
		}
		
	}
	
	/**
	 * Falls back to the shared activity's application context when no context is held, so writes
	 * still work after clearActivity. The write is queued with apply and reaches disk
	 * asynchronously.
	 */
	public void saveAppControlResponse(RefreshAppControlResponse result) {
		if (context == null) {
			if (activity != null) {
				context = activity.getApplicationContext();
    		}
		}
		if (context != null) {
    		String pl = new Gson().toJson(result);
            SharedPreferences savedData=context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long selectedPhoneId;
			// A response carrying its own kid phone id is stored under that phone rather than the
			// selected one, so loadAppControlResponse finds it only while that phone is selected.
			if (result != null && result.getKidPhoneId() != null) {
				selectedPhoneId = new Long(result.getKidPhoneId().longValue());
			} else {
				selectedPhoneId = savedData.getLong("selectedPhoneNewId", 0);
			}
            
           	SharedPreferences.Editor ed = savedData.edit();
           	ed.putString(selectedPhoneId + "_appcontrol", pl);
           	ed.apply();
    		
           	DebugLog.verbose("appcontol", "SaveAppControlResponseToDB: for phone Id:  " + selectedPhoneId + " response: " + (result == null ? null : result.getData()));
		}
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Releases the shared activity. Its application context is kept, so saveAppControlResponse
	 * still writes afterwards.
	 */
	public void clearActivity(Activity activity) {
		// A null argument leaves the held context unchanged but still clears the shared activity.
		if (activity != null) {
			context = activity.getApplicationContext();
		}
		this.activity = null;
	}
}
