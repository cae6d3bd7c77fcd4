/*
 * Shows a list of TimeSlots, each row with the label, the time and day text, an enable switch and
 * a delete button. User actions go out as local broadcasts instead of callbacks:
 * BR_SCHEDULE_DELETED carries the slot and its index, and BR_SCHEDULE_MODIFIED carries the checked
 * state and the index. The row layout depends on the slot's system value, and the status drives
 * both the switch and the text colours, with a null or 1 status shown as enabled. A touch flag
 * shared by all rows keeps the switch changes made while binding from being broadcast.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.List;

public class TimeSlotsAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * Raw list of TimeSlots; broadcast indexes come from indexOf, which returns the first equal
     * element, or -1 when the slot is no longer in the list.
     */
    private List timeSlots;
    /**
     * Set only by a touch on a switch and cleared once a broadcast goes out or the touch is
     * cancelled, so the setChecked calls made while binding rows never send BR_SCHEDULE_MODIFIED.
     */
    private boolean pendingToggle = false;

    public TimeSlotsAdapter2(Context context, List timeSlots) {
        this.context = context;
        this.timeSlots = timeSlots;
    }

    /**
     * Builds the same two-line text as the schedule list: formatted time, a newline, then the day
     * description from this context.
     */
    private String describeSlot(TimeSlots slot) {
        String text = "";

        text += TimeSlotUtils.formatTimeSlot(slot) + "\n";
        text += TimeSlotUtils.getDaysDescription(context, slot.getMultiplePattern());
        return text;
    }

    /**
     * Sends whenever a delete button is clicked, using the slot set on the button's tag during the
     * last bind.
     */
    private void
            sendDeleteBroadcast(View v) {
        TimeSlots ts = (TimeSlots) v.getTag();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent();
        intent.setAction("BR_SCHEDULE_DELETED");
        intent.putExtra("timeSlot", ts);
        intent.putExtra("timeSlotIndex", timeSlots.indexOf(ts));
        broadcastManager.sendBroadcast(intent);

    }

    /**
     * Any checked change made without a pending touch, such as setChecked during binding, is
     * dropped. After one send the flag is cleared, so a later programmatic change is not sent.
     */
    private void sendModifiedBroadcast(CompoundButton buttonView, boolean isChecked) {
        TimeSlots ts = (TimeSlots) buttonView.getTag();
        if (pendingToggle) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
            Intent intent = new Intent();
            intent.setAction("BR_SCHEDULE_MODIFIED");
            intent.putExtra("checked", isChecked);
            intent.putExtra("timeSlotIndex", timeSlots.indexOf(ts));
            broadcastManager.sendBroadcast(intent);
            pendingToggle = false;
        }
    }

    @Override
    public int getCount() {
        if (timeSlots != null) {
            return timeSlots.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return timeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Three row types, matching the values 0 to 2 that getItemViewType returns, so the list view
     * hands back a recycled row of the same type.
     */
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Must return a value below getViewTypeCount (3). Type 1 is given only to slots with system 1
     * whose status is not 1, and type 2 to slots with system 1 whose status is 1 or null.
     * Everything else, including a null system, is type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (((TimeSlots) (timeSlots.get(position))).getSystem() == null) {
            return 0;
        } else if (((TimeSlots) (timeSlots.get(position))).getSystem() == 1) {
            if (((TimeSlots) (timeSlots.get(position))).getStatus() == null
                    || ((TimeSlots) (timeSlots.get(position))).getStatus() == 1) {
                return 2;
            } else {
                return 1;
            }
        } else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TimeSlotViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        TimeSlots timeSlot = (TimeSlots) this.getItem(position);

        // The layout depends only on system: both type 1 and type 2 use the header layout, and a
        // null or other system uses the plain row. For example, system 1 with status 0 is type 1
        // and gets the header layout.
        if (convertView == null) {
            if (((TimeSlots) (timeSlots.get(position))).getSystem() == null) {
                view = inflater.inflate(R.layout.row_time_slot, null);
            } else if (((TimeSlots) (timeSlots.get(position))).getSystem() == 1) {
                view = inflater.inflate(R.layout.row_time_slot_header, null);
            } else {
                view = inflater.inflate(R.layout.row_time_slot, null);
            }
            holder = new TimeSlotViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.enabledSwitch = (SwitchMaterial) view.findViewById(R.id.enabled);
            holder.enabledSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    sendModifiedBroadcast(buttonView, isChecked);
                }
            });
            holder.enabledSwitch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch action except cancel sets the flag, including down, move and up,
                    // and a cancel clears it. Returning false lets the switch still handle the
                    // touch and toggle.
                    pendingToggle = event.getActionMasked() != MotionEvent.ACTION_CANCEL;
                    return false;
                }
            });
            holder.deleteButton = (ImageButton) view.findViewById(R.id.delete);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDeleteBroadcast(v);
                }
            });
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TimeSlotViewHolder) convertView.getTag();
        }

        if (timeSlot.getLabel() != null) {
            holder.title.setText(timeSlot.getLabel());
        } else {
            holder.title.setText(R.string.unnamed_item);
        }
        holder.subtitle.setText(describeSlot(timeSlot));
        holder.enabledSwitch.setTag(timeSlot);
        holder.deleteButton.setTag(timeSlot);
        if (timeSlot.getStatus() == null) {
            //default is enabled when created
            holder.enabledSwitch.setChecked(true);
        } else {
            // Any status other than 1, such as 0, shows the switch off.
            holder.enabledSwitch.setChecked(timeSlot.getStatus() == 1);
        }

        // Colours are set on every bind because rows are recycled: the enabled colour for status 1
        // or null, the disabled colour for any other status.
        if (timeSlot.getStatus() != null) {
            if (timeSlot.getStatus() == 1) {
                holder.title.setTextColor(context.getResources().getColor(R.color.colorTimeLimitEnabledColor));
                holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTimeLimitEnabledColor));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.colorTimeLimitDisEnabledColor));
                holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTimeLimitDisEnabledColor));
            }
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.colorTimeLimitEnabledColor));
            holder.subtitle.setTextColor(context.getResources().getColor(R.color.colorTimeLimitEnabledColor));
        }
        // a11y
        int enabledText = holder.enabledSwitch.isChecked() ? R.string.time_slot_switch_on_desc :
                R.string.time_slot_switch_off_desc;
        // Uses isChecked after setChecked and the title just set, so the description speaks of the
        // current state and of the label or the unnamed placeholder.
        holder.enabledSwitch.setContentDescription(context.getString(enabledText, holder.title.getText()));
        holder.deleteButton.setContentDescription(context.getString(
                R.string.time_slot_delete_desc, holder.title.getText()));

        return view;
    }

    private static class TimeSlotViewHolder {

        TextView title;
        TextView subtitle;
        SwitchMaterial enabledSwitch;
        ImageButton deleteButton;

    }
}
