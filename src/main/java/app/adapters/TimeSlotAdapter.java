/*
 * Shows time slots as cards, each with the slot label, its time text and a description of the days
 * it applies to, the last two built by TimeSlotUtils. Cards are recycled through a view holder
 * kept in the view's tag. The rows come from the slots list passed in. The constructor also keeps
 * the group, the group's own time slot list and the editing fragment.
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
import com.teldelin.parentapp.fragment.appcontrol3.AppControl3GroupEditFragment;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.List;

public class TimeSlotAdapter extends BaseAdapter {
    private List slots;
    private Activity activity;
    private AppControlAppGroup group;
    private List groupTimeSlots;
    private AppControl3GroupEditFragment editFragment;

    public TimeSlotAdapter(Activity activity, AppControl3GroupEditFragment parent, AppControlAppGroup group, List slots) {
        this.activity =  activity;
        this.slots = slots;
        this.group = group;
        this.groupTimeSlots = group.getTimeSlots();
        editFragment = parent;
    }

    @Override
    public int getCount() {
        // A null slot list is treated as empty.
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
        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = convertView;
        TimeSlotViewHolder timeSlotViewHolder;
        // Each element of slots is cast to TimeSlots, so the list must hold only that type.
        TimeSlots mTimeSlot = (TimeSlots)slots.get(position);

        if (vi == null) {
            // inflate a new view and setup the view holder for future use
            vi = inflater.inflate(R.layout.card_layout_app_control_2_timeslot, null);

            timeSlotViewHolder = new TimeSlotViewHolder();
            timeSlotViewHolder.labelText = (TextView) vi.findViewById(R.id.time_slot_label_text);
            timeSlotViewHolder.timeText = (TextView) vi.findViewById(R.id.time_slot_time_text);
            timeSlotViewHolder.patternText = (TextView) vi.findViewById(R.id.time_slot_pattern_text);
            vi.setTag(timeSlotViewHolder);
        } else {
            // view already defined - retrieve view holder and avoid
            // findViewById calls
            timeSlotViewHolder = (TimeSlotViewHolder) vi.getTag();
        }

        // Both branches set text because label views are recycled; an unlabeled slot shows the
        // GroupName string instead of a previous row's label.
        if (mTimeSlot.getLabel() != null) {
            timeSlotViewHolder.labelText.setText(mTimeSlot.getLabel());
        } else timeSlotViewHolder.labelText.setText(R.string.GroupName);

        // Time text
        String displayTime = TimeSlotUtils.formatTimeSlotWithPattern(mTimeSlot, "h:mm a");
        // The "h:mm a" pattern is handed to TimeSlotUtils, and whatever it returns is lowercased
        // in full before display.
        timeSlotViewHolder.timeText.setText(displayTime.toLowerCase());

        // Days of week text
        timeSlotViewHolder.patternText.setText(TimeSlotUtils.getDaysDescription(activity, mTimeSlot.getMultiplePattern()));

        return vi;
    }

    private static class TimeSlotViewHolder {
        TextView labelText;
        TextView timeText;
        TextView patternText;
    }
}
