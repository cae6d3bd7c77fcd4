/*
 * Dialog that lets the user pick a duration from an hours spinner and a minutes spinner, and
 * reports the result in minutes to a DurationListener when OK is pressed. Both lists start with
 * two special entries: a select prompt at position 0 maps to the code -2, and an hour-suffix label
 * at position 1 maps to -1. setDuration and getSelectedMinutes translate between these codes, or a
 * minute count, and spinner positions. onCreateDialog inflates the layout and calls bindView
 * before bindEvent, because bindEvent uses the spinners that bindView finds.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.dialogs.ThreeButtonDialogFragment;
import com.teldelin.parentapp.util.DebugLog;


import app.adapters.DurationAdapter;

public class DurationPickerDialogFragment extends ThreeButtonDialogFragment {


    protected Spinner hoursSpinner;
    protected Spinner minutesSpinner;
    protected TextView titleView;

    protected DurationAdapter hoursAdapter;
    protected DurationAdapter minutesAdapter;
    /**
     * Set through setListener; the OK button skips notification while it is null.
     */
    DurationListener listener;

    /**
     * Both values go into the arguments bundle, which bindEvent reads back.
     */
    public static DurationPickerDialogFragment newInstance(String title, int currentMinutes) {
        DurationPickerDialogFragment pickerDialogFragment = new DurationPickerDialogFragment();

        Bundle b = new Bundle();
        b.putString("title", title);
        b.putInt("mins", currentMinutes);
        pickerDialogFragment.setArguments(b);
        return pickerDialogFragment;
    }


    /**
     * Compares String.valueOf(num) with each label, so only numeric entries can match; returns -1
     * if none does, for example 20 minutes.
     */
    public int indexOf(int num, boolean isHour) {
        String[] options;
        if (isHour) {
            options = getHourOptions();
        } else {
            options = getMinuteOptions();
        }

        for (int i = 0; i < options.length; i++) {
            if (String.valueOf(num).equals(options[i])) {
                return i;
            }
        }

        return -1;
    }

    public String[] getHourOptions() {
        // Positions 0 and 1 are the special entries, and positions 2 to 8 hold hours 0 to 6.
        return new String[]{getActivity().getString(R.string.lbl_select), getActivity().getString(R.string.suffix_hour), "0", "1", "2", "3", "4", "5", "6"};
    }

    @Override
    public void bindEvent() {

        //populate list
        hoursAdapter = new DurationAdapter(getActivity(), getHourOptions());
        minutesAdapter = new DurationAdapter(getActivity(), getMinuteOptions());
        this.hoursSpinner.setAdapter(hoursAdapter);

        this.minutesSpinner.setAdapter(minutesAdapter);

        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.info("onItemSelected HOURS: pos: %s", position);
                // A special entry picked on the hours spinner is picked on the minutes spinner as
                // well.
                if (position == 0) {
                    minutesSpinner.setSelection(0);
                } else if (position == 1) {
                    minutesSpinner.setSelection(1);
                } else {
                    if (hoursSpinner.getSelectedItemPosition() == 2) {
                        if (minutesSpinner.getSelectedItemPosition() <= 2) {
                            //hacking to never select 0 hour & 0 min
                            DebugLog.info("Hack to avoid 0:0 being selected, set to 0:30");
                            minutesSpinner.setSelection(4);
                        }
                    } else if (minutesSpinner.getSelectedItemPosition() < 2) {
                        minutesSpinner.setSelection(2);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                DebugLog.info("onItemSelected MINS: pos: %s", position);


                // A special entry picked on the minutes spinner is mirrored on the hours spinner.
                if (position == 0) {
                    hoursSpinner.setSelection(0);
                } else if (position == 1) {
                    hoursSpinner.setSelection(1);
                } else if (position == 2) {
                    if (hoursSpinner.getSelectedItemPosition() == 2) {
                        hoursSpinner.setSelection(1);
                    } else if (hoursSpinner.getSelectedItemPosition() < 3) {
                        hoursSpinner.setSelection(3);
                    }
                } else if (hoursSpinner.getSelectedItemPosition() < 2) {
                    hoursSpinner.setSelection(2);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without a "mins" argument, both spinners start on position 1, which is the -1 code.
        if (getArguments() != null && getArguments().containsKey("mins")) {
            setDuration(getArguments().getInt("mins", -1));
        } else {
            DebugLog.verbose("robin", "No mins argument !");
            setDuration(-1);
        }

        if (getArguments() != null && getArguments().containsKey("title")) {
            String title = getArguments().getString("title", null);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        } else {
            DebugLog.verbose("robin", "No title argument !");
        }
    }

    @Override
    public void bindView() {
        this.hoursSpinner = view.findViewById(R.id.dropHours);
        this.minutesSpinner = view.findViewById(R.id.dropMinutes);


        titleView = view.findViewById(R.id.txvTitle);

    }

    public int[] toHoursAndMinutes(int nomins) {
        // For example, 135 gives {2, 15}, with hours first.
        int min = nomins % 60;
        int hrs = nomins / 60;
        int[] hoursMinutes = new int[]{hrs, min};
        return hoursMinutes;
    }

    public String[] getMinuteOptions() {
        // Positions 2 to 5 hold 0, 15, 30 and 45 minutes.
        return new String[]{getActivity().getString(R.string.lbl_select), getActivity().getString(R.string.suffix_hour), "0", "15", "30", "45"};
    }

    protected int getSelectedMinutes() {
        int selectedMin;

        // The checks run in order, so a select prompt on either spinner yields -2 even if the
        // other shows a number. In normal mode, hours "1" (position 3) and minutes "30" (position
        // 4) give 60 + 30 = 90.
        if (hoursSpinner.getSelectedItemPosition() == 0 || minutesSpinner.getSelectedItemPosition() == 0) {
            selectedMin = -2; // not selected is 0
        } else if (hoursSpinner.getSelectedItemPosition() == 1 || minutesSpinner.getSelectedItemPosition() == 1) {
            selectedMin = -1; //unlimited is 1
        } else if (hoursSpinner.getSelectedItemPosition() == 2 && minutesSpinner.getSelectedItemPosition() == 2) {
            selectedMin = -1; // unlimited is also 0 hr 0 min
        } else // normal mode
        {
            int minMin = minutesSpinner.getSelectedItemPosition() > 1 ? Integer.valueOf(minutesSpinner.getSelectedItem().toString()) : 0;
            int minHr = hoursSpinner.getSelectedItemPosition() > 1 ? 60 * Integer.valueOf(hoursSpinner.getSelectedItem().toString()) : 0;

            selectedMin = minMin + minHr;
        }

        return selectedMin;
    }

    protected void setDuration(int min) {
        // Accepts the two codes directly. Other values are split and located by label, for example
        // 150 becomes hour index 4 ("2") and minute index 4 ("30").
        if (min == -2) {
            hoursSpinner.setSelection(0);
            minutesSpinner.setSelection(0);
        } else if (min == -1) {
            hoursSpinner.setSelection(1);
            minutesSpinner.setSelection(1);
        } else {
            int[] hrsMin = toHoursAndMinutes(min);
            hoursSpinner.setSelection(indexOf(hrsMin[0], true));
            minutesSpinner.setSelection(indexOf(hrsMin[1], false));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_duration;
    }

    public void setListener(DurationListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());

        view = getActivity().getLayoutInflater().inflate(getLayout(), null);
        builder.setView(view);


        bindView();
        bindEvent();

        builder.setPositiveButton(getActivity().getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    // The value passed is -2, -1 or a minute total, as computed by
                    // getSelectedMinutes.
                    listener.onCompleted(getSelectedMinutes());
                }
            }

        });
        // Cancel only closes the dialog; the listener is not called.
        builder.setNegativeButton(getActivity().getString(R.string.txt_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    /**
     * Receives the chosen value only when the user confirms with OK.
     */
    public interface DurationListener {
        public void onCompleted(int selectedDurationMin);
    }
}
