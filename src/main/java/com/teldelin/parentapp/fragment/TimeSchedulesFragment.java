/*
 * Manages the list of time schedules for the currently selected child device: the user names a
 * schedule, picks start and stop times in a time picker, chooses days with checkable buttons and
 * adds it, while ScheduleListAdapter shows the entries and calls back here for delete and enable
 * toggles. All schedule data lives in the UITimeSlots object passed in through setSlots, which
 * holds both the full list and the selected (enabled) list; if it is never set, nothing loads,
 * adds or saves. onStart reloads the full list from storage, and onStop or onBackPressed saves it
 * and hands the slots to the ParentAppHelper singleton. Day choices are carried as Boolean tags on
 * the day buttons, which addNewTimeSchedule reads, while checked states drive what is shown and
 * the automatic grouping of days.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.DebugLog;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import app.adapters.ScheduleListAdapter;

/**
 * Fragment used to display list of time schedules
 */
public class TimeSchedulesFragment extends BaseParentFragment implements ScheduleListAdapter.ScheduleDeleteListener, ScheduleListAdapter.ScheduleToggleListener {

    private static final String TAG = TimeSchedulesFragment.class.getSimpleName();
    /**
     * Set by the touch listeners on the start and stop fields just before showTimeDialog, so the
     * picker's positive-button handler knows which hour/minute pair and which field receive the
     * chosen time. Being static, they are shared by every instance of this fragment.
     */
    public static boolean isFromTimer = false;
    public static boolean isToTimer = false;
    private ParentAppHelper appHelper;
    /**
     * Supplied by the caller through setSlots before the fragment starts; a null value makes
     * onStart and resultReturn do nothing.
     */
    private UITimeSlots slots;
    private String timeScheduleName;
    private ListView schedulesListView;
    private ScheduleListAdapter schedulesAdapter;
    private Button addTimeSchedule;
    private EditText fromTime;
    private EditText toTime;
    private EditText timeSlotNameEditText;
    /**
     * Hours are 0–23 as returned by the picker. They keep the last picked value even after the
     * text fields are cleared following a successful add.
     */
    protected int endHour;
    protected int endMin;
    protected int startHour;
    protected int startMin;
    private MaterialButton everyDay;
    private MaterialButton weekDay;
    private MaterialButton monday;
    private MaterialButton tuesday;
    private MaterialButton wednesday;
    private MaterialButton thursday;
    private MaterialButton friday;
    private MaterialButton saturday;
    private MaterialButton sunday;

