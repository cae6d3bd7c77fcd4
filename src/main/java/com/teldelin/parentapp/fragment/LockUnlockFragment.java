/*
 * Lets a parent pick a lock or unlock duration and send that command to the selected child phone,
 * then shows the latest command status. Touching either duration field opens a picker dialog that
 * writes lockMin or unlockMin, and setUpLockUnLockLimit turns those values into field text. Each
 * send button passes its value to doRequest, which builds a LockUnlockRequest and posts it through
 * HttpPostHelper. The helper's listener either shows a sending state or resets the form and hands
 * display to the base class's commonHandleCommandStatus. commandWasSent is shared by the send
 * path, refreshGUI and refreshGUIOld, and is cleared each time the view is created.
 */
package com.teldelin.parentapp.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.HowAreWeDoingDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.RateOnPlayStoreDialogFragment;
import com.teldelin.parentapp.fragment.dialogs.WouldYouLikeToShareDialogFragment;
import com.teldelin.parentapp.util.MonitorTextHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.AppPreferences;
import com.teldelin.parentapp.util.RatingPrompt;
import com.teldelin.parentapp.util.ShareAppHelper;
import com.teldelin.parentapp.util.AppUtils;
import com.teldelin.parentapp.vo.CommandInfo;
import com.teldelin.parentapp.vo.CriticalAppPermissionsData;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.HttpPostHelper;
import com.teldelin.parentapp.vo.LockUnlock;
import com.teldelin.parentapp.vo.LockUnlockRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.dialogs.CoarseDurationPickerDialogFragment;
import app.dialogs.DurationPickerDialogFragment;

/**
 * Implements View.OnClickListener so that refreshGUIOld can register the fragment itself as the
 * response area's click handler.
 */
public class LockUnlockFragment extends BaseParentFragment implements View.OnClickListener {
	private static final String TAG = LockUnlockFragment.class.getSimpleName();

	/**
	 * Filled in onCreateView from ParentAppHelper.getDeviceStatus before the view exists, so
	 * onViewCreated can already use it to choose the note text.
	 */
	private int deviceType;
	private Spinner timelimit_lock;
	private Spinner timelimit_unlock;
	/**
	 * Send buttons looked up in onViewCreated; each checks its own selection before calling
	 * doRequest.
	 */
	private View lockSend;
	private View unlockSend;

	/**
	 * Duration fields that open the picker on touch; they stay null until onViewCreated, which is
	 * why setUpLockUnLockLimit checks them first.
	 */
	private EditText edtTimeLimit_Lock;
	private EditText edtTimeLimit_unLock;
	/**
	 * Assigned in onViewCreated and looked up again in refreshGUIOld.
	 */
	private LinearLayout responseArea;

	/**
	 * False after every onViewCreated and true once doRequest gets past its checks; refreshGUI
	 * passes it to commonHandleCommandStatus, and refreshGUIOld shows the post-success prompts
	 * only when it is true.
	 */
	private boolean commandWasSent;
    /**
     * -1 means nothing picked and blocks the send button; 0 is shown as the default mode; a
     * positive value is shown through formatDurationInWords. The value is sent as the pattern text, e.g.
     * 30 is sent as "30".
     */
    private int lockMin = -1;
    /**
     * Same value rules as lockMin, for the unlock field and button.
     */
    private int unlockMin = -1;

