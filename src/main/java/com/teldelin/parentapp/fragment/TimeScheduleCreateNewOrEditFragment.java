/*
 * A form for creating or editing one time schedule: a name, a start and end time picked through a
 * Material time picker, and a set of days picked with checkable buttons. The host must set edit
 * mode, code and, for editing, the original slot before the view starts. onStart then loads the
 * form. Each day button's tag holds a Boolean selection that the click listeners keep in step with
 * its checked state. The save path reads only those tags to build a comma-separated pattern code
 * string. Add mode appends a new slot to the phone's stored slots and saves the list; edit mode
 * updates a cloned slot in place and marks the helper active when it differs from the original.
 */
package com.teldelin.parentapp.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.TimeLimitPattern;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Overrides refreshUIWhenDataReceiveFromGCM from BaseParentFragment with an empty body, so
 * incoming data does not change this form.
 */
public class TimeScheduleCreateNewOrEditFragment extends BaseParentFragment {
    private static final String TAG = TimeScheduleCreateNewOrEditFragment.class.getSimpleName();

    private TextView title;
    private EditText timeSlotNameEditText;
    private MaterialButton everyDay;
    private MaterialButton weekDay;
    private MaterialButton monday;
    private MaterialButton tuesday;
    private MaterialButton wednesday;
    private MaterialButton thursday;
    private MaterialButton friday;
    private MaterialButton saturday;
    private MaterialButton sunday;
    private EditText fromTime;
    private EditText toTime;
    private Button buttonSaveTimeSchedule;
    /**
     * In add mode onStart fills this from storage for the selected phone. addNewSchedule appends
     * to its list, so it must be set before save is pressed.
     */
    private UITimeSlots slots;
    /**
     * Written into the name field only on the first start after the view is created. In edit mode
     * populateScheduleDetails replaces it with the slot's label or the default name.
     */
    private String timeScheduleName;
    /**
     * Selects the path in onStart, showTimeDialog and the save button: edit mode mutates
     * editedTimeSlot, while add mode builds a new TimeSlots.
     */
    private boolean editMode;
    /**
     * Handed to appHelper.setSelectedIndex in add mode only.
     */
    private Integer code;
    /**
     * Kept unchanged and compared against editedTimeSlot on save to decide whether the helper is
     * marked active.
     */
    private TimeSlots originalTimeSlot;
    /**
     * A clone of the original made in setOriginalTimeSlot. The time picker and
     * maybeSaveModifiedSchedule write into it, and the original keeps the values that were loaded.
     */
    private TimeSlots editedTimeSlot;
    private ParentAppHelper appHelper;
    /**
     * Reset in onViewCreated and set at the end of onStart. The form is filled once per created
     * view, and returning from another screen does not overwrite typed input.
     */
    private boolean formFilled;

    /**
     * Hour values are 0 to 23 and minutes 0 to 59, set by a picker confirmation or by
     * populateScheduleDetails. Save computes the stored milliseconds from these fields, not from
     * the text in the time boxes.
     */
    protected int startHour;
    protected int startMin;
    protected int endHour;
    protected int endMin;

