/*
 * Persists and displays a child phone's lock settings. Static methods save and load a
 * RefreshLockSettingResponse as JSON under the phone id plus "_locksetting" in the "parrentapp"
 * preferences, and load the last lock setting GCM command stored under
 * "_locksettingGCMCommand_Msg". Instance methods on the shared INSTANCE work with the phone stored
 * as selectedPhoneNewId and update the command status bar of the activity passed to setActivity.
 * setActivity must come first for updateLockSettingView, and for the selected-phone methods unless
 * the inherited context is already set.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.RefreshLockSettingResponse;

import java.util.Calendar;

public class LockSettingHelper extends BaseAppHelper {
    private static final String TAG = "N";
    private Activity activity;

    public static LockSettingHelper INSTANCE = new LockSettingHelper();

    public static LockSettingHelper getInstance() {
        return INSTANCE;
    }

    public static final RefreshLockSettingResponse loadLockSettings(Context context, Long childPhoneId) {
        RefreshLockSettingResponse refreshLockSettingResponse = null;

        // The early return needs both to be null; a null id alone reads the key
        // "null_locksetting".
        if(context == null && childPhoneId == null)
            return refreshLockSettingResponse;

        final SharedPreferences settings = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        final String loadResponse = settings.getString(childPhoneId +  "_locksetting", "");

        if (loadResponse.length() > 0) {
            Gson gson = new Gson();
            refreshLockSettingResponse = gson.fromJson(loadResponse, RefreshLockSettingResponse.class);
        }

        return refreshLockSettingResponse;
    }

    /**
     * Unlike loadLockSettings, this takes the id as a string and checks only the context. It
     * returns null when the context is null or no command is stored.
     */
    public static final GcmCommandParentResponse loadLockSettingGcmCommand(Context context, String childPhoneId) {
        DebugLog.debug(TAG, " loadLockSettingGcmCommandMsgFromDB ");
        GcmCommandParentResponse gcmResponse = null;
        if(context != null) {
            final SharedPreferences settings = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            DebugLog.debug(TAG, " loadLockSettingGcmCommandMsgFromDB " + childPhoneId + "_locksettingGCMCommand_Msg");
            final String loadResponse = settings.getString(childPhoneId +  "_locksettingGCMCommand_Msg", "");
            DebugLog.debug(TAG, " loadLockSettingGcmCommandMsgFromDB " + loadResponse);
            if (loadResponse.length() > 0) {
                Gson gson = new Gson();
                gcmResponse = gson.fromJson(loadResponse, GcmCommandParentResponse.class);
            }
        }
        return gcmResponse;
    }



    /**
     * Does nothing when the context or id is null; otherwise it overwrites the phone's stored
     * settings. A null lockSetting is stored as the JSON text "null".
     */
    public final static void saveLockSetting(final Context applicationContext,
                                             final Long childPhoneId,
                                             final RefreshLockSettingResponse lockSetting) {
        if(applicationContext == null || childPhoneId == null)
            return;

        Gson json = new Gson();
        String lockSettingString = json.toJson(lockSetting);

        final SharedPreferences settings = applicationContext.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(childPhoneId + "_locksetting", lockSettingString);
        editor.apply();
    }

    /**
     * Shows the status panel in its sending colors with the processing-begins text; nothing
     * changes if the activity lacks either view.
     */
    private static final void showLockStatusBar(Activity activity) {
        LinearLayout lockStatusBar = (LinearLayout) activity.findViewById(R.id.command_status_panel);
        TextView lockStatusBarTxt = (TextView) activity.findViewById(R.id.command_status_bar_txt);
        if(lockStatusBar != null && lockStatusBarTxt != null) {
            lockStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.background_sending));
            lockStatusBarTxt.setTextColor(activity.getResources().getColor(R.color.text_border_color));
            lockStatusBar.setVisibility(View.VISIBLE);
            lockStatusBarTxt.setText(R.string.status_message_proc_begin_msg);
        }
    }
    /**
     * loads selected lock setting from shared preferences
     */
    public RefreshLockSettingResponse loadSelectedLockSetting() {
        // context is inherited from BaseAppHelper. When it is missing, the application context is
        // stored in it rather than the activity itself.
        if (context == null && activity != null)
            context = activity.getApplicationContext();
        // Reads the settings of the phone stored as selectedPhoneNewId, so with no selection the
        // key is "0_locksetting".
        if (context != null) {
            final SharedPreferences settings = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String loadResponse = settings.getString(settings.getLong("selectedPhoneNewId", 0) + "_locksetting", "");
            if (loadResponse.length() > 0) {
                Gson gson = new Gson();
                return gson.fromJson(loadResponse, RefreshLockSettingResponse.class);
            }
        }
        return null;
    }

    /**
     * saves lock setting response
     */
    public void saveLockSettingResponse(RefreshLockSettingResponse locksettingResponse) {
        if(context == null && activity != null)
            context = activity.getApplicationContext();
        if(context != null) {
            Gson json = new Gson();
            String locksettingResponseSetting = json.toJson(locksettingResponse);
            final SharedPreferences settings = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // The response's own kid phone id takes precedence, and the selected id (0 if none) is
            // used only when it is null. Saving a response for phone 5 while phone 8 is selected
            // writes "5_locksetting".
            Long childPhoneId = locksettingResponse.getKidPhoneId() != null ? locksettingResponse.getKidPhoneId() : settings.getLong("selectedPhoneNewId", 0);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(childPhoneId + "_locksetting", locksettingResponseSetting);
            editor.apply();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the sending bar when no acknowledgement is requested and the phone's
     * "_locksettingSendStatus" flag is set. Otherwise it shows the stored lock setting command's
     * description and execution time, or a last-command message when no command is stored. Returns
     * early when the activity has no status text view.
     */
    public final void updateLockSettingView(Long childPhoneId, boolean showAcknowledgement) {
        TextView lockTxtV = (TextView)activity.findViewById(R.id.command_status_bar_txt);
        if (lockTxtV == null) return;
        // Hands the same activity to ParentAppHelper's shared instance before the status checks
        // below.
        ParentAppHelper.getInstance().setActivity(activity);
        if(!showAcknowledgement && ParentAppHelper.getSendStatusChange(activity, childPhoneId, "_locksettingSendStatus")) {
            showLockStatusBar(activity);
        } else {
            GcmCommandParentResponse gcmResponse = loadLockSettingGcmCommand(activity, childPhoneId.toString());

            if(gcmResponse != null) {
                lockTxtV.setTag("GCM");
                // The calendar starts at the current time and moves to the command's execution
                // time only when one is present, so a missing time shows the current time.
                Calendar calendar = Calendar.getInstance();

                if (gcmResponse.getCommandInfo() != null && gcmResponse.getCommandInfo().getExecutionTime() != null) {
                    calendar.setTimeInMillis(gcmResponse.getCommandInfo().getExecutionTime());
                }

                // Text and style change only when a description exists; otherwise the view keeps
                // its earlier text and only gains the "GCM" tag.
                if(gcmResponse.getCommandInfo() != null && gcmResponse.getCommandInfo().getDescription() != null) {
                    lockTxtV.setText(activity.getResources().getString(R.string.status_message_proc_end_after) +
                            gcmResponse.getCommandInfo().getDescription() + " \n " + calendar.getTime());
                    applyCommandStatusStyle(activity, gcmResponse, showAcknowledgement);
                }
            } else {
                LinearLayout lockLayoutStatusBar = (LinearLayout)activity.findViewById(R.id.command_status_panel);
                // Without the panel view nothing is changed.
                if (lockLayoutStatusBar == null)
                    return;
                lockTxtV.setText(activity.getResources().getString(R.string.status_message_proc_last_cmd));
                lockTxtV.setTextColor(activity.getResources().getColor(R.color.text_border_color));
                lockLayoutStatusBar.setBackgroundColor(activity.getResources().getColor(R.color.button_table_text));
            }
        }
    }
}