	// code "190" locks the device, "200" unlocks it
private void doRequest(final String code, String pattern) {
        
        // Nothing is sent while the fragment is detached or when the selected phone id is null or
        // not positive; in those cases commandWasSent keeps its old value.
        if (getActivity() != null) {
	AppPreferences prefs = new AppPreferences(getActivity());
	
        // Declared final because the listener below captures it for its status calls.
        final Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
		if (phoneId == null || phoneId <= 0) {
			return;
		}
        LockUnlockRequest request = new LockUnlockRequest();
        request.setCode(code);
		request.setPhoneId(String.valueOf(phoneId));
	    // The parent id is read from preferences with a default of 0, so it goes into the request
	    // only when a positive id was stored.
	    long parentid = prefs.getLongWithDefault("parentPhoneId", 0L);
		if(parentid > 0){
		   request.setParentPhoneId(parentid);
		}
		//for normal Lock/Unlock, send duration in min
		LockUnlock lockUnLock = new LockUnlock();

		// The pattern carries the selection as text, so a selection of 0 is sent as "0".
		lockUnLock.setPattern(pattern);
		request.setData(lockUnLock);
		// The URL stays empty for any code other than "190" or "200"; both callers in this class
		// pass one of those two.
		String url = "";
		if(code != null && code.equalsIgnoreCase("200")){
			url = "/rest/parent/unlock";
		} else if(code != null && code.equalsIgnoreCase("190")){
			url = "/rest/parent/lock";
		}
		// Set before the post starts, so a refreshGUI that runs while the request is pending
		// already passes true.
		commandWasSent = true;
        
		// receiveCommandCode and the listener parse code with Integer.valueOf, so code must be a
		// numeric string. The store key given here is the one getStoreRefKey returns, which lets
		// refreshGUI read the response that this request stores.
		HttpPostHelper httpHelper = HttpPostHelper.Builder.start(CriticalAppPermissionsData.class)
		.url(url)
		.activity(getActivity())
		.jobId(1000)
		.phoneId(phoneId)
		.requestCommandCode(110)
		.receiveCommandCode(Integer.valueOf(code))
		.lastGCMResponseStoreKey("_lockunlockGCMCommand_Msg")
		.isShowPopupWhenTimeout(true)
		.isShowErrorPopup(true)
		.jsonRequest(AppUtils.toJson(request))
		.analyticsAction("Lock_Unlock")
        .httpPostHelperLister(new HttpPostHelper.HttpPostHelperLister() {

            @Override
            public void onStatusChange(int status, Bundle resultBundle) {
                // Status 1000 shows the sending text through handleCommandStatus and opens the
                // progress dialog. Any other status re-enables MonitorTextHelper's buttons, resets
                // its form, clears both selections to -1, closes the dialog and renders the stored
                // status for this phone and command code.
                if(status == 1000){
                    if(getActivity() != null){
                        handleCommandStatus(0, phoneId,getString(R.string.sending_your_request), null, false, false);
                    }
                    showProcessDialog();
                } else{	
                    MonitorTextHelper.getInstance().setActivity(getActivity());
                    MonitorTextHelper.getInstance().setSecondButtonEnabled(true);
                    MonitorTextHelper.getInstance().setButtonEnabled(true);
                    MonitorTextHelper.getInstance().setActivity(getActivity());
                    MonitorTextHelper.getInstance().resetForm();
                    // After this reset, both send buttons show the selection toast until a new
                    // value is picked.
                    lockMin = -1;
                    unlockMin = -1;
                    dismissProcessDialog();
                    commonHandleCommandStatus(phoneId, Integer.valueOf(code));
                }
            }
            
            @Override
            public void onTimeoutOrKidNotValid() {
                // Renders the stored status for the same phone and code; unlike the branch above,
                // it leaves the selections and the progress dialog as they are.
                commonHandleCommandStatus(phoneId, Integer.valueOf(code));
            }
        })
        
        .build();
        // Starts the post; results come back only through the listener above.
        httpHelper.execute();
        }
    
    
	}
	
/**
 * Maps each selection to field text: -1 shows the select prompt, 0 shows the default mode text,
 * and a positive value such as 30 shows ParentAppHelper.formatDurationInWords(activity, 30). Both
 * fields are rewritten on every call, so a picker callback for one side also refreshes the other.
 */
private void setUpLockUnLockLimit(){
    
    if(edtTimeLimit_Lock == null || edtTimeLimit_unLock == null){
        return;
    }
    
    if(lockMin == -1){
        edtTimeLimit_Lock.setText(getActivity().getString(R.string.select_value));
    } else if(lockMin == 0){
        edtTimeLimit_Lock.setText(getActivity().getString(R.string.txtdefaultmode));
    } else{
        edtTimeLimit_Lock.setText(ParentAppHelper.formatDurationInWords(getActivity(), lockMin));
    }
    
    if(unlockMin == -1){
        edtTimeLimit_unLock.setText(getActivity().getString(R.string.select_value));
    } else if(unlockMin == 0){
        edtTimeLimit_unLock.setText(getActivity().getString(R.string.txtdefaultmode));
    } else {
        edtTimeLimit_unLock.setText(ParentAppHelper.formatDurationInWords(getActivity(), unlockMin));
    }
}


