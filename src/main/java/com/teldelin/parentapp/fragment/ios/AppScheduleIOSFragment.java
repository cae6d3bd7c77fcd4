/*
 * Shows the selected phone's iOS app schedules in a list and lets the parent add, edit and send
 * them. On start, a refresh task is launched for the selected phone unless populateValuesToScreen
 * has already filled the list and set screenInitFinished; a push message clears that flag and
 * launches the refresh again. Tapping a row or the add button opens TimeSchedulesFragment with a
 * UITimeSlots built from the stored schedule response. On return, the edited slots held in
 * ParentAppHelper are pruned, written back into the stored response, shown in the list and given a
 * send status of true. The save button runs the same write-back and then starts the update task.
 */
package com.teldelin.parentapp.fragment.ios;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshIosAppScheduleAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateIosAppScheduleAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.TimeSchedulesFragment;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.RefreshIosAppScheduleResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.List;

public class AppScheduleIOSFragment extends BaseParentFragment implements View.OnClickListener {

    private static final String TAG = AppControlIOSFragment.class.getSimpleName();

    /**
     * Set once populateValuesToScreen has filled the list; while true, onStart starts no further
     * refresh, and refreshUIWhenDataReceiveFromGCM sets it back to false.
     */
    private boolean screenInitFinished=false;
    private FloatingActionButton buttonAddSchedule;
    private ListView schedulesList;

