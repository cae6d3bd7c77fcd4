/*
 * Lists time slots in a compact form: the slot name, and beneath it the formatted time followed by
 * the days description. Each getView call inflates a new view, and a null slot list counts as
 * empty.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.List;

public class TimeSlotSummaryAdapter extends BaseAdapter {
    private List slots;
    private Activity activity;
    /**
     * Holds only the most recent row view and is overwritten on every getView call.
     */
    private View itemView;

    public TimeSlotSummaryAdapter(Activity activity, List slots) {
        this.activity =  activity;
        this.slots = slots;
    }

    @Override
    public int getCount() {
        if (slots != null)
            return slots.size();
        else return 0;
    }

    @Override
    public Object getItem(int location) {
        return slots.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimeSlots mTimeSlot = (TimeSlots)slots.get(position);

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.view_timeslot_name_summary, null);

        TextView labelText = (TextView) itemView.findViewById(R.id.timeslot_name_text);
        // There is no else branch, so an unlabeled slot keeps whatever text the inflated layout
        // provides.
        if (mTimeSlot.getLabel() != null) {
            labelText.setText(mTimeSlot.getLabel());
        }

        TextView patternText = (TextView) itemView.findViewById(R.id.timeslot_specific_text);
        StringBuilder text = new StringBuilder("");

        // Concatenate the time and the days of the slot
        // Time
        text.append(TimeSlotUtils.formatTimeSlot(mTimeSlot));
        // The single space joins the two parts into one line: the formatted time, a space, then
        // the days description.
        text.append(" ");

        text.append(TimeSlotUtils.getDaysDescription(activity, mTimeSlot.getMultiplePattern()));
        patternText.setText(text.toString());

        return itemView;
    }
}
