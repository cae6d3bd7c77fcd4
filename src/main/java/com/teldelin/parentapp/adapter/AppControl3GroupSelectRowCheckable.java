/*
 * Selectable card row that shows one app group's name, its weekday and weekend limit texts, and a
 * summary of up to three time slot labels. The constructor inflates row_app_group_select into this
 * layout and caches every child text view, so setChecked can repaint at any time after
 * construction. setAppControlAppGroup stores the group and fills the texts through setCorrectUI.
 * Checking recolors the card green with white_grey text, unchecking restores a white_grey card
 * with font colors, and toggle flips only the flag.
 */
package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.List;

public class AppControl3GroupSelectRowCheckable extends LinearLayout implements Checkable {

    // Reference attributes
    private boolean checked;
    /**
     * With attachToRoot true, inflate returns this layout itself, so rootView is the row and its
     * background covers the whole row.
     */
    private View rootView;
    private CardView cardView;
    /**
     * Resolves strings, the limit text array and colors.
     */
    private Context context;

    // Internal view attributes
    private TextView nameView;
    /**
     * This class only recolors slotHeaderView and limitHeaderView in setChecked and never sets
     * their text.
     */
    private TextView slotHeaderView;
    private TextView weekdayLimitView;
    private TextView weekendLimitView;
    private TextView limitHeaderView;
    private TextView slotsView;

    // App group attributes
    private AppControlAppGroup appGroup;

    public AppControl3GroupSelectRowCheckable(Context context) {
        super(context);

        // Initialize view from layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.row_app_group_select, this, true);
        cardView = findViewById(R.id.group_select_card);

        // Initialize internal attributes
        nameView = findViewById(R.id.group_select_name);
        slotHeaderView = findViewById(R.id.group_select_slot_header);
        weekdayLimitView = findViewById(R.id.group_select_weekday_limit);
        weekendLimitView = findViewById(R.id.group_select_weekend_limit);
        limitHeaderView = findViewById(R.id.group_select_limit_header);
        slotsView = findViewById(R.id.group_select_slots);

        this.context = context;
    }

    /**
     * buildSlotSummary - builds string summary of slots (at most three labels)
     */
    private String buildSlotSummary(AppControlAppGroup appGroup) {
        StringBuilder sb = new StringBuilder();

        List<TimeSlots> timeSlots = appGroup.getTimeSlots();
        // A null list and an empty list both produce the no-time-slots text.
        if (timeSlots != null) {
            if (timeSlots.size() > 0) {
                // counter numbers the labels 1 to 3. The first two end with a newline and the
                // third with " ...", and later slots are skipped because counter stops at 4.
                // Example: slots A, null, C, D give "A\n", then the unnamed text, then "\nC ..."
                // and D is dropped. Slots A, B give "A\nB\n", keeping a trailing newline. Exactly
                // three slots still end with " ...".
                int counter = 1;
                for(TimeSlots slot : timeSlots) {
                    if (counter < 4) {
                        if (slot.getLabel() != null) {
                            sb.append(slot.getLabel());
                        } else {
                            sb.append(context.getString(R.string.unnamed_item));
                        }

                        if (counter == 3) {
                            sb.append(" ...");
                        } else {
                            sb.append("\n");
                        }
                        counter++;
                    }
                }
            } else {
                sb.append(context.getString(R.string.app_group_no_time_slots));
            }
        } else {
            sb.append(context.getString(R.string.app_group_no_time_slots));
        }

        return sb.toString();
    }

    /**
     * isChecked() - Checkable methods, override to return checked
     * @return boolean (checked)
     */
    @Override
    public boolean isChecked() {
        return checked;
    }

    /**
     * setAppControlAppGroup - used to set the internal object for processing
     */
    public void setAppControlAppGroup(AppControlAppGroup appGroup) {

        // Set internal
        this.appGroup = appGroup;

        // Build and set rest of UI
        setCorrectUI();

    }

    /**
     * setChecked - overridden with additional logic to handle state
     */
    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // The checked state paints the card green and every text view white_grey. The unchecked
        // state also clears the row background to transparent before restoring the white_grey card
        // and FontColor/FontColorGrey text.
        if (isChecked()) {
            // Highlighted Background
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.green));
            nameView.setTextColor(context.getResources().getColor(R.color.white_grey));
            slotHeaderView.setTextColor(context.getResources().getColor(R.color.white_grey));
            weekdayLimitView.setTextColor(context.getResources().getColor(R.color.white_grey));
            weekendLimitView.setTextColor(context.getResources().getColor(R.color.white_grey));
            limitHeaderView.setTextColor(context.getResources().getColor(R.color.white_grey));
            slotsView.setTextColor(context.getResources().getColor(R.color.white_grey));
        } else {
            // Regular Background
            rootView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white_grey));
            nameView.setTextColor(context.getResources().getColor(R.color.FontColor));
            slotHeaderView.setTextColor(context.getResources().getColor(R.color.FontColorGrey));
            weekdayLimitView.setTextColor(context.getResources().getColor(R.color.FontColorGrey));
            weekendLimitView.setTextColor(context.getResources().getColor(R.color.FontColorGrey));
            limitHeaderView.setTextColor(context.getResources().getColor(R.color.FontColorGrey));
            slotsView.setTextColor(context.getResources().getColor(R.color.FontColorGrey));
        }
    }

    /**
     * Requires appGroup to be set, as setAppControlAppGroup does before calling it; a null name
     * falls back to the unnamed item text. The daily_limit_texts array is handed to
     * AppControlHelper with each usage limit: the weekday limit through getAllowedTimeText and the
     * weekend limit through getBlockedTimeText.
     */
    public void setCorrectUI() {

        // Get the limits strings array
        String[] entries = context.getResources().getStringArray(R.array.daily_limit_texts);

        // Set name and header
        if (appGroup.getName() != null) {
            nameView.setText(appGroup.getName());
        } else {
            nameView.setText(context.getResources().getString(R.string.unnamed_item));
        }

        // Set values correctly
        weekdayLimitView.setText(AppControlHelper.getAllowedTimeText(context, entries, appGroup.getWeekDayUsageLimit()));
        weekendLimitView.setText(AppControlHelper.getBlockedTimeText(context, entries, appGroup.getWeekEndUsageLimit()));

        slotsView.setText(buildSlotSummary(appGroup));
    }

    /**
     * toggle() - Checkable methods, override to toggle the check
     */
    @Override
    public void toggle() {
        // Flips only the flag; colors change only when setChecked runs.
        checked = !checked;
    }
}
