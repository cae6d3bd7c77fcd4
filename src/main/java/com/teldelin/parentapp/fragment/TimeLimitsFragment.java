/*
 * Shows the selected child device's time-limit schedules, lets the parent open the schedule list
 * or edit one schedule, and posts the stored limits to the server. When the view is created, the
 * fragment wires its click listeners, starts a refresh task for the selected phone and picks
 * description text by device type. Edits come back through returnToThisFragmentActivities or
 * through local broadcasts that toggle or delete a schedule. Each of these writes the limits to
 * local storage, redraws the list through TimeLimitManager and sets the per-phone
 * "_timelimitSendStatus" flag to true. Saving posts an update request whose status callbacks drive
 * a progress dialog and that flag, with shared state kept in the ParentAppHelper and
 * TimeLimitManager singletons.
 */
package com.teldelin.parentapp.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.GetCommandStatusFromServerAsyncTask;
import com.teldelin.parentapp.asynctask.RefreshTimeLimitSyncTask;
import com.teldelin.parentapp.asynctask.UpdateTimeLimitSyncTask;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.BaseGCMResponseData;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.RefreshTimeLimitResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;
import com.teldelin.parentapp.vo.UpdateTimeLimitsRequest;

import java.util.ArrayList;
import java.util.List;

public class TimeLimitsFragment extends BaseParentFragment {

	private static final String TAG = "TimeLimitsFragment";

	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so it receives schedule
	 * broadcasts from creation to destruction, including while the view is stopped.
	 */
	private ScheduleActionBroadcastReceiver scheduleActionBroadcastReceiver;

	/**
	 * Read in onCreateView: 0 selects the phone texts, 1 the tablet texts, and any other value
	 * falls back to the phone texts.
	 */
	private int deviceType;

	private TextView subtitle;

	private TextView timesSubtitle;

	private View buttonAddNewSchdule;

