/*
 * Lets the user pick how the app is unlocked (password, PIN, none or fingerprint) and an app check
 * period, storing both as ints in the "parrentapp" shared preferences. onStart binds the views and
 * installs the two spinner listeners, and onResume calls init to move each spinner to the stored
 * values, so spinner positions come from preferences rather than from the last tap. Choosing PIN
 * or fingerprint does not store the new mode at once: the current mode is kept, a PIN dialog or
 * biometric prompt opens, and the result is written later through setAccessModePIN or the
 * biometric callback, each of which calls init again.
 */
package com.teldelin.parentapp.fragment.admin;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.teldelin.parentapp.util.DebugLog;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.fragment.PINCreateDialogFragment;
import com.teldelin.parentapp.util.BiometricHelper;
import com.teldelin.parentapp.util.DeviceSettingManager;
import com.teldelin.parentapp.util.ParentAppHelper;

import concurrency.BackgroundExecutors;

import java.util.concurrent.Executor;

public class AppSettingFragment extends BaseParentFragment {
	
	private static final String TAG = "AppSettingFragment";


	private View mView;
	private TextView errorText;
	private LinearLayout commandResponseArea;
	private TextView commandResponseText;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	/**
	 * Access mode controls
	 */
	private Spinner appAccessSpinner;
	private Spinner appCheckPeriodSpinner;
	/**
	 * Values saved under "_appAccessMode"; AskUseAppAccessOptionFragment uses the same constants.
	 */
	public static final int ACCESS_MODE_PASSWORD = 0;
	public static final int ACCESS_MODE_PIN = 1;
	public static final int ACCESS_MODE_NONE = 2;
	public static final int ACCESS_MODE_FINGERPRINT = 3;
	private int currentMode = ACCESS_MODE_PASSWORD;
	/**
	 * Only 0 or 1 are written by the period spinner, and init shows a stored 2 at position 1.
	 */
	private int currentAppCheckPeriod = 1;
	/**
	 * Set in each onStart; decides which string array backs the access spinner and how positions
	 * map to modes in the listener and in init.
	 */
	private boolean isSupportFingerPrint;
	private BiometricPrompt myBiometricPrompt;
	
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_app_setting, container, false);
		
		return mView;
   	}

	/**
	 * Runs after onStart, which has already bound the spinners and preferences that init needs.
	 */
	public void onResume() {
	   super.onResume();
	   init();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The editor is kept and reused by every write in this class.
		prefs = getActivity().getSharedPreferences("parrentapp", Activity.MODE_PRIVATE);
		editor = prefs.edit();
		errorText = mView.findViewById(R.id.error_text);

		commandResponseArea = mView.findViewById(R.id.command_response_area);
    	if(commandResponseArea != null){
    		commandResponseArea.setBackgroundColor(getResources().getColor(R.color._229db2));
		}
    	commandResponseText = mView.findViewById(R.id.command_response_text);
    	commandResponseText.setTextColor(getResources().getColor(R.color.base_white));
    	
    	
    	/*
    	 * Access mode setup
    	 */
		appAccessSpinner = mView.findViewById(R.id.app_access_spinner);
		// Without biometrics the adapter comes from app_access_modes, so positions 0, 1 and 2
		// equal password, PIN and none.
		isSupportFingerPrint =  BiometricHelper.isBiometricAvailable(getActivity());
		if(!isSupportFingerPrint){
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.app_access_modes, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			appAccessSpinner.setAdapter(adapter);
		}else{
			ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.app_access_modes_has_fp, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			appAccessSpinner.setAdapter(adapter);
		}

		appAccessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentMode = ParentAppHelper.getAppAccessMode(getActivity());
				// If device supports fingerprint the spinner has a fingerprint entry at position 2 and "none" at position 3;
				// otherwise positions match the access modes
				if(!isSupportFingerPrint) {
					// init's setSelection also fires this listener; returning when the position
					// already matches the stored mode keeps that from rewriting the preference or
					// reopening the PIN dialog.
					if(currentMode == position) {
						return;
					}
					// Position 0 keeps this password default.
					int mode = ACCESS_MODE_PASSWORD;
					if(position == 1) {
						// The old mode is written back here; PIN mode itself is stored by
						// setAccessModePIN.
						mode = currentMode;
						getAndSetNewPINFromUser();
					}else if(position == 2) {
						mode = ACCESS_MODE_NONE;
					}

					editor.putInt("_appAccessMode", mode);
					editor.apply();
				}else { //isSupportFingerPrint
					// Matches each stored mode to its position in the fingerprint list; e.g.
					// stored mode 2 (none) matches position 3, so reselecting none does nothing.
					if( (currentMode == ACCESS_MODE_PASSWORD && position == 0) ||
							(currentMode == ACCESS_MODE_PIN && position == 1)
							|| (currentMode == ACCESS_MODE_NONE && position == 3)
							|| (currentMode == ACCESS_MODE_FINGERPRINT && position == 2)
					){
						return;
					}
					// Position 0 keeps this password default; 1 and 2 keep the current mode while
					// the PIN dialog or biometric prompt is pending, and 3 stores none.
					int mode = ACCESS_MODE_PASSWORD;
					if(position == 1) {
						mode = currentMode;
						getAndSetNewPINFromUser();
					}
					if(position == 3) {
						mode = ACCESS_MODE_NONE;

					}
					if(position == 2) {
						mode = currentMode;
						getAndSetFingerPrint();
					}

					editor.putInt("_appAccessMode", mode);
					editor.apply();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		appCheckPeriodSpinner = mView.findViewById(R.id.app_check_period_spinner);
		// Only positions 0 and 1 are mapped; any other position stores 0.
		appCheckPeriodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Reread on each selection so the comparison uses the saved value; a saved 2 is
				// shown at position 1 by init, does not match here, and so selecting it writes 1.
				currentAppCheckPeriod = prefs.getInt("app_check_period_key", 1);
				if(position == currentAppCheckPeriod) {
					return;
				}

				int interval = 0;
				if(position == 1) {
					interval = 1;
				}

				editor.putInt("app_check_period_key", interval);
				editor.apply();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public void onStop() {
		super.onStop();
		
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void refreshUIWhenDataReceiveFromGCM(String type, String msg) {
		
	}

	/**
	 * Refresh GUI
	 * 
	 */
	public void refreshGUI(){
		// Hands the current activity to the DeviceSettingManager singleton.
		DeviceSettingManager.getInstance().setActivity(getActivity());
		SharedPreferences prefs = getActivity().getSharedPreferences("parrentapp", Activity.MODE_PRIVATE);
	}
	
	/**
	 * Removes any fragment already tagged "DIALOG" in the same transaction before showing a new
	 * PINCreateDialogFragment, so a repeat choice replaces rather than stacks the dialog; adding
	 * to the back stack lets Back dismiss it.
	 */
	private void getAndSetNewPINFromUser(){
		FragmentManager ft = getActivity().getSupportFragmentManager();
		FragmentTransaction ft1 = ft.beginTransaction();
        Fragment prev = ft.findFragmentByTag("DIALOG");
        if (prev != null) {
           ft1.remove(prev);
        }
        ft1.addToBackStack(null);

        PINCreateDialogFragment pinFragment = new PINCreateDialogFragment();
        pinFragment.show(ft1, "DIALOG");
	}

	/**
	 * Stores PIN mode only when the flag is true; init runs either way so the spinner returns to
	 * whatever mode is stored, e.g. back to password after a cancelled PIN.
	 */
	public void setAccessModePIN(boolean showPinInputDialog) {
		if(showPinInputDialog) {
			editor.putInt("_appAccessMode", ACCESS_MODE_PIN);
			editor.apply();
		}
		init();
	}

	/**
	 * Reads the stored mode and check period and moves both spinners to match; it needs the
	 * preferences and spinners set in onStart.
	 */
	private void init(){
		currentMode = ParentAppHelper.getAppAccessMode(getActivity());
		// With fingerprint the list differs only for none and fingerprint, so those two are
		// corrected below; password (0) and PIN (1) already match.
		appAccessSpinner.setSelection(currentMode);
		if(isSupportFingerPrint){
			if(currentMode == ACCESS_MODE_NONE){
				appAccessSpinner.setSelection(3);
			}
			if(currentMode == ACCESS_MODE_FINGERPRINT){
				appAccessSpinner.setSelection(2);
			}
		}
		currentAppCheckPeriod = prefs.getInt("app_check_period_key", 1);
		// a stored value of 2 is shown as 1
		if(currentAppCheckPeriod == 2) {
			currentAppCheckPeriod = 1;
		}
		appCheckPeriodSpinner.setSelection(currentAppCheckPeriod);
	}


	/**
	 * The prompt is tied to this fragment, its callbacks run on BackgroundExecutors.executor, and
	 * each one ends in setAccessModeAfterBiometricsCallback.
	 */
	private void getAndSetFingerPrint() {
		Executor executor = BackgroundExecutors.executor;
		myBiometricPrompt = new BiometricPrompt(this, executor, new BiometricPrompt.AuthenticationCallback(){
			@Override
			public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
				super.onAuthenticationError(errorCode, errString);

				// On error, including the cancel button, the mode held before the tap is written
				// back and the spinner reset.
				setAccessModeAfterBiometricsCallback(currentMode);
			}

			@Override
			public void onAuthenticationFailed() {
				super.onAuthenticationFailed();

				// Called for an unrecognised finger while the prompt may stay open; it also
				// restores the earlier mode.
				setAccessModeAfterBiometricsCallback(currentMode);
			}

			@Override
			public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
				super.onAuthenticationSucceeded(result);
				DebugLog.log("on FP AuthenticationSucceeded");
				// Only a successful match stores fingerprint mode.
				setAccessModeAfterBiometricsCallback(ACCESS_MODE_FINGERPRINT);

			}
		});
		final BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
				.setTitle(getActivity().getString(R.string.biometric_title_not_set))
				.setSubtitle(getActivity().getString(R.string.biometric_modes_instruct))
				.setNegativeButtonText(getActivity().getString(R.string.cancel))
				.build();
		myBiometricPrompt.authenticate(promptInfo);
	}

	private void setAccessModeAfterBiometricsCallback(int mode) {
		DebugLog.log("setAccessModeAfterBiometricsCallback: %s", mode);
		// The callback can arrive after the fragment has left its activity; then nothing is
		// written and init is skipped.
		if (getActivity() != null) {
            editor.putInt("_appAccessMode", mode);
            editor.apply();
            init();
        }
    }

}
