/*
 * Shows and edits the iOS restriction settings of the phone returned by
 * ParentAppHelper.getSelectedPhoneId: two spinners for camera and FaceTime, each with three
 * positions, and six switches. onCreate copies the legacy boolean camera and FaceTime values into
 * the newer integer fields of the stored RefreshAppleRestrictionsResponse, and only does this
 * once. onStart starts RefreshAppleRestrictionsAsyncTask, and populateValuesToScreen fills the
 * views and then sets screenInitFinished. Each user edit loads the stored response for the phone,
 * changes one field, saves it back and, once screenInitFinished is true, flags a pending send for
 * the phone. The send button starts UpdateAppleRestrictionsAsyncTask, passing only the phone id.
 */
package com.teldelin.parentapp.fragment.ios;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.RefreshAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateAppleRestrictionsAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.PhoneNewProfileVO;
import com.teldelin.parentapp.vo.RefreshAppleRestrictionsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener and the checked-change listener itself, so a single onClick and a
 * single onCheckedChanged serve the send button and all switches; each handler tells the views
 * apart by comparing references.
 */
public class DeviceFunctionsIOSFragment extends BaseParentFragment implements OnClickListener, OnCheckedChangeListener{
	private static final String TAG = "DeviceFunctionsIOSFragment";
	private SwitchMaterial buttonAllowSiri;
	private SwitchMaterial buttonAllowSiriWhenLocked;
	private SwitchMaterial buttonAllowVoiceDial;
	private SwitchMaterial buttonAllowScreenCapture;
	private SwitchMaterial buttonAllowMultiplayerGaming;
	private SwitchMaterial buttonAllowAddingGameCenterFriends;
	
	private Button buttonSend;
	private Spinner spinnerCamera;
	private Spinner spinnerFaceTime;
	
	/**
	 * False until populateValuesToScreen finishes. While it is false, makeSendButtonVisible does
	 * nothing and initButtonsAndViews is allowed to fetch again.
	 */
	private boolean screenInitFinished = false;
	
	private TextView cameraInfoTV;
	private TextView faceTimeTV;
	private TextView faceTimeInfoTV;
	