	  /**
	   * Finds the response views itself, gives them sending colors with the sending text, makes
	   * the area visible and marks commandWasSent.
	   */
	  @Deprecated
	  private void showCommandStatusAsSending(){
		  commandWasSent = true;
	  	if(getView() != null){
	  		LinearLayout responseArea = (LinearLayout) getView().findViewById(R.id.responseArea);
	  		responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_sending));
	  		TextView responseText = (TextView) getView().findViewById(R.id.responseText);
	  		responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_sending));
	  		responseArea.setVisibility(View.VISIBLE);
	  		responseText.setText(R.string.sending_your_request);
	  	}
	 }

		/**
		 * Action 190 maps to the lock label and any other action to the unlock label; returns null
		 * while the fragment is detached.
		 */
		@Override
		protected String getStatusBarWitheName(int action){
			if(getActivity() != null){
				if(action == 190){
					return getActivity().getString(R.string.txtLock);
				}
				return getActivity().getString(R.string.txtUnLock);
			}
			return null;
		}
		
		/**
		 * Gives the same key for every action, so lock and unlock responses share one stored slot,
		 * the same slot doRequest names as its store key.
		 */
		@Override
		protected String getStoreRefKey(int action){
			return 	"_lockunlockGCMCommand_Msg";
			
		}
		
	    /**
	     * Reads the device status first, so deviceType is set before onViewCreated runs.
	     */
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	deviceType = ParentAppHelper.getDeviceStatus(getActivity());
	    	
	        // Inflate the layout for this fragment
	            View pv =  inflater.inflate(R.layout.lockunlockfragment, container, false);
	            return pv;

	    }

	    @Override
	    public void onStart() {
	        super.onStart();
	    }

	    @Override
	    public void onStop() {
	        super.onStop();
	    }
	 
	    @SuppressWarnings("deprecation")
		@Override
	    public void onViewCreated(final View v, Bundle savedInstanceState) {
	    	
		  		super.onViewCreated(v, savedInstanceState);	
				// The screen title is set on the host activity, so this assumes the fragment is
				// attached when its view is created.
				getActivity().setTitle(getResources().getString(R.string.deviceMonitor_Lock));
			  	  
			  	  
				// The activity is handed to the shared MonitorTextHelper before resetForm so the
				// reset works against the current activity.
				MonitorTextHelper.getInstance().setActivity(getActivity());
				MonitorTextHelper.getInstance().resetForm();			
			  	edtTimeLimit_Lock = (EditText)v.findViewById(R.id.edtTimeLimit);

	            edtTimeLimit_unLock = (EditText)v.findViewById(R.id.edtTimeLimit2);

		  		TextView note = (TextView)v.findViewById(R.id.txtIRE);
				// Only device type 1 gets its own note; 0 and every other value share the same
				// note.
				if  (deviceType == 0){
					note.setText(R.string.note_parent_ect);
				}else if(deviceType == 1)	{
					note.setText(R.string.note_parent_oinw);
				}else {
					note.setText(R.string.note_parent_ect);
				}
				
				lockSend = v.findViewById(R.id.btnSend);

				lockSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
	                    // -1 blocks the send with a toast, while 0 passes this check and is sent.
	                    if(lockMin == -1){
	                        Toast.makeText(getActivity(), R.string.please_select_one, Toast.LENGTH_SHORT).show();
	                        return;
	                    }
						
						doRequest("190",String.valueOf(lockMin));
					}
				});
				unlockSend = v.findViewById(R.id.btnSend2);
				
				unlockSend.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					         if(unlockMin == -1){
		                            Toast.makeText(getActivity(), R.string.please_select_one_unlock, Toast.LENGTH_SHORT).show();
		                            return;
		                        }					
						doRequest("200",String.valueOf(unlockMin));
					}
				});

				// Acts only on ACTION_UP and returns false, so the touch is not consumed and the
				// EditText still gets its default handling.
				edtTimeLimit_Lock.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						if (action == MotionEvent.ACTION_UP) {
							FragmentManager fm = getChildFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
		                    // Any picker already shown under this tag is removed in the same
		                    // transaction that shows the new one, so repeated taps do not stack
		                    // dialogs; the unlock field uses the same tag, so it replaces this
		                    // picker too.
		                    Fragment prev = fm.findFragmentByTag(CoarseDurationPickerDialogFragment.class.getSimpleName());
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
		                    // The picker starts from the current selection, including -1 when
		                    // nothing was picked.
		                    CoarseDurationPickerDialogFragment durationPicker = CoarseDurationPickerDialogFragment.newInstance(lockMin);
		                    durationPicker.setListener(new DurationPickerDialogFragment.DurationListener() {
	                            @Override
	                            public void onCompleted(int millis) {
	                                // The value the picker reports is stored as is, and the field
	                                // text is rebuilt at once.
	                                lockMin = millis;	                                
	                                setUpLockUnLockLimit();
	                            }
	                        });
		                    durationPicker.show(ft, CoarseDurationPickerDialogFragment.class.getSimpleName());

						}
						return false;
					}
				});
				
                // Mirrors the lock field's touch handling but reads and writes unlockMin.
                edtTimeLimit_unLock.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        int action = event.getAction();
                        if (action == MotionEvent.ACTION_UP) {
                            FragmentManager fm = getChildFragmentManager();
                            FragmentTransaction ft = fm.beginTransaction();
                            Fragment prev = fm.findFragmentByTag(CoarseDurationPickerDialogFragment.class.getSimpleName());
                            if (prev != null) {
                                ft.remove(prev);
                            }
                            ft.addToBackStack(null);
                            CoarseDurationPickerDialogFragment durationPicker = CoarseDurationPickerDialogFragment.newInstance(unlockMin);
                            durationPicker.setListener(new DurationPickerDialogFragment.DurationListener() {
                                @Override
                                public void onCompleted(int millis) {
                                    unlockMin = millis;                                    
                                    setUpLockUnLockLimit();
                                }
                            });
                            durationPicker.show(ft, CoarseDurationPickerDialogFragment.class.getSimpleName());

                        }
                        return false;
                    }
                });
                
			
				// Reset on each view creation, so a response stored earlier is not treated as sent
				// from this view.
				commandWasSent = false;
				responseArea = (LinearLayout) v.findViewById(R.id.responseArea);
				
				// Runs last, after responseArea and the buttons are set up, so the stored status
				// is shown when the screen opens.
				refreshGUI();

	        }
	        
	        /**
	         * Shows the stored command status for the selected phone; it returns early when the
	         * fragment is detached or no phone with a positive id is selected.
	         */
	        public void refreshGUI(){
	            if(getActivity() == null){
	                return;
	            }
	            Long selectedPhoneId  = ParentAppHelper.getSelectedPhoneId(getActivity());
	            if(selectedPhoneId == null || selectedPhoneId <= 0){
	                return;
	            }
	            // Passing action 0 reads the same slot as lock or unlock, because getStoreRefKey
	            // ignores the action.
	            CommandInfo commandInfo  = getCommandInfoFromStoreRef(ParentAppHelper.getSelectedPhoneId(getActivity()), 0);
	            if(commandInfo != null && commandInfo.getCommandType() != null){
	                // Only runs when a stored command has a command type; otherwise the response
	                // area keeps its layout state.
	                commonHandleCommandStatus(ParentAppHelper.getSelectedPhoneId(getActivity()), commandInfo.getCommandType(), commandWasSent); 	            
	            }
	        }

	        /**
	         * Left empty, so GCM data is shown only through the stored-response path in refreshGUI
	         * and the HttpPostHelper listener.
	         */
	        @Override
	        public void refreshUIWhenDataReceiveFromGCM(String command, String gcmResponse) {
	            
	        }


			/**
			 * Builds the response text from MonitorTextHelper's saved data as "<Lock or Unlock
			 * label>: <description> \n <date>" and colors the response area by the command status.
			 */
			public void refreshGUIOld(){
				MonitorTextHelper.getInstance().setActivity(getActivity());
				GcmCommandParentResponse response = MonitorTextHelper.getInstance().loadMonitorTextData();
				
			    	responseArea = null;
					if(getView() != null){
						responseArea = (LinearLayout) getView().findViewById(R.id.responseArea);
				  		TextView responseText = (TextView) getView().findViewById(R.id.responseText);
						if(responseArea != null && response != null && response.getCommandInfo() != null){
						
		                		
				                // Falls back to the current time when no execution time is stored.
				                Calendar date = Calendar.getInstance();
		                		if(response.getCommandInfo().getExecutionTime() != null){
		                			 date.setTimeInMillis(response.getCommandInfo().getExecutionTime());
		                		}
				          	  
	                		    // The pattern gives day, short month name, then 12-hour time with
	                		    // an AM/PM marker, in the device's default locale.
	                		    DateFormat df = new SimpleDateFormat("dd MMM h:mm a", Locale.getDefault());
				          	    df.setCalendar(date);
				          	    String dateStr = df.format(date.getTime());	
				          	     
			          	     
				                String responseStr ="";
			            	    // Command type 190 gets the lock label; any other type, or a null
			            	    // type, gets the unlock label.
			            	    if(response.getCommandInfo().getCommandType() != null && response.getCommandInfo().getCommandType().intValue() == 190){
			            	    	responseStr += getString(R.string.txtLock) +": ";
			            	    }else{
			            	    	responseStr += getString(R.string.txtUnLock) +": ";
			            	    }
				                 
								
				                responseStr += response.getCommandInfo().getDescription() + " \n " + dateStr;
				                responseText.setText(responseStr);
				                
				                String emptyMsg = getString(R.string.noResponseAndroid);
				          	    
							   // Statuses 1 and 2 are checked in their own if statements, separate
							   // from the else-if chain that starts at status 3.
							   if(response.getCommandInfo().getStatus().intValue() == 1){
									 responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_sending));
					  	    		 responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_sending));
							   }

							   if(response.getCommandInfo().getStatus().intValue() == 2){
									 responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_success));
					  	    		 responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_success));
									 
									// The prompts appear only after a send from this view, and
									// only when status 2 is rendered.
									if(commandWasSent){
										// Run in handler 
							  	         new Handler().postDelayed(new Runnable() { 
							  	               @Override 
							  	               public void run() { 
							                      try{
											 if(RatingPrompt.shouldAskForRating(getActivity())){
												DialogFragment rateDialog = HowAreWeDoingDialogFragment.newInstance(
														getActivity().getResources().getString(R.string.im_text_title),
														getActivity().getResources().getString(R.string.app_name));
												final FragmentManager manager = getActivity().getSupportFragmentManager();													
												if(manager.findFragmentById(R.id.fragment_container) instanceof LockUnlockFragment){
									   	            rateDialog.show(manager, "HOW_ARE_WE_DOING");															
												}
											 }else if(RatingPrompt.shouldAskForRatingAfterThumbs(getActivity())){
												DialogFragment rodf = RateOnPlayStoreDialogFragment.newInstance(0, 0, 2);
												final FragmentManager manager = getActivity().getSupportFragmentManager();													
												if(manager.findFragmentById(R.id.fragment_container) instanceof LockUnlockFragment){
												 rodf.show(manager, "RATE");
												}
											}else if(ShareAppHelper.shouldPromptForShare(getActivity())){
												DialogFragment d = WouldYouLikeToShareDialogFragment.newInstance(2);


												final FragmentManager manager = getActivity().getSupportFragmentManager();
												d.show(manager,"PROMPTED_SHARE");
											}	
										
										 } catch (IllegalStateException e) {
											 // the prompt is optional, so a fragment state error is ignored
										}
							  	               }}, 500);
									}
								 }
								   
									// Statuses 3, 4 and 44 get the error background with the text
									// color named ls_response_text_color_success.
									if(response.getCommandInfo().getStatus().intValue() == 3){
											 responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_error));
							  	    		responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_success));
											 
									 }
									else if(response.getCommandInfo().getStatus().intValue() == 4){
										
										 responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_error));
						  	    	 	responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_success));
									 
									}
									else if(response.getCommandInfo().getStatus().intValue() == 44){
										
										 responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_error));
						  	    	 	responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_success));
									 
									}
									else if(response.getCommandInfo().getStatus().intValue() == AppUtils.parseIntSafe("-3")){
										responseText.setText(emptyMsg);
										responseArea.setTag(response);
										responseArea.setOnClickListener(LockUnlockFragment.this);										
										 responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.ls_response_error));
						  	    	     responseText.setTextColor(getActivity().getResources().getColor(R.color.ls_response_text_color_success));
										 ParentAppHelper.showEmptyAlertDialog(getActivity(),response.getPhoneId(),  response.getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
									
									 }
									else if(response.getCommandInfo().getStatus().intValue() == 30){
										responseText.setText(emptyMsg);
										responseArea.setTag(response);
										responseArea.setOnClickListener(LockUnlockFragment.this);										
										 responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.ls_response_error));
						  	    	     responseText.setTextColor(getActivity().getResources().getColor(R.color.ls_response_text_color_success));
										 ParentAppHelper.showEmptyAlertDialog(getActivity(),response.getPhoneId(),  response.getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
									
									 }
									else if(response.getCommandInfo().getStatus().intValue() == 31){
									 	responseText.setText(emptyMsg);
										responseArea.setTag(response);
										responseArea.setOnClickListener(LockUnlockFragment.this);										
										 responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.ls_response_error));
						  	    	     responseText.setTextColor(getActivity().getResources().getColor(R.color.ls_response_text_color_success));
										 ParentAppHelper.showEmptyAlertDialog(getActivity(),response.getPhoneId(),  response.getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
									 }
									else if(response.getCommandInfo().getStatus().intValue() == 32){
										responseText.setText(emptyMsg);
										responseArea.setTag(response);
										responseArea.setOnClickListener(LockUnlockFragment.this);								

										 responseArea.setBackgroundColor(getActivity().getResources().getColor(R.color.ls_response_error));
						  	    	     responseText.setTextColor(getActivity().getResources().getColor(R.color.ls_response_text_color_success));
										 ParentAppHelper.showEmptyAlertDialog(getActivity(),response.getPhoneId(),  response.getCommandInfo().getStatus(), response.getCommandInfo().getDescription());
									 }
								   
				
					               
								}else{
									// With no saved response or command info, the template text is
									// shown with sending colors.
									responseText.setText(getResources().getString(R.string.response_text_template));
									responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_sending));
						  	    	responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_sending));
						  	    	
								}
				
					}
				}
				
		  	  
			
	    /**
	     * The error flag chooses only the background color; the text color is the sending text
	     * color in both cases. The area is made visible and commandWasSent is marked.
	     */
	    @Deprecated
		public void showCommandStatusAs(String message, boolean error){
			commandWasSent = true;
		  	if(getView() != null){
		  		LinearLayout responseArea = (LinearLayout) getView().findViewById(R.id.responseArea);
		  		if(error){
		  			responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_error));
			  	}else{
			  		responseArea.setBackgroundColor(getResources().getColor(R.color.ls_response_sending));
			  		
			  	}
		  		TextView responseText = (TextView) getView().findViewById(R.id.responseText);
		  		responseText.setTextColor(getResources().getColor(R.color.ls_response_text_color_sending));
		  		responseArea.setVisibility(View.VISIBLE);
		  		responseText.setText(message);
		  		
		  		
		  	}
		 }

	/**
	 * Clicks on the response area registered in refreshGUIOld arrive here, and the empty body
	 * makes no change.
	 */
	@Override
	public void onClick(View arg0) {
		
	}

		
			
	}
