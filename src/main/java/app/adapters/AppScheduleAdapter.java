/*
 * Drives a RecyclerView with one header row, showing an app group's category and app counts,
 * followed by one editable row per block schedule. Position 0 is always the header, and adapter
 * position n maps to schedule index n - 1; every bind, click and update path relies on this rule.
 * Row holders read the shared static schedule list directly and find their schedule through
 * getAdapterPosition when an event fires. Time picks from the range dialog pass through
 * applyChange into updateSchedule. That method writes the new start and end into the schedule or
 * its matching per-day entry and then hands the whole list to the data-changed listener. Switch
 * toggles, mode changes, deletes and row taps go to the listeners the owner set, always as
 * schedule indices.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.TimePickerDialogs;
import com.teldelin.parentapp.util.ViewAnimationHelper;
import com.teldelin.parentapp.vo.AppRestrictionResponse;

import java.util.List;

/**
 * Raw adapter type, so onCreateViewHolder can return either holder kind and onBindViewHolder
 * chooses the bind with an instanceof check.
 */
public class AppScheduleAdapter extends RecyclerView.Adapter {
    /**
     * The context this adapter was built with; its row and header holders read it.
     */
    private Context context;
    /**
     * Source of the header counts. It stays null until setAppGroup is called, and the header bind
     * does nothing while it is null.
     */
    private AppRestrictionResponse.Data.AppGroup appGroup;
    /**
     * Static, so every instance shares it. The latest constructor call decides which list every
     * instance and every holder reads and edits.
     */
    private static List schedules;
    /**
     * Set only by the constructor. bind passes it to each row, and a tap on the row asks it to
     * edit that schedule.
     */
    private ScheduleDataSource dataSource;
    /**
     * Receives the schedule index to remove, from both the delete button and a long press. Neither
     * path reports anything while only one schedule is in the list.
     */
    private OnItemLongClickListener itemLongClickListener;
    /**
     * Called after updateSchedule has written a time. It receives the whole shared list rather
     * than the single edited schedule.
     */
    private OnDataChangedListener dataChangedListener;
    /**
     * Told which mode a schedule should switch to. The adapter does not change isSameTimeEachDay
     * on the model itself.
     */
    private OnSameTimeEachDayListener sameTimeEachDayListener;
    /**
     * Told when the switch changes a schedule's on state. The model has already been updated by
     * the time it runs.
     */
    private OnScheduleEnableListener scheduleEnableListener;
    /**
     * Static like schedules, so setTitle on any instance changes the value for all of them.
     */
    private static String title;
    /**
     * Label from the range dialog that means no block. When updateSchedule receives this label, it
     * stores empty start and end strings instead of the picked times.
     */
    public String defaultLabel;

    /**
     * Reads defaultLabel from the context right away, so context must not be null here. Because
     * the list is stored in the static field, the newest adapter's list becomes the one that every
     * instance and holder uses.
     */
    public AppScheduleAdapter(List<AppRestrictionResponse.Data.AppGroup.BlockSchedules> schedules, ScheduleDataSource dataSource,Context context) {
        this.schedules = schedules;
        this.dataSource = dataSource;
        this.context = context;
        defaultLabel = context.getString(R.string.not_blocked_option);
    }

    /**
     * Implemented by the screen that edits a schedule. position is the schedule index, not the
     * adapter position.
     */
    public interface ScheduleDataSource {
        void onRestrictionClick(AppRestrictionResponse.Data.AppGroup.BlockSchedules schedule, int position);
    }

    /**
     * Fired by both the delete button and a long press, always with the schedule index.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick(int position);
    }

    public interface OnDataChangedListener {
        void onDataChanged(List schedules);
    }

    /**
     * isSameTimeEachDayEnabled is the requested new mode, which is the opposite of the schedule's
     * current flag. position is the schedule index.
     */
    public interface OnSameTimeEachDayListener {
        void onSameTimeEachDayEnableClick(boolean isSameTimeEachDayEnabled,int position);
    }

    /**
     * position is the schedule index, and isOn is the switch's new checked state.
     */
    public interface OnScheduleEnableListener {
        void onScheduleEnableClick(int position, boolean isOn);
    }

