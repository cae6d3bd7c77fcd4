/*
 * Caches, per kid phone, the safe-driving settings and the last safe-driving command result as
 * JSON in the parrentapp preferences, and shows them on the safe-driving screen. Settings live
 * under the id plus "_safedrive". They are written by saveSafeDrivingResponse or
 * cacheSafeDrivingResponse and read by loadSafeDrivingResponse, getSafeDrivingResponse and
 * matchesTimeSlot. The instance methods use the activity given through setActivity, and those
 * without an explicit id use the stored selectedPhoneNewId, which falls back to 0.
 * updateSendStatus either shows a refreshing bar or prints the description and execution time of
 * the stored command.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.RefreshSafeDrivingResponse;
import com.teldelin.parentapp.vo.SafeDriving;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.kidsPhoneId;

import app.adapters.TimeSlotsAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SafeDrivingManager extends BaseAppHelper {

    private static final String TAG = "r0";
    private Activity activity;
    /**
     * Shared instance. setActivity on it must come before updateSafeDrivingView,
     * getSafeDrivingResponse and updateSendStatus, which use the activity without a null check.
     */
    public static SafeDrivingManager instance = new SafeDrivingManager();

    public static SafeDrivingManager getInstance() {
        return instance;
    }

    public static final void saveSafeDrivingResponse(Context context, Long kidPhoneId, RefreshSafeDrivingResponse response){
        // A null context or id writes nothing; the response itself is serialized exactly as given.
        if(context != null && kidPhoneId != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(response);
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(kidPhoneId + "_safedrive", jsonString);
            editor.apply();
        }
    }

    public static final RefreshSafeDrivingResponse loadSafeDrivingResponse(Context context, Long kidPhoneId){
        if(context != null && kidPhoneId != null) {
            SharedPreferences prefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // A missing key gives an empty string, which Gson turns into a null response rather
            // than an error.
            String jsonString = prefs.getString(kidPhoneId + "_safedrive", "");
            Gson gson = new Gson();
            RefreshSafeDrivingResponse safeDrivingResponse = gson.fromJson(jsonString, RefreshSafeDrivingResponse.class);
            return safeDrivingResponse;
        }
        return null;
    }


    /**
     * Does nothing when the response or its data is missing. The save button also serves as the
     * check that the safe-driving layout is showing: without it the method returns before touching
     * any other view.
     */
    public void updateSafeDrivingView(RefreshSafeDrivingResponse response){
        if(response != null && response.getData() != null) {
            SafeDriving data = response.getData();
            Button buttonSave = (Button) activity.findViewById(R.id.cbSafeDriveEnable);
            if (buttonSave == null) {
                return;
            }
            EditText monitorTextView = (EditText) activity.findViewById(R.id.etAutoReply);
            CheckBox safeDriverCheckBox = (CheckBox) activity.findViewById(R.id.cbEnableAutoResponse);

            // A null Boolean counts as off, and the tag is set to ON or OFF together with the
            // matching drawable.
            if (data.getSafeDrivingMode() != null && data.getSafeDrivingMode()) {
                buttonSave.setTag("ON");
                buttonSave.setBackgroundResource(R.drawable.minus_on);
            } else {
                buttonSave.setTag("OFF");
                buttonSave.setBackgroundResource(R.drawable.minus_off);
            }
            if(monitorTextView != null){
                if(data.getSafeDrivingAutoResponse() != null) {
                    monitorTextView.setText(data.getSafeDrivingAutoResponse());
                }else{
                    monitorTextView.setText("");
                }
            }
            if(safeDriverCheckBox != null){
                // A null flag leaves the auto-response box unchecked, just like an explicit false.
                if(data.getSafeDrivingRespEnabled() != null && data.getSafeDrivingRespEnabled()) {
                    safeDriverCheckBox.setChecked(true);
                }else{
                    safeDriverCheckBox.setChecked(false);
                }
            }
            ListView listView = (ListView) activity.findViewById(R.id.time_list);
            // The adapter is replaced only when there is at least one slot; an empty or null slot
            // list leaves whatever adapter the list already had.
            if (listView != null && data !=null && data.getTimeSlots() != null && data.getTimeSlots().size() > 0) {
                //  populate view
                TimeSlotsAdapter adapter = new TimeSlotsAdapter(activity, data.getTimeSlots());
                listView.setAdapter(adapter);
            }
        }
    }

    /**
     * Reloads the stored settings on every call and matches slots by their formatted text,
     * ignoring case. The multiple pattern must then be null on both sides or equal ignoring case,
     * so a slot with a pattern never matches a stored slot without one, even when the times agree.
     */
    public static boolean matchesTimeSlot(Context context, TimeSlots timeSlot, Long kidPhoneId) {
        String selectedTimeSlot = TimeSlotUtils.formatTimeSlot(timeSlot);
        RefreshSafeDrivingResponse safeDrivingResponse = loadSafeDrivingResponse(context, kidPhoneId);
        if (safeDrivingResponse != null && safeDrivingResponse.getData() != null) {
            SafeDriving _safeDriving = safeDrivingResponse.getData();
            if (_safeDriving.getTimeSlots() != null) {
                for (TimeSlots ts : _safeDriving.getTimeSlots()) {
                    String str = TimeSlotUtils.formatTimeSlot(ts);
                    if (selectedTimeSlot != null && str != null && selectedTimeSlot.equalsIgnoreCase(str)) {
                        if (timeSlot.getMultiplePattern() == null && ts.getMultiplePattern() == null) {
                            return true;
                        }else if (timeSlot.getMultiplePattern() != null && ts.getMultiplePattern() != null && timeSlot.getMultiplePattern().equalsIgnoreCase(ts.getMultiplePattern())) {
                                return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Calls matchesTimeSlot once per phone, so the preferences are read and parsed once for each
     * entry, and every element must be a kidsPhoneId. Returns, in input order, the display names
     * of the phones whose stored slots contain the given slot.
     */
    public static List filterMatchingPhones(Context context, TimeSlots timeSlot,List kidsPhots) {

        List list = new ArrayList<String>();

        for (int i = 0; i < kidsPhots.size(); i++) {
            kidsPhoneId _kidsPhoneId = (kidsPhoneId) kidsPhots.get(i);
            if (matchesTimeSlot(context, timeSlot,_kidsPhoneId.getID())) {
                list.add(ParentAppHelper.getKidDisplayName(_kidsPhoneId));
            }
        }
        return list;
    }

    public RefreshSafeDrivingResponse getSafeDrivingResponse() {
        SharedPreferences sharedPrefrence = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        // With no saved selection the id is 0, and the key read is "0_safedrive".
        Long kidsPhoneId = sharedPrefrence.getLong("selectedPhoneNewId", 0L);
        String jsonString = sharedPrefrence.getString(kidsPhoneId + "_safedrive", "");
        Gson gson = new Gson();
        RefreshSafeDrivingResponse safeDrivingResponse = gson.fromJson(jsonString, RefreshSafeDrivingResponse.class);
        return safeDrivingResponse;
    }

    public GcmCommandParentResponse loadMonitorCommand() {
        DebugLog.debug(TAG, " loadMonitorTextDataFromDB ");
        // Falls back to the activity's application context when the inherited context is unset;
        // with neither, null is returned.
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
        if (context != null) {
            SharedPreferences sharedPrefrence = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long kidsPhoneId = sharedPrefrence.getLong("selectedPhoneNewId", 0L);
            DebugLog.debug(TAG, " loadMonitorTextDataFromDB " + kidsPhoneId + "_safedriveGCMCommand_Msg");
            String jsonString = sharedPrefrence.getString(kidsPhoneId + "_safedriveGCMCommand_Msg", "");
            DebugLog.debug(TAG, " loadMonitorTextDataFromDB " + jsonString);
            // An empty value means no command has been stored for the selected phone.
            if (jsonString != null && jsonString.length() > 0) {
                Gson gson = new Gson();
                GcmCommandParentResponse gcmCommand = gson.fromJson(jsonString, GcmCommandParentResponse.class);
                return gcmCommand;
            }
        }
        return null;
    }

    private static final void showEmptyState(Activity activity){
        LinearLayout listStausView = (LinearLayout) activity.findViewById(R.id.sendStatus);
        TextView txtStutaus = (TextView) activity.findViewById(R.id.txtSendStatus);
        if(listStausView == null || txtStutaus == null){
            return ;
        }
        listStausView.setBackgroundColor(activity.getResources().getColor(R.color.status_view_bk_color));
        txtStutaus.setTextColor(activity.getResources().getColor(R.color.list_text_color));
        listStausView.setVisibility(View.VISIBLE);
        txtStutaus.setText(R.string.refreshing);
    }

    /**
     * Uses the id carried by the response when there is one, and otherwise the selected phone, so
     * a response for another kid is stored under that kid's own id.
     */
    public void cacheSafeDrivingResponse(RefreshSafeDrivingResponse response){
        if(context == null && activity != null){
            context = activity.getApplicationContext();
        }
        if(context != null) {
            Gson gson = new Gson();
            String jsonString = gson.toJson(response);
            SharedPreferences sharedPrefrence = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long kidsPhoneId = response.getKidPhoneId() != null? Long.valueOf(response.getKidPhoneId()):sharedPrefrence.getLong("selectedPhoneNewId", 0L);
            SharedPreferences.Editor editor = sharedPrefrence.edit();
            editor.putString(kidsPhoneId + "_safedrive", jsonString);
            editor.apply();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * When isRefreshClicked is true, the send-status check is skipped and the method goes straight
     * to the stored command.
     */
    public void updateSendStatus(Long kidsPhoneId, boolean isRefreshClicked) {
        TextView txtStutaus = (TextView) activity.findViewById(R.id.txtSendStatus);
        if (txtStutaus == null) {
            return;
        }
        ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
        parentAppHelper.setActivity(activity);
        // When ParentAppHelper reports a status change under the safe-drive key, the refreshing
        // state is shown instead.
        if(!isRefreshClicked && ParentAppHelper.getSendStatusChange(activity, kidsPhoneId, "_safedriveSendStatus")) {
            showEmptyState(activity);
        }else{
            GcmCommandParentResponse monitorgcmCommand = loadMonitorCommand();
            if (monitorgcmCommand != null) {
                txtStutaus.setTag("GCM");
                String statusText = null;
                // Without an execution time the calendar keeps the current time, so the text shows
                // the moment of display rather than when the command ran.
                Calendar calendar = Calendar.getInstance();
                if (monitorgcmCommand.getCommandInfo() != null && monitorgcmCommand.getCommandInfo().getExecutionTime() != null) {
                    calendar.setTimeInMillis(monitorgcmCommand.getCommandInfo().getExecutionTime());
                }
                // The text is replaced only when a description exists. It reads as the label, the
                // description, a newline and the Date's toString form.
                if (monitorgcmCommand.getCommandInfo() != null && monitorgcmCommand.getCommandInfo().getDescription() != null) {
                    statusText = monitorgcmCommand.getCommandInfo().getDescription();
                    statusText = activity.getResources().getString(R.string.txtGCMStatusTextStatus) + statusText + " \n " + calendar.getTime();
                    txtStutaus.setText(statusText);
                    applyCommandStatusStyle(activity, monitorgcmCommand, isRefreshClicked);
                }
            }
        }
    }
}
