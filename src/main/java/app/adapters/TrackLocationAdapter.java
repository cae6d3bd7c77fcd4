/*
 * Shows the tracked locations for one phone, each with an on/off switch, its time slots, how often
 * it is located and a delete button. Each edit is applied to the track list stored as JSON in the
 * "parrentapp" SharedPreferences under the selected phone id plus "_track". Switching a row or
 * deleting it also marks the phone's track settings as unsent, refreshes the command-status button
 * and calls TrackLocationHelper.handleCommandStatus. Only a delete asks the helper to redraw the
 * list. A switch change is written back to preferences, while this adapter's items list only has
 * the status of the same object changed.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.Gson;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.RefreshTrackLocationResponse;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.TrackLocation;

import java.util.ArrayList;
import java.util.List;

public class TrackLocationAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<TrackLocation> items;
    private TrackLocationHelper helper;

    /**
     * Used for send-status bookkeeping. The preference rewrites read the phone id from
     * "selectedPhoneNewId" instead, so the two should refer to the same phone.
     */
    private Long phoneId;


    public TrackLocationAdapter(Activity activity , Long phoneId,TrackLocationHelper helper, List<TrackLocation> items){
        this.activity = activity;
        this.items = items;
        this.phoneId = phoneId;
        this.helper =helper;

    }

    @Override
    public int getItemCount() {
        return items == null ? 0 :items.size();
    }

    @Override
    public TrackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.track_item, viewGroup, false);
        return new TrackViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTrackLocation((TrackViewHolder)holder,position);
    }

    public void bindTrackLocation(TrackViewHolder holder,int pos){

        final TrackLocation location = items.get(pos);
        holder.nameView.setText(location.getName());

        // A null status is shown as off.
        if (location.getStatus() != null && location.getStatus().booleanValue()) {
            holder.switchView.setChecked(true);
        } else {
            holder.switchView.setChecked(false);
        }

        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    if (location.getStatus() != null && location.getStatus().booleanValue()) {
                        location.setStatus(false);

                    } else {
                        location.setStatus(true);
                    }
                    replaceLocation(location);

                    ParentAppHelper.getInstance().setActivity(activity);
                    ParentAppHelper.saveSendStatusForPhone(activity,
                                                phoneId,
                                                "_trackSendStatus",
                                                Boolean.TRUE);
                    ParentAppHelper.updateButtonState(activity,
                                                      phoneId,
                                                      "_trackSendStatus",
                                                      R.id.commandStatusImgView);
                    TrackLocationHelper.getInstance().handleCommandStatus(phoneId,false);
            }

        });

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Slot views from an earlier bind are cleared first, so a recycled row doesn't pile up
        // time slots.
        TrackViewHolder.getTimeslotContainer(holder).removeAllViews();

        if (location.getTimeslots() != null && location.getTimeslots().size() > 0) {
            LinearLayout topLayout = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.WRAP_CONTENT);
            int timeSlotIndex = 0;
            for (TimeSlots timeslot : location.getTimeslots()) {

                View slotView = inflater.inflate(R.layout.timeslot_item, null);
                TextView firstTimeSlotTime = (TextView)slotView.findViewById(R.id.dayTimeTxt);
                // Ids are offset per slot, so with two slots the time views get ids 200 and 201
                // and the day views get 300 and 301, keeping them distinct inside the row.
                firstTimeSlotTime.setId(timeSlotIndex + 200);
                firstTimeSlotTime.setText(TimeSlotUtils.formatTimeSlot(timeslot));

                TextView firstTimeSlotDescription = (TextView)slotView.findViewById(R.id.dayDescTxt);
                firstTimeSlotDescription.setId(timeSlotIndex + 300);
                firstTimeSlotDescription.setText(TimeSlotUtils.getDaysDescription(activity,
                                                                                  timeslot.getMultiplePattern()));
                timeSlotIndex++;
                // The same params object is reused for every slot, with full width and wrapped
                // height.
                TrackViewHolder.getTimeslotContainer(holder).addView(slotView, params);

            }
        }

        // With no frequency set, the schedule text is left as it was, which on a recycled row can
        // be an earlier location's text.
        if (location.getHowOften() != null) {

            if (activity != null) {
                // A frequency of 0 means locate once at the start of the schedule; any other value
                // is shown in minutes.
                if (location.getHowOften() == 0) {
                    // once only at start of schedule

                    String txt = activity.getResources().getString(R.string.locate);
                    String txt2 = activity.getResources().getString(R.string.once_at_start_of_schedule);
                    String info = txt+" : "+txt2;
                    TrackViewHolder.getScheduleView(holder).setText(info);
                }
                else {
                    int mTime = location.getHowOften();
                    // Frequencies of 5 and 10 are shown as 15, so a stored value of 10 displays
                    // "every 15 mins" while the stored value is left as it is.
                    if (mTime == 5 || mTime ==10) {
                        mTime = 15;
                    }
                    String txt = activity.getResources().getString(R.string.locate);
                    String txt2 = txt+" : "+activity.getResources().getString(R.string.once_in_every) + " "+mTime
                            + " " + activity.getResources().getString(R.string.mins);
                    TrackViewHolder.getScheduleView(holder).setText(txt2);
                }
            }
            else {
                // Without an activity, no resources can be read, so fixed English strings are
                // used.
                if (location.getHowOften() == 0) {
                    // once only at start of schedule
                    TrackViewHolder.getScheduleView(holder).setText("Locate: Once Only at start of schedule");
                }
                else {
                    int mTime = location.getHowOften();
                    if (mTime == 5 || mTime ==10) {
                        mTime = 15;
                    }

                    String txt2 = "Locate: Every "+mTime + " mins";
                    TrackViewHolder.getScheduleView(holder).setText(txt2);
                }
            }

        }
        //delete button listener
        TrackViewHolder.getDeleteButton(holder).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                ParentAppHelper.getInstance().setActivity(activity);
                ParentAppHelper.saveSendStatusForPhone(activity,
                                            phoneId,
                                            "_trackSendStatus",
                                            Boolean.TRUE);
                TrackLocationHelper.getInstance().setActivity(activity);
                ParentAppHelper.updateButtonState(activity,
                                                  phoneId,
                                                  "_trackSendStatus",
                                                  R.id.commandStatusImgView);
                TrackLocationHelper.getInstance().handleCommandStatus(phoneId,false);
                removeLocationFromPrefs(location);
            }

        });
    }

    /**
     * Keeps each stored location whose non-null name differs from the deleted one, ignoring case.
     * All entries with that name, and any with a null name, are dropped. The list is then saved
     * with apply, which writes asynchronously, and the helper is asked to redraw.
     */
    private void removeLocationFromPrefs(TrackLocation location){
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long phoneId = sharedPreferences.getLong("selectedPhoneNewId", 0L);
        String savedTrackListResp = sharedPreferences.getString(phoneId+"_track", "");
        Gson json = new Gson();
        RefreshTrackLocationResponse response = json.fromJson(savedTrackListResp, RefreshTrackLocationResponse.class);
        List<TrackLocation> locations = response.getData();
        List<TrackLocation> filteredList = new ArrayList<TrackLocation>();
        for (TrackLocation loca : locations) {
            if (location != null && loca != null && loca.getName() != null && !loca.getName().equalsIgnoreCase(location.getName())) {
                filteredList.add(loca);
            }
        }
        response.setData(filteredList);
        String respString = json.toJson(response);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(phoneId+"_track", respString);
        editor.apply();
        helper.refreshTrackView();
    }

    public static class TrackViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView scheduleView;
        private LinearLayout timeslotContainer;
        private ImageButton deleteButton;
        private SwitchMaterial switchView;

        public TrackViewHolder(@NonNull View itemView) {
            super(itemView);

            switchView = (SwitchMaterial)itemView.findViewById(R.id.locationOnOffSwitch);
            nameView = (TextView)itemView.findViewById(R.id.locationNameTxt);
            timeslotContainer = (LinearLayout)itemView.findViewById(R.id.timeslotContainer);
            scheduleView = (TextView)itemView.findViewById(R.id.locationScheduleTxt);
            deleteButton = (ImageButton)itemView.findViewById(R.id.deleteTrackButton);
        }

        static SwitchMaterial getSwitchView(TrackViewHolder holder) {
            return holder.switchView;
        }

        static ImageButton getDeleteButton(TrackViewHolder holder) {
            return holder.deleteButton;
        }

        static LinearLayout getTimeslotContainer(TrackViewHolder holder) {
            return holder.timeslotContainer;
        }

        static TextView getNameView(TrackViewHolder holder) {
            return holder.nameView;
        }

        static TextView getScheduleView(TrackViewHolder holder) {
            return holder.scheduleView;
        }

    }

    /**
     * Replaces the stored entry by name: every case-insensitive match, and any entry with a null
     * name, is removed, and the updated location is appended at the end. A toggled location
     * therefore moves to the end of the stored list, for example [A,B,C] toggling A becomes
     * [B,C,A].
     */
    private void replaceLocation(TrackLocation location){
        SharedPreferences sharedPreferences =
                activity.getSharedPreferences("parrentapp", Context.MODE_PRIVATE);
        Long phoneId = sharedPreferences.getLong("selectedPhoneNewId", 0L);
        String savedTrackListResp = sharedPreferences.getString(phoneId+"_track", "");
        Gson json = new Gson();
        RefreshTrackLocationResponse response = json.fromJson(savedTrackListResp, RefreshTrackLocationResponse.class);
        List<TrackLocation> locations = response.getData();
        List<TrackLocation> filteredList = new ArrayList<TrackLocation>();
        for (TrackLocation loca : locations) {
            if (loca.getName() != null && !loca.getName().equalsIgnoreCase(location.getName())) {
                filteredList.add(loca);
            }
        }
        filteredList.add(location);
        response.setData(filteredList);
        String respString = json.toJson(response);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(phoneId+"_track", respString);
        editor.apply();
    }
}