	/**
	 * These three rows are hidden in onStart when ParentAppHelper.isIosVersionSupported returns
	 * true.
	 */
	private View allowFaceTimeArea;
	private View allowMultiplayerGamingArea;
	private View allowAddingGameCenterFriendsArea;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_ios_device_functions, container, false);
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String appsFieldsToSend, String appsInstalledList) {
		// Clearing the flag makes the switch and spinner updates during the coming repopulation
		// count as loading, not as edits, just as on the first load.
		screenInitFinished = false;
		// Builds the same task as initButtonsAndViews except for the last argument, and it starts
		// whatever the value of screenInitFinished.
		new RefreshAppleRestrictionsAsyncTask(this.getActivity(), ParentAppHelper.getSelectedPhoneId(this.getActivity()), 700, true, true).execute();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		buttonSend = (Button)view.findViewById(R.id.buttonSend);
		buttonSend.setOnClickListener(this);
		
		faceTimeTV = (TextView)view.findViewById(R.id.faceTimeTV);
		cameraInfoTV = (TextView)view.findViewById(R.id.cameraInfoTV);
		spinnerCamera = (Spinner)view.findViewById(R.id.spinnerCamera);
		// Both spinners use the same array resource, so each position number means the same thing
		// in both of them.
		ArrayAdapter<CharSequence> adapterSpinnerCamera = ArrayAdapter.createFromResource(this.getActivity(), R.array.array_allow_camera_status, android.R.layout.simple_spinner_item);
		adapterSpinnerCamera.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerCamera.setAdapter(adapterSpinnerCamera);
		// Passing false for animate sets the start position without animation. No touch has
		// happened yet, so the listeners set below will ignore it anyway.
		spinnerCamera.setSelection(0, false);
		// Placeholder text for position 0 until the data arrives. populateValuesToScreen sets the
		// text again.
		cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios11AndBelow));
		if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()))) {
			cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios12Above));
		}
		// A single object serves as both the touch listener and the selection listener, so the
		// userSelect flag that onTouch sets is the same one onItemSelected reads.
		SpinnerCameraInteractionListener spinnerCameraInteractionListener = new SpinnerCameraInteractionListener();
		spinnerCamera.setOnTouchListener(spinnerCameraInteractionListener);
		spinnerCamera.setOnItemSelectedListener(spinnerCameraInteractionListener);

		faceTimeInfoTV = (TextView)view.findViewById(R.id.faceTimeInfoTV);
		spinnerFaceTime = (Spinner) view.findViewById(R.id.spinnerFaceTime);
		ArrayAdapter<CharSequence> adapterSpinnerFaceTime = ArrayAdapter.createFromResource(this.getActivity(), R.array.array_allow_camera_status, android.R.layout.simple_spinner_item);
		adapterSpinnerFaceTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFaceTime.setAdapter(adapterSpinnerFaceTime);
		spinnerFaceTime.setSelection(0, false);
		// Matches the start position 0, which the FaceTime handler pairs with the Disabled text.
		faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextDisabled));
		SpinnerFaceTimeInteractionListener spinnerFaceTimeInteractionListener = new SpinnerFaceTimeInteractionListener();
		spinnerFaceTime.setOnTouchListener(spinnerFaceTimeInteractionListener);
		spinnerFaceTime.setOnItemSelectedListener(spinnerFaceTimeInteractionListener);
		
		buttonAllowSiri = (SwitchMaterial)view.findViewById(R.id.buttonAllowSiri);
		// Every switch reports to onCheckedChanged, which identifies the switch by reference.
		buttonAllowSiri.setOnCheckedChangeListener(this);
		buttonAllowSiriWhenLocked = (SwitchMaterial)view.findViewById(R.id.buttonAllowSiriWhenLocked);
		buttonAllowSiriWhenLocked.setOnCheckedChangeListener(this);
		buttonAllowVoiceDial = (SwitchMaterial)view.findViewById(R.id.buttonAllowVoiceDial);
		buttonAllowVoiceDial.setOnCheckedChangeListener(this);
		buttonAllowScreenCapture = (SwitchMaterial)view.findViewById(R.id.buttonAllowScreenCapture);
		buttonAllowScreenCapture.setOnCheckedChangeListener(this);
		buttonAllowMultiplayerGaming = (SwitchMaterial)view.findViewById(R.id.buttonAllowMultiplayerGaming);
		buttonAllowMultiplayerGaming.setOnCheckedChangeListener(this);
		buttonAllowAddingGameCenterFriends = (SwitchMaterial)view.findViewById(R.id.buttonAllowAddingGameCenterFriends);
		buttonAllowAddingGameCenterFriends.setOnCheckedChangeListener(this);
		
		allowFaceTimeArea = view.findViewById(R.id.allowFaceTimeArea);
		allowMultiplayerGamingArea = view.findViewById(R.id.allowMultiplayerGamingArea);
		allowAddingGameCenterFriendsArea = view.findViewById(R.id.allowAddingGameCenterFriendsArea);
	}

	@Override
	public void onStart() {
		super.onStart();
		
		// Runs on every start but returns early once the screen is populated, so coming back to
		// the fragment keeps the shown values without a new fetch.
		initButtonsAndViews();
		
		boolean isIosVersionSupported = ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()));
		if (isIosVersionSupported) {
			allowFaceTimeArea.setVisibility(View.GONE);
			allowMultiplayerGamingArea.setVisibility(View.GONE);
			allowAddingGameCenterFriendsArea.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Mode 0 is Context.MODE_PRIVATE. The "CHECKED_IOS_CAMERA" key does not include a phone
		// id, so once it is set no phone goes through this step again. populateValuesToScreen
		// still falls back to the legacy values whenever the new fields are null.
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("parrentapp", 0);
		boolean iosCheckedCameraParameter = sharedPreferences.getBoolean("CHECKED_IOS_CAMERA", false);
		if (!iosCheckedCameraParameter) {
			Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
			RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(this.getActivity(), phoneId);
			if (null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				PhoneNewProfileVO phoneNewProfileVO = refreshAppleRestrictionsResponse.getData();
				// Migration example: if allowCameraNew is null and the stored JSON has
				// data.allowCamera true, allowCameraNew becomes 1. A missing key or unparseable
				// JSON gives 0.
				if (null == phoneNewProfileVO.getAllowCameraNew()) {
					phoneNewProfileVO.setAllowCameraNew(getCameraAllowedLegacyStatus(phoneId.longValue()) ? 1 : 0);
				}
				if(null == phoneNewProfileVO.getAllowFaceTimeNew()) {
					phoneNewProfileVO.setAllowFaceTimeNew(getFaceTimeAllowedLegacyStatus(phoneId.longValue()) ? 1 : 0);
				}
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
			}
			
			// The flag is written even when no stored response existed, so the migration is never
			// tried again.
			Editor editor = sharedPreferences.edit();
			editor.putBoolean("CHECKED_IOS_CAMERA", true);
			editor.apply();
		}
	}
	
	private void initButtonsAndViews() {
		// After population, a restart must not overwrite values the user has edited but not yet
		// sent.
		if(screenInitFinished){
			return;
		}

		new RefreshAppleRestrictionsAsyncTask(this.getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()), 700, true, false).execute();
	}
	
	/**
	 * Fills the spinners, info texts and switches from the given profile. It then applies the
	 * stored camera value a second time, and finally sets screenInitFinished. All setSelection
	 * calls here reach the spinner listeners with userSelect false, so they never write to
	 * storage.
	 */
	public void populateValuesToScreen(PhoneNewProfileVO phoneNewProfileVO){
		// A touch that ended without a new selection must not make the selections below count as user input.
		((SpinnerCameraInteractionListener) spinnerCamera.getOnItemSelectedListener()).userSelect = false;
		((SpinnerFaceTimeInteractionListener) spinnerFaceTime.getOnItemSelectedListener()).userSelect = false;
		// With a null profile only the stored-response block below runs, and screenInitFinished is
		// still set.
		if(phoneNewProfileVO != null){
			if(null == phoneNewProfileVO.getAllowCameraNew()) {
				Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
				// Legacy fallback: camera true selects position 1 and enables FaceTime. False or
				// unreadable JSON selects 0 and disables FaceTime.
				spinnerCamera.setSelection(getCameraAllowedLegacyStatus(phoneId) ? 1 : 0);
				if (getCameraAllowedLegacyStatus(phoneId)) {
					spinnerFaceTime.setEnabled(true);
				} else {
					spinnerFaceTime.setEnabled(false);
				}
			} else {
				// The integer is used directly as the spinner position (0, 1 or 2). FaceTime stays
				// disabled only for 0.
				spinnerCamera.setSelection(phoneNewProfileVO.getAllowCameraNew().intValue());
				if(phoneNewProfileVO.getAllowCameraNew().intValue() == 0) {
					spinnerFaceTime.setEnabled(false);
				} else {
					spinnerFaceTime.setEnabled(true);
				}
			}
			// This branch covers positions 0 and 1 only. The text for position 2 is set by the
			// stored-response block below when the stored camera value is 2.
			if (spinnerCamera.getSelectedItemPosition() == 0) {
				if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()))) {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios12Above));
				} else {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios11AndBelow));
				}
			} else if (spinnerCamera.getSelectedItemPosition() == 1) {
				cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText2));
			}
			
			if(null == phoneNewProfileVO.getAllowFaceTimeNew()) {
				Long phoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
				spinnerFaceTime.setSelection(getFaceTimeAllowedLegacyStatus(phoneId) ? 1 : 0);
			} else {
				spinnerFaceTime.setSelection(phoneNewProfileVO.getAllowFaceTimeNew().intValue());
			}
			
			// A null field counts as allowed (see getBooleanValue). setChecked fires
			// onCheckedChanged only when the state actually changes, and that handler saves the
			// value to storage. For example, a null allowAssistant on an unchecked switch stores
			// true. makeSendButtonVisible stays silent because screenInitFinished is still false.
			buttonAllowSiri.setChecked(getBooleanValue(phoneNewProfileVO.getAllowAssistant()));
			buttonAllowSiriWhenLocked.setChecked(getBooleanValue(phoneNewProfileVO.getAllowAssistantWhileLocked()));
			buttonAllowVoiceDial.setChecked(getBooleanValue(phoneNewProfileVO.getAllowVoiceDialing()));
			buttonAllowScreenCapture.setChecked(getBooleanValue(phoneNewProfileVO.getAllowScreenShot()));
			buttonAllowMultiplayerGaming.setChecked(getBooleanValue(phoneNewProfileVO.getAllowMultiplayerGaming()));
			buttonAllowAddingGameCenterFriends.setChecked(getBooleanValue(phoneNewProfileVO.getAllowAddingGameCenterFriends()));
		}
		
		// Reads the stored response again. If it has a camera value, that value replaces the
		// selection and info text set from the profile, and here position 2 also gets its text.
		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), ParentAppHelper.getSelectedPhoneId(this.getActivity()));
		if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData() && null != refreshAppleRestrictionsResponse.getData().getAllowCameraNew()) {
			int allowCameraInt = refreshAppleRestrictionsResponse.getData().getAllowCameraNew();
			spinnerCamera.setSelection(allowCameraInt);
			if(allowCameraInt == 0) {
				if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()))) {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios12Above));
				} else {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios11AndBelow));
				}
			} else if (allowCameraInt == 1) {
				cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText2));
			} else if (allowCameraInt == 2) {
				if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(this.getActivity()))) {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText3Ios12Above));
				} else {
					cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText3Ios11AndBelow));
				}
			}
		}
		
		// Set last, so that every listener call caused by the updates above happens while the flag
		// is still false.
		screenInitFinished = true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Loaded from storage on every change, so each switch writes its field into the latest
		// saved copy and leaves the other fields as they were.
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), selectedPhoneId);
		if(buttonView == buttonAllowSiri){
			// Siri-when-locked follows the Siri switch even when no stored response exists.
			buttonAllowSiriWhenLocked.setEnabled(isChecked);
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowAssistant(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		if(buttonView == buttonAllowSiriWhenLocked){
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowAssistantWhileLocked(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		if(buttonView == buttonAllowVoiceDial){
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowVoiceDialing(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		if(buttonView == buttonAllowScreenCapture){
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowScreenShot(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		if(buttonView == buttonAllowMultiplayerGaming){
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowMultiplayerGaming(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		if(buttonView == buttonAllowAddingGameCenterFriends){
			if(null != refreshAppleRestrictionsResponse && null != refreshAppleRestrictionsResponse.getData()) {
				refreshAppleRestrictionsResponse.getData().setAllowAddingGameCenterFriends(isChecked);
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), selectedPhoneId, refreshAppleRestrictionsResponse);
			}
		}
		
		// Called for any switch change. During population it is a no-op.
		makeSendButtonVisible();
	}
	
	private void makeSendButtonVisible() {
		// Blocks the pending-send flag while the views are being filled by code.
		if(!screenInitFinished)
			return;
		
		// Stores the pending-send status for this phone, then refreshes the send button and the
		// command description from that same "_ios_deviceFunctionsSendStatus" key. The phone id
		// comes from the base fragment's getPhoneId.
		ParentAppHelper.saveSendStatusForPhone(getActivity(), this.getPhoneId(), "_ios_deviceFunctionsSendStatus", Boolean.TRUE);
		ParentAppHelper.updateButtonState(getActivity(), this.getPhoneId(), "_ios_deviceFunctionsSendStatus", R.id.buttonSend);
		ParentAppHelper.showCommandDescription(getActivity(), this.getPhoneId(), "Device Functions:  ", "_ios_deviceFunctionsSendStatus", "_ios_deviceFunctionsGCMCommand_Msg", false);
	}

	@Override
	public void onClick(View view) {
		// The send button is the only view registered for clicks in this fragment.
		if(view == buttonSend){
			sendUpdatedDeviceFunctionsIOSIfChanged();
		}
	}
	
	private void sendUpdatedDeviceFunctionsIOSIfChanged(){
		Long selectedPhoneId = ParentAppHelper.getSelectedPhoneId(this.getActivity());
		// Only the phone id is passed. The edits reach the task through the responses the
		// listeners have saved, not through the views.
		new UpdateAppleRestrictionsAsyncTask(this.getActivity(), 700, selectedPhoneId).execute();
	}

	/**
	 * Null is treated as allowed, so a field missing from the profile shows as a checked switch.
	 */
	private boolean getBooleanValue(Boolean value){
		if(value == null){
			return true;
		}else{
			return value.booleanValue();
		}
	}
	
	/**
	 * Reads the boolean data.allowCamera from the raw stored JSON string. Any JSONException, such
	 * as a missing key or bad text, leaves the result false.
	 */
	private boolean getCameraAllowedLegacyStatus(long phoneId) {
		String appleRestrictionsStr = ParentAppHelper.getAppleRestrictions(this.getActivity(), phoneId);
		boolean allowCameraLegacyBool = false;
		try {
			JSONObject appleRestrictionsJson = new JSONObject(appleRestrictionsStr);
			allowCameraLegacyBool = appleRestrictionsJson.getJSONObject("data").getBoolean("allowCamera");
		} catch (JSONException e) {
		}
		return allowCameraLegacyBool;
	}
	
	/**
	 * Same as getCameraAllowedLegacyStatus, but reads data.allowFaceTime, again with false for any
	 * JSONException.
	 */
	private boolean getFaceTimeAllowedLegacyStatus(long phoneId) {
		String appleRestrictionsStr = ParentAppHelper.getAppleRestrictions(this.getActivity(), phoneId);
		boolean allowFaceTimeLegacyBool = false;
		try {
			JSONObject appleRestrictionsJson = new JSONObject(appleRestrictionsStr);
			allowFaceTimeLegacyBool = appleRestrictionsJson.getJSONObject("data").getBoolean("allowFaceTime");
		} catch (JSONException e) {
		}
		return allowFaceTimeLegacyBool;
	}
	
	/**
	 * Handles user choices on the camera spinner. Each choice stores the position as
	 * allowCameraNew, adjusts the FaceTime spinner and its label colours to match, saves the
	 * response, and on some iOS versions asks about FaceTime in a dialog.
	 */
	private class SpinnerCameraInteractionListener implements OnItemSelectedListener, OnTouchListener {
        /**
         * Set on touch so that only a selection the user makes is handled. onItemSelected also
         * fires for setSelection calls, such as those in populateValuesToScreen, and these must
         * not write to storage or flag a pending send. The flag is cleared by the first selection
         * handled after a touch, or when the screen is populated.
         */
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning false leaves the event unconsumed, so the spinner still gets the touch and
            // opens its drop-down.
            userSelect = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (userSelect) {
            	// Cleared before handling, so setSelection calls made on this spinner while
            	// handling count as coming from code.
            	userSelect = false;
            	Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
        		if(refreshAppleRestrictionsResponse != null && refreshAppleRestrictionsResponse.getData() != null) {
        			// The spinner position is stored as is. The positions 0, 1 and 2 are the same
        			// numbers populateValuesToScreen feeds back into setSelection.
        			refreshAppleRestrictionsResponse.getData().setAllowCameraNew(pos);
	        		switch (pos) {
				        case 0:
				        	if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(getActivity()))) {
				        		cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios12Above));
				    		} else {
				    			cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText1Ios11AndBelow));
				    		}
				        	// Camera position 0 forces FaceTime to 0 and disables it. The FaceTime
				        	// listener ignores this setSelection unless its own touch flag is set,
				        	// so the value is written here directly.
				        	spinnerFaceTime.setEnabled(false);
				        	spinnerFaceTime.setSelection(0);
				        	refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(0);
				        	faceTimeTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_light_blue));
				        	faceTimeInfoTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_light_blue));
			        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				            break;
				        case 1:
				        	cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText2));
				        	// FaceTime becomes editable again only when it is at 0. If it is at 2
				        	// it is neither re-enabled nor recoloured in this branch.
				        	if(spinnerFaceTime.getSelectedItemPosition() == 0) {
				        		spinnerFaceTime.setEnabled(true);
				        		faceTimeTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_black));
				        		faceTimeInfoTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_black));
				        	}
				        	// When FaceTime is not at 1, the camera change is saved first and then
				        	// showDialogSetFaceTimeOn runs, which may also set FaceTime to 1.
				        	if (spinnerFaceTime.getSelectedItemPosition() != 1) {
				        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				        		showDialogSetFaceTimeOn(phoneId, refreshAppleRestrictionsResponse);
				        	} else {
				        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				        	}
				            break;
				        case 2:
				        	if (ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(getActivity()))) {
				        		cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText3Ios12Above));
				    		} else {
				    			cameraInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_CameraInfoText3Ios11AndBelow));
				    		}
				        	// When FaceTime is at 1 under camera 2, it is moved to 2 without
				        	// asking. For example, camera 1 to 2 with FaceTime 1 stores
				        	// allowCameraNew 2 and allowFaceTimeNew 2.
				        	if (spinnerFaceTime.getSelectedItemPosition() == 1) {
				        		spinnerFaceTime.setEnabled(true);
				        		spinnerFaceTime.setSelection(2);
				        		refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(2);
				        		faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextTimed));
				        		faceTimeTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_light_blue));
				        		faceTimeInfoTV.setTextColor(DeviceFunctionsIOSFragment.this.getResources().getColor(R.color.main_light_blue));
				        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				        	} else {
				        		// The camera change is saved first, so it is kept even if the
				        		// dialog is dismissed without a button.
				        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				        		showDialogSetFaceTimeTimed(phoneId, refreshAppleRestrictionsResponse);
				        	}
				            break;
				    }
        		}
        		
                // The dialogs return from show() at once, so this runs before the user answers.
                // The send flag is set even if the user later keeps FaceTime unchanged.
                makeSendButtonVisible();
            }
        }

        /**
         * On supported versions this only saves the response again, which has no dialog and no
         * FaceTime change. Otherwise it asks the user. Yes saves the response unchanged, and the
         * neutral button moves FaceTime to 2 and saves.
         */
        private void showDialogSetFaceTimeTimed(final long kidPhoneId, final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse) {
			boolean isIosVersionSupported = ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(getActivity()));
			if (isIosVersionSupported) {
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
			} else {
				MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
	    		dialogBuilder.setMessage(getString(R.string.deviceFunctionsIOSFragment_update_message));
	    		
	    		dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
	    			}
	    		});
	    		
	    		dialogBuilder.setNeutralButton(getString(R.string.deviceFunctionsIOSFragment_setFaceTimeTimed), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
						faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextTimed));
						spinnerFaceTime.setSelection(2);
						// The same response object that onItemSelected saved is changed and saved
						// again, so the camera value stored there is kept.
						refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(2);
						ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
	    			}
	    		});
	    		
	    		dialogBuilder.show();
			}
		}
		
		/**
		 * Works like showDialogSetFaceTimeTimed, but its neutral button sets FaceTime to 1 with
		 * the Enabled text. On supported versions it only saves again.
		 */
		private void showDialogSetFaceTimeOn(final long kidPhoneId, final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse) {
			boolean isIosVersionSupported = ParentAppHelper.isIosVersionSupported(ParentAppHelper.getKidsPhoneOs(getActivity()));
			if (isIosVersionSupported) {
				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
			} else {
				MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
				dialogBuilder.setMessage(getString(R.string.deviceFunctionsIOSFragment_update_ios12_message));
				
				dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
	    				ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
	    			}
	    		});
	    		
				dialogBuilder.setNeutralButton(getString(R.string.deviceFunctionsIOSFragment_setFaceTimeEnabled), new DialogInterface.OnClickListener() {
	    			@Override
	    			public void onClick(DialogInterface dialog, int which) {
						faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextEnabled));
						spinnerFaceTime.setSelection(1);
						refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(1);
						ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
	    			}
	    		});
	    		
				dialogBuilder.show();
			}
		}

		/**
		 * Required by the interface. The spinner always has a selection, so this handler has
		 * nothing to do.
		 */
		@Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }
	
	/**
	 * Handles user choices on the FaceTime spinner. Positions 0 and 2 are stored directly with
	 * their info text. Position 1 is stored directly only when the camera spinner is not at 2.
	 */
	private class SpinnerFaceTimeInteractionListener implements OnItemSelectedListener, OnTouchListener {
        /**
         * Same touch-gated flag as in SpinnerCameraInteractionListener, reset by
         * populateValuesToScreen.
         */
        boolean userSelect = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            return false;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            if (userSelect) {
            	userSelect = false;
            	Long phoneId = ParentAppHelper.getSelectedPhoneId(getActivity());
        		RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse = ParentAppHelper.loadAppleRestrictions(getActivity(), phoneId);
        		if(refreshAppleRestrictionsResponse != null && refreshAppleRestrictionsResponse.getData() != null) {
	        		// Unlike the camera handler, nothing is written before the switch. For
	        		// position 1 under camera 2, nothing is saved unless the dialog's No button is
	        		// pressed.
	        		switch (pos) {
				        case 0:
				        	faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextDisabled));
				        	refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(0);
			        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				            break;
				        case 1:
				        	// Camera at position 2 does not allow FaceTime at 1 without
				        	// confirmation, so the dialog decides what happens.
				        	if(spinnerCamera.getSelectedItemPosition() == 2) {
				        		showDialogFaceTimeAutoSetTimed(phoneId, refreshAppleRestrictionsResponse);
				        	} else {
				        		faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextEnabled));
					        	refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(1);
				        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				        	}
				            break;
				        case 2:
				        	faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextTimed));
				        	refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(2);
			        		ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), phoneId, refreshAppleRestrictionsResponse);
				            break;
				    }
        		}
        		
                makeSendButtonVisible();
            }
        }

        /**
         * Resolves a FaceTime choice of 1 made while the camera is at 2. Yes puts the spinner back
         * to the stored value without saving. No sets FaceTime to 2, shows the Timed text and
         * saves.
         */
        private void showDialogFaceTimeAutoSetTimed(final long kidPhoneId, final RefreshAppleRestrictionsResponse refreshAppleRestrictionsResponse) {
			MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(getActivity());
			dialogBuilder.setMessage(getString(R.string.deviceFunctionsIOSFragment_ConfirmAllowFaceTimeAutoTimed));
			// Not cancelable, because a dismissal would leave the spinner at 1 while storage still
			// holds the earlier value.
			dialogBuilder.setCancelable(false);
			
			dialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// The response was loaded before the choice and is not changed on this path,
    				// so this is the previously stored FaceTime value. The setSelection call
    				// reaches the listener with userSelect false and is not saved again.
    				int allowFaceTimeNew = refreshAppleRestrictionsResponse.getData().getAllowFaceTimeNew();
    				spinnerFaceTime.setSelection(allowFaceTimeNew);
    			}
    		});
    		
			// The No button is placed as the neutral button, and it applies the timed FaceTime
			// setting.
			dialogBuilder.setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				faceTimeInfoTV.setText(getString(R.string.deviceFunctionsIOSFragment_FacetimeInfoTextTimed));
    				spinnerFaceTime.setSelection(2);
    				refreshAppleRestrictionsResponse.getData().setAllowFaceTimeNew(2);
					ParentAppHelper.saveAppleRestrictionsResponse(getActivity(), kidPhoneId, refreshAppleRestrictionsResponse);
    			}
    		});
    		
			dialogBuilder.show();
		}

		@Override
        public void onNothingSelected(AdapterView<?> parent) {}
    }

	/**
	 * Lets other code mark the screen as populated or not. Setting it false makes the next onStart
	 * fetch again and suppresses pending-send flags until populateValuesToScreen runs.
	 */
	public void setScreenInitFinished(boolean screenInitFinished) {
		this.screenInitFinished = screenInitFinished;
	}
	
}
