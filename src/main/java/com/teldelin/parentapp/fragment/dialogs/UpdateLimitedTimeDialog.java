/*
 * A dialog that edits one daily usage-limit schedule: either one limit for every day or a separate
 * limit for each weekday, plus an on/off switch. The caller builds it with newInstance and
 * registers an OnDataChangedListener. onCreate restores the schedule from the arguments if needed,
 * and onCreateDialog inflates the layout, wires the listeners and fills the fields from the
 * schedule after a short delay. Tapping a time field opens a 24-hour picker whose result goes back
 * into the field as text such as "1Hour 05mins", and a long press clears the field. On Save,
 * syncData checks the fields, turns each text back into a minute count with parseTimeToMinutes and
 * rewrites the schedule object in place, and the listener then receives it with the position.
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
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 限制时间
 */
public class UpdateLimitedTimeDialog extends DialogFragment {
    private static String TAG = UpdateLimitedTimeDialog.class.getSimpleName();
    private static final String ARG_DATA = "data";
    private static final String ARG_POSITION = "position";
    /**
     * errorNullNoticeShow and the picker callback treat this text as a zero limit; a field holding
     * exactly this string blocks saving.
     */
    private static final String INVALID_TIME = "0Hour 00min";

    /**
     * Held by each instance of this dialog. newInstance sets it, or onCreate reads it back from the
     * arguments, and initData and syncData read and change this object in place. The same object is
     * handed back through onDataChanged.
     */
    private AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule mData;
    /**
     * Set by setOnDataChangedListener; while it is null, Save closes the dialog without running
     * syncData.
     */
    private OnDataChangedListener mListener;
    /**
     * Read from the arguments in onCreate and passed back unchanged to onDataChanged; newInstance
     * puts no position in the arguments, so it is 0 unless other code adds ARG_POSITION.
     */
    private int mPosition;
    /**
     * Becomes true when the user flips a switch, clears a field or picks a valid time, and also
     * when syncData passes its checks; onCreate resets it to false. Save runs syncData only while
     * this is true.
     */
    private boolean mDataChanged = false;
    /**
     * Set only by syncData, after every check passed and mData was rewritten; the Save handler
     * calls the listener only when it is true.
     */
    private boolean isNewDataChanged = false;
    //同一天，每天一样
    private SwitchMaterial mSmIsSameTimeEachDay;
    private SwitchMaterial mSmLimitedUseScheduleEnable;

    //每天一样
    private LinearLayout mLlBlockedSingle;
    //每天不一样
    private LinearLayout mLlEachDay;

    //按钮添加
    private Button mBtnAddSchedule;

    private TextInputEditText mEtMondayFromTime; // Monday
    private TextInputEditText mEtTuesdayFromTime;
    private TextInputEditText mEtWednesdayFromTime;
    private TextInputEditText mEtThursdayFromTime;
    private TextInputEditText mEtFridayFromTime;
    private TextInputEditText mEtSaturdayFromTime;
    private TextInputEditText mEtSundayFromTime;

    private TextInputEditText mEtSingleFromTime; //同一天


