package com.teldelin.parentapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.List;

/**
 * Card row for one app group. setAppControlAppGroup must run before the row is shown, since
 * setCorrectUI reads appGroup and fails on null.
 */
public class AppControl3GroupSelectRowCheckable extends LinearLayout implements Checkable {

    // Reference attributes
    private boolean checked;
    private View rootView;
    private CardView cardView;
    private Context context;

    // Internal view attributes
    private TextView nameView;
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
        // Inflates with attachToRoot true, so the layout becomes this row's children and the
        // findViewById calls below search them.
        rootView = inflater.inflate(2131492923, this, true);
        cardView = findViewById(2131296721);

        // Initialize internal attributes
        nameView = findViewById(2131296970);
        slotHeaderView = findViewById(2131296815);
        weekdayLimitView = findViewById(2131298003);
        weekendLimitView = findViewById(2131298004);
        limitHeaderView = findViewById(2131297765);
        slotsView = findViewById(2131296972);

        this.context = context;
    }

    /**
     * buildSlotSummary - builds string summary of slots (at most three labels)
     */
    private String buildSlotSummary(AppControlAppGroup appGroup) {
        // Example: slots labelled A, null, C, D give "A", the default name, "C ..." on three
        // lines, and D is not shown. With two slots the text ends in a trailing newline.
        StringBuilder sb = new StringBuilder();

        List<TimeSlots> timeSlots = appGroup.getTimeSlots();
        // A null list and an empty list both produce the single fallback string.
        if (timeSlots != null) {
            if (timeSlots.size() > 0) {
                int counter = 1;
                for(TimeSlots slot : timeSlots) {
                    // Only the first three slots are printed. The loop still walks the remaining
                    // slots without output, and " ..." follows the third even when there are
                    // exactly three.
                    if (counter < 4) {
                        if (slot.getLabel() != null) {
                            sb.append(slot.getLabel());
                        } else {
                            // A slot without a label uses the same default string as a group
                            // without a name.
                            sb.append(context.getString(2131887338));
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
                sb.append(context.getString(2131887323));
            }
        } else {
            sb.append(context.getString(2131887323));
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
        // All views come from the constructor, so this may be called before setAppControlAppGroup.
        this.checked = checked;
        if (isChecked()) {
            // Highlighted Background
            cardView.setCardBackgroundColor(context.getResources().getColor(2131099806));
            nameView.setTextColor(context.getResources().getColor(2131100563));
            slotHeaderView.setTextColor(context.getResources().getColor(2131100563));
            weekdayLimitView.setTextColor(context.getResources().getColor(2131100563));
            weekendLimitView.setTextColor(context.getResources().getColor(2131100563));
            limitHeaderView.setTextColor(context.getResources().getColor(2131100563));
            slotsView.setTextColor(context.getResources().getColor(2131100563));
        } else {
            // Regular Background
            rootView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            cardView.setCardBackgroundColor(context.getResources().getColor(2131100563));
            nameView.setTextColor(context.getResources().getColor(2131099650));
            slotHeaderView.setTextColor(context.getResources().getColor(2131099651));
            weekdayLimitView.setTextColor(context.getResources().getColor(2131099651));
            weekendLimitView.setTextColor(context.getResources().getColor(2131099651));
            limitHeaderView.setTextColor(context.getResources().getColor(2131099651));
            slotsView.setTextColor(context.getResources().getColor(2131099651));
        }
    }

    /**
     * Rebuilds every text from appGroup. Call it again after changing the group, because nothing
     * else refreshes the row.
     */
    public void setCorrectUI() {

        // Get the limits strings array
        String[] entries = context.getResources().getStringArray(2130903051);

        // Set name and header
        if (appGroup.getName() != null) {
            nameView.setText(appGroup.getName());
        } else {
            nameView.setText(context.getResources().getString(2131887338));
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
        // Flips only the flag. Colours change only through setChecked.
        checked = !checked;
    }
}
