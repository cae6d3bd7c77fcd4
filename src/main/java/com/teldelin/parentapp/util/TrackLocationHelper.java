/*
 * Keeps each kid's track-location response as Gson JSON in the private SharedPreferences file
 * parrentapp, under the kid id followed by _track, and reads it back for display and slot
 * matching. Static methods take an explicit kid id. Instance methods are used through the shared
 * singleton once setActivity has run; they key on the stored selectedPhoneNewId and look up views
 * in that activity. refreshTrackView and handleCommandStatus update the track screen, and the slot
 * filters compare a given time slot against each kid's stored slots.
 */
package com.teldelin.parentapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.activity.MainActivity;
import com.teldelin.parentapp.fragment.TrackFragment;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.TrackLocation;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.ArrayList;
import java.util.List;

import app.adapters.TrackLocationAdapter;

public class TrackLocationHelper extends BaseAppHelper {

    /**
     * Tag passed to DebugLog by the two load methods.
     */
    private final static String logTag = "z0";

    /**
     * Shared singleton with a public mutable field, so every caller of getInstance sees whichever
     * activity was set last.
     */
    public static TrackLocationHelper instance = new TrackLocationHelper();

    /**
     * Used for view lookups, and as the source of the application context when the inherited
     * context is null.
     */
    private Activity activity;