    /**
     * Copies mData into the views: both switches, which of the two panels is visible, and the
     * limit text. In same-time mode only the single field is filled, and only when the stored
     * minutes are not empty. Otherwise each DaysTime entry goes to the field of its weekday,
     * numbered 1 for Sunday through 7 for Saturday, the same numbering syncData writes. Does
     * nothing when mData is null.
     */
    private void initData() {
        if (mData != null) {
            // setChecked fires the listeners from setupListeners whenever it actually changes a
            // switch's state, and those set mDataChanged to true.
            mSmIsSameTimeEachDay.setChecked(mData.isSameTimeEachDay());
            mSmLimitedUseScheduleEnable.setChecked(mData.isOn());

            if (mData.isSameTimeEachDay()) {
                mLlBlockedSingle.setVisibility(View.VISIBLE);
                mLlEachDay.setVisibility(View.GONE);
            } else {
                mLlBlockedSingle.setVisibility(View.GONE);
                mLlEachDay.setVisibility(View.VISIBLE);
            }

            if (mData.isSameTimeEachDay()) {
                if (!TextUtils.isEmpty(mData.getUsageLimitMins())) {
                    String duration = formatMinutesToTime(mData.getUsageLimitMins());
                    mEtSingleFromTime.setText(duration);
                }
            } else {
                List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> daysTimes = mData.getDaysTime();
                for (AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime daysTime : daysTimes) {
                    int apiWeek = daysTime.getWeekday();
                    // Turns the stored minute string into display text, e.g. "90" becomes "1Hour
                    // 30mins"; a value that is not all digits gives an empty field.
                    String duration = formatMinutesToTime(daysTime.getUsageLimitMins());
                    switch (apiWeek) {
                        case 1:
                            mEtSundayFromTime.setText(duration);
                            break;
                        case 2:
                            mEtMondayFromTime.setText(duration);
                            break;
                        case 3:
                            mEtTuesdayFromTime.setText(duration);
                            break;
                        case 4:
                            mEtWednesdayFromTime.setText(duration);
                            break;
                        case 5:
                            mEtThursdayFromTime.setText(duration);
                            break;
                        case 6:
                            mEtFridayFromTime.setText(duration);
                            break;
                        case 7:
                            mEtSaturdayFromTime.setText(duration);
                            break;
                        // A weekday outside 1 to 7 fills the single field instead of a weekday
                        // field.
                        default:
                            String usageLimitMins = daysTime.getUsageLimitMins();
                            mEtSingleFromTime.setText(formatMinutesToTime(usageLimitMins));
                            break;
                    }
                }
            }

        }

    }

    /**
     * Looks up every view from the inflated layout; it must run before setupListeners and
     * initData, which use these fields without null checks.
     */
    private void initViews(View view) {


        mSmIsSameTimeEachDay = view.findViewById(R.id.sm_is_same_time_each_day);

        mSmLimitedUseScheduleEnable = view.findViewById(R.id.sm_limited_use_schedule_enable);

        mLlBlockedSingle = view.findViewById(R.id.ll_blocked_single);
        mLlEachDay = view.findViewById(R.id.ll_each_day);

        //按钮添加
        mBtnAddSchedule = view.findViewById(R.id.btn_add_schedule);
        // The add button from the layout is hidden in this dialog, which holds at most one time
        // per weekday plus the single field.
        mBtnAddSchedule.setVisibility(View.GONE);

        mEtMondayFromTime = view.findViewById(R.id.et_monday_from_time); // Monday
        mEtTuesdayFromTime = view.findViewById(R.id.et_tuesday_from_time);
        mEtWednesdayFromTime = view.findViewById(R.id.et_wednesday_from_time);
        mEtThursdayFromTime = view.findViewById(R.id.et_thursday_from_time);
        mEtFridayFromTime = view.findViewById(R.id.et_friday_from_time);
        mEtSaturdayFromTime = view.findViewById(R.id.et_saturday_from_time);
        mEtSundayFromTime = view.findViewById(R.id.et_sunday_from_time);

        mEtSingleFromTime = view.findViewById(R.id.et_single_from_time); //同一天


    }

    /**
     * True for a non-null string made only of digits, so "0" and "007" pass while "", "-5" and
     * "1.5" do not.
     */
    public static boolean isPositiveInteger(String str) {
        if (str != null) {
            return str.matches("\\d+");
        } else {
            return false;
        }
    }

    /**
     * Turns a minute count given as text into display text: hours as "1Hour " or "NHours ", then
     * the remaining minutes as "1min" or "Nmins". The minutes part is added every time, so 60
     * gives "1Hour 0mins", 0 gives "0mins" and 125 gives "2Hours 5mins". Returns an empty string
     * for null input or input that is not all digits.
     */
    public static String formatMinutesToTime(String minutesStr) {
        // 判断字符串是否为正整数
        if (!isPositiveInteger(minutesStr)) {
            return "";
        }

        // A digit string beyond the int range makes parseInt throw, and the catch turns that into
        // an empty string.
        try {
            // 将字符串转换为正整数的分钟数
            int minutes = Integer.parseInt(minutesStr);

            // 计算小时和分钟
            int hours = minutes / 60;
            int remainingMinutes = minutes % 60;

            StringBuilder timeDisplay = new StringBuilder();
            if (hours > 0) {
                timeDisplay.append(hours).append(hours == 1 ? "Hour " : "Hours ");
            }
            if (remainingMinutes >= 0 || hours == 0) {
                timeDisplay.append(remainingMinutes).append(remainingMinutes == 1 ? "min" : "mins");
            }

            return timeDisplay.toString().trim();

        } catch (NumberFormatException e) {
            return "";
        }
    }


