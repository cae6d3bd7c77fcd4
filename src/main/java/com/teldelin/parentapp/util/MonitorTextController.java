/*
 * Caches monitored-text responses per phone in the "parrentapp" SharedPreferences as Gson JSON
 * under "<id>_monitortext", and reads a stored command message under
 * "<id>_monitortextGCMCommand_Msg". The static helpers take a context explicitly, while the
 * instance methods fill the inherited context lazily from the attached activity. A loaded response
 * feeds populateGUI, which binds a MonitorTextAdapter to the list view and may lock the list for
 * the selected phone. updateCommandStatus either passes a stored command to the current
 * MonitorTextFragment or shows a blue status banner. setActivity must come before
 * populateTableList and updateCommandStatus, since both call findViewById on the activity.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.MonitorTextFragment;
import com.teldelin.parentapp.vo.GcmCommandParentResponse;
import com.teldelin.parentapp.vo.RefreshMonitorTextResponse;

import java.util.List;

import app.adapters.MonitorTextAdapter;

public class MonitorTextController  extends BaseAppHelper {
     private static final String logTag = "T";

     private Activity activity;
     /**
      * One eagerly built shared instance, so the activity set by the last setActivity call is the
      * one every caller uses.
      */
     public static MonitorTextController instance = new MonitorTextController();


    public static MonitorTextController getInstance(){
        return instance;
    }

    /**
     * Returns null when either argument is null or nothing is stored, since the empty default
     * fails the length check; for id 42 the key read is "42_monitortext".
     */
    public final static RefreshMonitorTextResponse loadMonitorTextFromCache(Context context,Long phoneNewId){
        if (context!=null && phoneNewId!=null) {
            SharedPreferences phoneMessPrefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            String json = phoneMessPrefs.getString(phoneNewId+"_monitortext", "");
            if (json.length() > 0) {
                Gson gson = new Gson();
                RefreshMonitorTextResponse r = gson.fromJson(json, RefreshMonitorTextResponse.class);
                return r;
            }
        }
        return null;
    }

    /**
     * The phone id string goes into the key as given, so a null id makes Java build the key
     * "null_monitortextGCMCommand_Msg".
     */
    public final static GcmCommandParentResponse loadMonitorTextCommandMsg(Context context, String phoneid){
        DebugLog.debug(logTag, " loadMonitorTextDataFromDB ");
        if (context!=null) {
            SharedPreferences phoneMessPrefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            DebugLog.debug(logTag, " loadMonitorTextDataFromDB "+phoneid+"_monitortextGCMCommand_Msg");
            String json       = phoneMessPrefs.getString(phoneid+"_monitortextGCMCommand_Msg", "");
            DebugLog.debug(logTag, " loadMonitorTextDataFromDB "+json);
            if (json.length() > 0) {
                Gson gson = new Gson();
                GcmCommandParentResponse r = gson.fromJson(json, GcmCommandParentResponse.class);
                return r;
            }
        }
        return null;
    }

    /**
     * Writes nothing if any argument is null; apply() commits the edit in memory and writes to
     * disk in the background.
     */
    public final static void saveMonitorTextToCache(Context context,Long phoneNewId,RefreshMonitorTextResponse r){
        DebugLog.debug(logTag, " saveMonitorTextDataFromDB ");
        if (context!=null && phoneNewId!=null && r!=null) {
            Gson gson = new Gson();
            String json = gson.toJson(r);
            SharedPreferences phoneMessPrefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = phoneMessPrefs.edit();
            editor.putString(phoneNewId+"_monitortext", json);
            editor.apply();
        }
    }


    public Activity getActivity() {
        return activity;
    }
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The phone comes from "selectedPhoneNewId", which defaults to 0, so with no selection stored
     * this reads "0_monitortext" and most likely returns null.
     */
    public RefreshMonitorTextResponse loadMonitorTextData(){
        DebugLog.debug(logTag, " loadMonitorTextDataFromDB ");
        if (context==null){
            if (activity!=null){ context = activity.getApplicationContext(); }
        }
        if (context!=null) {
            SharedPreferences phoneMessPrefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            long phoneid = phoneMessPrefs.getLong("selectedPhoneNewId", 0);
            String json = phoneMessPrefs.getString(phoneid + "_monitortext", "");
            if (json.length() > 0) {
                Gson gson = new Gson();
                RefreshMonitorTextResponse r = gson.fromJson(json, RefreshMonitorTextResponse.class);
                return r;
            }
        }
        return null;
    }
    /**
     * r must be non-null, because its kid phone id is read after serialising it.
     */
    public void saveMonitorTextData(RefreshMonitorTextResponse r){
        DebugLog.debug(logTag, " saveMonitorTextDataFromDB ");
        if (context==null){
            if (activity!=null){ context = activity.getApplicationContext(); }
        }
        if (context!=null) {
            Gson gson = new Gson();
            String json = gson.toJson(r);
            SharedPreferences phoneMessPrefs = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long phoneid = phoneMessPrefs.getLong("selectedPhoneNewId", 0);
            // A kid phone id carried in the response overrides the selected phone, so the data is
            // stored under the phone it came from rather than whichever one is selected now.
            if (r.getKidPhoneId()!=null){ phoneid= new Long(r.getKidPhoneId());}
            SharedPreferences.Editor editor = phoneMessPrefs.edit();
            editor.putString(phoneid + "_monitortext", json);
            editor.apply();
        }
    }
    /**
     * r and its getData() must be non-null, as both are dereferenced without checks.
     */
    public void populateGUI(RefreshMonitorTextResponse r, Long phoneNewId){
        DebugLog.debug(logTag, " populateGUI ");
        populateTableList(r.getData().getMonitorTexts(), phoneNewId);
    }
     public void populateTableList (List lst,Long selectedPhoneNewId) {
        DebugLog.debug(logTag, " populateTableList ");
        // Throws if no activity has been set, before the later null check on activity is reached.
        ListView tableList = (ListView) activity.findViewById(R.id.expandableItemList);
         MonitorTextAdapter adapter = null;
        // When the list view is missing the adapter stays null, which also skips the restriction
        // block below.
        if (tableList != null) {
            tableList.setClickable(true);

            adapter = new MonitorTextAdapter(activity,selectedPhoneNewId, lst);
            tableList.setAdapter(adapter);

        }
         // The list is locked only when version 219 is supported, no premium code is active, the
         // phone's version is out of range and the stored messenger flag is explicitly false; a
         // null flag leaves it usable.
         if (activity!=null && adapter!=null && selectedPhoneNewId!=null) {
             if (ParentAppHelper.isVersion219Supported(activity)) {
                 if (!ParentAppHelper.isPremiumAppCodeActive(activity)) {
                     if (!ParentAppHelper.isVersionInRange(getActivity(), selectedPhoneNewId)) {
                         Boolean canUse = ParentAppHelper.getStoredMessengerApp(getActivity(), selectedPhoneNewId);
                         if (canUse != null && !canUse.booleanValue()) {
                             // Disabling, greying, dropping the item click listener and turning
                             // off delete in the adapter together leave the list read-only.
                             tableList.setEnabled(false);
                             tableList.setBackgroundColor(getActivity().getResources().getColor(R.color.customWhiteAlmostDisabled));
                             tableList.setClickable(false);
                             tableList.setOnItemClickListener(null);
                             adapter.setDeleteEnabled(false);
                         }
                     }
                 }
             }
         }
    }


     public void updateCommandStatus(Long selectedPhoneNewId, boolean refreshScreen) {
         TextView statusLabel = (TextView) activity.findViewById(R.id.sendmessage_status);
         if (statusLabel == null) return;

         // Points the shared ParentAppHelper instance at this same activity before its helpers
         // run.
         ParentAppHelper.getInstance().setActivity(activity);

         // A pending send status is shown unless the screen is being refreshed
         if (refreshScreen || !ParentAppHelper.getSendStatusChange(activity, selectedPhoneNewId, "_monitortextSendStatus")) {
             // selectedPhoneNewId must be non-null here, since toString() is called on it.
             GcmCommandParentResponse r = loadMonitorTextCommandMsg(activity, selectedPhoneNewId.toString());
             if (r != null) {
                 if (activity!=null && activity instanceof MainActivity){
                     // The stored command is handled only when the current fragment is a
                     // MonitorTextFragment; otherwise it is loaded and ignored.
                     Fragment fg = ParentAppHelper.currentFragment;
                     if (fg!=null && fg instanceof MonitorTextFragment){
                         MonitorTextFragment mt = (MonitorTextFragment)fg;
                         mt.commonHandleCommandStatus(selectedPhoneNewId, 0, refreshScreen);
                     }
                 }
             }
         } else {
             // Reached only when no refresh is asked for and a send-status change is recorded for
             // this phone.
             showStatusMessage(activity);
         }
     }

     /**
      * Does nothing if either the banner layout or its label is missing from the activity.
      */
     private final static void showStatusMessage(Activity activity) {
         LinearLayout sendStatus = (LinearLayout) activity.findViewById(R.id.layoutsendmessage_information);
         TextView statusLabel = (TextView) activity.findViewById(R.id.sendmessage_status);
         if (sendStatus != null && statusLabel != null) {
             sendStatus.setBackgroundColor(activity.getResources().getColor(R.color.customBlue));
             statusLabel.setTextColor(activity.getResources().getColor(R.color.customWhiteAlmost));
             sendStatus.setVisibility(View.VISIBLE);
             statusLabel.setText(R.string.updatestatusmessage);

         }

     }


}
