/*
 * Builds two bottom-anchored picker dialogs, one for a duration in hours and minutes and one for a
 * start-to-end time range, and reports the choice to a target TextView and an optional listener.
 * Each show method fills zero-padded NumberPickers through setupPicker, then wires an apply
 * handler and a no-limit handler to its two buttons. The apply handlers validate the picked values
 * and dismiss only when the values pass; otherwise they show a long toast and leave the dialog
 * open. The no-limit handlers report empty values and always dismiss.
 */
package com.teldelin.parentapp.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.teldelin.parentapp.R;

public abstract class TimePickerDialogs extends BaseAppHelper {
    /**
     * Total minutes must be positive; for example 1 hour 30 minutes gives 90.
     */
    private static boolean isValidTime(int hours, int minutes) {
        return hours * 60 + minutes > 0;
    }

    /**
     * Compares both times as minutes since midnight and ignores their order, so 07:00 to 07:10
     * gives 10 and fails, while 23:50 to 00:05 gives |1430 - 5| = 1425 and passes.
     */
    private static boolean isMinimumSpan(int startHours, int startMinutes, int endHours, int endMinutes) {
        return Math.abs(startHours * 60 + startMinutes - (endHours * 60 + endMinutes)) >= 15;
    }

    /**
     * Reports the sentinel "NO_LIMIT" with an empty minute string, so listeners must check for it
     * before parsing the minutes as a number.
     */
    private static void applyNoLimit(Context context, TextView target, DurationListener durationListener, Dialog dialog, View view) {
        target.setText(context.getString(R.string.rx_no_limit));
        if (durationListener != null) {
            durationListener.onTimeSelected("NO_LIMIT", "");
        }
        dialog.dismiss();
    }

    /**
     * For 1 hour 30 minutes the listener gets "90", and the label is 1, the singular hour string,
     * a space, 30, the plural minute string and a trailing space.
     */
    private static void applyDuration(NumberPicker hoursPicker, NumberPicker minutesPicker, Context context, TextView target, DurationListener durationListener, Dialog dialog, View view) {
        int hours = hoursPicker.getValue();
        int minutes = minutesPicker.getValue();
        StringBuilder sb = new StringBuilder();
        // Picker ranges start at 0, so both parts are appended even when zero, and counts of 0 and
        // 1 take the singular unit string because only values above 1 choose the plural.
        if (hours >= 0) {
            sb.append(hours).append(hours > 1 ? context.getString(R.string.hrs) : context.getString(R.string.hr)).append(" ");
        }
        if (minutes >= 0) {
            sb.append(minutes).append(minutes > 1 ? context.getString(R.string.minutes) : context.getString(R.string.minute)).append(" ");
        }
        String selected = sb.toString();
        if (isValidTime(hoursPicker.getValue(), minutesPicker.getValue())) {
            target.setText(selected);
            if (durationListener != null) {
                durationListener.onTimeSelected(selected, "" + (hoursPicker.getValue() * 60 + minutesPicker.getValue()));
            }
            dialog.dismiss();
        } else {
            showToast(context, context.getString(R.string.zero_minutes_limit_warning));
        }
    }

    /**
     * The target shows the flexible-time text while the listener receives the no-limit text with
     * empty from and to values, so the two strings differ.
     */
    private static void applyNoLimitRange(Context context, TextView target, RangeListener rangeListener, Dialog dialog, View view) {
        String selected = context.getString(R.string.no_limit);
        target.setText(context.getString(R.string.flexible_time));
        if (rangeListener != null) {
            rangeListener.onRangeSelected(selected, "", "");
        }
        dialog.dismiss();
    }

    private static void applyTimeRange(NumberPicker startHourPicker, NumberPicker startMinutePicker, NumberPicker endHourPicker, NumberPicker endMinutePicker,
                                       TextView target, RangeListener rangeListener, Context context, Dialog dialog, View view) {
        String selected;
        // Each field is padded to two digits, so picks of 7, 0, 23 and 0 give "07:00 - 23:00".
        selected = String.format("%02d:%02d - %02d:%02d",
                startHourPicker.getValue(),
                startMinutePicker.getValue(),
                endHourPicker.getValue(),
                endMinutePicker.getValue());
        if (isMinimumSpan(startHourPicker.getValue(), startMinutePicker.getValue(), endHourPicker.getValue(), endMinutePicker.getValue())) {
            target.setText(selected);
            if (rangeListener != null) {
                rangeListener.onRangeSelected(selected,
                        context.getString(R.string.time_format_3, startHourPicker.getValue(), startMinutePicker.getValue()),
                        context.getString(R.string.time_format_3, endHourPicker.getValue(), endMinutePicker.getValue()));
            }
            dialog.dismiss();
        } else {
            showToast(context, context.getString(R.string.zero_minutes_limit_warning_2));
        }
    }