    /**
     * Passed to ParentAppHelper.setSelectedIndex when the view is created.
     */
    private Integer code;
    /**
     * 0 by default; 1 to 4 come from the SOURCE_TYPE argument and pick the action bar title, and 1
     * also changes how a new slot enters the selected list in addNewTimeSchedule.
     */
    private int sourceType = 0;

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    View currentFocus = getView();
                    EditText editTxt = null;
                    if (currentFocus != null) {
                        if (isFromTimer) {
                            startHour = hourOfDay;
                            startMin = minute;
                            editTxt = (EditText) currentFocus.findViewById(R.id.timeselection_tv);
                        } else {
                            if (isToTimer) {
                                endHour = hourOfDay;
                                endMin = minute;
                                editTxt = (EditText) currentFocus.findViewById(R.id.to_timeselection_tv);
                            }
                        }
                        TimeSlotUtils.setTimeText(editTxt, hourOfDay, minute);
                    }

                }
            };

    public TimeSchedulesFragment() {
    }

    public UITimeSlots getSlots() {
        return slots;
    }

    public void setSlots(UITimeSlots slots) {
        this.slots = slots;
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored list for the selected phone id replaces whatever full list the slots object
        // held, so entries added but not yet saved before a stop are reloaded from what
        // resultReturn wrote in onStop.
        if (slots != null) {
            slots.setAllTimeSlots(ParentAppHelper.getAllTimeSlots(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity())));
            populateTimeSlotsListView();
        }
    }

    @Override
    public void onStop() {
        // Saving happens before super.onStop so the activity is still attached when getActivity is
        // passed to the helper.
        resultReturn();
        super.onStop();
    }

    /**
     * Called by the host activity; saves exactly as onStop does, so leaving by back can save
     * twice, which writes the same list again.
     */
    public void onBackPressed() {
        resultReturn();
    }

    private void populateTimeSlotsListView() {
        // Relies on onViewCreated having set the list view; if called earlier, only an error toast
        // is shown.
        if (null != schedulesListView) {
            if (slots != null && slots.getAllTimeSlots() != null) {
                // The adapter is built once around the same slots object, so later calls only need
                // notifyDataSetChanged to show adds and deletes made to its lists.
                if (schedulesAdapter == null) {
                    schedulesAdapter = new ScheduleListAdapter(this, slots);
                    schedulesListView.setAdapter(schedulesAdapter);
                } else {
                    schedulesAdapter.notifyDataSetChanged();
                }
                // Posted so the scroll runs after the list has laid out the new data; new entries
                // are appended, so scrolling to the last position shows the one just added. With
                // zero or one entry there is nothing to scroll.
                schedulesListView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (schedulesAdapter != null && schedulesAdapter.getCount() > 1) {
                            schedulesListView.smoothScrollToPosition(schedulesAdapter.getCount() - 1);
                        }
                    }
                });
            }
        } else {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Persists the full list under the helper's static save call, then stores the slots object on
     * the helper singleton. Uses appHelper, which is only assigned in onViewCreated, so this must
     * not run before the view has been created.
     */
    private void resultReturn() {
        if (slots != null) {
            ParentAppHelper parentAppHelper = ParentAppHelper.getInstance();
            parentAppHelper.setActivity(getActivity());
            ParentAppHelper.saveAllTimeSlots(getActivity(), slots.getAllTimeSlots());
            appHelper.setTimeSlots(slots);
        }
    }

    public void setTimeScheduleName(String timeScheduleName) {
        this.timeScheduleName = timeScheduleName;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A missing SOURCE_TYPE reads as 0 from getInt, and any value outside 1 to 4 also leaves
        // sourceType at 0, which gives the default title.
        if (getArguments() != null) {
            if (getArguments().getInt("SOURCE_TYPE") == 2) {
                sourceType = 2;
            } else if (getArguments().getInt("SOURCE_TYPE") == 1) {
                sourceType = 1;
            } else if (getArguments().getInt("SOURCE_TYPE") == 3) {
                sourceType = 3;
            } else if (getArguments().getInt("SOURCE_TYPE") == 4) {
                sourceType = 4;
            }
        }

    }

    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_time_schedules_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device name is appended to the title in parentheses, so a type-2 screen for a device
        // named Tablet shows the web filtering title followed by " (Tablet)".
        String kidsDeviceName = ParentAppHelper.getKidsPhoneName(getActivity(), ParentAppHelper.getSelectedPhoneId(getActivity()));

        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            String titile = "";
            if (sourceType == 2) {
                titile = getActivity().getString(R.string.str_web_filtering);
            } else if (sourceType == 1) {
                titile = getActivity().getString(R.string.str_device_title);
            } else if (sourceType == 3) {
                titile = getActivity().getString(R.string.str_app_blocker_timeschedule_title);
            } else if (sourceType == 4) {
                titile = getActivity().getString(R.string.str_games);
            } else {
                titile = getActivity().getString(R.string.title_activity_time_schedules);
            }
            if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(titile +" ("+kidsDeviceName+")");
                }
            }
        }
        timeSlotNameEditText = (EditText) view.findViewById(R.id.time_schedule_name_editText);
        // The name is only prefilled when setTimeScheduleName was called with a non-empty value
        // before the view was created.
        if (timeScheduleName != null && timeScheduleName.length() > 0) {
            timeSlotNameEditText.setText(timeScheduleName);
        }

        schedulesListView = (ListView) view.findViewById(R.id.schedule_entry_listview);
        TextView emptyView = (TextView) view.findViewById(R.id.schedule_emptyview);
        // The list shows the empty-view text instead of itself while the adapter has no entries.
        schedulesListView.setEmptyView(emptyView);

        everyDay = (MaterialButton) view.findViewById(R.id.every_day_button);
        everyDay.setCheckable(true);

        weekDay = (MaterialButton) view.findViewById(R.id.week_day_button);
        weekDay.setCheckable(true);

        monday = (MaterialButton) view.findViewById(R.id.monday_button);
        monday.setCheckable(true);

        tuesday = (MaterialButton) view.findViewById(R.id.tuesday_button);
        tuesday.setCheckable(true);

        wednesday = (MaterialButton) view.findViewById(R.id.wednesday_button);
        wednesday.setCheckable(true);

        thursday = (MaterialButton) view.findViewById(R.id.thursday_button);
        thursday.setCheckable(true);

        friday = (MaterialButton) view.findViewById(R.id.friday_button);
        friday.setCheckable(true);

        saturday = (MaterialButton) view.findViewById(R.id.saturday_button);
        saturday.setCheckable(true);

        sunday = (MaterialButton) view.findViewById(R.id.sunday_button);
        sunday.setCheckable(true);

        // Puts Boolean.FALSE into every day button tag. This must run before any click, because
        // the every-day and weekday listeners cast their own tag to Boolean without a null check.
        setDaysButton(false);

        everyDay.setOnClickListener(new EveryDayMaterialButtonListener());
        weekDay.setOnClickListener(new WeekDaysMaterialButtonListener());
        monday.setOnClickListener(new DayMaterialButtonListener());
        tuesday.setOnClickListener(new DayMaterialButtonListener());
        wednesday.setOnClickListener(new DayMaterialButtonListener());
        thursday.setOnClickListener(new DayMaterialButtonListener());
        friday.setOnClickListener(new DayMaterialButtonListener());
        saturday.setOnClickListener(new DayMaterialButtonListener());
        sunday.setOnClickListener(new DayMaterialButtonListener());

        // Resets the shared helper for this screen: no slots handed over yet and active false.
        // Each add, delete and enable toggle handler later sets active to true.
        appHelper = ParentAppHelper.getInstance();
        appHelper.setTimeSlots(null);
        appHelper.setActive(false);
        appHelper.setActivity(getActivity());
        appHelper.setSelectedIndex(code);

        // Time Selection For Start
        fromTime = (EditText) view.findViewById(R.id.timeselection_tv);
        // The dialog opens on ACTION_UP, and returning false lets the EditText still handle the
        // touch itself (focus and so on), so each tap on the field opens a new picker.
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
        // Time Selection For Stop
        toTime = (EditText) view.findViewById(R.id.to_timeselection_tv);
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


        addTimeSchedule = (Button) view.findViewById(R.id.add_schedule_entry_button);
        addTimeSchedule.setOnClickListener(new AddTimeScheduleListener());

    }

    /**
     * Checks in order that a label is present, that the start text parses, then that the stop text
     * parses, showing a toast and returning at the first failure; only after that are days
     * checked. On any failure nothing is added and the inputs are kept.
     */
    public void addNewTimeSchedule() {
        TimeSlots timeSlots = new TimeSlots();
        timeSlots.setID(TimeSlots.generateId());
        // The pattern only validates the text already shown in each field; the stored times come
        // from startHour/startMin and endHour/endMin, not from parsing.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a");
        if (timeSlotNameEditText != null && timeSlotNameEditText.getText() != null && timeSlotNameEditText.getText().length() > 0) {
            // Apostrophes are stripped from the label, so "Kid's time" is stored as "Kids time".
            timeSlots.setLabel(timeSlotNameEditText.getText().toString().replaceAll("'", ""));
            try {
                timeFormat.parse(fromTime.getText().toString());
            } catch (ParseException pe) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_time_from), Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                timeFormat.parse(toTime.getText().toString());
            } catch (ParseException pe) {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_time_stop), Toast.LENGTH_SHORT).show();
                return;
            }

            // Times are stored as milliseconds since midnight: 14:30 gives 14 × 3,600,000 + 30 ×
            // 60,000 = 52,200,000, and 00:00 gives 0.
            Long startTime = new Long((long) startHour * 3600000) + new Long((long) startMin * 60000);
            Long endTime = new Long((long) endHour * 3600000) + new Long((long) endMin * 60000);
            timeSlots.setStartTime(startTime);
            timeSlots.setEndTime(endTime);

            // Day codes: 1 means every day, 2 the weekday group, 5 to 11 Monday to Sunday. Checks
            // go in order: every-day tag, weekday tag (plus 10 or 11 for a tagged Saturday or
            // Sunday), all seven day tags (folded into 1), Monday to Friday tags (folded into 2
            // plus weekend extras), and otherwise each tagged day on its own.
            List<Integer> days = new ArrayList<Integer>();
            if (everyDay.getTag() != null && (Boolean) everyDay.getTag()) {
                days.add(1);
            } else if (weekDay.getTag() != null && (Boolean) weekDay.getTag()) {
                days.add(2);
                if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                    days.add(10);
                }
                if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                    days.add(11);
                }
            } else if (monday.getTag() != null && (Boolean) monday.getTag() && tuesday.getTag() != null && (Boolean) tuesday.getTag() && wednesday.getTag() != null && (Boolean) wednesday.getTag() && thursday.getTag() != null && (Boolean) thursday.getTag() && friday.getTag() != null && (Boolean) friday.getTag() && saturday.getTag() != null && (Boolean) saturday.getTag() && sunday.getTag() != null && (Boolean) sunday.getTag()) {
                days.add(1);
            } else if (monday.getTag() != null && (Boolean) monday.getTag() && tuesday.getTag() != null && (Boolean) tuesday.getTag() && wednesday.getTag() != null && (Boolean) wednesday.getTag() && thursday.getTag() != null && (Boolean) thursday.getTag() && friday.getTag() != null && (Boolean) friday.getTag()) {
                days.add(2);
                if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                    days.add(10);
                }
                if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                    days.add(11);
                }
            } else {
                if (monday.getTag() != null && (Boolean) monday.getTag()) {
                    days.add(5);
                }
                if (tuesday.getTag() != null && (Boolean) tuesday.getTag()) {
                    days.add(6);
                }
                if (wednesday.getTag() != null && (Boolean) wednesday.getTag()) {
                    days.add(7);
                }
                if (thursday.getTag() != null && (Boolean) thursday.getTag()) {
                    days.add(8);
                }
                if (friday.getTag() != null && (Boolean) friday.getTag()) {
                    days.add(9);
                }
                if (saturday.getTag() != null && (Boolean) saturday.getTag()) {
                    days.add(10);
                }
                if (sunday.getTag() != null && (Boolean) sunday.getTag()) {
                    days.add(11);
                }
            }
            // An empty list means no day was chosen, so the slot is not added and a toast asks for
            // days instead.
            if (days.size() > 0) {
                String arrays = "";
                for (Integer day : days) {
                    arrays = arrays + day + ",";
                }
                // The trailing comma is dropped, so [2, 10] is built as "2,10," and stored as
                // "2,10".
                timeSlots.setMultiplePattern(arrays.substring(0, arrays.length() - 1));

                timeSlots.setAdd(1);
                slots.getAllTimeSlots().add(timeSlots);

                // A slots object may arrive without a selected list, so one is created before a
                // new slot is enabled.
                if (slots.getSelectedTimeSlots() == null)
                    slots.setSelectedTimeSlots(new ArrayList<TimeSlots>());

                // With sourceType 1 the selected list receives a clone marked status 1 and system
                // 0; for every other type it receives the same object just put in the full list,
                // so edits to one show in the other.
                if (sourceType == 1) {
                    TimeSlots timeSlotsReplica = timeSlots.clone();
                    timeSlotsReplica.setStatus(1);
                    timeSlotsReplica.setSystem(0);
                    slots.getSelectedTimeSlots().add(timeSlotsReplica);
                } else {
                    slots.getSelectedTimeSlots().add(timeSlots);
                }
                appHelper = ParentAppHelper.getInstance();
                appHelper.setActivity(getActivity());
                // The list is refreshed first so the scroll-to-last runs for the new entry, then
                // the day buttons and text fields are reset for the next schedule.
                populateTimeSlotsListView();
                setDaysButton(false);
                fromTime.setText("");
                fromTime.clearFocus();
                toTime.setText("");
                toTime.clearFocus();
                timeSlotNameEditText.setText("");
                timeSlotNameEditText.clearFocus();
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.error_msg_days), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), getResources().getString(R.string.error_no_label), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void refreshUIWhenDataReceiveFromGCM(String title, String message) {
    }

    @Override
    public void onClickDeleteScheduleInSchedulesAdapter(TimeSlots timeSlots) {
        // Every entry that TimeSlotUtils.isSameTimeSlot matches is removed from the full list, so
        // duplicates of the deleted slot go too; the iterator removal edits the list in place and
        // the setter stores the same list back.
        List<TimeSlots> allTimeSlots = slots.getAllTimeSlots();
        Iterator<TimeSlots> slotsIterator = allTimeSlots.iterator();
        while (slotsIterator.hasNext()) {
            TimeSlots slot = slotsIterator.next();
            if (TimeSlotUtils.isSameTimeSlot(slot, timeSlots)) {
                slotsIterator.remove();
            }
        }
        slots.setAllTimeSlots(allTimeSlots);
        // The same matching removal is applied to the selected list when it exists. Nothing is
        // written to storage here; resultReturn saves the change later.
        List<TimeSlots> selectedSlots = slots.getSelectedTimeSlots();
        if (selectedSlots != null) {
            Iterator<TimeSlots> selectedIterator = selectedSlots.iterator();
            while (selectedIterator.hasNext()) {
                if (TimeSlotUtils.isSameTimeSlot(selectedIterator.next(), timeSlots)) {
                    selectedIterator.remove();
                }
            }
        }
        populateTimeSlotsListView();
        appHelper.setActive(true);
    }

    @Override
    public void onScheduleEnableDisableInSchedulesAdapter(TimeSlots timeSlots, boolean isChecked) {
        // Checking a slot adds it to the selected list unless a matching entry is already there,
        // creating the list when it is null; unchecking removes every matching entry.
        List<TimeSlots> selectedSlots = this.slots.getSelectedTimeSlots();
        if (isChecked) {
            if (selectedSlots == null) {
                selectedSlots = new ArrayList<>();
                selectedSlots.add(timeSlots);

            } else {
                if (selectedSlots.isEmpty()) {
                    selectedSlots.add(timeSlots);
                } else {
                    boolean isNewSlot = true;
                    Iterator<TimeSlots> iterator = selectedSlots.iterator();

                    while (iterator.hasNext()) {

                        if (TimeSlotUtils.isSameTimeSlot(iterator.next(), timeSlots))
                            isNewSlot = false;
                    }
                    if (isNewSlot)
                        selectedSlots.add(timeSlots);

                }
            }
        } else {
            if (selectedSlots != null) {
                Iterator<TimeSlots> iterator = selectedSlots.iterator();
                while (iterator.hasNext()) {

                    if (TimeSlotUtils.isSameTimeSlot(iterator.next(), timeSlots))
                        iterator.remove();
                }
            }
        }
        // Needed when a new list was created above, since that list is not otherwise attached to
        // the slots object.
        slots.setSelectedTimeSlots(selectedSlots);
        appHelper.setActive(true);

    }

    /*
         Showing Time Pop-up
        */
    protected void showTimeDialog() {
        // The picker opens at the current time and shows a 12-hour clock, but getHour still
        // returns 0–23, so 2:30 PM is stored as 14 and 30.
        final Calendar c = Calendar.getInstance();
        int hours = c.get(Calendar.HOUR_OF_DAY);
        int minutes = c.get(Calendar.MINUTE);

        final MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
                .setTimeFormat(TimeFormat.CLOCK_12H)
                .setHour(hours)
                .setMinute(minutes)
                .build();

        materialTimePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hourOfDay = materialTimePicker.getHour();
                int minute = materialTimePicker.getMinute();
                // If the fragment's view is gone by the time the user confirms, getView is null
                // and the chosen time is dropped.
                View currentFocus = getView();
                EditText editTxt = null;
                if (currentFocus != null) {
                    if (isFromTimer) {
                        startHour = hourOfDay;
                        startMin = minute;
                        editTxt = (EditText) currentFocus.findViewById(R.id.timeselection_tv);
                        TimeSlotUtils.setTimeText(editTxt, hourOfDay, minute);
                    } else if (isToTimer) {
                        endHour = hourOfDay;
                        endMin = minute;
                        editTxt = (EditText) currentFocus.findViewById(R.id.to_timeselection_tv);
                        TimeSlotUtils.setTimeText(editTxt, hourOfDay, minute);
                    }
                }
            }
        });
        // The class name serves as the fragment manager tag for the dialog.
        materialTimePicker.show(getActivity().getSupportFragmentManager(), MaterialTimePicker.class.getSimpleName());
    }

    /**
     * Sets every day button's tag and checked state together. With true, the weekday tag is also
     * set true while the weekday button is shown unchecked, so callers such as the every-day
     * listener reset the weekday tag afterwards.
     */
    private void setDaysButton(boolean tag) {
        everyDay.setTag(tag);
        weekDay.setTag(tag);
        monday.setTag(tag);
        tuesday.setTag(tag);
        wednesday.setTag(tag);
        thursday.setTag(tag);
        friday.setTag(tag);
        saturday.setTag(tag);
        sunday.setTag(tag);
        if (tag) {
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

    private class AddTimeScheduleListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Active is set to true even when addNewTimeSchedule rejected the input and added
            // nothing.
            addNewTimeSchedule();
            appHelper.setActive(true);
        }
    }

    private class WeekDaysMaterialButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // MaterialButton toggles its checked state before the click listener runs, so
            // isChecked already reflects this tap and decides whether the group's days are shown
            // as selected or cleared.
            MaterialButton weekDays = (MaterialButton) view;
            if (weekDays.isChecked()) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                // When the str_country_name resource equals a particular value (ignoring case),
                // the working week is shown as Sunday to Thursday; otherwise it is Monday to
                // Friday.
                if (getResources().getString(R.string.str_country_name).equalsIgnoreCase("Mobily")) {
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
                if (getResources().getString(R.string.str_country_name).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(false);
                    sunday.setChecked(false);
                } else {
                    thursday.setChecked(false);
                    friday.setChecked(false);
                }

                everyDay.setChecked(false);
            }
            // Tags, not checked states, are what addNewTimeSchedule reads. They are flipped from
            // the previous tag value, and the cast assumes setDaysButton has already set every
            // tag. Friday and Sunday tags follow the working week checked above.
            if ((Boolean) weekDays.getTag()) {
                // The weekday tag was true, so this tap clears the group: weekday, every-day and
                // Monday to Friday tags go false, and Sunday's tag follows its just-cleared
                // checked state. Saturday's tag is left as it was.
                weekDay.setTag(new Boolean(false));
                everyDay.setTag(new Boolean(false));
                monday.setTag(new Boolean(false));
                tuesday.setTag(new Boolean(false));
                wednesday.setTag(new Boolean(false));
                thursday.setTag(new Boolean(false));
                friday.setTag(new Boolean(false));
                sunday.setTag(new Boolean(sunday.isChecked()));
            } else {
                // The weekday tag was false, so this tap selects the group: Monday to Thursday
                // tags go true, and Friday's and Sunday's tags copy their checked states, making
                // the tagged days match whichever working week was shown above.
                weekDay.setTag(new Boolean(true));
                monday.setTag(new Boolean(true));
                tuesday.setTag(new Boolean(true));
                wednesday.setTag(new Boolean(true));
                thursday.setTag(new Boolean(true));
                friday.setTag(new Boolean(friday.isChecked()));
                // Selecting the weekday group clears Saturday and any every-day choice.
                saturday.setTag(new Boolean(false));
                sunday.setTag(new Boolean(sunday.isChecked()));
                everyDay.setTag(new Boolean(false));
            }
        }
    }

    private class EveryDayMaterialButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MaterialButton everyDays = (MaterialButton) view;
            // The tag, not the checked state, decides the outcome: a true tag clears every day
            // tag, a false tag sets all of them and then clears the weekday tag again so
            // addNewTimeSchedule stores code 1 rather than the weekday group.
            if ((Boolean) everyDays.getTag()) {
                setDaysButton(false);

            } else {
                setDaysButton(true);
                weekDay.setTag(Boolean.FALSE);
            }
            // The individual day buttons are then shown to match the every-day button's own
            // checked state, which the click has already toggled, and the weekday button is always
            // shown unchecked.
            if (everyDays.isChecked()) {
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

    private class DayMaterialButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            MaterialButton button = (MaterialButton) view;
            // Tapping a single day ends any active group choice: the weekday or every-day button
            // loses its tag and check. The day tags set by that group stay, so after choosing
            // every day, tapping Monday leaves Tuesday to Sunday tagged.
            if (weekDay != null && weekDay.isChecked() && weekDay.getTag() != null && (Boolean) weekDay.getTag()) {
                weekDay.setTag(Boolean.FALSE);
                weekDay.setChecked(false);
            }
            if (everyDay != null && everyDay.isChecked() && everyDay.getTag() != null && (Boolean) everyDay.getTag()) {
                everyDay.setTag(Boolean.FALSE);
                everyDay.setChecked(false);
            }
            //Check the toggle state of the button.
            if (button.getTag() != null && (Boolean) button.getTag()) {
                button.setTag(Boolean.FALSE);
                button.setChecked(false);
            } else {
                button.setTag(Boolean.TRUE);
                button.setChecked(true);
            }
            button.refreshDrawableState();
            // After the flip, if all seven days are checked, the every-day button is selected
            // automatically (tag and check), so addNewTimeSchedule takes its first branch and
            // stores code 1.
            if (everyDay != null && !everyDay.isChecked() && monday != null && monday.isChecked() && tuesday != null && tuesday.isChecked() && wednesday != null && wednesday.isChecked() && thursday != null && thursday.isChecked() && friday != null && friday.isChecked() && saturday != null && saturday.isChecked() && sunday != null && sunday.isChecked()) {
                everyDay.setTag(Boolean.TRUE);
                everyDay.setChecked(true);
            }

            // If exactly Monday to Friday are checked with Saturday and Sunday clear, the weekday
            // button is selected automatically. This test always uses Monday to Friday, whatever
            // working week the weekday button itself shows.
            if (weekDay != null && !weekDay.isChecked() && monday != null && monday.isChecked() && tuesday != null && tuesday.isChecked() && wednesday != null && wednesday.isChecked() && thursday != null && thursday.isChecked() && friday != null && friday.isChecked() && saturday != null && !saturday.isChecked() && sunday != null && !sunday.isChecked()) {
                weekDay.setTag(Boolean.TRUE);
                weekDay.setChecked(true);
            }
        }
    }

    private class EveryDayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if ((Boolean) ((Button) view).getTag()) {
                setDaysButton(false);

            } else {
                setDaysButton(true);
                weekDay.setTag(Boolean.FALSE);
            }
            if (((ToggleButton) view).isChecked()) {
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

    private class DayButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            ToggleButton button = (ToggleButton) view;
            //Check the toggle state of the button.
            if (button.getTag() != null && (Boolean) button.getTag()) {
                button.setTag(Boolean.FALSE);
                button.setChecked(false);
            } else {
                button.setTag(Boolean.TRUE);
                button.setChecked(true);
            }
            button.refreshDrawableState();
        }
    }

    private class WeekDaysButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            DebugLog.debug(TAG, " WeekDayButtonListener :: onClick");
            ToggleButton weekDays = (ToggleButton) view;
            if (weekDays.isChecked()) {
                monday.setChecked(true);
                tuesday.setChecked(true);
                wednesday.setChecked(true);
                if (getResources().getString(R.string.str_country_name).equalsIgnoreCase("Mobily")) {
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
                if (getResources().getString(R.string.str_country_name).equalsIgnoreCase("Mobily")) {
                    thursday.setChecked(false);
                    sunday.setChecked(false);
                } else {
                    thursday.setChecked(false);
                    friday.setChecked(false);
                }

                everyDay.setChecked(false);
            }
            if ((Boolean) weekDays.getTag()) {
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
}