    /**
     * Returns null when either argument is null or no JSON is stored for the kid. Otherwise it
     * parses the stored string into a new response object.
     */
    public static final RefreshTrackLocationResponse loadTrackData(Context context, Long kidId) {
        DebugLog.debug(logTag, " loadMonitorTextDataFromDB ");
        if(context != null && kidId != null){
            SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            // The key is the kid id followed by _track. For example, kid id 42 reads 42_track.
            String str = sharedPreferences.getString(kidId+"_track", "");
            if (null != str && str.length() > 0) {
                Gson gson = new Gson();
                RefreshTrackLocationResponse response = gson.fromJson(str, RefreshTrackLocationResponse.class);
                return response;
            }
        }
        return null;
    }
    /**
     * Does nothing if any argument is null. Otherwise it replaces any earlier entry for the kid.
     * apply() writes to disk in the background, but a read right after already sees the new value.
     */
    public static final void saveTrackData(Context context, Long kidId, RefreshTrackLocationResponse resp) {
        if(context != null && kidId != null && resp != null ) {
            Gson gson = new Gson();
            String json = gson.toJson(resp);
            SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(kidId + "_track", json);
            editor.apply();
        }
    }
    /**
     * Same lookup as loadTrackData, but keyed on the selected kid id. With no selection stored the
     * id is 0, so 0_track is read.
     */
    public RefreshTrackLocationResponse loadSelectedTrackData() {
        DebugLog.debug(logTag, " loadMonitorTextDataFromDB ");
        // Takes the application context from the activity once, when none is set yet. If both are
        // null the method returns null.
        if(this.context == null && activity != null )
            this.context = activity.getApplicationContext();
        if(context != null ){
            SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long selectedPhoneId = sharedPreferences.getLong("selectedPhoneNewId", 0);
            String str = sharedPreferences.getString(selectedPhoneId+"_track", "");
            if (null != str && str.length() > 0) {
                Gson gson = new Gson();
                RefreshTrackLocationResponse response = gson.fromJson(str, RefreshTrackLocationResponse.class);
                return response;
            }
        }
        return null;
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static TrackLocationHelper getInstance() {
        return instance;
    }

    /**
     * Rebuilds the time-slot list for the selected kid from stored JSON. It does nothing without
     * an activity or when the layout has no timeslot_recycler_view.
     */
    public  void refreshTrackView() {
        if(activity != null){
            TextView emptyView = (TextView) activity.findViewById(R.id.txtEmpty);
            RecyclerView timeslotView = (RecyclerView) activity.findViewById(R.id.timeslot_recycler_view);
            if(timeslotView == null) return;

            SharedPreferences sharedPreferences = activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long selectedPhoneId =sharedPreferences.getLong("selectedPhoneNewId", 0);

            String str = sharedPreferences.getString(selectedPhoneId+"_track", "");
            Gson gson = new Gson();
            // No empty-string check is made here. Gson returns null for an empty string, which
            // falls to the empty-view branch.
            RefreshTrackLocationResponse response = gson.fromJson(str, RefreshTrackLocationResponse.class);

            // A non-empty data list shows the RecyclerView with a new adapter and hides the empty
            // text. A null response or an empty list does the reverse.
            if (response != null && response.getData() != null && response.getData().size() > 0) {
                timeslotView.setVisibility(View.VISIBLE);
                timeslotView.setHasFixedSize(true);
                timeslotView.setLayoutManager(new LinearLayoutManager(activity));
                timeslotView.setAdapter(new TrackLocationAdapter(activity, selectedPhoneId, this, response.getData()));
                emptyView.setVisibility(View.GONE);
            } else {
                timeslotView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            CheckBox showText = (CheckBox) activity.findViewById(R.id.showText);
            // A missing flag unchecks the box, so a null Boolean never reaches setChecked.
            if(response != null && response.getTrackUpdateByText() != null)
                showText.setChecked(response.getTrackUpdateByText());
            else showText.setChecked(false);
        }

    }
    /**
     * The key is the response's own kid phone id when present, else the selected id, or 0 if none
     * is stored. For example, a kid phone id of 7 writes 7_track whatever the selection.
     */
    public void saveSelectedTrackData(RefreshTrackLocationResponse resp) {
        if(this.context == null && activity != null )
            this.context = activity.getApplicationContext();
        if(context != null ) {
            Gson gson = new Gson();
            String json = gson.toJson(resp);

            SharedPreferences sharedPreferences = context.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
            Long kidId;
            if(resp.getKidPhoneId() != null ) kidId = Long.valueOf(resp.getKidPhoneId());
            else kidId = sharedPreferences.getLong("selectedPhoneNewId", 0);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(kidId+"_track", json);
            editor.apply();
        }
    }

    /**
     * Shows the status banner when reset is false and ParentAppHelper reports a change for this
     * kid under the _trackSendStatus suffix. Otherwise it lets the current fragment handle the
     * status, but only if it is a TrackFragment.
     */
    public void handleCommandStatus(Long kidId, boolean reset) {
        // Requires setActivity to have run, since the activity is used here before any null check.
        // It returns early when the layout lacks handleCommandStatus.
        TextView handleCommandStatus =  (TextView) activity.findViewById(R.id.handleCommandStatus);
        if(handleCommandStatus == null)
            return;

        // Gives ParentAppHelper the same activity before querying it.
        ParentAppHelper.getInstance().setActivity(activity);

        if (!reset && ParentAppHelper.getSendStatusChange(activity, kidId, "_trackSendStatus")) {
            showStatusBanner(activity);
        }
        else {
            if (activity != null && activity instanceof MainActivity) {
                Fragment fragment =  ParentAppHelper.currentFragment;
                if(fragment instanceof TrackFragment){
                    TrackFragment trackFragment =  (TrackFragment)fragment;
                    trackFragment.commonHandleCommandStatus(kidId,0, reset);
                }
            }
        }
    }
    /**
     * Shows the info bar in yellow with black text and the request-sent message. It skips silently
     * if either view is absent.
     */
    private static final void showStatusBanner(Activity activity) {
        LinearLayout setLayout = activity.findViewById(R.id.info_bar);
        TextView textView = activity.findViewById(R.id.handleCommandStatus);
        if(setLayout != null && textView != null){
            setLayout.setBackgroundColor(activity.getResources().getColor(R.color.yellow_700));
            textView.setTextColor(activity.getResources().getColor(R.color.black));
            setLayout.setVisibility(View.VISIBLE);
            textView.setText(R.string.status_request_sent);
        }
    }
    // True when the kid's stored track data holds a slot with the same time and repeat pattern
    public static  boolean matchesTrackedSlot(  Context context, TimeSlots slot , Long kidId) {
        // Slots are matched by their formatted strings, ignoring case. A null format on either
        // side never matches.
        String slotStr = TimeSlotUtils.formatTimeSlot(slot);
        RefreshTrackLocationResponse trackLocations = loadTrackData(context, kidId);
        if (trackLocations != null && trackLocations.getData() != null) {
            for (TrackLocation trackLocation : trackLocations.getData()) {
                if (trackLocation.getTimeslots() != null) {
                    for( TimeSlots trackedSlot : trackLocation.getTimeslots()){
                        String slotTimeStr = TimeSlotUtils.formatTimeSlot(trackedSlot);
                        if(  slotStr != null && slotTimeStr != null && slotStr.equalsIgnoreCase(slotTimeStr) ) {
                            // When the times are equal, the repeat patterns must both be null or
                            // be equal ignoring case. One null and one set is no match, and the
                            // search moves on to the next slot.
                            if( slot.getMultiplePattern() == null && trackedSlot.getMultiplePattern() == null )
                                return true;
                            else if ( slot.getMultiplePattern() != null && trackedSlot.getMultiplePattern() != null &&
                                    slot.getMultiplePattern().equalsIgnoreCase(trackedSlot.getMultiplePattern()))
                                return true;

                        }
                    }
                 }
            }

        }
        return false;
    }
    /**
     * Returns kid display names, not ids, in input order. Each kid costs one SharedPreferences
     * read and one JSON parse.
     */
    public static List filterKidsByTimeSlot( Context context, TimeSlots slot,  List<kidsPhoneId> kidsPhoneIds){
        List filteredKidsPhoneIds = new ArrayList();
        for(kidsPhoneId kidsPhoneId: kidsPhoneIds) {
            if(TrackLocationHelper.matchesTrackedSlot(context,slot , kidsPhoneId.getID()))
                filteredKidsPhoneIds.add(ParentAppHelper.getKidDisplayName(kidsPhoneId));
        }
        return filteredKidsPhoneIds;
    }
}