    /**
     * The displayed-value array needs one entry per step, max - min + 1, so a range of 0 to 23
     * yields 24 labels "00" through "23" that replace the raw numbers on the wheel.
     */
    private static void setupPicker(NumberPicker picker, int min, int max, int currentValue) {
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(currentValue);
        picker.setWrapSelectorWheel(true);
        int size = max - min;
        String[] values = new String[size + 1];
        for (int i = 0; i < values.length; i++) {
            values[i] = String.format("%02d", min + i);
        }
        picker.setDisplayedValues(values);
    }

    public static void showDurationDialog(Context context, TextView target, DurationListener durationListener) {
        // Returns without showing anything when context or target is missing, since both are
        // needed for the strings and the result text.
        if (context == null || target == null) {
            return;
        }
        Dialog dialog = new Dialog(context, R.style.bottomSheetDialogTheme);
        dialog.setContentView(R.layout.duration_picker_dialog);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setWindowAnimations(R.style.DialogAnimation);
        }
        NumberPicker hoursPicker = dialog.findViewById(R.id.hours_picker);
        NumberPicker minutesPicker = dialog.findViewById(R.id.minutes_picker);
        TextView hoursLabel = dialog.findViewById(R.id.hours_label);
        TextView minutesLabel = dialog.findViewById(R.id.minutes_label);
        // Opens at 7 hours 15 minutes; the label listeners below react only to scrolling, so the
        // unit labels start as the layout defines them.
        setupPicker(hoursPicker, 0, 23, 7);
        setupPicker(minutesPicker, 0, 59, 15);

        hoursPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                hoursLabel.setText(newVal > 1 ? context.getString(R.string.hrs) : context.getString(R.string.hr)));

        minutesPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                minutesLabel.setText(newVal > 1 ? context.getString(R.string.minutes) : context.getString(R.string.minute)));
        // The no-limit button is held in btnCancel, and pressing it reports NO_LIMIT through
        // applyNoLimit instead of just closing the dialog.
        Button btnCancel = dialog.findViewById(R.id.btn_no_limit);
        Button btnApply = dialog.findViewById(R.id.btn_apply);
        btnCancel.setOnClickListener(v -> applyNoLimit(context, target, durationListener, dialog, v));
        btnApply.setOnClickListener(v -> applyDuration(hoursPicker, minutesPicker, context, target, durationListener, dialog, v));
        dialog.show();
    }

    public static void showTimeRangeDialog(Context context, TextView target, RangeListener rangeListener) {
        if (context != null && target != null) {
            Dialog dialog = new Dialog(context, R.style.bottomSheetDialogTheme);
            dialog.setContentView(R.layout.schedule_picker_dialog);
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(layoutParams);
                window.setWindowAnimations(R.style.DialogAnimation);
            }
            // The start pickers reuse the hours_picker and minutes_picker ids, here looked up in
            // schedule_picker_dialog.
            NumberPicker startHourPicker = dialog.findViewById(R.id.hours_picker);
            NumberPicker startMinutePicker = dialog.findViewById(R.id.minutes_picker);
            NumberPicker endHourPicker = dialog.findViewById(R.id.schedule_end_hours_picker);
            NumberPicker endMinutePicker = dialog.findViewById(R.id.schedule_end_minutes_picker);
            // The range opens as 07:00 to 23:00, a 960-minute span that passes the 15-minute check
            // unchanged.
            setupPicker(startHourPicker, 0, 23, 7);
            setupPicker(startMinutePicker, 0, 59, 0);
            setupPicker(endHourPicker, 0, 23, 23);
            setupPicker(endMinutePicker, 0, 59, 0);
            Button btnCancel = dialog.findViewById(R.id.btn_cancel);
            Button btnApply = dialog.findViewById(R.id.btn_apply);
            // The cancel button commits the flexible, unlimited range and overwrites the target
            // text.
            btnCancel.setOnClickListener(v -> applyNoLimitRange(context, target, rangeListener, dialog, v));
            btnApply.setOnClickListener(v -> applyTimeRange(startHourPicker, startMinutePicker, endHourPicker, endMinutePicker, target, rangeListener, context, dialog, v));
            dialog.show();
        }
    }

    private static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Receives the padded display string plus from and to strings built with the time_format_3
     * resource, or the no-limit text with two empty strings.
     */
    public interface RangeListener {
        void onRangeSelected(String selected, String from, String to);
    }

    /**
     * Receives the display label and the total minutes as a decimal string, or "NO_LIMIT" and an
     * empty string.
     */
    public interface DurationListener {
        void onTimeSelected(String duration, String minutes);
    }

}