	@Override
	public boolean isVisiableDemoFloatingButton() {
		///hide demo button
		return false;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_schedule_ios, container, false);
    }

    @Override
    public void onStart() {
    	super.onStart();
       	initScreenUI();
    }

    private void initScreenUI(){
    	if(screenInitFinished){
    		return;
    	}
    	// The same code 780 goes to the update task and to TimeSchedulesFragment; only the last
    	// boolean differs from the refresh started in refreshUIWhenDataReceiveFromGCM.
    	new RefreshIosAppScheduleAsyncTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 780, true, false).execute();
    }

    private void populateIOSTimeSlotsListView(List<TimeSlots> timeSlots){
    	if(schedulesList!=null && timeSlots!=null){
    		// A new adapter is made on each call rather than the old one being updated, so the
    		// list shows exactly the given slots; a null list, or a call before onViewCreated has
    		// found the ListView, leaves the list untouched.
    		final SchedulesAdapter_IOS schedulesAdapter=new SchedulesAdapter_IOS(timeSlots);
    		schedulesList.setAdapter(schedulesAdapter);
    		
    		// Posting defers the scroll until the list has taken the new adapter; with one row or
    		// none there is nothing to scroll to, so for example 5 slots scroll to position 4
    		// while 1 slot does not scroll.
    		schedulesList.post(new Runnable() {
                @Override
                public void run() {
                    //Scroll the last row into view
                	if(schedulesAdapter!=null && schedulesAdapter.getCount()>1){
                		schedulesList.smoothScrollToPosition(schedulesAdapter.getCount() - 1);
                	}
                }
            });    		
    	}
    }
    
    /**
     * Adapter over the given TimeSlots list; row ids are the positions, and a null list reports
     * zero rows.
     */
    private class SchedulesAdapter_IOS extends BaseAdapter{

		private List<TimeSlots> timeSlotsList;
		public SchedulesAdapter_IOS(List<TimeSlots> timeSlots){
			timeSlotsList=timeSlots;
		}
    	
		/**
		 * Holds the two text views of a row in the row's tag, so a recycled row skips the
		 * findViewById lookups.
		 */
		private class ViewHolder{
			TextView scheduleName;
			TextView scheduleDetails;
		}
		@Override
		public int getCount() {
			int size=0;
			if(timeSlotsList!=null){
				size = timeSlotsList.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return timeSlotsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	 		final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder tempViewHolder=null;
	        TimeSlots schedule = timeSlotsList.get(position);
	        // A row is inflated only when the list offers no recycled view; otherwise the holder
	        // stored in its tag is reused.
	        if (convertView == null) {
	        	convertView = inflater.inflate(R.layout.adapter_timeschedule_lv_header, null);
	        	tempViewHolder = new ViewHolder();
	        	tempViewHolder.scheduleName = (TextView) convertView.findViewById(R.id.CommandName);
	        	tempViewHolder.scheduleDetails = (TextView) convertView.findViewById(R.id.CommandOnOff);
	            convertView.setTag(tempViewHolder);
	        }	 
	        else {
	        	tempViewHolder = (ViewHolder)convertView.getTag();
	        }

	    	// Slots without a label show the UnscheduledTimes string instead.
	    	if (schedule.getLabel()!=null){
	    		tempViewHolder.scheduleName.setText(schedule.getLabel());
	    	}else{
	    		tempViewHolder.scheduleName.setText(R.string.UnscheduledTimes);
	    	}
	    	// The details text has two lines: the slot as formatted by TimeSlotUtils, then the
	    	// description of its day pattern.
	    	String scheduleTextToDisplay = "";
        	scheduleTextToDisplay += TimeSlotUtils.formatTimeSlot(schedule);
        	scheduleTextToDisplay += "\n" + TimeSlotUtils.getDaysDescription(getActivity(), schedule.getMultiplePattern());
        	tempViewHolder.scheduleDetails.setText(scheduleTextToDisplay);
	        
			return convertView;
		}
    }
        
    /**
     * Show the time schedules screen
     */
    private void showTimeSchedulesFragment() {
    	// Copy the initial copy of the appSchedulesResponse, and populate them into
    	// the addTimeSchedule screen.

		RefreshIosAppScheduleResponse iosAppScheduleResponse = ParentAppHelper.getIosAppSchedule(getActivity(), getCurrentSelectedPhoneId()); 
		// Nothing opens when no schedule response is stored for the selected phone.
		if(iosAppScheduleResponse!=null){
			// Both the full slot set and the selected slots are taken from the stored response,
			// and SOURCE_TYPE 3 goes into the new screen's arguments.
			UITimeSlots uiTimeSlots = new UITimeSlots();
			uiTimeSlots.setAllTimeSlots(iosAppScheduleResponse.getAlltimeSlots());
			uiTimeSlots.setSelectedTimeSlots(iosAppScheduleResponse.getData());

			TimeSchedulesFragment timeSchedulesFragment = new TimeSchedulesFragment();
			timeSchedulesFragment.setCode(780);
            timeSchedulesFragment.setSlots(uiTimeSlots);
			timeSchedulesFragment.setSlots(uiTimeSlots);
            Bundle bundle = new Bundle();
            bundle.putInt("SOURCE_TYPE", 3);
            timeSchedulesFragment.setArguments(bundle);
            showLowerLevelFragment(timeSchedulesFragment);
		}
    }
    
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getResources().getString(R.string.AppSchedule));

		// Clears slots left in the shared helper, so sendButton and
		// refreshUIWhenReturnedByPressingBack skip their write-back until new slots are placed
		// there.
		ParentAppHelper.getInstance().setTimeSlots(null);
        
        buttonAddSchedule = (FloatingActionButton) view.findViewById(R.id.submitbutton);
        buttonAddSchedule.setOnClickListener(this);
        schedulesList = (ListView) view.findViewById(R.id.TimeScheduleLV);
        TextView emptyView = (TextView) view.findViewById(R.id.emptyelement);
        schedulesList.setEmptyView(emptyView);

        // Every row opens the same schedule screen; the tapped position is not used.
        schedulesList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		showTimeSchedulesFragment();
        	}});
        //Save button
        Button buttonSave = (Button) view.findViewById(R.id.button_save);
		buttonSave.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				DebugLog.debug(TAG, " Save :: onClick");
				sendButton();
			}}
		);
    }

    @Override
    public void onClick(View view) {
    	if(view==buttonAddSchedule){
			showTimeSchedulesFragment();
    	}
    }
    /**
     * Fills the list and marks the screen as initialised, so later onStart calls do not refresh
     * again.
     */
    public void populateValuesToScreen(List<TimeSlots> timeSlots){
    	populateIOSTimeSlotsListView(timeSlots);
    	screenInitFinished=true;
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmID, String byteAsHexString){
    	// Clearing the flag also makes the next onStart refresh again, until
    	// populateValuesToScreen sets it once more.
    	screenInitFinished=false;
    	new RefreshIosAppScheduleAsyncTask(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 780, true, true).execute();
    }

    public boolean createNewScheduleErrorExists() {
    	return false;
    }
	@Override
	public void refreshUIWhenReturnedByPressingBack(){
    	getActivity().setTitle(getResources().getString(R.string.AppSchedule));
    	
		// Acts only when the helper's send status flag is true and it holds selected slots; a null
		// flag counts as false.
		if(ParentAppHelper.getInstance().getSendStatusFlag() != null && ParentAppHelper.getInstance().getSendStatusFlag() && ParentAppHelper.getInstance().getTimeSlots()!=null
				&& ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots()!=null){
			Long selectedKidId=getCurrentSelectedPhoneId();
			DebugLog.debug(TAG, " refreshUIWhenReturnedByPressingBack "+(ParentAppHelper.getInstance().getTimeSlots().getSelectedTimeSlots().size()));
			UITimeSlots uiTimeSlots=ParentAppHelper.getInstance().getTimeSlots();
			if(uiTimeSlots!=null && uiTimeSlots.getSelectedTimeSlots()!=null){
				RefreshIosAppScheduleResponse iosAppScheduleResponse = ParentAppHelper.getIosAppSchedule(getActivity(), selectedKidId); 
				// Each selected slot is pruned with removeUnwanted before it is stored, the same
				// step sendButton takes.
				for(TimeSlots timeSlots:uiTimeSlots.getSelectedTimeSlots()){
					timeSlots.removeUnwanted();
				}
				// Without a stored response the edits are still shown in the list but are not
				// saved.
				if(iosAppScheduleResponse!=null){
					iosAppScheduleResponse.setData(uiTimeSlots.getSelectedTimeSlots());
					iosAppScheduleResponse.setAlltimeSlots(uiTimeSlots.getAllTimeSlots());
					ParentAppHelper.saveIosAppScheduleForKid(getActivity(), selectedKidId, iosAppScheduleResponse);
				}
			}
			if(uiTimeSlots!=null && uiTimeSlots.getSelectedTimeSlots()!=null){
				populateIOSTimeSlotsListView(uiTimeSlots.getSelectedTimeSlots());
			}
			ParentAppHelper.getInstance().setActivity(getActivity());
			// Saves a true send status for this phone under the app-schedule key, then refreshes
			// the save button's state for that same key and sets up the top banner.
			ParentAppHelper.saveSendStatusForPhone(getActivity(), selectedKidId, "_ios_appScheduleSendStatus", Boolean.TRUE);
			ParentAppHelper.updateButtonState(getActivity(), selectedKidId, "_ios_appScheduleSendStatus", R.id.button_save);
			ParentAppHelper.setupTopBanner(getActivity());
		}
    }
	/**
	 * Saves the edited schedules and sends them to the device
	 */
	public  void sendButton() {
		// When the helper holds no selected slots the write-back is skipped, but the update task
		// still starts, the button state is refreshed and the status is shown as sending.
		Long selectedKidId=getCurrentSelectedPhoneId();
		RefreshIosAppScheduleResponse iosAppScheduleResponse = ParentAppHelper.getIosAppSchedule(getActivity(), selectedKidId); 
		UITimeSlots uiTimeSlots=ParentAppHelper.getInstance().getTimeSlots();
		if(uiTimeSlots!=null && uiTimeSlots.getSelectedTimeSlots()!=null){
			for(TimeSlots timeSlots:uiTimeSlots.getSelectedTimeSlots()){
				timeSlots.removeUnwanted();
			}
			if(iosAppScheduleResponse!=null){
				iosAppScheduleResponse.setData(uiTimeSlots.getSelectedTimeSlots());
				iosAppScheduleResponse.setAlltimeSlots(uiTimeSlots.getAllTimeSlots());
				ParentAppHelper.saveIosAppScheduleForKid(getActivity(), selectedKidId, iosAppScheduleResponse);
			}
		}

		// The update task gets the same code 780 and the phone id read at the start of this
		// method.
		new UpdateIosAppScheduleAsyncTask(this.getActivity(), 780, selectedKidId).execute();
		ParentAppHelper.updateButtonState(getActivity(), selectedKidId, "_ios_appScheduleSendStatus", R.id.button_save);
		displayCommandStatusAsSending();
	}

}
