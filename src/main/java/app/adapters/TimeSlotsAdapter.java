/*
 * Shows time slots in a ListView, each row holding the slot's label and a line with its time range
 * and days. TimeSlotUtils does the formatting: formatTimeSlot for the range, and
 * getDaysDescription, given the activity and the slot's multiple pattern, for the days.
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

public class TimeSlotsAdapter extends BaseAdapter {

    private Activity activity;
    List items;
    private View rowView;

    public TimeSlotsAdapter(Activity activity,
            List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so no position is requested from getView in that case.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new row showing the slot's label, its time range and its days.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored; a null label is shown
        // as empty text.
        TimeSlots timeSlot = (TimeSlots) items.get(position);
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rowView = mInflater.inflate(R.layout.alert_item, null);
        TextView daysText = (TextView) rowView.findViewById(R.id.time_text);
        if (timeSlot.getLabel() != null) {
            daysText.setText(timeSlot.getLabel());
        } else {
            daysText.setText("");
        }
        TextView timeSlotsText = (TextView) rowView
                .findViewById(R.id.time_slots_text);
        // Concatenating with "" turns whatever formatTimeSlot returns into a String, and a null
        // result into the text "null".
        String timeText = "" + TimeSlotUtils.formatTimeSlot(timeSlot);
        timeSlotsText.setText(timeText + " "
                + TimeSlotUtils.getDaysDescription(activity, timeSlot.getMultiplePattern()));
        return rowView;
    }


}
