/*
 * Edits the safe-driving settings for a phone: the on/off switch, the auto-reply text and its
 * toggle, and the time slots. These settings are sent to the server. State is shared through
 * singletons: SafeDrivingManager holds the cached response, and ParentAppHelper holds the slots
 * chosen on the schedule screen. onViewCreated wires the listeners, gives the list an adapter over
 * slots, which start as null, and starts a RefreshSafeDrivingSyncTask for the selected phone. Most
 * edits mark "_safedriveSendStatus" for the phone and refresh the send button.
 * SendSafeDrivingListner copies the screen into the cached response, saves it, runs
 * UpdateSafeDriveSyncTask and shows "sending".
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.TimeSlotsAdapter;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshSafeDrivingSyncTask;
import com.teldelin.parentapp.asynctask.UpdateSafeDriveSyncTask;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.SafeDriving;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.List;

public class SafeDrivingFragment extends BaseParentFragment{
	
	private ListView timeList;
	private TimeSlotsAdapter safeDriveTimeSlotsAdapter;
   
	/**
	 * Slots backing the list. They are null at first and also null whenever backPressesRefreshUI
	 * finds no slots.
	 */
	private List<TimeSlots> slots = null;

	/**
	 * Does nothing but show an error dialog when SafeDrivingManager has no cached response.
	 */
	public class SendSafeDrivingListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SafeDrivingManager safeDrivingManager = SafeDrivingManager.getInstance();
			safeDrivingManager.setActivity(getActivity());
			RefreshSafeDrivingResponse safeDriveResponse = safeDrivingManager.getSafeDrivingResponse();

			
			if (safeDriveResponse != null) {
				SafeDriving safeDrivingVo = safeDriveResponse.getData();
				
				View view = getView();
				
				if (view != null) {
					Button safeDriveButton = null;
					safeDriveButton = (Button) view.findViewById(R.id.cbSafeDriveEnable);

					CheckBox cbEnableAutoResponse = (CheckBox) view.findViewById(R.id.cbEnableAutoResponse);
					EditText etSafeDriveAutoRespondMessage = (EditText)view.findViewById(R.id.etAutoReply);
					
					// The switch state lives in the button tag, which the toggle listener sets.
					// "ON" in any letter case means on; null or any other tag means off.
					String tag = (String) safeDriveButton.getTag();
					if (tag != null && tag.equalsIgnoreCase("ON")) {
						safeDrivingVo.setSafeDrivingMode(true);
					} else {
						safeDrivingVo.setSafeDrivingMode(false);
					}
					
					if(cbEnableAutoResponse.isChecked()){
						safeDrivingVo.setSafeDrivingRespEnabled(true);
					}else{
						safeDrivingVo.setSafeDrivingRespEnabled(false);
					}
					
					safeDrivingVo.setSafeDrivingAutoResponse(etSafeDriveAutoRespondMessage.getText().toString());
				}
				
				// The slots picked in ParentAppHelper replace the response's slots only when
				// present. removeUnwanted runs on each slot first.
				UITimeSlots uiTimeSlots = ParentAppHelper.getInstance().getTimeSlots();
				
				if(uiTimeSlots != null && uiTimeSlots.getSelectedTimeSlots() != null){

					for (TimeSlots timeSlots : uiTimeSlots.getSelectedTimeSlots()) {
						timeSlots.removeUnwanted();
					}
					
					safeDriveResponse.getData().setTimeSlots(uiTimeSlots.getSelectedTimeSlots());
				}

				ParentAppHelper.getInstance().setActivity(getActivity());
				Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
				
				// The full slot list and the save both use the selected phone id, while the update
				// task and button state use getPhoneId().
				safeDriveResponse.setAlltimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), selectedPhoneId));

				SafeDrivingManager.saveSafeDrivingResponse(getActivity(),selectedPhoneId, safeDriveResponse);
						
				UpdateSafeDriveSyncTask updateSafeDriveTask = new UpdateSafeDriveSyncTask(getActivity(),getPhoneId());
				updateSafeDriveTask.execute();
				
				// The send button is refreshed from the stored status before the status bar
				// switches to "sending".
				ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),"_safedriveSendStatus", R.id.btnSafeDriveSend);
				SafeDrivingFragment.this.showCommandStatusAsSending();

			} else {
				ParentAppHelper.showPositiveMessageDialog(getActivity(),getResources().getString(R.string.generic_error_title));
			}

		}

	}

	/**
	 * No GCM command changes this screen; the method is empty.
	 */
	@Override
	public void refreshUIWhenDataReceiveFromGCM(String commandCode,String commandText) {
		
	}
	
	
	private void showCommandStatusAsSending() {

		// getView is null before the view exists or after it is destroyed; then nothing is
		// changed.
		View view = getView();

		if (view != null) {
			LinearLayout sendStatus = (LinearLayout) view.findViewById(R.id.sendStatus);
			sendStatus.setBackgroundColor(getResources().getColor(R.color.grey));

			TextView txtSendStatus = (TextView) view.findViewById(R.id.txtSendStatus);
			txtSendStatus.setTextColor(getResources().getColor(R.color.FontColor));

			sendStatus.setVisibility(View.VISIBLE);
			txtSendStatus.setText(R.string.command_status_sending);

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
				
		return inflater.inflate(R.layout.fragment_safe_driving, container, false);

	}
	
	

	@Override
	public void onStart() {
		super.onStart();

	}

	
	
	
	/**
	 * Always sets the title. Everything else runs only when ParentAppHelper has selected slots and
	 * the cached response has data. It copies those slots into the response, caches it again and
	 * rebuilds the adapter; an empty slot list becomes null, so the empty view shows.
	 */
	public void backPressesRefreshUI(){

		this.getActivity().setTitle(getResources().getString(R.string.safe_driving_title));	
		SafeDrivingManager.getInstance().setActivity(getActivity());
		RefreshSafeDrivingResponse safeDrivingResponse = SafeDrivingManager.getInstance().getSafeDrivingResponse();
		ParentAppHelper.getInstance().setActivity(getActivity());
		
		if(ParentAppHelper.getInstance().getTimeSlots() != null && ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots() != null && safeDrivingResponse != null && safeDrivingResponse.getData() != null){
			
			
			safeDrivingResponse.getData().setTimeSlots(ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots());
	
			SafeDrivingManager.getInstance().cacheSafeDrivingResponse(safeDrivingResponse);

			
			if (safeDrivingResponse.getData() != null && safeDrivingResponse.getData().getTimeSlots() != null && safeDrivingResponse.getData().getTimeSlots().size() > 0) {
				List<TimeSlots> timeSlose = safeDrivingResponse.getData().getTimeSlots();
				slots = timeSlose;

			} else {

				slots = null;
			}
			safeDriveTimeSlotsAdapter = new TimeSlotsAdapter(getActivity(), slots);
			timeList.setAdapter(safeDriveTimeSlotsAdapter);
			
			
			// These are the same three steps the click listeners use to mark the phone's settings
			// as not yet sent and refresh the send button.
			ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(),
					"_safedriveSendStatus", Boolean.TRUE);
			ParentAppHelper.updateButtonState(getActivity(), getPhoneId(),
					"_safedriveSendStatus", R.id.btnSafeDriveSend);
			SafeDrivingManager.getInstance().updateSendStatus(getPhoneId(), false);
			
		}
		
		
		
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		this.getActivity().setTitle(R.string.safe_driving_title);
		
		// These lookups go through getView(), which already returns the view passed in to
		// onViewCreated.
		Button safeDriveButton = (Button) getView().findViewById(R.id.cbSafeDriveEnable);
		
		CheckBox cbEnableAutoResponse = (CheckBox) getView().findViewById(R.id.cbEnableAutoResponse);
		
		// Marks the settings as not yet sent. If a cached response with data exists, it also
		// writes the box's checked state into that response and caches it again.
		cbEnableAutoResponse.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ParentAppHelper.getInstance().setActivity(getActivity());
				ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_safedriveSendStatus", Boolean.TRUE);
				
				SafeDrivingManager.getInstance().setActivity(getActivity());
				ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_safedriveSendStatus", R.id.btnSafeDriveSend);
				SafeDrivingManager.getInstance().updateSendStatus(getPhoneId(), false);	
				RefreshSafeDrivingResponse safeDriveResponse = SafeDrivingManager.getInstance().getSafeDrivingResponse();	
				if (safeDriveResponse != null && safeDriveResponse.getData() != null) {
					CheckBox cbEnableAutoResponse = (CheckBox) getView().findViewById(R.id.cbEnableAutoResponse);
					safeDriveResponse.getData().setSafeDrivingRespEnabled(cbEnableAutoResponse.isChecked());
					SafeDrivingManager.getInstance().cacheSafeDrivingResponse(safeDriveResponse);
				}
			}
		});

		final EditText etSafeMessage = (EditText)getView().findViewById(R.id.etAutoReply);
		
		
		// Flips the tag and background between ON and OFF; a null or unknown tag becomes "ON". The
		// cached response is left alone until send reads the tag.
		safeDriveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				String tag = null;
				Button safeDriveButton = (Button) getView().findViewById(R.id.cbSafeDriveEnable);
				tag = (String) safeDriveButton.getTag();
				
				if (tag != null && tag.equalsIgnoreCase("ON")) {

					safeDriveButton.setTag("OFF");
					safeDriveButton.setBackgroundResource(R.drawable.safe_drive_button_off);

				} else {

					safeDriveButton.setTag("ON");
					safeDriveButton.setBackgroundResource(R.drawable.safe_drive_button_on);

				}
				
				
				ParentAppHelper.getInstance().setActivity(getActivity());
				ParentAppHelper.saveSendStatusForPhone(getActivity(), getPhoneId(), "_safedriveSendStatus", Boolean.TRUE);
				
				SafeDrivingManager.getInstance().setActivity(getActivity());
				ParentAppHelper.updateButtonState(getActivity(), getPhoneId(), "_safedriveSendStatus", R.id.btnSafeDriveSend);
				SafeDrivingManager.getInstance().updateSendStatus(getPhoneId(), false);

			}
		});
		
		
		Button sendSafeDrivingBtn = (Button) getView().findViewById(R.id.btnSafeDriveSend);
		
		SendSafeDrivingListner sendSafeDrivingListner = new SendSafeDrivingListner();
		sendSafeDrivingBtn.setOnClickListener(sendSafeDrivingListner);
		
        LinearLayout linearAddBtn = (LinearLayout) getView().findViewById(R.id.linearAddBtn);
		
		MyClickListener listner = new MyClickListener();
		linearAddBtn.setOnClickListener(listner);
		
		timeList = (ListView) getView().findViewById(R.id.time_list);
		// The empty view shows while the adapter has no items, for example while slots is still
		// null.
		TextView textView = (TextView) getView().findViewById(R.id.no_time_schedule_txt);
		timeList.setEmptyView(textView);
		// Tapping any row opens the same schedule screen as the add button.
		timeList.setOnItemClickListener(new TimeSetListner());
		
		safeDriveTimeSlotsAdapter = new TimeSlotsAdapter(getActivity(), slots);
		timeList.setAdapter(safeDriveTimeSlotsAdapter);
		
		// The first load passes false as the task's third argument; refreshGUI passes true.
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshSafeDrivingSyncTask refreshSafeDrivingSyncTask = new RefreshSafeDrivingSyncTask(getActivity(), selectedPhoneId, false);
		refreshSafeDrivingSyncTask.execute();
		
	}
	
	/**
	 * Time Schedule
	 * 
	 * 
	 */
	public class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showTimeSchedules();
		}

	}
	
	
	/**
	 * open Time Schedules screen
	 * 
	 */
	private void showTimeSchedules() {
		// Wraps the cached slots in a new UITimeSlots, which stays empty when there is no data. It
		// then opens TimeSchedulesFragment with code 210 and SOURCE_TYPE 4.
		RefreshSafeDrivingResponse safeDriveResponse = SafeDrivingManager.getInstance().getSafeDrivingResponse();
		
		UITimeSlots mUITimeSlots = new UITimeSlots();
		
		if (safeDriveResponse != null && safeDriveResponse.getData() != null) {
			mUITimeSlots.setSelectedTimeSlots(safeDriveResponse.getData().getTimeSlots());
		}
		
		
		TimeSchedulesFragment dialog = new TimeSchedulesFragment();
		dialog.setSlots(mUITimeSlots);
		dialog.setCode(210);
		dialog.setSlots(mUITimeSlots);
		
		Bundle mBundle = new Bundle();
		mBundle.putInt("SOURCE_TYPE", 4);
        dialog.setArguments(mBundle );
					
		showLowerLevelFragment(dialog);
		
	}
	
	public class TimeSetListner implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapter, View v, int position,long id) {
			showTimeSchedules();
		}

	}

	/**
	 * 
	 * Update GUI
	 * 
	 */
	public void refreshGUI() {
		
		// Reloads settings for the currently selected phone, the same task as the first load but
		// with true as the third argument.
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		RefreshSafeDrivingSyncTask refreshSafeDrivingSyncTask = new RefreshSafeDrivingSyncTask(
				getActivity(), selectedPhoneId, true);
		refreshSafeDrivingSyncTask.execute();

	}

}
