package com.teldelin.parentapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAppControlSyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppControlSyncTask;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.AppControlData;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.ArrayList;
import java.util.List;

/**
 * Older tablet screen for editing a child phone's app control: the apps list, the block time
 * schedule, two option checkboxes and a save button.
 */
@Deprecated
public class AppControlFragmentTablet extends BaseParentFragment {

	private final static String TAG = "AppControlFragmentTablet";

	private TextView appsListTitle;
	private ListView appList;
	private LinearLayout appArea;
	private TextView timedTitle;
	private LinearLayout timesArea;
	private ListView timeList;
	private TextView commandResponse;
	private AppControlData oldAppControlData;
	
	public AppControlFragmentTablet() {
	}

	public class SaveAppControlListener implements View.OnClickListener {

		public SaveAppControlListener() {
		}

		@Override
		public void onClick(View view) {
			// timed blocked apps without any block schedule cancel the save
			if(timedAppsButNoTimeSchedulesExist()) {
				showDialogNoTimes();
			}
			else {
				// show a status as saving is being initiated
				showCommandStatusAsSending();
				// This point is reached only when no timed blocked app is left without a block
				// schedule.
				UpdateAppControlSyncTask task = new UpdateAppControlSyncTask(getActivity(), getPhoneId());
				task.execute();
				// update the save button status as saving has been initiated
				ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
						"_appControlSendStatus", R.id.saveAppControlBtn);			
			}
		}
	} // SaveAppControlListener
	
	/**
	 * Two null lists count as the same, and one null against one non-null does not. Two non-null
	 * lists count as the same only when their sizes match and each slot of the first has a same
	 * slot in the second. So replacing one 8:00 slot with one 9:00 slot counts as a change.
	 */
	public boolean timeSlotsAreSame(List<TimeSlots> lst1, List<TimeSlots> lst2) {
		if(lst1 == null && lst2 == null) {
			return true;
		}
		if(lst1 == null || lst2 == null) {
			return false;
		}
		if(lst2.size() == lst1.size() ) {
			return TimeSlotUtils.eachHasSameTimeSlot(lst1, lst2);
		}
		else {
			return false;
		}
	}

	private void showCommandStatusAsSending() {
		// show background color as property color			
		LinearLayout statusTab = (LinearLayout) this.getView().findViewById(R.id.cmdStatus);
		statusTab.setBackgroundColor(getResources().getColor(
				R.color.mm_activity_header_bg_color));

		TextView statusLabel = (TextView) this.getView().findViewById(
				R.id.txtCommandStatus);
		statusLabel.setTextColor(getResources().getColor(
				R.color.mm_pass_text_color));
		statusTab.setVisibility(View.VISIBLE);
		statusLabel.setText(R.string.string_applied_changes);

	}	

	private void showDialogNoAllowedApps() {
		// define the dialog for no allowed apps
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
				getActivity());
		dialog.setTitle(R.string.label_send_no_allowed_title);
		dialog.setMessage(R.string.label_send_no_allowed_message);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();
					}
				});
		dialog.show();

	}


	private void showDialogNoTimes() {
		// define the dialog for no times
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(
				getActivity());
		dialog.setTitle(R.string.label_no_allowed_times_title);
		dialog.setMessage(R.string.label_no_allowed_times_message);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setPositiveButton(R.string.label_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dlg, int which) {
						dlg.dismiss();
					}
				});
		dialog.show();

	}

	public void refreshGUI() {
		Long kidLRNId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshAppControlSyncTask task = new RefreshAppControlSyncTask(getActivity(), kidLRNId, true);
		task.execute();
	}

	/**
	 * Stored data is reloaded first so the schedule screen opens on the latest saved slots. With
	 * no stored response, neither the available slots nor the selected slots are set.
	 */
	private void showTimeScheduleFragment() {
		// get the time slots to send to the fragment
		AppControlHelper.getInstance().setActivity(getActivity());
		RefreshAppControlResponse resp = AppControlHelper.getInstance().loadAppControlResponse();
		// send the list of available times to the time schedule
		final TimeSchedulesFragment fragment = new TimeSchedulesFragment();
		UITimeSlots uiSlots = new UITimeSlots();
		if(resp != null) {
			uiSlots.setAllTimeSlots(resp.getAlltimeSlots());
		}
		if(resp != null && resp.getData() != null) {
			uiSlots.setSelectedTimeSlots(resp.getData().getAppBlockedTimeSlots());
		}
		fragment.setSlots(uiSlots);
		fragment.setSlots(uiSlots);
		Bundle dataBundle = new Bundle();
		dataBundle.putInt("SOURCE_TYPE", 3);
		fragment.setArguments(dataBundle);
		this.showLowerLevelFragment(fragment);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app_control_master, container, false);
		return view;
	}

	/**
	 * The click listener is attached here rather than in onViewCreated, and it needs getView() to
	 * be non-null at this point.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() != null) {
			getActivity().setTitle(R.string.string_app_schedule_label);
		}
		Button saveButton = (Button) getView().findViewById(R.id.saveAppControlBtn);
		saveButton.setOnClickListener(new SaveAppControlListener());
		// load the stored app control data
		AppControlHelper.getInstance().setActivity(
				getActivity());
		RefreshAppControlResponse appControlResp = AppControlHelper.getInstance()
				.loadAppControlResponse();

		if (appControlResp != null) {
			if (appControlResp.getData() != null) {
				// update the helper for new changes
				AppControlHelper.getInstance().updateAppControlViewSimple(appControlResp.getData());
				// This is kept as the baseline that backPressesRefreshUI compares against to
				// decide whether the time slots changed.
				oldAppControlData = appControlResp.getData();
				TimeLimitManager.getInstance().setActivity(
						getActivity());			
			}
		}
		
		final CheckBox appInstallAlertChkbox = (CheckBox) getView().findViewById(
				R.id.appInstallAlertChkbox);
		appInstallAlertChkbox
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// load the stored data and update the data helper
					AppControlHelper.getInstance().setActivity(
							getActivity());
					RefreshAppControlResponse appControlResp = AppControlHelper.getInstance()
							.loadAppControlResponse();

					if (appControlResp != null) {
						if (appControlResp.getData() != null) {
							appControlResp.getData()
									.setAppInstallAlert(isChecked);
							// update the helper for new changes
							AppControlHelper.getInstance().saveAppControlResponse(appControlResp);							
						}
					}
					// set a new status label as to when changes have been made to settings
					ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(),
							"_appControlSendStatus",
							true);
					ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
							"_appControlSendStatus", R.id.saveAppControlBtn);
					AppControlHelper.getInstance().updateSendStatusView(getPhoneId(),
							false);					
				}
			});

		final CheckBox blockNewAppsChkbox = (CheckBox) getView().findViewById(
				R.id.blockNewAppsChkbox);
		blockNewAppsChkbox
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					// load the stored data and update the data helper
					AppControlHelper.getInstance().setActivity(
							getActivity());
					RefreshAppControlResponse appControlResp = AppControlHelper.getInstance()
							.loadAppControlResponse();

					if (appControlResp != null) {
						if (appControlResp.getData() != null) {
							appControlResp.getData().setBlockNewApps(
									isChecked);
							// update the helper for new changes
							AppControlHelper.getInstance().saveAppControlResponse(appControlResp);							
						}
					}
					// set a new status label as to when changes have been made to settings
					ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(),
							"_appControlSendStatus",
							true);
					ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
							"_appControlSendStatus", R.id.saveAppControlBtn);
					AppControlHelper.getInstance().updateSendStatusView(getPhoneId(),
							false);					
				}
			});

		// fetch and update the GUI with received data controls
		Long kidLRNId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshAppControlSyncTask task = new RefreshAppControlSyncTask(getActivity(), kidLRNId, false);
		task.execute();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		appsListTitle = (TextView) view.findViewById(R.id.appsLabel);
		timedTitle = (TextView) view.findViewById(
				R.id.timedAppsLabel);
		appList = (ListView) view.findViewById(R.id.appList);
		appList.setEmptyView(view.findViewById(
				R.id.emptyAppsList));
		appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				// show the list of apps to allow selection of controlled apps
				final SelectAppsFragment fragment = new SelectAppsFragment();
				showLowerLevelFragment(fragment);
			}
		});
		appList.setClickable(false);

		appArea = (LinearLayout) view.findViewById(R.id.appArea);
		appArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// show the list of apps to allow selection of controlled apps
				SelectAppsFragment selectAppsFragment = new SelectAppsFragment();
				showLowerLevelFragment(selectAppsFragment);
			}
			
		});
		appArea.setClickable(false);

		timesArea = (LinearLayout) view.findViewById(R.id.timesArea);
		timesArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppControlFragmentTablet.this.showTimeScheduleFragment();				
			}
		});
		timesArea.setClickable(false);

		timeList = (ListView) view.findViewById(R.id.timesList);
		timeList.setEmptyView(view.findViewById(
				R.id.emptyTimesList));
		timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				AppControlFragmentTablet.this.showTimeScheduleFragment();
			}
		});
		timeList.setClickable(false);
	}
	
	private boolean noAllowedTimesConfigured(RefreshAppControlResponse appControlResp) {
		return (appControlResp.getData().getAppAllowedTimeSlots() == null || 
				appControlResp.getData().getAppAllowedTimeSlots() != null && 
				appControlResp.getData().getAppAllowedTimeSlots().size() == 0);
	}
	
	private boolean noBlockTimesConfigured(RefreshAppControlResponse appControlResp) {
		return (appControlResp.getData().getAppBlockedTimeSlots() == null || 
				appControlResp.getData().getAppBlockedTimeSlots() != null && 
				appControlResp.getData().getAppBlockedTimeSlots().size() == 0);
	}
	
	private boolean timedAllowedAppsExist(RefreshAppControlResponse appControlResp) {
		boolean result = false;
		if(appControlResp != null && appControlResp.getData() != null && appControlResp.getData().getAppInventories() != null) {
			for(KidsApplication tempApp : appControlResp.getData().getAppInventories()) {
				if(tempApp.getControlPattern() != null && tempApp.getControlPattern().intValue() == 2) {
					// timed allowed app exists
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Checks whether apps with timed blocking exist while no block time schedules
	 * are configured, in which case the save must not be performed.
	 */
	private boolean timedAppsButNoTimeSchedulesExist() {
		// if no timed blocked apps exist the save can be performed
		AppControlHelper.getInstance().setActivity(
				getActivity());
		RefreshAppControlResponse appControlResp = AppControlHelper.getInstance()
				.loadAppControlResponse();
		// noBlockTimesConfigured dereferences getData() without a null check. It is reached only
		// when timedBlockedAppsExist returned true, which requires a non-null response and
		// non-null data, because && stops evaluating at the first false operand.
		if (timedBlockedAppsExist(appControlResp) && noBlockTimesConfigured(appControlResp)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Control pattern 3 marks a timed blocked app. A null inventory or a null pattern counts as no
	 * match.
	 */
	private boolean timedBlockedAppsExist(RefreshAppControlResponse appControlResp) {
		boolean result = false;
		if(appControlResp != null && appControlResp.getData() != null && appControlResp.getData().getAppInventories() != null) {
			for(KidsApplication tempApp : appControlResp.getData().getAppInventories()) {
				if(tempApp.getControlPattern() != null && tempApp.getControlPattern().intValue() == 3) {
					// timed blocked app exists
					result = true;
				}
			}
		}
		return result;
	}
	
	/**
	 * Runs when returning from the time schedule screen. Slots picked there are held in
	 * ParentAppHelper until this method stores them.
	 */
	public void backPressesRefreshUI() {
		// store all changes made to time slots while the dialog was active
		ParentAppHelper helper = ParentAppHelper.getInstance();
		if (helper.getTimeSlots() != null && helper.getTimeSlots().getSelectedTimeSlots() != null) {

			RefreshAppControlResponse resp = AppControlHelper.getInstance()
					.loadAppControlResponse();
			// update the slots into the instance depending on the control mode used
			if (resp != null && resp.getData() != null) {
				if (resp.getData().getAppBlockMode() != null) {
					// current app control mode
					int controlMode = resp.getData()
							.getAppBlockMode();
					if (controlMode == 1) {
						resp.getData()
								.setAppAllowedTimeSlots(
										helper.getTimeSlots()
												.getSelectedTimeSlots());
					} else if (controlMode == 2) {
						resp.getData()
								.setAppBlockedTimeSlots(
										helper.getTimeSlots()
												.getSelectedTimeSlots());
					}
				}
				else {
					if(ParentAppHelper.getDefaultBlockMode(getActivity()) == 1) {
						resp.getData().setAppBlockedTimeSlots(helper.getTimeSlots()
								.getSelectedTimeSlots());					
					}
				}
				// store the updated data
				AppControlHelper.getInstance().saveAppControlResponse(resp);
				// clear the data set of time slots
				helper.setTimeSlots(null);
				
				// if time slots have changed set the apply changes status as active
				List<TimeSlots> oldBlockSlots = new ArrayList<TimeSlots>();
				List<TimeSlots> newBlockSlots = new ArrayList<TimeSlots>();
				List<TimeSlots> oldAllowedSlots = new ArrayList<TimeSlots>();
				List<TimeSlots> newAllowedSlots = new ArrayList<TimeSlots>();
				
				// Allowed and blocked slots are compared separately. A difference in either
				// one marks app control as changed.
				Boolean applyChangesFlag = true;
				if(oldAppControlData != null) {					
					oldAllowedSlots = oldAppControlData.getAppAllowedTimeSlots();
					oldBlockSlots = oldAppControlData.getAppBlockedTimeSlots();
				}
				if(resp.getData() != null) {
					newAllowedSlots = resp.getData().getAppAllowedTimeSlots();
					newBlockSlots = resp.getData().getAppBlockedTimeSlots();
				}
				if(!timeSlotsAreSame(oldAllowedSlots, newAllowedSlots) || !timeSlotsAreSame(oldBlockSlots, newBlockSlots) ) {
					ParentAppHelper.getInstance().markAppControlChanged(getActivity());;
					// set a new status label as to when changes have been made to settings
					ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(),
							"_appControlSendStatus",
							applyChangesFlag);														
				}
			}
		}
		// The refresh runs whether or not any slots were picked.
		Long kidLRNId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshAppControlSyncTask task = new RefreshAppControlSyncTask(getActivity(), kidLRNId, false);
		task.execute();		
	}
	
	/**
	 * Nothing is refreshed here on receiving a message via the GCM.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String pushType, String key) {
	}

}
