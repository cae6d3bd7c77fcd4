package com.teldelin.parentapp.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.TrackLocation;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a tracking schedule for the selected phone from a name, an interval chosen in a spinner
 * and time slots picked in TimeSchedulesFragment.
 */
public class AddTrackFragment extends BaseParentFragment {

	private TrackLocation trackLocation;
	private UITimeSlots slots;
	private ParentAppHelper appHelper;
	private static final String TAG = "AddTrackFragment";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		DebugLog.debug(TAG, " onCreateView");
		View view = inflater.inflate(R.layout.fragment_add_track, container, false);
		return view;
	} // end public View onCreateView

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		DebugLog.debug(TAG, " onStop");
	}

	/**
	 * Opens the time-slot picker preloaded with this schedule's current slots, passing SOURCE_TYPE
	 * 2 as its launch argument.
	 */
	public class TimeSetListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			DebugLog.debug(TAG, " TimeSetListner :: onClick");
			slots.setSelectedTimeSlots(trackLocation.getTimeslots());
			TimeSchedulesFragment timeSchaFrag = new TimeSchedulesFragment();
			timeSchaFrag.setSlots(slots);

			Bundle bundle = new Bundle();
			bundle.putInt("SOURCE_TYPE", 2);
			timeSchaFrag.setArguments(bundle);

			EditText editText = ((EditText) getView().findViewById(R.id.et_track_name));

			String scheduleName = "";

			// Only length() decides this branch; toString() here describes the view, not its text.
			// A non-empty name like "School" becomes "School(" + label + ")".
			if (!editText.toString().equals("") && editText.length() != 0) {
				String name = getString(R.string.track_act_lbl); // "Tracking";
				scheduleName = editText.getText().toString() + "(" + name + ")";
				timeSchaFrag.setTimeScheduleName(scheduleName);
			} else {
				scheduleName = editText.getText().toString();
				timeSchaFrag.setTimeScheduleName(scheduleName);
			}

			showLowerLevelFragment(timeSchaFrag);

		} // end public void onClick(View view){
	} // end public class TimeSetListner implements View.OnClickListener{

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		DebugLog.debug(TAG, " onViewCreated");
		String phoneName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));
		if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
			ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(getActivity().getString(R.string.add_track_title) + " (" + phoneName + ")");
			}
		}
		// Each view creation starts a new, unsaved schedule.
		trackLocation = new TrackLocation();

		appHelper = ParentAppHelper.getInstance();
		appHelper.setActivity(getActivity());
		// The helper singleton carries slot state between this screen and the picker. It is
		// cleared first, then refilled with this phone's slots.
		appHelper.setTimeSlots(null);

		LinearLayout timeSchaLayout = (LinearLayout) getView().findViewById(R.id.timeScheduleLayout);
		timeSchaLayout.setOnClickListener(new TimeSetListner());

		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());

		RefreshTrackLocationResponse respdata = TrackLocationHelper.loadTrackData(getActivity(), selectedPhoneId);
		slots = new UITimeSlots();
		// With no stored track data the catalogue is an empty list, never null.
		if (respdata != null && respdata.getAlltimeSlots() != null) {
			slots.setAllTimeSlots(respdata.getAlltimeSlots());
		} else {
			slots.setAllTimeSlots(new ArrayList<TimeSlots>());
		}
		slots.setSelectedTimeSlots(trackLocation.getTimeslots());
		appHelper.setTimeSlots(slots);

	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String kid_email, String data) {
	}

	/**
	 * Runs on return from the picker: copies the slots chosen there into the schedule and redraws
	 * the slot table.
	 */
	public void backPressesRefreshUI() {
		DebugLog.debug(TAG, " returnToThisFragmentActivities");

		getActivity().setTitle(getResources().getString(R.string.add_track_title));

		appHelper = ParentAppHelper.getInstance();
		if (appHelper.getTimeSlots() != null && appHelper.getTimeSlots().getSelectedTimeSlots() != null) {
			DebugLog.debug(TAG, " returnToThisFragmentActivities " + appHelper.getTimeSlots().getSelectedTimeSlots().size());
			trackLocation.setTimeslots(appHelper.getTimeSlots().getSelectedTimeSlots());
			appHelper.populateTimeSlotTable(appHelper.getTimeSlots().getSelectedTimeSlots(), 0);
		}
	} // end public void backPressesRefreshUI(){

	/**
	 * Positive button checks name, interval and slots in that order and stops with a toast at the
	 * first gap.
	 */
	public void checkConfirmation() {

		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
		builder.setTitle(R.string.save_popup);
		builder.setMessage(R.string.save_chk_setup_msg);
		builder.setIcon(R.drawable.notice);

		builder.setPositiveButton(R.string.save_changes_button, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				EditText editText = ((EditText) getView().findViewById(R.id.et_track_name));
				if (editText != null && editText.getText() != null && editText.getText().length() > 0) {
					trackLocation.setName(editText.getText().toString());
				} else {
					Toast.makeText(getActivity(), getString(R.string.save_no_tracking_name), Toast.LENGTH_SHORT).show();
					return;
				}

				Spinner spinner = ((Spinner) getView().findViewById(R.id.sp_tracking_duration));
				int position = spinner.getSelectedItemPosition();
				String valueStrings[] = getResources().getStringArray(R.array.arra_sp_tracking_duration_values);

				// The spinner position indexes the values array, so both must list the same
				// entries. Each value must parse as an integer, or new Integer throws.
				if (valueStrings != null && position > -1) {
					String minString = valueStrings[position];

					trackLocation.setHowOften(new Integer(minString));
				} else {
					Toast.makeText(getActivity(), getString(R.string.save_no_tracking_duration), Toast.LENGTH_SHORT).show();
					return;
				}

				UITimeSlots slots = appHelper.getTimeSlots();

				if (slots.getSelectedTimeSlots() == null || (slots.getSelectedTimeSlots() != null && slots.getSelectedTimeSlots().isEmpty())) {
					Toast.makeText(getActivity(), getString(R.string.save_no_tracking_time), Toast.LENGTH_SHORT).show();
					return;
				}

			}
		});
		builder.setNegativeButton(R.string.cancel_btn, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();

				// commitAllowingStateLoss lets the swap run even after state is saved, at the cost
				// of losing it if the activity is restored.
				getActivity().getSupportFragmentManager().beginTransaction().remove(AddTrackFragment.this).commitAllowingStateLoss();

				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				Fragment fragment = new TrackFragment();
				fragmentTransaction.replace(R.id.fragment_container, fragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		});
		builder.show();

	}

	/**
	 * Checks all three fields without stopping early and returns whether all passed; returns false
	 * when the view is gone.
	 */
	public boolean resultReturn() {

		DebugLog.debug(TAG, " resultReturn");
		boolean bResult = false;
		if (getView() == null || getView().findViewById(R.id.et_track_name) == null) {
			return bResult;
		}

		boolean ret = true;
		EditText editText = ((EditText) getView().findViewById(R.id.et_track_name));
		if (editText != null && editText.getText() != null && editText.getText().length() > 0) {
			trackLocation.setName(editText.getText().toString());
		} else {
			ret = false;
		}

		Spinner spinner = ((Spinner) getView().findViewById(R.id.sp_tracking_duration));
		int position = spinner.getSelectedItemPosition();
		String valueStrings[] = getResources().getStringArray(R.array.arra_sp_tracking_duration_values);

		if (valueStrings != null && position > -1) {
			String minString = valueStrings[position];

			trackLocation.setHowOften(new Integer(minString));
		} else {
			ret = false;
		}

		UITimeSlots slots = appHelper.getTimeSlots();

		if (slots.getSelectedTimeSlots() == null || (slots.getSelectedTimeSlots() != null && slots.getSelectedTimeSlots().isEmpty())) {
			ret = false;
		}

		// Every new schedule is saved as enabled.
		trackLocation.setStatus(true);

		Long eudId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshTrackLocationResponse respdata = TrackLocationHelper.loadTrackData(getActivity(), eudId);

		if (trackLocation != null && ret == true) {

			List<TrackLocation> listData = null;
			// With no stored track data for the phone nothing is saved, yet the method still
			// returns true when the input passed.
			if (respdata != null) {
				if (respdata.getData() != null) {
					listData = respdata.getData();
				} else {
					listData = new ArrayList<TrackLocation>();
				}

				slots = appHelper.getTimeSlots();
				if (slots.getSelectedTimeSlots() != null) {
					for (TimeSlots timeSlots : slots.getSelectedTimeSlots()) {
						timeSlots.removeUnwanted();
					}
				}

				if (respdata.getPhoneId() != null) {
					trackLocation.setPhoneId(new Long(respdata.getPhoneId()));
				}

				trackLocation.setTimeslots(slots.getSelectedTimeSlots());

				// Writes the helper's full slot catalogue back together with the new entry.
				respdata.setAlltimeSlots(slots.getAllTimeSlots());

				listData.add(trackLocation);
				respdata.setData(listData);
				appHelper.saveTrackLocation(respdata);
				ParentAppHelper.getInstance().setActivity(getActivity());

				// Sets the "_trackSendStatus" flag for this phone after the save.
				ParentAppHelper.saveSendStatusForPhone(getActivity(), eudId, "_trackSendStatus", true);
			}
		}
		return ret;

	}
} // end public class AddTrackFragment extends BaseParentFragment {