    /**
     * Static, so the flags are shared by every instance of this fragment. The touch listeners set
     * exactly one of them before opening the picker, and the picker's confirm handler reads them
     * to know which field and time it is filling.
     */
    public static boolean isFromTimer = false;
    public static boolean isToTimer = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.time_schedule_create_new_or_edit, container, false);
    }

    /**
     * Runs after onViewCreated, so the views used here are already bound. In edit mode the form is
     * filled from the edited slot on the first start after the view is created, so a later start
     * keeps what the user typed. In add mode the helper's current slots are cleared, the index is
     * set from code, and all stored slots for the selected phone are loaded so addNewSchedule can
     * append to them.
     */
    @Override
    public void onStart() {
        super.onStart();
        appHelper = ParentAppHelper.getInstance();
        // The helper is marked inactive on every start. It becomes active only after a successful
        // add or a changed edit.
        appHelper.setActivity(this.getActivity());
        appHelper.setActive(false);
        if (isEditMode()) {
            title.setText(R.string.edit_time_schedule);
            buttonSaveTimeSchedule.setText(getString(R.string.tab_save_time_slot));
            if (!formFilled) {
                populateScheduleDetails(getEditedTimeSlot());
            }
        } else {
            // Clears the helper's current slots before a new schedule is built. The selected index
            // comes from code, which may be null if the host never set it.
            appHelper.setTimeSlots(null);
            appHelper.setActive(false);
            appHelper.setSelectedIndex(code);
            slots = new UITimeSlots();
            slots.setAllTimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), ParentAppHelper.getSelectedPhoneId(this.getActivity())));
        }

        // In edit mode populateScheduleDetails has already written this same name. This step
        // matters for add mode, where the host can preset a name.
        if (!formFilled && timeScheduleName != null && timeScheduleName.length() > 0) {
            timeSlotNameEditText.setText(timeScheduleName);
        }
        formFilled = true;

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A freshly created view starts empty, so the next onStart must fill it again even if this
        // fragment instance was filled before.
        formFilled = false;

        title = view.findViewById(R.id.time_schedule_edit_title);
        timeSlotNameEditText = view.findViewById(R.id.time_slot_name);

        everyDay = view.findViewById(R.id.everyday_day_button);
        // MaterialButton only honours setChecked when it is checkable. The listeners and
        // initDaysButton below depend on this for every day button.
        everyDay.setCheckable(true);
        weekDay = view.findViewById(R.id.week_day_button);
        weekDay.setCheckable(true);
        monday = view.findViewById(R.id.monday_button);
        monday.setCheckable(true);
        tuesday = view.findViewById(R.id.tuesday_button);
        tuesday.setCheckable(true);
        wednesday = view.findViewById(R.id.wednesday_button);
        wednesday.setCheckable(true);
        thursday = view.findViewById(R.id.thursday_button);
        thursday.setCheckable(true);
        friday = view.findViewById(R.id.friday_button);
        friday.setCheckable(true);
        saturday = view.findViewById(R.id.saturday_button);
        saturday.setCheckable(true);
        sunday = view.findViewById(R.id.sunday_button);
        sunday.setCheckable(true);

        // Gives every day button a non-null Boolean false tag. EveryDayMaterialButtonListener and
        // WeekDaysMaterialButtonListener unbox the tag without a null check, so this must run
        // before any click.
        initDaysButton(false);

        everyDay.setOnClickListener(new EveryDayMaterialButtonListener());
        weekDay.setOnClickListener(new WeekDaysMaterialButtonListener());
        monday.setOnClickListener(new DayMaterialButtonListener());
        tuesday.setOnClickListener(new DayMaterialButtonListener());
        wednesday.setOnClickListener(new DayMaterialButtonListener());
        thursday.setOnClickListener(new DayMaterialButtonListener());
        friday.setOnClickListener(new DayMaterialButtonListener());
        saturday.setOnClickListener(new DayMaterialButtonListener());
        sunday.setOnClickListener(new DayMaterialButtonListener());

        fromTime = view.findViewById(R.id.from_time);
        toTime = view.findViewById(R.id.to_time);
        // Opens the picker on ACTION_UP, once per tap. Returning false lets the EditText still
        // handle the touch as usual.
        fromTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFromTimer = true;
                    isToTimer = false;
                    showTimeDialog();
                }
                return false;
            }
        });
        toTime.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    isFromTimer = false;
                    isToTimer = true;
                    showTimeDialog();
                }
                return false;
            }
        });

        buttonSaveTimeSchedule = view.findViewById(R.id.button_save_time_slot);
        buttonSaveTimeSchedule.setOnClickListener(new AddTimeScheduleListener());
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public TimeSlots getEditedTimeSlot() {
        return editedTimeSlot;
    }

    public void setEditedTimeSlot(TimeSlots editedTimeSlot) {
        this.editedTimeSlot = editedTimeSlot;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public TimeSlots getOriginalTimeSlot() {
        return originalTimeSlot;
    }

    public void setOriginalTimeSlot(TimeSlots originalTimeSlot) {
        this.originalTimeSlot = originalTimeSlot;
        // Expects a non-null slot. The clone gives edits a separate object, so isSameTimeSlot can
        // later compare the untouched original against it.
        this.editedTimeSlot = originalTimeSlot.clone();
    }

    public UITimeSlots getSlots() {
        return slots;
    }

    public void setSlots(UITimeSlots slots) {
        this.slots = slots;
    }

    public void setTimeScheduleName(String timeScheduleName) {
        this.timeScheduleName = timeScheduleName;
    }

    @Deprecated
    private class EveryDayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Like EveryDayMaterialButtonListener, it reads the tag as the state before this
            // click, then sets the days from the toggle's checked state.
            Boolean isOn = (Boolean) ((Button) v).getTag();
            if (isOn) {
                initDaysButton(false);
            } else {
                initDaysButton(true);
                weekDay.setTag(false);
            }
            // makes the ToggleButton behave like Check Control Button.
            if (((ToggleButton) v).isChecked() == true) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                thursday.setChecked(true);
                friday.setChecked(true);
                saturday.setChecked(true);
                sunday.setChecked(true);
                weekDay.setChecked(false);
            } else {
                monday.setChecked(false);
                tuesday.setChecked(false);
                wednesday.setChecked(false);
                thursday.setChecked(false);
                friday.setChecked(false);
                saturday.setChecked(false);
                sunday.setChecked(false);
                weekDay.setChecked(false);
            }
        }
    }

    private class WeekDaysMaterialButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The click has already toggled the checked state, because a checkable MaterialButton
            // toggles before its click listener runs. isChecked is therefore the state after the
            // click.
            MaterialButton button = (MaterialButton) v;
            if (button.isChecked() == true) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                // When the app_client string equals the value compared here (ignoring case), the
                // working week is Sunday to Thursday with Friday and Saturday unchecked; otherwise
                // it is Monday to Friday with the weekend unchecked.
                if (getResources().getString(R.string.app_client).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(true);
                    friday.setChecked(false);
                    saturday.setChecked(false);
                    sunday.setChecked(true);
                } else {
                    thursday.setChecked(true);
                    friday.setChecked(true);
                    saturday.setChecked(false);
                    sunday.setChecked(false);
                }
                everyDay.setChecked(false);
            } else {
                monday.setChecked(false);
                tuesday.setChecked(false);
                wednesday.setChecked(false);
                // Unchecking clears only that branch's working days. Saturday, and Friday or
                // Sunday outside the branch's week, keep their checked state.
                if (getResources().getString(R.string.app_client).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(false);
                    sunday.setChecked(false);
                } else {
                    thursday.setChecked(false);
                    friday.setChecked(false);
                }
                everyDay.setChecked(false);
            }
            // The tag holds the state from before this click. If it was true, the group's tags and
            // the Monday to Friday tags are cleared; if it was false, the group's and the Monday to
            // Thursday tags are set true and the Saturday and every-day tags false. Friday and
            // Sunday tags follow the working week checked above.
            if ((Boolean) button.getTag()) {
                weekDay.setTag(new Boolean(false));
                everyDay.setTag(new Boolean(false));
                monday.setTag(new Boolean(false));
                tuesday.setTag(new Boolean(false));
                wednesday.setTag(new Boolean(false));
                thursday.setTag(new Boolean(false));
                friday.setTag(new Boolean(false));
                // Example: with the Sunday-to-Thursday week and the tag false before the click,
                // Sunday is checked, so its tag becomes true while Friday's becomes false. Saving
                // then yields the pattern "2,11".
                sunday.setTag(new Boolean(sunday.isChecked()));
            } else {
                weekDay.setTag(new Boolean(true));
                monday.setTag(new Boolean(true));
                tuesday.setTag(new Boolean(true));
                wednesday.setTag(new Boolean(true));
                thursday.setTag(new Boolean(true));
                friday.setTag(new Boolean(friday.isChecked()));
                saturday.setTag(new Boolean(false));
                sunday.setTag(new Boolean(sunday.isChecked()));
                everyDay.setTag(new Boolean(false));
            }
        }
    }


    private class DayMaterialButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MaterialButton button = (MaterialButton) v;

            // Any day click breaks a group selection. Weekday and every-day are cleared only when
            // both their checked state and their tag say they were on.
            if (weekDay != null && weekDay.isChecked() && weekDay.getTag() != null && (Boolean) weekDay.getTag()) {
                weekDay.setTag(false);
                weekDay.setChecked(false);
            }

            if (everyDay != null && everyDay.isChecked() && everyDay.getTag() != null && (Boolean) everyDay.getTag()) {
                everyDay.setTag(false);
                everyDay.setChecked(false);
            }

            // The click has already toggled the checked state, so this resets it to follow the
            // flipped tag. The tag is what save reads, and a null tag counts as off.
            if (button.getTag() != null && (Boolean) button.getTag()) {
                button.setTag(false);
                button.setChecked(false);
            } else {
                button.setTag(true);
                button.setChecked(true);
            }
            button.refreshDrawableState();

            // Checked after the toggle, so the click that completes the week turns every-day on.
            // Example: with Monday to Saturday on, clicking Sunday checks and tags every-day.
            if (everyDay != null && !everyDay.isChecked() && monday != null && monday.isChecked()
                    && tuesday != null && tuesday.isChecked() && wednesday != null && wednesday.isChecked()
                    && thursday != null && thursday.isChecked() && friday != null && friday.isChecked()
                    && saturday != null && saturday.isChecked() && sunday != null && sunday.isChecked()) {
                everyDay.setTag(true);
                everyDay.setChecked(true);
            }

            // This automatic weekday selection always tests Monday to Friday with the weekend off,
            // whatever week the weekday button itself applies.
            if (weekDay != null && !weekDay.isChecked() && monday != null && monday.isChecked()
                    && tuesday != null && tuesday.isChecked() && wednesday != null && wednesday.isChecked()
                    && thursday != null && thursday.isChecked() && friday != null && friday.isChecked()
                    && saturday != null && !saturday.isChecked() && sunday != null && !sunday.isChecked()) {
                weekDay.setTag(true);
                weekDay.setChecked(true);
            }
        }
    }

    protected void showTimeDialog() {
        Calendar calendar = Calendar.getInstance();
        int hour;
        int minute;
        // In edit mode the picker opens at the edited slot's stored time. That time already
        // reflects earlier confirmations, because the confirm handler writes into the edited slot.
        if (isEditMode()) {
            if (isFromTimer) {
                hour = TimeSlotUtils.millisToHours(getEditedTimeSlot().getStartTime());
                minute = TimeSlotUtils.millisToMinutes(getEditedTimeSlot().getStartTime());
            } else if (isToTimer) {
                hour = TimeSlotUtils.millisToHours(getEditedTimeSlot().getEndTime());
                minute = TimeSlotUtils.millisToMinutes(getEditedTimeSlot().getEndTime());
            } else {
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
            }
        } else {
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute = calendar.get(Calendar.MINUTE);
        }
        // The picker shows a 12-hour clock, but getHour still returns 0 to 23, so the fields and
        // the millisecond values use a 24-hour scale.
        MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H).setHour(hour).setMinute(minute).build();
        materialTimePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = materialTimePicker.getHour();
                int min = materialTimePicker.getMinute();
                View v = getView();
                // If the view was destroyed while the dialog was open, the chosen time is dropped.
                if (v != null) {
                    if (isFromTimer) {
                        startHour = hour;
                        startMin = min;
                        EditText startTimeField = v.findViewById(R.id.from_time);
                        TimeSlotUtils.setTimeText(startTimeField, hour, min);

                        // Milliseconds since midnight. Example: 2:30 PM gives 14×3,600,000 +
                        // 30×60,000 = 50,400,000 + 1,800,000 = 52,200,000. The largest value,
                        // 23:59, stays within int range before boxing.
                        Long time = new Long(startHour * 60 * 60 * 1000) + new Long(startMin * 60 * 1000);
                        // When no edited slot was set, only the fields and the text box hold the
                        // pick.
                        if (getEditedTimeSlot() != null) {
                            getEditedTimeSlot().setStartTime(time);
                        }
                    } else if (isToTimer) {
                        endHour = hour;
                        endMin = min;
                        EditText endTimeField = v.findViewById(R.id.to_time);
                        TimeSlotUtils.setTimeText(endTimeField, hour, min);

                        Long time = new Long(endHour * 60 * 60 * 1000) + new Long(endMin * 60 * 1000);

                        if (getEditedTimeSlot() != null) {
                            getEditedTimeSlot().setEndTime(time);
                        }
                    }
                }
            }
        });

        // Needs the fragment attached to its activity, since the dialog is shown through the
        // activity's support fragment manager.
        materialTimePicker.show(this.getActivity().getSupportFragmentManager(),
                MaterialTimePicker.class.getSimpleName());
    }

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    View v = getView();
                    if (v != null) {
                        EditText timeField = null;
                        if (isFromTimer) {
                            startHour = hourOfDay;
                            startMin = minute;
                            timeField = v.findViewById(R.id.from_time);
                        } else if (isToTimer) {
                            endHour = hourOfDay;
                            endMin = minute;
                            timeField = v.findViewById(R.id.to_time);
                        }
                        TimeSlotUtils.setTimeText(timeField, hourOfDay, minute);
                    }
                }
            };

    /**
     * The same save button creates or updates depending on edit mode, which is fixed when onStart
     * runs.
     */
    private class AddTimeScheduleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (isEditMode()) {
                maybeSaveModifiedSchedule();
            } else {
                addNewSchedule();
            }

        }

    }

    public void addNewSchedule() {
        TimeSlots slot = new TimeSlots();
        // The id is generated before validation, so an input that fails a check discards this slot
        // and its id.
        slot.setID(TimeSlots.generateId());
        // Parsing uses the device's default locale for the am/pm marker, so the text in the time
        // boxes must match it.
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

        if (timeSlotNameEditText != null && timeSlotNameEditText.getText() != null && timeSlotNameEditText.getText().length() > 0) {
            slot.setLabel(timeSlotNameEditText.getText().toString());
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
            return;
        }

        // The parse result is discarded. This only rejects text that does not start with the hh:mm
        // a format, for example an empty box. The saved time comes from the hour and minute
        // fields.
        try {
            sdf.parse(fromTime.getText().toString());
        } catch (ParseException e) {
            // Show Message Box
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_from_time), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            sdf.parse(toTime.getText().toString());
        } catch (ParseException e) {
            // Show Message Box
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_to_time), Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: 9:05 AM gives 9×3,600,000 + 5×60,000 = 32,700,000. The end time is not checked
        // against the start, so an end before the start is stored as is.
        Long startTimeInMillis = new Long(startHour * 60 * 60 * 1000) + new Long(startMin * 60 * 1000);
        Long endTimeInMillis = new Long(endHour * 60 * 60 * 1000) + new Long(endMin * 60 * 1000);

        slot.setStartTime(startTimeInMillis);
        slot.setEndTime(endTimeInMillis);

        // pattern codes: 1 every day, 2 weekdays, 5 to 11 Monday to Sunday
        List<Integer> patternList = new ArrayList<Integer>();
        // Tests run in priority order. An every-day tag wins outright, then the weekday tag with
        // extra weekend codes, then all seven day tags, then Monday to Friday tags, and otherwise
        // each tagged day is listed on its own.
        if (everyDay.getTag() != null && (Boolean) everyDay.getTag()) {
            patternList.add(1);
        } else if (weekDay.getTag() != null && (Boolean) weekDay.getTag()) {
            patternList.add(2);
            // consider handling weekends as special days
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        } else if (monday.getTag() != null && (Boolean) monday.getTag()
                && tuesday.getTag() != null && (Boolean) tuesday.getTag()
                && wednesday.getTag() != null && (Boolean) wednesday.getTag()
                && thursday.getTag() != null && (Boolean) thursday.getTag()
                && friday.getTag() != null && (Boolean) friday.getTag()
                && saturday.getTag() != null && (Boolean) saturday.getTag()
                && sunday.getTag() != null && (Boolean) sunday.getTag()) {
            // Seven day tags without the every-day tag still collapse to code 1, so "1" is stored
            // rather than seven separate codes.
            patternList.add(1);
        } else if (monday.getTag() != null && (Boolean) monday.getTag()
                && tuesday.getTag() != null && (Boolean) tuesday.getTag()
                && wednesday.getTag() != null && (Boolean) wednesday.getTag()
                && thursday.getTag() != null && (Boolean) thursday.getTag()
                && friday.getTag() != null && (Boolean) friday.getTag()) {
            patternList.add(2);
            // consider handling weekends as special days
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        } else {
            // Example: with Monday, Wednesday and Saturday tagged, the list becomes [5, 7, 10].
            if (monday.getTag() != null && (Boolean) monday.getTag()) {
                patternList.add(5);
            }

            if (tuesday.getTag() != null && (Boolean) tuesday.getTag()) {
                patternList.add(6);
            }

            if (wednesday.getTag() != null && (Boolean) wednesday.getTag()) {
                patternList.add(7);
            }
            if (thursday.getTag() != null && (Boolean) thursday.getTag()) {
                patternList.add(8);
            }
            if (friday.getTag() != null && (Boolean) friday.getTag()) {
                patternList.add(9);
            }
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        }

        // Joins with commas and drops the trailing one. Example: [2, 10] builds "2,10," and is
        // trimmed to "2,10". An empty list shows the invalid-days message and returns before
        // anything is saved.
        if (patternList.size() > 0) {
            String finalPattern = "";
            for (Integer i : patternList) {
                finalPattern += i + ",";
            }
            finalPattern = finalPattern.substring(0, finalPattern.length() - 1);
            slot.setMultiplePattern(finalPattern);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_days), Toast.LENGTH_SHORT).show();
            return;
        }

        // The whole list, including the new slot, is written back for the phone it was loaded for
        // in onStart.
        slots.getAllTimeSlots().add(slot);
        ParentAppHelper.saveAllTimeSlots(getActivity(), slots.getAllTimeSlots());

        // Flags the selected phone's send status under this key and refreshes the send status
        // view. setActive(true) then marks the helper's schedule data as changed for this session.
        ParentAppHelper.saveSendStatusForPhone(getActivity(), ParentAppHelper.getSelectedPhoneId(this.getActivity()), "_appControlSendStatus", true);
        AppControlHelper.getInstance().updateSendStatusView(getPhoneId(), false);
        appHelper.setActive(true);

        // Leaves the form. This runs only after every check passed and the data was saved.
        this.getActivity().onBackPressed();
    }

    private void maybeSaveModifiedSchedule() {
        // Without an edited slot there is nothing to change, so the tap does nothing and gives no
        // message.
        if (getEditedTimeSlot() == null) {
            return;
        }
        if (timeSlotNameEditText != null && timeSlotNameEditText.getText() != null && timeSlotNameEditText.getText().length() > 0) {
            // Single quotes are stripped from the label here, but not when a schedule is added.
            // The label is set before the time checks, so a later failed check still leaves the
            // new label on the edited slot.
            getEditedTimeSlot().setLabel(timeSlotNameEditText.getText().toString().replaceAll("'", ""));
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_name), Toast.LENGTH_SHORT).show();
            return;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        try {
            sdf.parse(fromTime.getText().toString());
        } catch (ParseException e) {
            // Show Message Box
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_from_time), Toast.LENGTH_SHORT).show();
            return;

        }
        try {
            sdf.parse(toTime.getText().toString());
        } catch (ParseException e) {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_to_time), Toast.LENGTH_SHORT).show();
            return;
        }

        // Start and end are rebuilt from the fields, which populateScheduleDetails seeded from the
        // slot. Saving without touching the times therefore writes back the same values.
        Long startTimeInMillis = new Long(startHour * 60 * 60 * 1000) + new Long(startMin * 60 * 1000);
        Long endTimeInMillis = new Long(endHour * 60 * 60 * 1000) + new Long(endMin * 60 * 1000);

        getEditedTimeSlot().setStartTime(startTimeInMillis);
        getEditedTimeSlot().setEndTime(endTimeInMillis);

        // pattern codes: 1 every day, 2 weekdays, 5 to 11 Monday to Sunday
        List<Integer> patternList = new ArrayList<Integer>();
        if (everyDay.getTag() != null && (Boolean) everyDay.getTag()) {
            patternList.add(1);
        } else if (weekDay.getTag() != null && (Boolean) weekDay.getTag()) {
            patternList.add(2);
            // consider handling weekends as special days
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        } else if (monday.getTag() != null && (Boolean) monday.getTag()
                && tuesday.getTag() != null && (Boolean) tuesday.getTag()
                && wednesday.getTag() != null && (Boolean) wednesday.getTag()
                && thursday.getTag() != null && (Boolean) thursday.getTag()
                && friday.getTag() != null && (Boolean) friday.getTag()
                && saturday.getTag() != null && (Boolean) saturday.getTag()
                && sunday.getTag() != null && (Boolean) sunday.getTag()) {
            patternList.add(1);
        } else if (monday.getTag() != null && (Boolean) monday.getTag()
                && tuesday.getTag() != null && (Boolean) tuesday.getTag()
                && wednesday.getTag() != null && (Boolean) wednesday.getTag()
                && thursday.getTag() != null && (Boolean) thursday.getTag()
                && friday.getTag() != null && (Boolean) friday.getTag()) {
            patternList.add(2);
            // consider handling weekends as special days
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        } else {
            if (monday.getTag() != null && (Boolean) monday.getTag()) {
                patternList.add(5);
            }

            if (tuesday.getTag() != null && (Boolean) tuesday.getTag()) {
                patternList.add(6);
            }

            if (wednesday.getTag() != null && (Boolean) wednesday.getTag()) {
                patternList.add(7);
            }
            if (thursday.getTag() != null && (Boolean) thursday.getTag()) {
                patternList.add(8);
            }
            if (friday.getTag() != null && (Boolean) friday.getTag()) {
                patternList.add(9);
            }
            if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                patternList.add(10);
            }
            if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                patternList.add(11);
            }
        }
        if (patternList.size() > 0) {
            String finalPattern = "";
            for (Integer i : patternList) {
                finalPattern += i + ",";
            }
            finalPattern = finalPattern.substring(0, finalPattern.length() - 1);
            getEditedTimeSlot().setMultiplePattern(finalPattern);
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.invalid_days), Toast.LENGTH_SHORT).show();
            return;
        }

        // This method writes no storage itself. It changes the edited slot in place and marks the
        // helper active only when isSameTimeSlot reports a difference from the original.
        if (!TimeSlotUtils.isSameTimeSlot(getOriginalTimeSlot(), getEditedTimeSlot())) {
            appHelper.setActive(true);
        }
        this.getActivity().onBackPressed();
    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String deviceId, String timeSlotsJson) {
    }

    private void setDayButtonsForPattern(TimeLimitPattern pattern) {
        // Example: pattern "2,10" leaves every-day and weekday off and checks Monday to Friday
        // plus Saturday. Saving that unchanged gives "2,10" again.
        if (pattern.isEveryDay()) {
            safeSetChecked(everyDay, true);
            safeSetChecked(weekDay, false);
            safeSetChecked(monday, true);
            safeSetChecked(tuesday, true);
            safeSetChecked(wednesday, true);
            safeSetChecked(thursday, true);
            safeSetChecked(friday, true);
            safeSetChecked(saturday, true);
            safeSetChecked(sunday, true);
        } else {
            if (pattern.isWeekDays()) {
                safeSetChecked(everyDay, false);
                // The weekday button is shown on only when neither weekend day is in the pattern.
                // Otherwise the individual day buttons carry the selection.
                safeSetChecked(weekDay, !pattern.isSaturday() && !pattern.isSunday());
                safeSetChecked(monday, true);
                safeSetChecked(tuesday, true);
                safeSetChecked(wednesday, true);
                safeSetChecked(thursday, true);
                safeSetChecked(friday, true);
                safeSetChecked(saturday, pattern.isSaturday());
                safeSetChecked(sunday, pattern.isSunday());
            } else {
                safeSetChecked(everyDay, false);
                safeSetChecked(weekDay, false);
                safeSetChecked(monday, pattern.isMonday());
                safeSetChecked(tuesday, pattern.isTuesday());
                safeSetChecked(wednesday, pattern.isWednesday());
                safeSetChecked(thursday, pattern.isThursday());
                safeSetChecked(friday, pattern.isFriday());
                safeSetChecked(saturday, pattern.isSaturday());
                safeSetChecked(sunday, pattern.isSunday());
            }
        }
    }

    /**
     * Sets checked state and tag together, so the save path, which reads tags, matches what is
     * shown. The click listener is detached during the change, then a fresh one of the type used
     * in onViewCreated is chosen by comparing the button with the fields.
     */
    private void safeSetChecked(MaterialButton button, boolean checked) {
        button.setOnClickListener(null);
        button.setChecked(checked);
        button.setTag(checked);

        if (button == everyDay) {
            button.setOnClickListener(new EveryDayMaterialButtonListener());
        } else if (button == weekDay) {
            button.setOnClickListener(new WeekDaysMaterialButtonListener());
        } else {
            button.setOnClickListener(new DayMaterialButtonListener());
        }
    }

    @Deprecated
    private class WeekDaysButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            DebugLog.debug(TAG, " WeekDayButtonListener :: onClick");
            ToggleButton button = (ToggleButton) v;
            if (button.isChecked() == true) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                if (getResources().getString(R.string.app_client).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(true);
                    friday.setChecked(false);
                    saturday.setChecked(false);
                    sunday.setChecked(true);
                } else {
                    thursday.setChecked(true);
                    friday.setChecked(true);
                    saturday.setChecked(false);
                    sunday.setChecked(false);
                }
                everyDay.setChecked(false);
            } else {
                monday.setChecked(false);
                tuesday.setChecked(false);
                wednesday.setChecked(false);
                if (getResources().getString(R.string.app_client).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(false);
                    sunday.setChecked(false);
                } else {
                    thursday.setChecked(false);
                    friday.setChecked(false);
                }
                everyDay.setChecked(false);
            }
            if ((Boolean) button.getTag()) {
                weekDay.setTag(new Boolean(false));
                everyDay.setTag(new Boolean(false));
                monday.setTag(new Boolean(false));
                tuesday.setTag(new Boolean(false));
                wednesday.setTag(new Boolean(false));
                thursday.setTag(new Boolean(false));
                friday.setTag(new Boolean(false));
                sunday.setTag(new Boolean(sunday.isChecked()));
            } else {
                weekDay.setTag(new Boolean(true));
                monday.setTag(new Boolean(true));
                tuesday.setTag(new Boolean(true));
                wednesday.setTag(new Boolean(true));
                thursday.setTag(new Boolean(true));
                friday.setTag(new Boolean(friday.isChecked()));
                saturday.setTag(new Boolean(false));
                sunday.setTag(new Boolean(sunday.isChecked()));
                everyDay.setTag(new Boolean(false));
            }
        }
    }

    @Deprecated
    private class DayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // A missing tag counts as off, so the first click turns the button on.
            Boolean isOn = false;
            ToggleButton button = (ToggleButton) v;
            if (button.getTag() != null) {
                isOn = (Boolean) button.getTag();
                if (isOn) {
                    button.setTag(false);
                    button.setChecked(false);
                } else {
                    button.setTag(true);
                    button.setChecked(true);
                }
            } else {
                button.setTag(true);
                button.setChecked(true);
            }
            button.refreshDrawableState();
        }
    }

    private class EveryDayMaterialButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            MaterialButton button = (MaterialButton) v;
            // The tag is the selection before this click. Unboxing it requires the non-null tag
            // that initDaysButton gives in onViewCreated.
            Boolean isOn = (Boolean) button.getTag();

            // Turning on sets every tag true through initDaysButton and then clears the weekday
            // tag. Turning off clears all tags and unchecks every-day and each day.
            if (isOn) {
                initDaysButton(false);
            } else {
                initDaysButton(true);
                weekDay.setTag(false);
            }

            // The checked state was already toggled by the click and then set by initDaysButton.
            // This block sets the seven days and clears the weekday button to match it.
            if (button.isChecked()) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                thursday.setChecked(true);
                friday.setChecked(true);
                saturday.setChecked(true);
                sunday.setChecked(true);
                weekDay.setChecked(false);
            } else {
                monday.setChecked(false);
                tuesday.setChecked(false);
                wednesday.setChecked(false);
                thursday.setChecked(false);
                friday.setChecked(false);
                saturday.setChecked(false);
                sunday.setChecked(false);
                weekDay.setChecked(false);
            }
        }
    }

    private void initDaysButton(boolean checked) {
        // All nine tags get the same value, including the weekday tag when it is true. Callers
        // that should not leave weekday selected clear its tag afterwards.
        everyDay.setTag(checked);
        weekDay.setTag(checked);
        monday.setTag(checked);
        tuesday.setTag(checked);
        wednesday.setTag(checked);
        thursday.setTag(checked);
        friday.setTag(checked);
        saturday.setTag(checked);
        sunday.setTag(checked);

        if (checked) {
            everyDay.setChecked(true);
            monday.setChecked(true);
            tuesday.setChecked(true);
            wednesday.setChecked(true);
            thursday.setChecked(true);
            friday.setChecked(true);
            saturday.setChecked(true);
            sunday.setChecked(true);
            weekDay.setChecked(false);
        } else {
            everyDay.setChecked(false);
            monday.setChecked(false);
            tuesday.setChecked(false);
            wednesday.setChecked(false);
            thursday.setChecked(false);
            friday.setChecked(false);
            saturday.setChecked(false);
            sunday.setChecked(false);
        }
    }

    private void populateScheduleDetails(TimeSlots timeSlot) {
        // A null slot leaves the form empty, and the hour and minute fields keep their previous
        // values.
        if (timeSlot == null) {
            return;
        }

        timeScheduleName = timeSlot.getLabel() != null ?
                timeSlot.getLabel() : getString(R.string.default_time_schedule_name);
        timeSlotNameEditText.setText(timeScheduleName);

        // get formatted start time
        long startTimeInMillis = timeSlot.getStartTime();
        fromTime.setText(TimeSlotUtils.formatMillisAsTime(startTimeInMillis));
        // Seeding the fields here keeps an unchanged edit's times intact, because save reads these
        // fields and not the text.
        startHour = TimeSlotUtils.millisToHours(startTimeInMillis);
        startMin = TimeSlotUtils.millisToMinutes(startTimeInMillis);

        // get formatted end time
        long endTimeInMillis = timeSlot.getEndTime();
        toTime.setText(TimeSlotUtils.formatMillisAsTime(endTimeInMillis));
        endHour = TimeSlotUtils.millisToHours(endTimeInMillis);
        endMin = TimeSlotUtils.millisToMinutes(endTimeInMillis);

        String multiPattern = timeSlot.getMultiplePattern();
        // The stored pattern string is turned into day flags and applied to the buttons, which
        // also sets their tags for the next save.
        TimeLimitPattern pattern = TimeSlotUtils.parseTimeLimitPattern(multiPattern);
        setDayButtonsForPattern(pattern);
    }

}