    /**
     * The data goes both into the arguments and into the instance's mData. The arguments are read
     * back only when mData is not set.
     */
    public static UpdateLimitedTimeDialog newInstance(AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule data) {
        UpdateLimitedTimeDialog dialog = new UpdateLimitedTimeDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA, data);
        dialog.mData = data;
        dialog.setArguments(args);
        return dialog;
    }




    /**
     * Turns the display text of both formatMinutesToTime and the picker back into a minute count
     * as a string, returning "0" for empty or unrecognized text. After lowercasing, it drops every
     * character other than digits, h, r, m, i, n and space. So "1Hour 05mins" becomes "1hr 05min"
     * and matches the hours-and-minutes pattern, giving "65", and "0Hours 45mins" becomes "0hr
     * 45min", giving "45".
     */
    public static String parseTimeToMinutes(String timeString) {
        if (TextUtils.isEmpty(timeString)) return "0";

        // 清理字符串，移除多余空格和特殊字符
        timeString = timeString.trim().toLowerCase()
                .replaceAll("\\s+", " ")
                .replaceAll("[^0-9hrmin ]", "");

        // 处理纯小时输入
        if (timeString.matches("\\d+\\s*hr?")) {
            // Hours-only text such as "2hr" or "2h" gives the digits times 60, so "2hr" gives
            // "120".
            try {
                int hours = Integer.parseInt(timeString.replaceAll("[^0-9]", ""));
                return String.valueOf(hours * 60);
            } catch (NumberFormatException e) {
                return "0";
            }
        }

        // 处理纯分钟输入
        if (timeString.matches("\\d+\\s*min?")) {
            // Minutes-only text such as "45mins", cleaned to "45min", is accepted only below 60,
            // so "90min" gives "0".
            try {
                int minutes = Integer.parseInt(timeString.replaceAll("[^0-9]", ""));
                // 确保分钟数在 0-59 范围内
                if (minutes < 0 || minutes >= 60) {
                    return "0";
                }
                return String.valueOf(minutes);
            } catch (NumberFormatException e) {
                return "0";
            }
        }

        // 处理小时 + 分钟输入
        Pattern pattern = Pattern.compile("(\\d+)\\s*hr?\\s*(\\d+)\\s*min?");
        // find() accepts the pattern anywhere in the text, so extra characters around it are
        // ignored.
        Matcher matcher = pattern.matcher(timeString);
        if (matcher.find()) {
            try {
                int hours = Integer.parseInt(matcher.group(1));
                int minutes = Integer.parseInt(matcher.group(2));

                // 确保分钟数在 0-59 范围内
                if (hours < 0 || minutes < 0 || minutes >= 60) {
                    return "0";
                }

                // For example "23hr 59min" gives 23*60+59, which is "1439", the largest value the
                // picker can produce.
                return String.valueOf(hours * 60 + minutes);
            } catch (NumberFormatException e) {
                return "0";
            }
        }

        // 如果都不匹配，返回0
        return "0";
    }

    /**
     * Wires the switches and time fields, and each change marks mDataChanged. The same-time switch
     * swaps which panel is visible but keeps the text in both panels; syncData later reads only
     * the fields of the visible mode.
     */
    private void setupListeners() {
        mSmIsSameTimeEachDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mLlBlockedSingle.setVisibility(View.VISIBLE);
                    mLlEachDay.setVisibility(View.GONE);
                } else {
                    mLlBlockedSingle.setVisibility(View.GONE);
                    mLlEachDay.setVisibility(View.VISIBLE);
                }
                mDataChanged = true;
            }
        });

        mSmLimitedUseScheduleEnable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mDataChanged = true;
            }
        });




        // Returning true consumes the long press, so the field's click listener does not also open
        // the picker. Each of the other long-press listeners below works the same way for its own
        // field.
        mEtTuesdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // 长按清空
                mEtTuesdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtWednesdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtWednesdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtThursdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtThursdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtFridayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtFridayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtSaturdayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtSaturdayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtSundayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtSundayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });

        mEtMondayFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtMondayFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });


        mEtSingleFromTime.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mEtSingleFromTime.setText("");
                mDataChanged = true;
                return true;
            }
        });


        // A tap opens the picker for that field; mDataChanged is set only when the picker returns
        // a non-zero time.
        mEtSingleFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtSingleFromTime);
            }
        });

        mEtTuesdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtTuesdayFromTime);
            }
        });

        mEtWednesdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtWednesdayFromTime);
            }
        });

        mEtThursdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtThursdayFromTime);
            }
        });

        mEtFridayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtFridayFromTime);
            }
        });

        mEtSaturdayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtSaturdayFromTime);
            }
        });

        mEtSundayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtSundayFromTime);
            }
        });

        mEtMondayFromTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLimitUseTimeDialog(mEtMondayFromTime);
            }
        });

    }


    /**
     * Must be called before Save is pressed; without a listener Save only closes the dialog.
     */
    public void setOnDataChangedListener(OnDataChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Opens a 24-hour MaterialTimePicker starting at 0:00, so the largest limit is 23 hours 59
     * minutes. On OK it writes text like "1Hour 05mins" or "0Hours 45mins" into the given field,
     * with minutes always two digits, and parseTimeToMinutes reads both forms back. A zero time
     * shows a toast and leaves the field as it was.
     */
    protected void showLimitUseTimeDialog(final TextInputEditText textInputEditText) {
        final MaterialTimePicker picker = new MaterialTimePicker.Builder().setTimeFormat(TimeFormat.CLOCK_24H).setHour(0).setMinute(0).setTitleText(getString(R.string.limited_use_time)).build();
        picker.addOnPositiveButtonClickListener(view -> {
            int selectedHour = picker.getHour();
            int selectedMinute = picker.getMinute();

            // 检查是否为0小时00分钟
            if (selectedHour == 0 && selectedMinute == 0) {
                showToast("Time should not be zero");
                return;
            }

            // 创建格式化后的时间字符串
            String hourText = selectedHour == 1 ? "Hour" : "Hours";
            String minuteText = selectedMinute == 1 ? "min" : "mins";
            String formattedTime = String.format(Locale.getDefault(), "%d%s %02d%s",
                    selectedHour, hourText,
                    selectedMinute, minuteText);

            // 验证时间格式是否有效
            if (!TextUtils.equals(formattedTime, INVALID_TIME)) {
                textInputEditText.setText(formattedTime);
                mDataChanged = true;
            } else {
                showToast("Time should not be zero");
            }
        });
        // Shown through the activity's fragment manager; requireActivity throws if the fragment is
        // no longer attached.
        picker.show(requireActivity().getSupportFragmentManager(), MaterialTimePicker.class.getSimpleName());

    }

    public void bindView() {

    }

    /**
     * Returns true, after showing a toast, when the field holds exactly INVALID_TIME; empty or any
     * other text returns false.
     */
    private boolean errorNullNoticeShow(TextInputEditText textInputEditText) {
        String limit = textInputEditText.getText().toString();
        if (!TextUtils.isEmpty(limit) && limit.equals(INVALID_TIME)) {
            showToast(getString(R.string.time_should_not_be_zero));
            return true;
        }
        return false;
    }


    /**
     * Validates the fields of the visible mode and, if they pass, rewrites mData in place. Each
     * failed check shows a toast and returns before mData is touched and without setting
     * isNewDataChanged, so the Save handler keeps the dialog open. Checks run in this order: all
     * seven weekday fields empty in weekday mode, the single field empty in same-time mode, each
     * field of the active mode against INVALID_TIME, and finally a null mData.
     */
    private void syncData() {
        boolean check = mSmIsSameTimeEachDay.isChecked();


            // In weekday mode at least one day must have a time, and a single filled day is enough
            // to pass.
            if(mEtTuesdayFromTime!=null && mEtWednesdayFromTime!=null && mEtThursdayFromTime!=null && mEtFridayFromTime!=null && mEtSaturdayFromTime!=null && mEtSundayFromTime!=null && mEtMondayFromTime!=null && TextUtils.isEmpty(mEtTuesdayFromTime.getText()) && TextUtils.isEmpty(mEtWednesdayFromTime.getText()) && TextUtils.isEmpty(mEtThursdayFromTime.getText()) && TextUtils.isEmpty(mEtFridayFromTime.getText()) && TextUtils.isEmpty(mEtSaturdayFromTime.getText()) && TextUtils.isEmpty(mEtSundayFromTime.getText()) && TextUtils.isEmpty(mEtMondayFromTime.getText()) && !check){
                showToast(getString(R.string.please_set_up_the_time_first));
                return;
            }



        //每天一样的
        if (mEtSingleFromTime != null && TextUtils.isEmpty(mEtSingleFromTime.getText()) && check ) {
            showToast(getString(R.string.please_set_up_the_time_first));
            return;
        }


        if (mEtTuesdayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtTuesdayFromTime)) {
                return;
            }
        }

        if (mEtWednesdayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtWednesdayFromTime)) {
                return;
            }
        }

        if (mEtThursdayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtThursdayFromTime)) {
                return;
            }
        }

        if (mEtFridayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtFridayFromTime)) {
                return;
            }
        }

        if (mEtSaturdayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtSaturdayFromTime)) {
                return;
            }
        }

        if (mEtSundayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtSundayFromTime)) {
                return;
            }
        }

        if (mEtMondayFromTime != null && !check) {
            if (errorNullNoticeShow(mEtMondayFromTime)) {
                return;
            }
        }

        if (mEtSingleFromTime != null && check) {
            if (errorNullNoticeShow(mEtSingleFromTime)) {
                return;
            }
        }
        // A null mData also returns without setting isNewDataChanged, so Save leaves the dialog
        // open and the listener is not called.
        if (mData == null) {
            return;
        }
        mData.setSameTimeEachDay(check);

        // Built fresh on every call and then replaces the old list, so a day whose field was
        // cleared drops out of the schedule.
        List<AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime> data = new ArrayList<>();

        String mondayFromTime = mEtMondayFromTime.getText().toString();
        String tuesdayFromTime = mEtTuesdayFromTime.getText().toString();
        String thursdayFromTime = mEtThursdayFromTime.getText().toString();
        String wednesdayFromTime = mEtWednesdayFromTime.getText().toString();
        String fridayFromTime = mEtFridayFromTime.getText().toString();
        String saturdayFromTime = mEtSaturdayFromTime.getText().toString();
        String sundayFromTime = mEtSundayFromTime.getText().toString();
        String singleFromTime = mEtSingleFromTime.getText().toString();



        // Same-time mode yields a list with one entry and no weekday set, and also copies the
        // minutes and on state onto mData itself. In weekday mode mData's own usageLimitMins keeps
        // its previous value.
        if (!TextUtils.isEmpty(singleFromTime) && check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime itemSingle = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            itemSingle.setUsageLimitMins(parseTimeToMinutes(singleFromTime));
            mData.setUsageLimitMins(parseTimeToMinutes(singleFromTime));
            mData.setOn(mSmLimitedUseScheduleEnable.isChecked());
            itemSingle.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(itemSingle);

        }




        // Each filled weekday adds one entry, numbered 1 for Sunday through 7 for Saturday to
        // match initData, and empty days add nothing. List order follows these blocks, with
        // Thursday before Wednesday.
        if (!TextUtils.isEmpty(mondayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(mondayFromTime));
            item.setWeekday(2);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(tuesdayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(tuesdayFromTime));
            item.setWeekday(3);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(thursdayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(thursdayFromTime));
            item.setWeekday(5);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(wednesdayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(wednesdayFromTime));
            item.setWeekday(4);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(fridayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(fridayFromTime));
            item.setWeekday(6);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(saturdayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(saturdayFromTime));
            item.setWeekday(7);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }

        if (!TextUtils.isEmpty(sundayFromTime) && !check) {
            AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime item = new AppRestrictionResponse.Data.AppGroup.BlockSchedules.DaysTime();
            item.setUsageLimitMins(parseTimeToMinutes(sundayFromTime));
            item.setWeekday(1);
            item.setOn(mSmLimitedUseScheduleEnable.isChecked());
            data.add(item);

        }


            // Reached only after every check passed; the Save handler reads isNewDataChanged right
            // after this call returns.
            mDataChanged = true;
            isNewDataChanged = true;


        // The on state is written to mData in both modes.
        mData.setDaysTime(data);
        if (mSmLimitedUseScheduleEnable != null) {
            mData.setOn(mSmLimitedUseScheduleEnable.isChecked());
        }

    }

    /**
     * When the fragment is recreated, the new instance has no mData and reads the schedule back
     * from the arguments; an instance made by newInstance keeps the object it was given.
     * mDataChanged is reset so the dialog starts out as unchanged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt(ARG_POSITION);
            if (mData == null) {
                mData = (AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule) getArguments().getSerializable(ARG_DATA);
            }
            mDataChanged = false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Returns no dialog when no activity is attached.
        if (getActivity() == null) return null;

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with no parent because the view is handed to the builder through setView.
        View view = inflater.inflate(R.layout.fragment_update_app_restriction_time_schedule, null);

        initViews(view);
        setupListeners();
        // The no-argument Handler posts to the current thread's looper, and initData runs 100 ms
        // later, after the dialog has been built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 100);

        String title = getString(R.string.limited_use_time);

        // The listener is only called when syncData got past every check and set isNewDataChanged.
        builder.setView(view).setTitle(title).setPositiveButton(getString(R.string.save), null)
                .setNegativeButton(getString(R.string.cancel), null);

        AlertDialog dialog = builder.create();
        // Save is wired once the dialog shows, because an AlertDialog button listener set on the
        // builder always dismisses the dialog. This one dismisses it itself.
        dialog.setOnShowListener(shown -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                    // syncData runs only when something was marked changed; with no listener the
                    // dialog simply closes.
                    if (mListener != null && mDataChanged) {

                        syncData();
                        if (isNewDataChanged) {
                            mListener.onDataChanged(mPosition, mData);
                        } else {
                            // A failed check has shown its toast; the dialog stays open with the
                            // times entered.
                            return;
                        }
                    }
                    // Unchanged data shows a toast but still closes the dialog.
                    if (!mDataChanged) showToast(getString(R.string.data_has_not_changed));
                    dialog.dismiss();
                }));
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getDialog is not null here because DialogFragment creates the dialog before
        // onCreateView. Touches outside the dialog no longer cancel it, though the Back key still
        // can.
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(false);
        // The superclass returns no view unless a layout was given to the constructor, so the
        // content is the one set in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);

    }

    /**
     * Posts a short toast to the UI thread through the activity. If that throws, for instance when
     * no activity is attached and getActivity returns null, it prints the trace, prepares a looper
     * on the current thread and shows the toast there. Looper.loop does not return until that
     * looper quits.
     */
    public void showToast(final String msg) {
        try {
            // 首先尝试使用 Activity 的 runOnUiThread
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // 如果失败，使用 Looper
            e.printStackTrace();
            Looper.prepare();
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
            Looper.loop();
        }
    }

    /**
     * Listener interface to receive callback when data changes.
     */
    public interface OnDataChangedListener {
        /**
         * Called from the Save handler with the position from the arguments and the same mData
         * object that syncData has just rewritten.
         */
        void onDataChanged(int position, AppRestrictionResponse.Data.AppGroup.UsageLimitSchedule updatedData);
    }
}
