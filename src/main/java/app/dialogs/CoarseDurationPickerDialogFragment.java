/*
 * Coarse variant of the duration picker. The hour list holds a none entry plus 0 to 23, and the
 * minute list holds a none entry plus 0 to 55 in steps of 5. Here 0 minutes stands for no
 * duration, in place of the base class's negative codes. bindEvent fills both spinners, links
 * their selections so that none is chosen on both or on neither, and restores the duration from
 * the "mins" argument. getSelectedMinutes turns the two labels back into a total.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.teldelin.parentapp.R;

import app.adapters.DurationAdapter;

public class CoarseDurationPickerDialogFragment extends DurationPickerDialogFragment {



    /**
     * The title is stored empty, so bindEvent leaves the layout's own title text in place.
     */
    public static CoarseDurationPickerDialogFragment newInstance( int currentMinutes) {
        CoarseDurationPickerDialogFragment pickerDialogFragment = new CoarseDurationPickerDialogFragment();

        Bundle b = new Bundle();
        b.putString("title", "");
        b.putInt("mins", currentMinutes);
        pickerDialogFragment.setArguments(b);
        return pickerDialogFragment;
    }

    @Override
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

    @Override
    public String[] getHourOptions() {

        // Index 0 holds the none label and index i+1 holds i, so position 1 is "0" hours and
        // position 24 is "23".
        String[] hoursData = new String[25];
        hoursData[0] = getActivity().getString(R.string.duration_picker_none);
        for (int i = 0; i < 24; i++) {
            hoursData[i + 1] = "" + i;
        }
        return hoursData;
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

                if (position == 0)
                {
                    minutesSpinner.setSelection(0);
                }
                else
                {
                    if (minutesSpinner.getSelectedItemPosition() == 0)
                        minutesSpinner.setSelection(1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                if (position==0)
                    hoursSpinner.setSelection(0);
                else
                {
                    if (hoursSpinner.getSelectedItemPosition()==0)
                        hoursSpinner.setSelection(1);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // A stored -1 leaves both spinners at their default position.
        if (getArguments() != null && getArguments().containsKey("mins")) {
            int mins = getArguments().getInt("mins", -1);
            if (mins!=-1)
                setDuration(mins);
        }

        if (getArguments() != null && getArguments().containsKey("title")) {
            String title = getArguments().getString("title", null);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }

        // Choosing none for hours clears minutes, and choosing any hour while minutes show none
        // moves minutes to "0". Choosing "0" hours (position 1) while minutes are at "0" (position
        // 1) moves minutes to "5", so 0:00 is not left selected.
        hoursSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0) {
                    minutesSpinner.setSelection(0);
                } else if (position == 1 && minutesSpinner.getSelectedItemPosition() == 1)
                    minutesSpinner.setSelection(2);
                else {
                    if (minutesSpinner.getSelectedItemPosition() == 0)
                        minutesSpinner.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The same rules apply from the minutes side; choosing "0" minutes while hours are "0"
        // moves minutes on to "5".
        minutesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if (position == 0)
                    hoursSpinner.setSelection(0);
                else if (hoursSpinner.getSelectedItemPosition() == 1 && position == 1)
                    minutesSpinner.setSelection(2);
                else {
                    if (hoursSpinner.getSelectedItemPosition() == 0)
                        hoursSpinner.setSelection(1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    @Override
    public String[] getMinuteOptions() {
        // Position 0 is the none label, and positions 1 to 12 hold 0 to 55 in steps of 5.
        return new String[]{getActivity().getString(R.string.duration_picker_none), "0","5", "10", "15", "20", "25","30","35","40","45","50","55"};
    }

    @Override
    protected int getSelectedMinutes() {
        int selectedMin =0;

        // Both spinners at none yield 0. Otherwise each spinner past none adds its label, for
        // example hours "2" (position 3) and minutes "15" (position 4) give 120 + 15 = 135.
        if (hoursSpinner.getSelectedItemPosition() ==0 && minutesSpinner.getSelectedItemPosition() == 0)
        {
            selectedMin = 0;
        }
        else {
            int minMin = minutesSpinner.getSelectedItemPosition() >= 1 ? Integer.valueOf(minutesSpinner.getSelectedItem().toString()) : 0;
            int minHr = hoursSpinner.getSelectedItemPosition() >= 1 ? 60 * Integer.valueOf(hoursSpinner.getSelectedItem().toString()) : 0;

            selectedMin = minMin + minHr;
        }

        return selectedMin;
    }

    @Override
    protected void setDuration(int min) {
        // Any nonzero value is split and located by label, for example 90 becomes 1 h 30 min,
        // which is hour index 2 and minute index 7.
        if (min == 0) {
            hoursSpinner.setSelection(0);
            minutesSpinner.setSelection(0);
        } else {
            int[] hrsMin = toHoursAndMinutes(min);
            hoursSpinner.setSelection(indexOf(hrsMin[0], true));
            minutesSpinner.setSelection(indexOf(hrsMin[1], false));
        }
    }

    @Override
    public int getLayout() {
        return R.layout.view_coarse_duration;
    }

}
