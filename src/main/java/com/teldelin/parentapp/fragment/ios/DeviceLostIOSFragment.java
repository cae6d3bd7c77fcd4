/*
 * Sends two remote commands to the selected iOS phone: locking it with an optional message, and
 * erasing it. The lock button hides the keyboard, starts a lock task with code 670 and the typed
 * text, and clears the field. Erasing needs a Yes in two confirmation dialogs in a row before a
 * task with code 630 starts. When a push message arrives whose command id matches one of these
 * codes, the matching command description is shown, and a text watcher on the message field calls
 * showMaxCharacterLimitReachedDialog once the text reaches MAX_MESSAGE_SIZE characters.
 */
package com.teldelin.parentapp.fragment.ios;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.asynctask.UpdateIosEraseDeviceAsyncTask;
import com.teldelin.parentapp.asynctask.UpdateIosLockDeviceAsyncTask;
import com.teldelin.parentapp.fragment.BaseParentFragment;
import com.teldelin.parentapp.util.ParentAppHelper;

public class DeviceLostIOSFragment extends BaseParentFragment implements View.OnClickListener {

	private static final String TAG = "DeviceLostIOSFragment";
	private Button buttonLock;
	private Button buttonErase;
	private EditText lockMessage;
    /**
     * Created only while the field is null, so a recreated view gets the same watcher instance
     * attached to its new EditText.
     */
    private TextWatcher textWatcher;
    /**
     * The length at which the limit callback fires: at 140 characters or more.
     */
    private static final int MAX_MESSAGE_SIZE = 140;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_device_lost_ios, container, false);
    }

    @Override
    public void onStart() {
    	super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        buttonLock= (Button) view.findViewById(R.id.button_lock_ios);
        buttonLock.setOnClickListener(this);
        buttonErase= (Button) view.findViewById(R.id.button_erase);
        buttonErase.setOnClickListener(this);
        
		lockMessage = (EditText) view.findViewById(R.id.editText_Message);
        if(textWatcher==null){
            textWatcher = new TextWatcher(){
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,int after) {

                }
                // Fires on every change while the text is at or above the limit. For example,
                // typing from 139 to 142 characters triggers it three times (at 140, 141 and 142),
                // and it stops once deletions bring the length below 140.
                @Override
                public void onTextChanged(CharSequence s, int start, int before,int count) {
                    // Checks the whole text length, so typing one character at a time reaches
                    // this as well as a single large insertion.
                    if (s.length() >= MAX_MESSAGE_SIZE) {
                        showMaxCharacterLimitReachedDialog();
                    }
                }
            };
        }
        lockMessage.addTextChangedListener(textWatcher);
    }

    @Override
    public void onClick(View view) {
    	// These are two separate checks; a view can match at most one of the buttons.
    	if(view==buttonLock){
    		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    		////hide the keyboard before sending
    		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    		sendLockDeviceCommand();
    	}
    	if(view==buttonErase){
    		showEraseDeviceConfirmationDialog();
    	}
    }
    
    @Override
    public void refreshUIWhenDataReceiveFromGCM(String gcmCommandID, String byteAsHexString){
    	// The push command id arrives as a string, so the codes are compared as decimal text; 670
    	// matches the lock task's code and 630 the erase task's code, and any other id is ignored.
    	if(String.valueOf(670).equals(gcmCommandID)){
    		ParentAppHelper.showCommandDescription(getActivity(), getCurrentSelectedPhoneId(), "Lock Device:  ", null, "_ios_lockDeviceGCMCommand_Msg", true);
    	}else if(String.valueOf(630).equals(gcmCommandID)){
    		ParentAppHelper.showCommandDescription(getActivity(), getCurrentSelectedPhoneId(), "Erase Device:  ", null, "_ios_eraseDeviceGCMCommand_Msg", true);
    	}
    }

    private void sendLockDeviceCommand() {
		// The phone id is read when the button is pressed, so the command goes to whichever phone
		// is selected at that moment.
		Long selectedChildID=ParentAppHelper.getSelectedPhoneId(getActivity());
        UpdateIosLockDeviceAsyncTask updateLockDeviceTask = new UpdateIosLockDeviceAsyncTask(getActivity(), 670, selectedChildID);
        updateLockDeviceTask.setLockMessage(lockMessage.getText().toString());
        updateLockDeviceTask.execute();
        // The task already holds the message as a String, so clearing the field afterwards does
        // not change what is sent.
        lockMessage.setText("");
    }

    private void sendEraseDeviceCommand() {
		Long selectedChildID=ParentAppHelper.getSelectedPhoneId(getActivity());
		UpdateIosEraseDeviceAsyncTask updateEraseDeviceTask = new UpdateIosEraseDeviceAsyncTask(getActivity(), 630, selectedChildID);
		updateEraseDeviceTask.execute();
	}

    private void showMaxCharacterLimitReachedDialog() {
    }

    /**
     * First of two confirmations: Yes closes it and opens showAreYouSureConfirmationDialog, while
     * No only closes it.
     */
    private void showEraseDeviceConfirmationDialog() {
        new MaterialAlertDialogBuilder(getActivity())
        .setTitle(R.string.erase_device_alert_msg_title)
        .setMessage(R.string.erase_device_alert_msg)
        .setIcon(R.drawable.ic_dialog_attention)
        .setPositiveButton(
        		R.string.yes_label,
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.cancel();
        				showAreYouSureConfirmationDialog();
        			}
        		})
        .setNegativeButton(
        		R.string.no_label,
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.cancel();
        			}
        		}).show();
    }

    /**
     * Second confirmation; only its Yes button calls sendEraseDeviceCommand, so the erase runs
     * after Yes in both dialogs.
     */
    private void showAreYouSureConfirmationDialog() {
        new MaterialAlertDialogBuilder(getActivity())
        .setTitle(R.string.erase_device_confirm_dialog_title)
        .setMessage(R.string.erase_device_confirm_dialog_msg)
        .setIcon(R.drawable.ic_dialog_attention)
        .setPositiveButton(
        		R.string.yes_label,
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.cancel();
        				sendEraseDeviceCommand();
        			}
        		})
        .setNegativeButton(
        		R.string.no_label,
        		new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface dialog, int which) {
        				dialog.cancel();
        			}
        		}).show();
    }
}