	public TimeLimitsFragment() {
		super();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the two schedule actions added below reach onReceive, which matches them by the
		// same strings.
		scheduleActionBroadcastReceiver = new ScheduleActionBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BR_SCHEDULE_DELETED");
		intentFilter.addAction("BR_SCHEDULE_MODIFIED");
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(scheduleActionBroadcastReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DebugLog.debug(TAG, " onCreateView ");
		// Read here because onViewCreated, which runs after onCreateView, uses it to choose the
		// subtitle texts.
		deviceType = ParentAppHelper.getDeviceStatus(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_time_limits, container, false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scheduleActionBroadcastReceiver != null) {
			LocalBroadcastManager
					.getInstance(getActivity())
					.unregisterReceiver(scheduleActionBroadcastReceiver);
		}
	}

	@Override
	public void onStart() {
		DebugLog.debug(TAG, " onStart ");
		super.onStart();

		// Monitors command status for the selected phone under the same store key that
		// getStoreRefKey returns and the save request uses, and with the same code 150 that the
		// save request expects back.
		GetCommandStatusFromServerAsyncTask.startMonitorCommandStatusWithTask(
				getActivity(), getPhoneId(),
				22222L,
				150,
				"_timelimitGCMCommand_Msg");
	}

	@Override
	public void onStop() {
		DebugLog.debug(TAG, "START :: onStop");
		super.onStop();
		DebugLog.debug(TAG, "END :: onStop");
	}

	@Override
	protected String getStatusBarWitheName(int index) {
		// getString needs an attached activity, so a detached fragment gets null instead of a
		// title.
		if (getActivity() != null) {
			return getString(R.string.title_fragment_time_limits);
		}
		return null;
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String msg, String deviceName) {
	}

	@Override
	protected String getStoreRefKey(int index) {
		// Returns the same key for every index, matching the key used in onStart and in
		// saveTimeLimitsToServer.
		return "_timelimitGCMCommand_Msg";
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		getActivity().setTitle(getResources().getString(R.string.title_fragment_time_limits));

		// Runs before any listener is wired, so the one-time notice appears as soon as the view
		// exists.
		maybeShowNewTimeLimitsDialog();
		
		LinearLayout buttonLayout = (LinearLayout) view.findViewById(R.id.timelimit_time_layout);
		buttonLayout.setOnClickListener(new TimeSetListener());
		ListView listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reloads the stored limits on each click, and position indexes into
				// response.getData(). The list on screen must therefore show that same list in the
				// same order, or the wrong slot is opened.
				Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
				RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(getActivity(), phoneId);
				List<TimeSlots> slots = null;
				if (response != null && response.getData() != null ) {
					slots = response.getData();
				}
				if(slots != null) {
					TimeSlots slot  = slots.get(position);
					
					// A non-empty result from isUsed is shown as a toast and blocks editing; null
					// or an empty string lets the edit screen open.
					String usedBy = TimeSlots.isUsed(getActivity(), slot, phoneId); 
					if (usedBy != null && !"".equals(usedBy)) {
						Toast.makeText(getActivity(), usedBy, Toast.LENGTH_SHORT).show();
						return;
					}
					showTimeScheduleEditFragment(slot);
				}
			}
		});

		TextView emptyTextView = (TextView) view.findViewById(R.id.textview_list_emptyview);
		listView.setEmptyView(emptyTextView);

		// The manager gets the activity before the refresh task below starts. Clearing the
		// helper's time slots means the TimeSchedulesFragment branch of
		// returnToThisFragmentActivities does nothing until slots are set again.
		TimeLimitManager.getInstance().setActivity(getActivity());
		ParentAppHelper.getInstance().setTimeSlots(null);

		View saveButton = view.findViewById(R.id.button_save_background);
		saveButton.setOnClickListener(new SaveTimeLimitsControlListener());

		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// refreshGUI runs the same task with true instead of false.
		new RefreshTimeLimitSyncTask(getActivity(), phoneId, false).execute();

		subtitle = (TextView) view.findViewById(R.id.textView2set_time_summary_report);
		timesSubtitle = (TextView) view.findViewById(R.id.textView3_selected_time_slots);
		if (deviceType == 0) {
			subtitle.setText(R.string.timelimit_description_phone);
			timesSubtitle.setText(R.string.timelimit_description_schedules_phone);
		} else if (deviceType == 1) {
			subtitle.setText(R.string.timelimit_description_tablet);
			timesSubtitle.setText(R.string.timelimit_description_schedules_tablet);
		} else {
			subtitle.setText(R.string.timelimit_description_phone);
			timesSubtitle.setText(R.string.timelimit_description_schedules_phone);
		}

		// This button and the time layout above both open the schedule list screen.
		buttonAddNewSchdule = view.findViewById(R.id.add_new_time_schedule);
		buttonAddNewSchdule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimeSchedulesFragment();
			}
		});
	}

	/**
	 * If user has not seen this message before, show it.
	 */
	private void maybeShowNewTimeLimitsDialog() {
		// Reads mode 0, the private preferences mode. The boolean holds whether the notice was
		// already shown, so false leads to the dialog and then stores true.
		SharedPreferences parentAppPrefs = getActivity().getSharedPreferences("parrentapp", 0);
		boolean showDialog = parentAppPrefs.getBoolean("NEW_TIME_LIMITS_DIALOG_SHOWN_PREFS_KEY", false);
		if (!showDialog) {
			ParentAppHelper.showPositiveMessageDialog(getActivity(), getString(R.string.new_time_schedule_feature));
			SharedPreferences.Editor editor = parentAppPrefs.edit();
			editor.putBoolean("NEW_TIME_LIMITS_DIALOG_SHOWN_PREFS_KEY", true);
			// apply writes the flag asynchronously, so a second view created right away could
			// still read the old value from disk only if the in-memory copy were lost.
			editor.apply();
		}
	}

	private class TimeSetListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			DebugLog.debug(TAG, " TimeSetListner :: onClick");
			showTimeSchedulesFragment();
		}
	}

	private class SaveTimeLimitsControlListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			DebugLog.debug(TAG, " SaveAppControlListner :: onClick");

			saveTimeLimitsToServer();
		}
	}

	/**
	 * Sends nothing when there is no selected phone or its id is not positive.
	 */
	private void saveTimeLimitsToServer() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId != null && phoneId > 0) {
            // The update task is only used to build the request here and is never executed.
            // fillRequestForPhone then adds the phone fields with the expected reply code 150.
            UpdateTimeLimitsRequest request = new UpdateTimeLimitSyncTask(getActivity(), phoneId).preCreateRequest();
            ParentAppHelper.fillRequestForPhone(getActivity(), request, 150, phoneId);
            HttpPostHelper.Builder
                    .start(BaseGCMResponseData.class)
                    .url("/rest/timelimits")
                    .activity(getActivity())
                    .jobId(1000)
                    .phoneId(phoneId)
                    .requestCommandCode(110)
                    .receiveCommandCode(150)
                    .lastGCMResponseStoreKey("_timelimitGCMCommand_Msg")
                    .isShowPopupWhenTimeout(true)
                    .isShowErrorPopup(true)
                    .jsonRequest(AppUtils.toJson(request))
                    .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {
                        @Override
                        public void onTimeoutOrKidNotValid() {
                            commonHandleCommandStatus(
                                    phoneId,
                                    150
                            );
                        }

                        @Override
                        public void onStatusChange(int status, Bundle b) {
                            // Status 1000 shows the sending text, if still attached, and a
                            // progress dialog. Every other status dismisses the dialog and ends in
                            // commonHandleCommandStatus, and 1001 also sets the send flag to false
                            // and refreshes the save button.
                            if (status == 1000) {
                                if (getActivity() != null) {
                                    handleCommandStatus(
                                            0, phoneId,
                                            getString(R.string.gcm_polling_status_refresh_description_sending),
                                            null, false, false
                                    );
                                }
                                showProcessDialog();
                            } else {
                                dismissProcessDialog();
                                if (status == 1001) {
                                    ParentAppHelper.saveSendStatusForPhone(
                                            getActivity(),
                                            phoneId,
                                            "_timelimitSendStatus",
                                            false
                                    );
                                    ParentAppHelper.updateButtonState(
                                            getActivity(),
                                            phoneId,
                                            "_timelimitSendStatus",
                                            R.id.button_save_background
                                    );
                                }
                                commonHandleCommandStatus(
                                        phoneId,
                                        150
                                );
                            }
                        }
                    })
                    .build().execute();

			// Refreshes the save button from the stored send status as soon as the post has been
			// started.
			ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
		}
	}

	private void saveTimeLimitsToServer_backup() {

		// Copies the helper's selected and all slots into the stored record and saves it. Both
		// branches then run UpdateTimeLimitSyncTask, refresh the save button and show the sending
		// banner.
		RefreshTimeLimitResponse response = TimeLimitManager.getInstance().loadTimeLimitsFromDB();

		UITimeSlots slots = ParentAppHelper.getInstance().getTimeSlots();

		if (slots != null && slots.getSelectedTimeSlots() != null) {
			for (TimeSlots timeSlots : slots.getSelectedTimeSlots()) {
				// removeUnwanted runs on each selected slot before it is stored.
				timeSlots.removeUnwanted();
			}

			response.setData(slots.getSelectedTimeSlots());
			response.setAlltimeSlots(slots.getAllTimeSlots());
			TimeLimitManager.getInstance().saveTimeLimitsToDB(response);

			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			new UpdateTimeLimitSyncTask(getActivity(), phoneId).execute();
			ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
			showCommandStatusAsSending();
		} else {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			new UpdateTimeLimitSyncTask(getActivity(), phoneId).execute();
			ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
			showCommandStatusAsSending();
		}
	}

	@Deprecated
	private void showCommandStatusAsSending() {
		LinearLayout layout = (LinearLayout) getView().findViewById(R.id.layout_top_status_banner);
		layout.setBackgroundColor(getResources().getColor(R.color.green));
		TextView mTextView = (TextView) getView().findViewById(R.id.textview_top_status_banner);
		mTextView.setTextColor(getResources().getColor(R.color.white));
		layout.setVisibility(View.VISIBLE);

		mTextView.setText(R.string.gcm_polling_status_refresh_description_sending);
	}


	/**
	 * Show the time schedules screen with the user's (non-system) {@link TimeSlots}.
	 */
	private void showTimeSchedulesFragment() {
		// Acts only when local storage holds a record. The schedule list gets every slot as
		// choices but only the non-system ones as selected, with source type 1.
		RefreshTimeLimitResponse response = TimeLimitManager.getInstance().loadTimeLimitsFromDB();
		if (response != null) {
			UITimeSlots uiTimeSlots = new UITimeSlots();
			uiTimeSlots.setAllTimeSlots(response.getAlltimeSlots());
			uiTimeSlots.setSelectedTimeSlots(removeSystemTimeSlots(response.getData()));

			TimeSchedulesFragment mFragment = new TimeSchedulesFragment();
			mFragment.setSlots(uiTimeSlots);
			Bundle bundle = new Bundle();
			bundle.putInt("SOURCE_TYPE", 1);
			mFragment.setArguments(bundle);

			showLowerLevelFragment(mFragment);
		}
	}

	/**
	 * Returns null for null input. Otherwise it returns a new list in the same order without slots
	 * whose system value is 1, so [A(1), B(null), C(0)] gives [B, C].
	 */
	private List<TimeSlots> removeSystemTimeSlots(List<TimeSlots> data) {
		if (data == null) {
			return null;
		}
		List<TimeSlots> userTimeSlots = new ArrayList<>();
		for (TimeSlots timeSlot : data) {
			// Comparing through Integer.valueOf(1).equals keeps a null system value from throwing;
			// null counts as a user slot.
			if (!Integer.valueOf(1).equals(timeSlot.getSystem())) {
				userTimeSlots.add(timeSlot);
			}
		}
		return userTimeSlots;
	}

	/**
	 * Show the time schedule's edit screen.
	 */
	private void showTimeScheduleEditFragment(TimeSlots timeSlots) {
		// Edit mode with the original slot. returnToThisFragmentActivities later reads the
		// original and edited slots back through ParentAppHelper.secondaryFragment.
		TimeScheduleCreateNewOrEditFragment mFragment = new TimeScheduleCreateNewOrEditFragment();
		mFragment.setEditMode(true);
		mFragment.setOriginalTimeSlot(timeSlots);
		showLowerLevelFragment(mFragment);
	}

	/**
	 * Return to this {@link TimeLimitsFragment} and refresh it's UI.
	 */
	@Deprecated
	public void backPressesRefreshUI_OLD() {
		// Acts only when the helper's send flag is true and it holds selected slots. It replaces
		// the stored data list entirely with the selected slots, then redraws, sets the send flag
		// to true and refreshes the button and banner.
		DebugLog.debug(TAG, " returnToThisFragmentActivities");
		getActivity().setTitle(getResources().getString(R.string.title_fragment_time_limits));

		if (ParentAppHelper.getInstance().getSendStatusFlag() != null && ParentAppHelper.getInstance().getSendStatusFlag()) {

			if (ParentAppHelper.getInstance().getTimeSlots() != null && ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots() != null) {
				{

					DebugLog.debug(TAG, " returnToThisFragmentActivities " + ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots().size());

					UITimeSlots slots = ParentAppHelper.getInstance().getTimeSlots();

					if (slots != null && slots.getSelectedTimeSlots() != null) {
						RefreshTimeLimitResponse response = TimeLimitManager.getInstance().loadTimeLimitsFromDB();

						for (TimeSlots timeSlots : slots.getSelectedTimeSlots()) {
							timeSlots.removeUnwanted();
						}

						response.setData(slots.getSelectedTimeSlots());
						response.setAlltimeSlots(slots.getAllTimeSlots());
						TimeLimitManager.getInstance().saveTimeLimitsToDB(response);
					}

					if (slots != null && slots.getSelectedTimeSlots() != null) {
						TimeLimitManager.getInstance().showTimeLimitList(getActivity(), slots.getSelectedTimeSlots());
					}

					Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
					ParentAppHelper.getInstance().setActivity(getActivity());
					ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_timelimitSendStatus", true);
					ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
					ParentAppHelper.setupTopBanner(getActivity());
				}
			}
		}
	}

	/**
	 * Return to this {@link TimeLimitsFragment} and refresh it's UI.
	 */
	public void returnToThisFragmentActivities() {
		// Chooses its work by the type of ParentAppHelper.secondaryFragment: a return from the
		// schedule list merges the selection, and a return from the edit screen copies the edited
		// slot in.
		getActivity().setTitle(getResources().getString(R.string.title_fragment_time_limits));

		if (ParentAppHelper.secondaryFragment instanceof TimeSchedulesFragment) {
			// This branch runs whenever the helper holds selected slots, without checking the send
			// flag.
			if (ParentAppHelper.getInstance().getTimeSlots() != null && ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots() != null) {
				{

					RefreshTimeLimitResponse response = TimeLimitManager.getInstance().loadTimeLimitsFromDB();
					UITimeSlots slots = ParentAppHelper.getInstance().getTimeSlots();

					if (slots != null && slots.getSelectedTimeSlots() != null) {
						for (TimeSlots timeSlots : slots.getSelectedTimeSlots()) {
							timeSlots.removeUnwanted();
						}

						// The merge keeps system slots, so only user schedules follow the
						// selection.
						mergeSelectedTimeSlotsToTimeLimitsData(response, slots.getSelectedTimeSlots());
						response.setAlltimeSlots(slots.getAllTimeSlots());
						TimeLimitManager.getInstance().saveTimeLimitsToDB(response);
					}

					// Show data in UI.
					if (response != null && response.getData() != null) {
						TimeLimitManager.getInstance().showTimeLimitList(getActivity(), response.getData());
					}

					Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
					ParentAppHelper.getInstance().setActivity(getActivity());
					// Sets the send flag to true so the save button and the top banner show that
					// there are changes to send.
					ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_timelimitSendStatus", true);
					ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
					ParentAppHelper.setupTopBanner(getActivity());
				}
			}
		} else 	if (ParentAppHelper.secondaryFragment instanceof TimeScheduleCreateNewOrEditFragment) {
			// The edit branch runs only after the edit screen has set the send flag to true.
			if (ParentAppHelper.getInstance().getSendStatusFlag() != null && ParentAppHelper.getInstance().getSendStatusFlag()) {
				ParentAppHelper.getInstance().setActivity(getActivity());
				TimeScheduleCreateNewOrEditFragment fragment = (TimeScheduleCreateNewOrEditFragment) ParentAppHelper.secondaryFragment;
				TimeSlots editedTimeSlot = fragment.getEditedTimeSlot();
				TimeSlots originalTimeSlot = fragment.getOriginalTimeSlot();
				if (editedTimeSlot != null && originalTimeSlot != null) {
					Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
					RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(getActivity(), phoneId);
					if (response != null && response.getData() != null) {
						// Save the changes to time limit.
						for (TimeSlots timeSlots : response.getData()) {
							// Copies the edited values into the first stored slot that matches the
							// original; later matches stay unchanged.
							if (TimeSlotUtils.isSameTimeSlot(timeSlots, originalTimeSlot)) {
								TimeSlots modifiedTimeSlot = editedTimeSlot;
								modifiedTimeSlot.copyTo(timeSlots);
								break;
							}
						}

						// Save the changes to all time slots.
						if (!Integer.valueOf(1).equals(originalTimeSlot.getSystem())) {
							List<TimeSlots> allTimeSlots = ParentAppHelper.getAllTimeSlots(getActivity(), phoneId);
							for (TimeSlots timeSlots : allTimeSlots) {
								if (TimeSlotUtils.isSameTimeSlot(timeSlots, originalTimeSlot)) {
									TimeSlots modifiedTimeSlot = editedTimeSlot;
									modifiedTimeSlot.copyTo(timeSlots);
									break;
								}
							}

							ParentAppHelper.saveAllTimeSlots(getActivity(), allTimeSlots);
							response.setAlltimeSlots(allTimeSlots);
						}

						// Saved after both lists are updated so the stored record carries the new
						// catalog.
						TimeLimitManager.saveTimeLimit(getActivity(), phoneId, response);

						// Show data in UI.
						TimeLimitManager.getInstance().showTimeLimitList(getActivity(), response.getData());
					}

					// Runs whenever both slots are non-null, even if no stored record was found.
					ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_timelimitSendStatus", true);
					ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
					ParentAppHelper.setupTopBanner(getActivity());
				}
			}
		}
	}

	/**
	 * Returns the first element that isSameTimeSlot matches, or null; list must not be null.
	 */
	private TimeSlots findSameTimeSlot(List<TimeSlots> list, TimeSlots timeSlot) {
		for (TimeSlots ts : list) {
			if (TimeSlotUtils.isSameTimeSlot(ts, timeSlot)) {
				return ts;
			}
		}
		return null;
	}

	/**
	 * Add time slots into the time limits list.
	 */
	public void mergeSelectedTimeSlotsToTimeLimitsData(RefreshTimeLimitResponse originalTimeLimitsData, List<TimeSlots> timeSlots) {
		// Keeps every stored system slot and every stored user slot that is also in timeSlots,
		// then appends the selected slots that were not stored yet. For stored [S(system), A, B]
		// and selected [B', C] with B' matching B, the result is [S, B, C]. The stored B object is
		// kept rather than B', and B' is removed from the caller's list.
		List<TimeSlots> mergedTimeSlots = new ArrayList<>();
		// Remove unselected schedules.
		if (originalTimeLimitsData.getData() != null && !originalTimeLimitsData.getData().isEmpty()) {
			for (TimeSlots originalTimeLimitSlot : originalTimeLimitsData.getData()) {
				if (Integer.valueOf(1).equals(originalTimeLimitSlot.getSystem())) {
					mergedTimeSlots.add(originalTimeLimitSlot);
				} else {
					TimeSlots selectedSlot = findSameTimeSlot(timeSlots, originalTimeLimitSlot);
					if (selectedSlot != null) {
						mergedTimeSlots.add(originalTimeLimitSlot);
						// Removing the match here is what keeps it from being appended a second
						// time below.
						timeSlots.remove(selectedSlot);
					}
				}
			}
		}

		// Add selected schedules that are not in time limits yet.
		if (timeSlots != null) {
			mergedTimeSlots.addAll(timeSlots);
		}

		originalTimeLimitsData.setData(mergedTimeSlots);
	}

	/**
	 * Refresh UI.
	 */
	public void refreshGUI() {
		Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		// Same refresh as in onViewCreated but with true as the third argument.
		new RefreshTimeLimitSyncTask(getActivity(), phoneId, true).execute();
	}

	private class ScheduleActionBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A missing index gives -1, which fails the bounds checks below, so nothing changes.
			int timeSlotIndex = intent.getIntExtra("timeSlotIndex", -1);
			Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
			// The index refers to a position in this freshly loaded stored list.
			RefreshTimeLimitResponse response = TimeLimitManager.loadTimeLimit(getActivity(), phoneId);
			switch (action) {
				case "BR_SCHEDULE_MODIFIED":
					boolean isChecked = intent.getBooleanExtra("checked", false);
					if (response != null && response.getData() != null && timeSlotIndex >= 0 && response.getData().size() > timeSlotIndex) {
						// A checked schedule gets status 1 and an unchecked one gets 0; only that
						// slot changes.
						response.getData().get(timeSlotIndex).setStatus(isChecked ? 1 : 0);

						// Saves, redraws the list, sets the send flag to true and refreshes the
						// save button and banner, the same follow-up as the delete case.
						TimeLimitManager.saveTimeLimit(getActivity(), phoneId, response);

						TimeLimitManager.getInstance().showTimeLimitList(getActivity(), response.getData());
						ParentAppHelper.getInstance().setActivity(getActivity());
						ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_timelimitSendStatus", true);
						ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
						ParentAppHelper.setupTopBanner(getActivity());
					}
					break;
				case "BR_SCHEDULE_DELETED":
					if (response != null && response.getData() != null && timeSlotIndex >= 0 && response.getData().size() > timeSlotIndex) {
						// timeSlotIndex is an int, so List.remove(int) removes by position rather
						// than by object.
						response.getData().remove(timeSlotIndex);

						TimeLimitManager.saveTimeLimit(getActivity(), phoneId, response);

						TimeLimitManager.getInstance().showTimeLimitList(getActivity(), response.getData());
						ParentAppHelper.getInstance().setActivity(getActivity());
						ParentAppHelper.saveSendStatusForPhone(getActivity(), phoneId, "_timelimitSendStatus", true);
						ParentAppHelper.updateButtonState(getActivity(), phoneId, "_timelimitSendStatus", R.id.button_save_background);
						ParentAppHelper.setupTopBanner(getActivity());
					}
					break;
			}
		}
	}
}
