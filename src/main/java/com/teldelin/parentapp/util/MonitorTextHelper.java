/*
 * Supports a monitoring screen through the shared INSTANCE. It loads the selected phone's last
 * lock/unlock GCM command from the "parrentapp" preferences, enables or disables the send buttons,
 * resets the spinners and time fields, and shows a message in the status bar. Each UI method does
 * nothing until setActivity supplies an activity. loadMonitorTextData needs either that activity
 * or the inherited context.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;

public class MonitorTextHelper extends BaseAppHelper {
    private static final String TAG = "O";
    private Activity activity;

    public static MonitorTextHelper INSTANCE = new MonitorTextHelper();

    public static MonitorTextHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Reads selectedPhoneNewId plus "_lockunlockGCMCommand_Msg", so with no selection it reads
     * "0_lockunlockGCMCommand_Msg". Returns null when nothing is stored or no context is
     * available.
     */
    public GcmCommandParentResponse loadMonitorTextData() {
        DebugLog.debug(TAG, " loadMonitorTextDataFromDB ");

        // When the inherited context is empty, it is filled with the application context rather
        // than the activity itself.
        if (context == null && activity != null)
            context = activity.getApplicationContext();

        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE, the mode the other helpers use for this file.
            SharedPreferences settings = context.getSharedPreferences("parrentapp", 0);
            Long selectedPhoneId = settings.getLong("selectedPhoneNewId", 0);
            DebugLog.debug(TAG, " loadMonitorTextDataFromDB " + selectedPhoneId + "_lockunlockGCMCommand_Msg");
            String loadLockMessage = settings.getString(selectedPhoneId +  "_lockunlockGCMCommand_Msg", "");
            DebugLog.debug(TAG, " loadMonitorTextDataFromDB " + loadLockMessage);

            if (loadLockMessage.length() > 0) {
                Gson gson = new Gson();
                return gson.fromJson(loadLockMessage,GcmCommandParentResponse.class);
            }
        }
        return null;
    }

    public void setButtonEnabled(boolean enabled) {
        if (activity == null)
            return;

        Button btnBlock = activity.findViewById(R.id.btnSend);
        if (btnBlock != null) {
            btnBlock.setEnabled(enabled);
        }
    }

    /**
     * Resets both spinners to their first item and both time fields to the default time text.
     */
    public void resetForm() {
        Activity activity = getActivity();

        if (activity == null)
            return;

        Spinner blockSpinner = getActivity().findViewById(R.id.blockSpinner);
        Spinner shiftSpinner = getActivity().findViewById(R.id.blockTypeSpinner);

        // Each pair of views is changed only when both of its views exist.
        if(blockSpinner != null && shiftSpinner != null) {
            blockSpinner.setSelection(0);
            shiftSpinner.setSelection(0);
        }

        EditText edtFrom = getActivity().findViewById(R.id.edtFrom);
        EditText edtTo = getActivity().findViewById(R.id.edtTo);

        if(edtFrom != null && edtTo != null) {
            edtFrom.setText(getActivity().getString(R.string.settings_default_time));
            edtTo.setText(getActivity().getString(R.string.settings_default_time));
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Shows msg in the lock status bar with warning colors and makes the bar visible; nothing
     * changes if either view is missing.
     */
    public void showMessage(String msg) {
        if (activity == null)
            return;
        LinearLayout lockStatusBar = activity.findViewById(R.id.lockStatusBar);
        TextView lockStatusBarTxt = activity.findViewById(R.id.lockStatusBarTxt);

        if (lockStatusBar != null && lockStatusBarTxt != null) {
            lockStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.header_border_color));
            lockStatusBarTxt.setTextColor(activity.getResources().getColor(R.color.phoneWarning));
            lockStatusBar.setVisibility(View.VISIBLE);
            lockStatusBarTxt.setText(msg);
        }
    }

    /**
     * Works like setButtonEnabled, but for the second send button.
     */
    public void setSecondButtonEnabled(boolean enabled) {
        if (activity == null)
            return;

        Button btnBlock = activity.findViewById(R.id.btnSend2);
        if (btnBlock != null) {
            btnBlock.setEnabled(enabled);
        }
    }

}