    /**
     * Weekdays run 1 = Sunday through 7 = Saturday, as the edit dialogs and java.util.Calendar
     * number them. Any other value, including 0 (the same-time-each-day range), returns the
     * same-time string. A null context gives "".
     */
    public static String getWeekdayName(int weekday, Context context) {
        if (context == null) return "";
        switch (weekday) {
            case 1:
                return context.getString(R.string.weekday_sunday);
            case 2:
                return context.getString(R.string.weekday_monday);
            case 3:
                return context.getString(R.string.weekday_tuesday);
            case 4:
                return context.getString(R.string.weekday_wednesday);
            case 5:
                return context.getString(R.string.weekday_thursday);
            case 6:
                return context.getString(R.string.weekday_friday);
            case 7:
                return context.getString(R.string.weekday_saturday);
            default:
                return context.getString(R.string.same_time_blocked_hours);
        }
    }

    /**
     * Applies a picked range to the schedule at adapter position position. Weekday 0 sets the
     * schedule-level times. Weekdays 1..7 set only the first per-day entry with that weekday and
     * then return, so later entries with the same weekday stay as they were. If no entry matches,
     * nothing changes and no listener fires. Example: position 3, weekday 5, start "09:00" and end
     * "17:00" write those times into the Thursday entry of schedule index 2.
     */
    private void updateSchedule(String label ,int weekday, String start, String end, int position) {
        // The header takes adapter position 0, so row 1 edits schedule 0.
        int index = position - 1;
        if (schedules != null && schedules.get(index) != null && schedules.size()>=index) {
            // A schedule without a per-day list is left unchanged for weekdays 1..7. Weekday 0 only
            // touches the schedule-level times, so it needs no per-day list.
            if (weekday != 0 && ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).getDaysTime()==null)return;
            if (weekday == 0) {
                // A label equal to defaultLabel is the no-block choice, so both times are stored
                // empty. bind then shows the not-blocked text because both values are empty.
                if(TextUtils.equals(defaultLabel,label)){
                    ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).setEndTime("");
                    ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).setStartTime("");
                }else{
                    ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).setEndTime(end);
                    ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).setStartTime(start);
                }
                // The listener receives the full list, so the owner can save every schedule
                // together.
                if (dataChangedListener != null) {
                    dataChangedListener.onDataChanged(schedules);
                }
                return;
            } else {
                // Scans the per-day entries in list order. Null entries are skipped rather than
                // ending the search.
                for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime dayTime : ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(index)).getDaysTime()) {
                    if (dayTime != null) {
                        if (dayTime.getWeekday() == weekday) {
                            // Same no-block rule as the weekday 0 branch, applied to this single
                            // day.
                            if(TextUtils.equals(defaultLabel,label)){
                                dayTime.setStartTime("");
                                dayTime.setEndTime("");
                            }else{
                                dayTime.setStartTime(start);
                                dayTime.setEndTime(end);
                            }

                            if (dataChangedListener != null) {
                                dataChangedListener.onDataChanged(schedules);
                            }
                            // Stops at the first matching weekday, so the listener fires at most
                            // once per pick.
                            return;
                        }
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the header row, so an empty list still shows the header.
        return schedules.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // View type 0 is the header and 1 is a schedule row. onCreateViewHolder inflates its
        // layout by these same values.
        return position == 0 ? 0 : 1;
    }

    /**
     * Does not notify the adapter, so the header shows the new counts only when it is next bound.
     */
    public void setAppGroup(AppRestrictionResponse.Data.AppGroup appGroup) {
        this.appGroup = appGroup;
    }

    /**
     * Writes the static field, so the value is shared by every instance.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDataChangedListener(OnDataChangedListener listener) {
        this.dataChangedListener = listener;
    }

    public void setScheduleEnableListener(OnScheduleEnableListener listener) {
        this.scheduleEnableListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    public void setSameTimeEachDayListener(OnSameTimeEachDayListener listener) {
        this.sameTimeEachDayListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Position 0 binds the header. Every other position binds schedule position - 1, so
        // positions 1..size map onto indices 0..size-1.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(appGroup);
        } else {
            ((ScheduleViewHolder) holder).bind((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(position - 1), position, dataSource);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 0 comes only from position 0 in getItemViewType.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_header, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_schedule_data, parent, false);
        return new ScheduleViewHolder(view);
    }

    /**
     * Inner class, so its listeners can read the adapter's context, listeners and the static list.
     * Listeners are attached once per holder in the constructor and look up their schedule through
     * getAdapterPosition when an event fires, so a recycled holder edits whichever schedule it
     * currently shows.
     */
    public class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleText;
        private final TextView sameTimeRangeText;
        private final TextView day1Time, day2Time, day3Time, day4Time, day5Time, day6Time, day7Time;
        private final ImageView deleteButton;
        /**
         * Turns the whole schedule on or off. It does not control the same-time mode.
         */
        private SwitchMaterial sameTimeSwitch;
        private final LinearLayout sameTimeLayout;
        private final LinearLayout perDayLayout;
        /**
         * Shows the current mode. Tapping it requests a switch to the other mode.
         */
        private TextView sameTimeModeText;
        private TextView labelText;
        private TextView valueText;


        /**
         * Finds every view once and attaches all listeners here rather than in bind, so they are
         * not re-created on each rebind.
         */
        public ScheduleViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.schedule_title);
            sameTimeModeText = itemView.findViewById(R.id.same_time_mode_text);
            sameTimeSwitch = itemView.findViewById(R.id.just_same_time_switch);
            labelText = itemView.findViewById(R.id.just_same_time_label);
            valueText = itemView.findViewById(R.id.just_same_time_value);
            day2Time = itemView.findViewById(R.id.day_2_time);
            day3Time = itemView.findViewById(R.id.day_3_time);
            day4Time = itemView.findViewById(R.id.day_4_time);
            day5Time = itemView.findViewById(R.id.day_5_time);
            day6Time = itemView.findViewById(R.id.day_6_time);
            day7Time = itemView.findViewById(R.id.day_7_time);
            day1Time = itemView.findViewById(R.id.day_1_time);
            sameTimeRangeText = itemView.findViewById(R.id.same_time_hours_range);
            deleteButton = itemView.findViewById(R.id.delete_button);
            sameTimeLayout = itemView.findViewById(R.id.same_time_each_day_label_container);
            perDayLayout = itemView.findViewById(R.id.specific_hours_container);


            //-----------------   Delete button listener......
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing happens without a listener, so the owner must call
                    // setItemLongClickListener for delete to work.
                    if (itemLongClickListener != null) {
                        int position = getAdapterPosition();
                        // Requires more than one schedule, so the last one cannot be removed here.
                        // The button is also hidden in that case.
                        if (position != RecyclerView.NO_POSITION && schedules.size() > 1) {
                            if (schedules.size() > position - 1) {
                                itemLongClickListener.onItemLongClick(position - 1);
                            }
                        }
                    }
                }
            });

            //----------------   Long click to delete listener....
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClickListener != null) {
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            if (schedules.size() > 1) {
                                // Returns true only when the event is reported. Otherwise the
                                // press is left unconsumed.
                                itemLongClickListener.onItemLongClick(pos - 1);
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });

            //------------------------   Same time each day text listener (switches between the same-time and per-day layouts)
            sameTimeModeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The mode text resources come from the adapter's context, so nothing happens
                    // without one.
                    if (context==null)return;
                    int pos = getAdapterPosition();
                    if (schedules!=null){
                        if (schedules.get(pos - 1) != null) {
                            // Reads the mode from the model, not from the views. The animation and
                            // text flip right away, but the model flag changes only if the
                            // listener updates it, and a later bind shows whatever the model
                            // holds.
                            boolean isOnlySameTimeEnabled = ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(pos - 1)).isSameTimeEachDay();
                            // A schedule that is currently per-day opens the same-time layout, and
                            // a same-time schedule opens the per-day layout.
                            if (!isOnlySameTimeEnabled) {
                                ViewAnimationHelper.collapse(perDayLayout);
                                ViewAnimationHelper.expand(sameTimeLayout);
                            } else {
                                ViewAnimationHelper.collapse(sameTimeLayout);
                                ViewAnimationHelper.expand(perDayLayout);
                            }
                            // The text names the new mode, so a schedule that was same-time now
                            // reads specific hours.
                            sameTimeModeText.setText(context.getString(isOnlySameTimeEnabled ? R.string.specific_hours : R.string.same_time_each_day));


                            if (sameTimeEachDayListener != null) {
                                // Passes the requested mode, the negation of the current flag,
                                // together with the schedule index.
                                sameTimeEachDayListener.onSameTimeEachDayEnableClick(!isOnlySameTimeEnabled, pos-1);
                            }
                        }
                    }
                }
            });


            // ---------------   Specific days time listener logic
            day2Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is anchored to the tapped day text. The position is read when the
                    // range comes back, not when the dialog opens, so the edit goes to the
                    // schedule the holder shows at that moment.
                    TimePickerDialogs.showTimeRangeDialog(context, day2Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            // Weekday numbers follow the 1 = Sunday .. 7 = Saturday order of
                            // getWeekdayName.
                            applyChange(AppScheduleAdapter.this, label,2, start, end, pos);
                        }
                    });
                }
            });

            // Each day text follows the same pattern and passes its own weekday number.
            day3Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day3Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,3, start, end, pos);
                        }
                    });
                }
            });

            day4Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day4Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,4, start, end, pos);
                        }
                    });
                }
            });

            day5Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day5Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,5, start, end, pos);
                        }
                    });
                }
            });

            day6Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day6Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,6, start, end, pos);
                        }
                    });
                }
            });

            day7Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day7Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,7, start, end, pos);
                        }
                    });
                }
            });

            // Weekday 1, the first day in the getWeekdayName order.
            day1Time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TimePickerDialogs.showTimeRangeDialog(context, day1Time, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,1, start, end, pos);
                        }
                    });
                }
            });

            //----------------   Just same time all weeks listener logic
            sameTimeRangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Weekday 0 makes updateSchedule write the schedule-level start and end used
                    // in same-time mode.
                    TimePickerDialogs.showTimeRangeDialog(context, sameTimeRangeText, new TimePickerDialogs.RangeListener() {
                        @Override
                        public void onRangeSelected(String label, String start, String end) {
                            int pos = getAdapterPosition();
                            applyChange(AppScheduleAdapter.this, label,0, start, end, pos);
                        }
                    });
                }
            });


            //-------------------   Toggle button on and off the schedule logic
            sameTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getAdapterPosition();
                    // bind calls setChecked with the model value, which also fires this listener.
                    // This equality check returns early in that case, so a rebind neither rewrites
                    // the model nor reports a change.
                    if (schedules != null && schedules.size() >= position - 1 && schedules.get(position - 1) != null && ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(position - 1)).isOn() == isChecked) {
                        return;
                    }
                    ((AppRestrictionResponse.Data.AppGroup.BlockSchedules) schedules.get(position - 1)).setOn(isChecked);
                    // Reports the schedule index, one less than the adapter position.
                    if (scheduleEnableListener != null && schedules.size() > position - 1) {
                        scheduleEnableListener.onScheduleEnableClick(position - 1, isChecked);
                    }
                }
            });

            // Sets the button's visibility for the list size at construction time. bind repeats
            // the check because the size can change after the holder is created.
            if (schedules !=null){
                if (schedules.size()==1){
                    // With a single schedule the button is hidden but still takes up its space.
                    deleteButton.setVisibility(View.INVISIBLE);
                }else if (schedules.size()>1){
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }
        }




        /**
         * position is the adapter position. It is used for the row tap index and also as the
         * 1-based number in the title, so schedule index 0 is titled 1.
         */
        public void bind(AppRestrictionResponse.Data.AppGroup.BlockSchedules schedule, int position, ScheduleDataSource dataSource) {
            if (schedule == null) {
                return;
            }
            // A tap on the row asks the screen to edit the schedule. Its index in the schedule
            // list is the adapter position less the header row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dataSource != null) {
                        dataSource.onRestrictionClick(schedule, position - 1);
                    }
                }
            });
            // The title number comes straight from the adapter position, so the header row's
            // offset makes the numbering start at 1.
            if (titleText != null) {
                titleText.setText(context.getString(R.string.schedule_title, position));
            }

            if (schedules !=null){
                if (schedules.size()==1){
                    deleteButton.setVisibility(View.INVISIBLE);
                }else if (schedules.size()>1){
                    deleteButton.setVisibility(View.VISIBLE);
                }
            }

            schedule.isOn();
            boolean isSameTimeEachDay = schedule.isSameTimeEachDay();

            String startTime = schedule.getStartTime();
            String endTime = schedule.getEndTime();
            List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimes = schedule.getDaysTime();

            // This also fires the switch listener, which returns early because the value matches
            // the model.
            sameTimeSwitch.setChecked(schedule.isOn());
            sameTimeModeText.setText(context.getString((isSameTimeEachDay ? R.string.same_time_each_day : R.string.specific_hours)));

            // Show appropriate layout
            if (isSameTimeEachDay) {
                // Visibility is set directly here, without the animation that a mode tap uses.
                perDayLayout.setVisibility(View.GONE);
                sameTimeLayout.setVisibility(View.VISIBLE);
            } else {
                perDayLayout.setVisibility(View.VISIBLE);
                sameTimeLayout.setVisibility(View.GONE);
            }

            if (isSameTimeEachDay) {
                // Both values empty means not blocked. If only one is empty, the range format
                // still runs with that side empty.
                if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
                    sameTimeRangeText.setText(context.getString(R.string.not_blocked));
                } else {
                    sameTimeRangeText.setText(context.getString(R.string.blocked_hours_range, startTime, endTime));
                }
            } else {
                // Without a per-day list, the day texts keep whatever an earlier bind of this
                // recycled holder set.
                if (daysTimes==null)return;
                for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime : daysTimes) {
                    if (daysTime == null)continue;
                    String specificStart = daysTime.getStartTime();
                    String specificEnd = daysTime.getEndTime();
                    // Weekday values outside 1..7 match no case and change no text. Days missing
                    // from the list keep their previous text.
                    switch (daysTime.getWeekday()){
                        case 1:
                            // Same not-blocked rule as the same-time range: both values must be
                            // empty.
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day1Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day1Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 2:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day2Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day2Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 3:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day3Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day3Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 4:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day4Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day4Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 5:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day5Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day5Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 6:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day6Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day6Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                        case 7:
                            if (TextUtils.isEmpty(specificStart) && TextUtils.isEmpty(specificEnd)) {
                                day7Time.setText(context.getString(R.string.not_blocked));
                            } else {
                                day7Time.setText(context.getString(R.string.blocked_hours_range, specificStart, specificEnd));
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Inner class, so it reaches its own adapter's context.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Filled with the app group's counts when the header is bound.
         */
        TextView categoryCountText;
        TextView appCountText;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            categoryCountText = itemView.findViewById(R.id.category_count_text);
            appCountText = itemView.findViewById(R.id.app_count_text);
        }

        public void bind(AppRestrictionResponse.Data.AppGroup appGroup) {
            // Without a context or an app group, the texts keep their layout values.
            if (context==null || appGroup == null) return;
            int categoryCount = appGroup.getAppCategoryCount();
            int appCount = appGroup.getAppCount();
            // Counts are passed to the format resources as strings.
            categoryCountText.setText(context.getString(R.string.category_count, "" + categoryCount));
            appCountText.setText(context.getString(R.string.app_count, "" + appCount));
        }
    }

    /**
     * Package-level access to the adapter's context, the shared static list and an instance's
     * listeners.
     */
    Context getContext(){
        return context;
    }
    /**
     * Returns the static list, the same one every instance reads.
     */
    static List getSchedules(){
        return schedules;
    }
    /**
     * Reads the given instance's listener, because the listener fields are per instance while the
     * list is static.
     */
    static OnItemLongClickListener getItemLongClickListener(AppScheduleAdapter adapter){
        return adapter.itemLongClickListener;
    }
    static OnSameTimeEachDayListener getSameTimeEachDayListener(AppScheduleAdapter adapter){
        return adapter.sameTimeEachDayListener;
    }
    static OnScheduleEnableListener getScheduleEnableListener(AppScheduleAdapter adapter){
        return adapter.scheduleEnableListener;
    }
    /**
     * Entry point the row dialogs use. pos is the adapter position, which updateSchedule turns
     * into index pos - 1.
     */
    static void applyChange(AppScheduleAdapter appScheduleAdapter,String label,int weekday,String start, String end,int pos){
        appScheduleAdapter.updateSchedule(label,weekday,start,end,pos);
    }
}
