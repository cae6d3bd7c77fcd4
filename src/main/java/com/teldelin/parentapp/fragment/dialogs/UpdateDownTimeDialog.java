/*
 * Creates or edits one blocking schedule, either one start and end pair used every day or a pair
 * per weekday. newInstance packs the position, the schedule and an update flag into the arguments,
 * and onCreate reads them back. onCreateDialog inflates the form, wires its listeners and loads
 * the schedule into it a moment later. Picking, clearing or toggling anything sets mDataChanged.
 * On OK, syncData validates the fields and writes them into a schedule object, and only if it
 * finishes is the OnDataChangedListener handed the position and schedule. Failed field checks show
 * a toast and keep the dialog open.
 */
package com.teldelin.parentapp.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.timepicker.MaterialTimePicker;
import com.google.android.material.timepicker.TimeFormat;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.AppRestrictionResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class UpdateDownTimeDialog extends DialogFragment {
    /**
     * Bundle keys shared by newInstance and onCreate; changing one side alone loses that value
     * once the fragment reads its arguments.
     */
    private static final String ARG_DATA = "data";
    private static final String ARG_POSITION = "position";
    private static final String ARG_IS_UPDATE = "is_update";
    private static String TAG = UpdateDownTimeDialog.class.getSimpleName();
    /**
     * Decides which block of fields is visible and which fields syncData turns into DaysTime
     * entries.
     */
    private SwitchMaterial mSmIsSameTimeEachDay;
    /**
     * Its state becomes each DaysTime entry's on flag, and on update also the schedule's own on
     * flag.
     */
    private SwitchMaterial mSmAddDownTimeScheduleEnable;
    private LinearLayout mLlBlockedSingle;
    private LinearLayout mLlEachDay;
    private Button mBtnAddSchedule;
    /**
     * Sixteen time fields, a from and to pair for the shared block and for each weekday; the
     * picker writes a two-digit hour and minute joined by a colon, while initData copies schedule
     * text in as it is.
     */
    private TextInputEditText mEtSingleFromTime;
    private TextInputEditText mEtSingleToTime;
    private TextInputEditText mEtMondayFromTime;
    private TextInputEditText mEtMondayToTime;
    private TextInputEditText mEtTuesdayFromTime;
    private TextInputEditText mEtTuesdayToTime;
    private TextInputEditText mEtWednesdayFromTime;
    private TextInputEditText mEtWednesdayToTime;
    private TextInputEditText mEtThursdayFromTime;
    private TextInputEditText mEtThursdayToTime;
    private TextInputEditText mEtFridayFromTime;
    private TextInputEditText mEtFridayToTime;
    private TextInputEditText mEtSaturdayFromTime;
    private TextInputEditText mEtSaturdayToTime;
    private TextInputEditText mEtSundayFromTime;
    private TextInputEditText mEtSundayToTime;
    private TextView mEnableTitle;
    /**
     * Receives the edited schedule; if none is set, OK never calls syncData and only dismisses.
     */
    private OnDataChangedListener mListener;
    /**
     * True when editing an existing schedule; false makes syncData build a new one.
     */
    private boolean mIsUpdate;
    /**
     * This field and mIsUpdate are written by newInstance and restored from the arguments in
     * onCreate, so each instance edits its own schedule. On update, that same object is mutated in
     * place and handed to the listener.
     */
    private AppRestrictionResponse.Data.AppGroup.BlockSchedules mData;
    /**
     * Set by a pick that changes a field's text, by any clear or switch toggle, and by a finished
     * syncData; OK with it false shows the no-change toast and closes.
     */
    private boolean mDataChanged = false;
    /**
     * Set only at the end of a finished syncData, so OK can tell a completed sync from one that
     * returned early.
     */
    private boolean  isNewDataChanged = false;


    /**
     * Handed back unchanged to the listener together with the schedule.
     */
    private int mPosition;

    /**
     * Returns true and shows one toast naming the day when exactly one field of the pair has text,
     * e.g. from "08:00" with to empty. Both empty or both filled return false. The two conditions
     * cannot both hold, so at most one toast appears, and the times themselves are not compared.
     */
    private boolean errorNullNoticeShow(TextInputEditText start, TextInputEditText to, String type) {
        String tvStart = start.getText().toString();
        String tvTo = to.getText().toString();
        boolean isError = false;
        if (TextUtils.isEmpty(tvStart) && !TextUtils.isEmpty(tvTo)) {
            showToast(type + getString(R.string.toast_please_input));
            isError = true;
        }
        if (!TextUtils.isEmpty(tvStart) && TextUtils.isEmpty(tvTo)) {
            showToast(type + getString(R.string.toast_please_input));
            isError = true;
        }
        return isError;
    }

    /**
     * Opens a 12-hour style picker that starts at the current clock time, not at the field's
     * value. compareStart is read before the picker opens, so picking 08:00 for a field already
     * showing 08:00 leaves mDataChanged as it was.
     */
    protected void showDownTimeDialog(TextInputEditText startDateTime) {
        final Calendar calendar = Calendar.getInstance();
        String compareStart = startDateTime.getText().toString();
        final int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int currentMinutes = calendar.get(Calendar.MINUTE);
        int timeSetFormat = TimeFormat.CLOCK_12H;
        final MaterialTimePicker materialTimePicker = new MaterialTimePicker.Builder()
            .setTimeFormat(timeSetFormat)
            .setHour(currentHour)
            .setMinute(currentMinutes)
            .build();
        materialTimePicker.addOnPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int hour = materialTimePicker.getHour();
                int minute = materialTimePicker.getMinute();
                if (startDateTime != null) {
                    String timeData ;
                    // Hour and minute are each padded to two digits: hour 9 and minute 5 give
                    // 09:05, hour 14 and minute 30 give 14:30.
                    String minuteText = minute < 10 ? "0" + minute : String.valueOf(minute);
                    if(hour < 10) {
                        timeData = "0" + hour + ":" + minuteText;
                    } else {
                        timeData = hour + ":" + minuteText;
                    }
                    // Setting the text does not mark a change by itself; only the comparison below
                    // does.
                    startDateTime.setText(timeData);
                    if(!TextUtils.equals(timeData, compareStart)) {
                        mDataChanged = true;
                    }
                }
            }
        });
        // Shown through the host activity's fragment manager, so the dialog must still be attached
        // when a field is tapped.
        materialTimePicker.show(getActivity().getSupportFragmentManager(), MaterialTimePicker.class.getSimpleName());
    }

    //建構子
    public static UpdateDownTimeDialog newInstance(int position, AppRestrictionResponse.Data.AppGroup.BlockSchedules data, boolean isUpdate) {
        // When the schedule passed in is null, initData loads nothing and the form keeps its
        // layout defaults.
        UpdateDownTimeDialog dialog = new UpdateDownTimeDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_POSITION, position);
        bundle.putSerializable(ARG_DATA, data);
        bundle.putBoolean(ARG_IS_UPDATE, isUpdate);
        // The schedule is also stored in the arguments bundle, from which onCreate restores it.
        dialog.mData = data;
        dialog.setArguments(bundle);
        dialog.mIsUpdate = isUpdate;
        return dialog;
    }

    //取得參數
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, position stays 0, the schedule null and the update flag false.
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            mData = (AppRestrictionResponse.Data.AppGroup.BlockSchedules) getArguments().getSerializable(ARG_DATA);
            mIsUpdate = getArguments().getBoolean(ARG_IS_UPDATE);
            // A fresh instance starts unchanged, so OK before any edit shows the no-change toast.
            mDataChanged = false;
        }
    }

    //建立Dialog
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an activity there is no context to build the dialog with, so null is returned.
        if (getActivity() == null) {
            return null;
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater layoutInflater = null;

        layoutInflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the AlertDialog becomes its container; initViews must
        // run before setupListeners and initData, which use the fields it fills.
        View dialogView = layoutInflater.inflate(R.layout.dialog_add_down_time_schedule, null);
        initViews(dialogView);
        setupListeners();

        // initData runs after onCreateDialog returns, once setupListeners has attached the switch
        // listeners. Any setChecked call there that changes a switch's state therefore sets
        // mDataChanged, so initData resets it after loading the switches.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 100);
        // Only the title differs between edit and add; the same form serves both.
        String title = mIsUpdate ? getString(R.string.down_time_schedule_to_edit) : getString(R.string.add_schedule);

        // Both buttons get null listeners here; Cancel just dismisses, and OK's click handling is
        // replaced below.
        builder.setView(dialogView)
            .setTitle(title)
            .setPositiveButton(getString(R.string.dialog_ok), null)
            .setNegativeButton(getString(R.string.dialog_cancel), null);

        AlertDialog dialog = builder.create();
        // OK is wired once the dialog shows, because an AlertDialog button listener set on the
        // builder always dismisses the dialog. This one dismisses it itself.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                // Only this branch runs syncData, so with no listener or no change nothing is
                // written to mData. Example: setting Monday to 22:00 and 07:00 sets mDataChanged,
                // syncData finishes and sets isNewDataChanged, the listener gets mPosition and
                // mData, no toast shows because mDataChanged is true, and the dialog closes.
                if (mListener != null && mDataChanged) {
                    syncData();
                    if(isNewDataChanged) {
                        mListener.onDataChanged(mPosition, mData);
                    } else {
                        // A failed check has shown its toast; the dialog stays open with the
                        // times entered.
                        return;
                    }
                }
                // After a finished save mDataChanged is true, so this toast appears only when
                // nothing was edited.
                if(!mDataChanged) {
                    showToast(getString(R.string.toast_no_any_change));
                }
                // Reached after a save, after the no-change toast, or when changes exist but no
                // listener is set.
                dialog.dismiss();
            }));
        return dialog;
    }

    //初始化所有Item
    private void initData() {
        // Runs on the thread whose Handler posted it; a null schedule leaves every switch and
        // field at its layout state.
        if (mData != null) {
            mSmIsSameTimeEachDay.setChecked(mData.isSameTimeEachDay());
            mSmAddDownTimeScheduleEnable.setChecked(mData.isOn());
            mDataChanged = false;
            // Visibility is set here as well because the switch listener fires only on a real
            // state change, so it would not run if the switch already held the loaded value.
            if(mData.isSameTimeEachDay()) {
                mLlBlockedSingle.setVisibility(View.VISIBLE);
                mLlEachDay.setVisibility(View.GONE);
            } else {
                mLlBlockedSingle.setVisibility(View.GONE);
                mLlEachDay.setVisibility(View.VISIBLE);
            }
            // In same-time mode the schedule-level start and end win. Only if either is empty does
            // the first DaysTime entry supply the times. A schedule with no DaysTime list, or a
            // null first element, leaves the fields blank.
            if (mData.isSameTimeEachDay()) {
                if(!TextUtils.isEmpty(mData.getStartTime()) && !TextUtils.isEmpty(mData.getEndTime())) {
                    // Setting text fires no listener in this class, so loading times does not mark
                    // the dialog changed.
                    mEtSingleFromTime.setText(mData.getStartTime());
                    mEtSingleToTime.setText(mData.getEndTime());
                } else {
                    if(mData.getDaysTime() != null && !mData.getDaysTime().isEmpty()) {
                        if(mData.getDaysTime().get(0) !=  null) {
                            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime = mData.getDaysTime().get(0);
                            mEtSingleFromTime.setText(daysTime.getStartTime());
                            mEtSingleToTime.setText(daysTime.getEndTime());
                        }
                    }
                }
            } else {
                // Entries are applied in list order, so a later entry for the same weekday
                // overwrites an earlier one. A schedule with no DaysTime list leaves them blank.
                List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> timeList = mData.getDaysTime();
                // The if has no braces; the whole for loop is its body.
                if (timeList != null)
                for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime dayTime:timeList) {
                    //不同Item會示設定開始結束時間
                    int dayOfWeek = dayTime.getWeekday();
                    String startTime = dayTime.getStartTime();
                    String endTime = dayTime.getEndTime();
                    // Weekday numbers run from 1 for Sunday to 7 for Saturday, the same values as
                    // java.util.Calendar's DAY_OF_WEEK, and syncData writes entries with this
                    // numbering. A weekday of 3 with 09:00 and 17:00 fills the Tuesday pair.
                    switch (dayOfWeek) {
                        case 1:
                            mEtSundayFromTime.setText(startTime);
                            mEtSundayToTime.setText(endTime);
                            break;
                        case 2:
                            mEtMondayFromTime.setText(startTime);
                            mEtMondayToTime.setText(endTime);
                            break;
                        case 3:
                            mEtTuesdayFromTime.setText(startTime);
                            mEtTuesdayToTime.setText(endTime);
                            break;
                        case 4:
                            mEtWednesdayFromTime.setText(startTime);
                            mEtWednesdayToTime.setText(endTime);
                            break;
                        case 5:
                            mEtThursdayFromTime.setText(startTime);
                            mEtThursdayToTime.setText(endTime);
                            break;
                        case 6:
                            mEtFridayFromTime.setText(startTime);
                            mEtFridayToTime.setText(endTime);
                            break;
                        case 7:
                            mEtSaturdayFromTime.setText(startTime);
                            mEtSaturdayToTime.setText(endTime);
                            break;
                        // Any other weekday number, such as 0, puts the schedule-level start and
                        // end into the shared fields, which stay hidden while same-time mode is
                        // off.
                        default:
                            mEtSingleFromTime.setText(mData.getStartTime());
                            mEtSingleToTime.setText(mData.getEndTime());
                            break;
                    }
                }
            }
        }
    }

    /**
     * Looks up every control in the inflated layout; the other methods dereference these fields,
     * so each id must exist in the layout.
     */
    private void initViews(View view) {
        mSmIsSameTimeEachDay = view.findViewById(R.id.sm_is_same_time_each_day);
        mSmAddDownTimeScheduleEnable = view.findViewById(R.id.sm_add_down_time_schedule_enable);
        mLlBlockedSingle = view.findViewById(R.id.ll_blocked_single);
        mLlEachDay = view.findViewById(R.id.ll_each_day);
        mBtnAddSchedule = view.findViewById(R.id.btn_add_schedule);
        // The add-schedule button in the layout is hidden in this dialog.
        mBtnAddSchedule.setVisibility(View.GONE);
        mEtMondayFromTime = view.findViewById(R.id.et_monday_from_time);
        mEtMondayToTime = view.findViewById(R.id.et_monday_to_time);
        mEtTuesdayFromTime = view.findViewById(R.id.et_tuesday_from_time);
        mEtTuesdayToTime = view.findViewById(R.id.et_tuesday_to_time);
        mEtWednesdayFromTime = view.findViewById(R.id.et_wednesday_from_time);
        mEtWednesdayToTime = view.findViewById(R.id.et_wednesday_to_time);
        mEtThursdayFromTime = view.findViewById(R.id.et_thursday_from_time);
        mEtThursdayToTime = view.findViewById(R.id.et_thursday_to_time);
        mEtFridayFromTime = view.findViewById(R.id.et_friday_from_time);
        mEtFridayToTime = view.findViewById(R.id.et_friday_to_time);
        mEtSaturdayFromTime = view.findViewById(R.id.et_saturday_from_time);
        mEtSaturdayToTime = view.findViewById(R.id.et_saturday_to_time);
        mEtSundayFromTime = view.findViewById(R.id.et_sunday_from_time);
        mEtSundayToTime = view.findViewById(R.id.et_sunday_to_time);
        mEtSingleFromTime = view.findViewById(R.id.et_single_from_time);
        mEtSingleToTime = view.findViewById(R.id.et_single_to_time);
        mEnableTitle = view.findViewById(R.id.tv_schedule_enable);

    }

    private void setupListeners() {
        // Toggling swaps the visible block while the hidden block's fields keep their text.
        // syncData builds entries only from the fields of the mode checked at OK, though it still
        // checks weekday pairs in either mode.
        mSmIsSameTimeEachDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(checked) {
                    mLlBlockedSingle.setVisibility(View.VISIBLE);
                    mLlEachDay.setVisibility(View.GONE);
                } else {
                    mLlBlockedSingle.setVisibility(View.GONE);
                    mLlEachDay.setVisibility(View.VISIBLE);
                }
                mDataChanged = true;
            }
        });
        // Any toggle counts as a change, even one that returns the switch to its original state.
        mSmAddDownTimeScheduleEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                mDataChanged = true;
            }
        });
        // A long press clears a field, and returning true consumes the press so the picker does
        // not also open. Clearing sets mDataChanged, so a clear on its own is saved.
        mEtTuesdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtTuesdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtTuesdayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtTuesdayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtWednesdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtWednesdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtWednesdayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtWednesdayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtThursdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtThursdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtThursdayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtThursdayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtFridayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtFridayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtFridayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtFridayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSaturdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSaturdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSaturdayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSaturdayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSundayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSundayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSundayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSundayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtMondayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtMondayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtMondayToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtMondayToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSingleToTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSingleToTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        mEtSingleFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtSingleFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });
        // A tap opens the picker for that field; all sixteen fields get the same tap and
        // long-press pair of listeners.
        mEtSingleToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSingleToTime);
            }
        });
        mEtSingleFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSingleFromTime);
            }
        });
        mEtTuesdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtTuesdayFromTime);
            }
        });
        mEtTuesdayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtTuesdayToTime);
            }
        });
        mEtWednesdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtWednesdayFromTime);
            }
        });
        mEtWednesdayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtWednesdayToTime);
            }
        });
        mEtThursdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtThursdayFromTime);
            }
        });
        mEtThursdayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtThursdayToTime);
            }
        });
        mEtFridayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtFridayFromTime);
            }
        });
        mEtFridayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtFridayToTime);
            }
        });
        mEtSaturdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSaturdayFromTime);
            }
        });
        mEtSaturdayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSaturdayToTime);
            }
        });
        mEtSundayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSundayFromTime);
            }
        });
        mEtSundayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtSundayToTime);
            }
        });
        mEtMondayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtMondayFromTime);
            }
        });
        mEtMondayToTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownTimeDialog(mEtMondayToTime);
            }
        });
    }

    /**
     * Checks run in a fixed order: pair completeness for Tuesday through Monday and then the
     * single pair, then at least one filled pair for the active mode, then the update guard. The
     * first failure shows a toast and returns before mData is touched. The single pair is checked
     * only while same-time mode is showing.
     */
    private void syncData() {
        // Each weekday check is guarded by a null test on its two fields and stops at the first
        // half-filled pair, so only one day is reported per OK. Weekday pairs are checked even
        // while same-time mode hides them.
        if (mEtTuesdayFromTime != null && mEtTuesdayToTime != null) {
            if (errorNullNoticeShow(mEtTuesdayFromTime, mEtTuesdayToTime, getString(R.string.tuesday))) {
                return;
            }
        }
        if (mEtWednesdayFromTime != null && mEtWednesdayToTime != null) {
            if (errorNullNoticeShow(mEtWednesdayFromTime, mEtWednesdayToTime, getString(R.string.wednesday))) {
                return;
            }
        }
        if (mEtThursdayFromTime != null && mEtThursdayToTime != null) {
            if (errorNullNoticeShow(mEtThursdayFromTime, mEtThursdayToTime, getString(R.string.thursday))) {
                return;
            }
        }
        if (mEtFridayFromTime != null && mEtFridayToTime != null) {
            if (errorNullNoticeShow(mEtFridayFromTime, mEtFridayToTime, getString(R.string.friday))) {
                return;
            }
        }
        if (mEtSaturdayFromTime != null && mEtSaturdayToTime != null) {
            if (errorNullNoticeShow(mEtSaturdayFromTime, mEtSaturdayToTime, getString(R.string.saturday))) {
                return;
            }
        }
        if (mEtSundayFromTime != null && mEtSundayToTime != null) {
            if (errorNullNoticeShow(mEtSundayFromTime, mEtSundayToTime, getString(R.string.sunday))) {
                return;
            }
        }
        if (mEtMondayFromTime != null && mEtMondayToTime != null) {
            if (errorNullNoticeShow(mEtMondayFromTime, mEtMondayToTime, getString(R.string.monday))) {
                return;
            }
        }
        // Because of the isChecked test, a half-filled shared pair left hidden cannot block a
        // per-day save.
        if (mSmIsSameTimeEachDay.isChecked() && mEtSingleFromTime != null && mEtSingleToTime != null) {
            if (errorNullNoticeShow(mEtSingleFromTime, mEtSingleToTime, getString(R.string.down_time))) {
                return;
            }
        }

        // With the pair checks passed, each pair is either empty or full, so this check only has
        // to reject the case where every pair of the active mode is empty.
        if (mSmIsSameTimeEachDay != null) {
            if (mSmIsSameTimeEachDay.isChecked()) {
                if (mEtSingleFromTime != null && mEtSingleToTime != null) {
                    if (TextUtils.isEmpty(mEtSingleFromTime.getText()) && TextUtils.isEmpty(mEtSingleToTime.getText())) {
                        showToast(getString(R.string.down_time_schedule_unavailable));
                        return;
                    }
                }
            } else {
                // One null guard covers all fourteen weekday fields; if any were null, the empty
                // check would be skipped.
                if (mEtTuesdayFromTime != null &&
                    mEtTuesdayToTime != null &&
                    mEtWednesdayFromTime != null &&
                    mEtWednesdayToTime != null &&
                    mEtThursdayFromTime != null &&
                    mEtThursdayToTime != null &&
                    mEtFridayFromTime != null &&
                    mEtFridayToTime != null &&
                    mEtSaturdayFromTime != null &&
                    mEtSaturdayToTime != null &&
                    mEtSundayFromTime != null &&
                    mEtSundayToTime != null &&
                    mEtMondayFromTime != null &&
                    mEtMondayToTime != null) {
                    if (TextUtils.isEmpty(mEtTuesdayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtTuesdayToTime.getText()) &&
                        TextUtils.isEmpty(mEtWednesdayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtWednesdayToTime.getText()) &&
                        TextUtils.isEmpty(mEtThursdayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtThursdayToTime.getText()) &&
                        TextUtils.isEmpty(mEtFridayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtFridayToTime.getText()) &&
                        TextUtils.isEmpty(mEtSaturdayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtSaturdayToTime.getText()) &&
                        TextUtils.isEmpty(mEtSundayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtSundayToTime.getText()) &&
                        TextUtils.isEmpty(mEtMondayFromTime.getText()) &&
                        TextUtils.isEmpty(mEtMondayToTime.getText())) {
                        showToast(getString(R.string.down_time_schedule_unavailable));
                        return;
                    }
                }
            }
        }
        // Returns before isNewDataChanged is set, so OK leaves the dialog open without a toast.
        if (mData == null && mIsUpdate) {
            return;
        }

        // A new schedule gets a fresh object whose id is the millisecond clock as decimal text; an
        // update writes into the existing mData.
        if(!mIsUpdate) {
            mData = new AppRestrictionResponse.Data.AppGroup.BlockSchedules();
            mData.setId("" + System.currentTimeMillis()); //put now time as id
        }
        mData.setSameTimeEachDay(mSmIsSameTimeEachDay.isChecked());
        // A new schedule is always on, while its DaysTime entries still take the enable switch's
        // state.
        if(!mIsUpdate) {
            mData.setOn(true);
        } else {
            mData.setOn(mSmAddDownTimeScheduleEnable.isChecked());
        }

        // The list is rebuilt from the fields and replaces the old one whole, so a day cleared by
        // long press is dropped from the schedule.
        List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimeList = new ArrayList<>();
        // From-field text decides which entries are built; each to field is read only when its
        // entry is created.
        String checkMonday = mEtMondayFromTime.getText().toString();
        String checkTuesday = mEtTuesdayFromTime.getText().toString();
        String checkThursday = mEtThursdayFromTime.getText().toString();
        String checkWednesday = mEtWednesdayFromTime.getText().toString();
        String checkFriday = mEtFridayFromTime.getText().toString();
        String checkSaturday = mEtSaturdayFromTime.getText().toString();
        String checkSunday = mEtSundayFromTime.getText().toString();
        String checkSingle = mEtSingleFromTime.getText().toString();
        boolean isSameTimeEachDay = mSmIsSameTimeEachDay.isChecked();

        // Same-time mode yields one DaysTime with no weekday set and also copies the pair into the
        // schedule's own start and end. Only the from field is tested because the pair check has
        // already ensured the to field is filled.
        if (!TextUtils.isEmpty(checkSingle) && isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime1 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime1.setEndTime(mEtSingleToTime.getText().toString());
            daysTime1.setStartTime(mEtSingleFromTime.getText().toString());
            daysTime1.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime1);

            mData.setStartTime(checkSingle);
            mData.setEndTime(mEtSingleToTime.getText().toString());
        }
        // Per-day mode adds one entry for each weekday whose from field has text. Example: Monday
        // 22:00 to 07:00 and Friday 20:00 to 06:00 give two entries, weekday 2 and weekday 6. The
        // schedule-level start and end are not written in this mode.
        if (!TextUtils.isEmpty(checkMonday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime2 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime2.setEndTime(mEtMondayToTime.getText().toString());
            daysTime2.setStartTime(mEtMondayFromTime.getText().toString());
            daysTime2.setWeekday(2);
            daysTime2.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime2);
        }
        if (!TextUtils.isEmpty(checkTuesday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime3 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime3.setEndTime(mEtTuesdayToTime.getText().toString());
            daysTime3.setStartTime(mEtTuesdayFromTime.getText().toString());
            daysTime3.setWeekday(3);
            daysTime3.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime3);
        }
        if (!TextUtils.isEmpty(checkThursday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime5 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime5.setEndTime(mEtThursdayToTime.getText().toString());
            daysTime5.setStartTime(mEtThursdayFromTime.getText().toString());
            daysTime5.setWeekday(5);
            daysTime5.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime5);
        }
        if (!TextUtils.isEmpty(checkWednesday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime4 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime4.setEndTime(mEtWednesdayToTime.getText().toString());
            daysTime4.setStartTime(mEtWednesdayFromTime.getText().toString());
            daysTime4.setWeekday(4);
            daysTime4.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime4);
        }
        if (!TextUtils.isEmpty(checkFriday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime6 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime6.setEndTime(mEtFridayToTime.getText().toString());
            daysTime6.setStartTime(mEtFridayFromTime.getText().toString());
            daysTime6.setWeekday(6);
            daysTime6.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime6);
        }
        if (!TextUtils.isEmpty(checkSaturday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime7 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime7.setEndTime(mEtSaturdayToTime.getText().toString());
            daysTime7.setStartTime(mEtSaturdayFromTime.getText().toString());
            daysTime7.setWeekday(7);
            daysTime7.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime7);
        }
        if (!TextUtils.isEmpty(checkSunday) && !isSameTimeEachDay) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime8 = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            daysTime8.setEndTime(mEtSundayToTime.getText().toString());
            daysTime8.setStartTime(mEtSundayFromTime.getText().toString());
            daysTime8.setWeekday(1);
            daysTime8.setOn(mSmAddDownTimeScheduleEnable.isChecked());
            daysTimeList.add(daysTime8);
        }
        // Both flags are set only on this path, which is reached only when every check has passed,
        // and this lets OK pass the schedule to the listener.
        mDataChanged = true;
        isNewDataChanged =true;
        mData.setDaysTime(daysTimeList);
    }

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Runs after onCreateDialog has built the dialog, so getDialog returns it; tapping outside
        // no longer discards edits.
        getDialog().setCanceledOnTouchOutside(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fired once per finished OK with the position given to newInstance and the schedule that
     * syncData wrote.
     */
    public interface OnDataChangedListener {
        void onDataChanged(int position, AppRestrictionResponse.Data.AppGroup.BlockSchedules data);
    }

    /**
     * Must be set before OK is pressed; without it the dialog closes without saving.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mListener = listener;
    }

    /**
     * Posts the toast through the host activity so listeners can call it without being on the main
     * thread.
     */
    public void showToast(String content) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Looper.prepare();
            Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    public void bindView() {}

}
