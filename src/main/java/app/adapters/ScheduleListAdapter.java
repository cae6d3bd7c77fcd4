/*
 * Lists a fragment's time slots from a UITimeSlots, each row showing the label, the time and day
 * text, a checkbox and a delete button. The checkbox is checked when the slot matches one of the
 * selected slots, and its changes go to the fragment as a ScheduleToggleListener. A delete tap on
 * a checked row only shows a toast. Otherwise confirmDelete asks six feature checks in turn
 * whether any kid phone still uses the slot, and stops with a toast naming the phones at the first
 * that does. Only when none does is the fragment's ScheduleDeleteListener called. The fragment
 * must implement both interfaces, or the cast fails with a ClassCastException.
 */
package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.fragment.TimeSchedulesFragment;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.util.SafeDrivingManager;
import com.teldelin.parentapp.util.TimeLimitManager;
import com.teldelin.parentapp.util.TimeSlotUtils;
import com.teldelin.parentapp.util.TrackLocationHelper;
import com.teldelin.parentapp.vo.TimeSlots;
import com.teldelin.parentapp.vo.UITimeSlots;

import java.util.List;

public class ScheduleListAdapter extends BaseAdapter {

    /**
     * Called only from confirmDelete, after every usage check has found no phone using the slot.
     */
    public interface ScheduleDeleteListener {
        void onClickDeleteScheduleInSchedulesAdapter(TimeSlots schedule);
    }

    /**
     * Receives the slot stored in the checkbox's tag and the checkbox's new state.
     */
    public interface ScheduleToggleListener {
        void onScheduleEnableDisableInSchedulesAdapter(TimeSlots schedule, boolean isChecked);
    }

    /**
     * Gives the activity used for inflating rows, toasts and the usage checks, and is cast to both
     * listener interfaces.
     */
    private TimeSchedulesFragment fragment;

    /**
     * Both lists are taken from uiTimeSlots only when it and the list are non-null; a null
     * allTimeSlots makes getCount return 0.
     */
    private List allTimeSlots;
    private List selectedTimeSlots;
    private UITimeSlots uiTimeSlots;

    private ScheduleToggleListener toggleListener;
    private ScheduleDeleteListener deleteListener;

    public ScheduleListAdapter(TimeSchedulesFragment fragment, UITimeSlots uiTimeSlots) {
        this.fragment = fragment;
        this.uiTimeSlots = uiTimeSlots;
        if (this.uiTimeSlots != null) {
            if (uiTimeSlots.getAllTimeSlots() != null) {
                this.allTimeSlots = uiTimeSlots.getAllTimeSlots();
            }
            if (uiTimeSlots.getSelectedTimeSlots() != null) {
                selectedTimeSlots = uiTimeSlots.getSelectedTimeSlots();
            }
        }
    }

    /**
     * Returns two lines, the formatted time then the day description; the activity stays null when
     * the fragment is detached and is passed on as null.
     */
    private String describeSlot(TimeSlots slot) {
        FragmentActivity activity = null;
        String text = "";
        if (fragment != null && fragment.getActivity() != null) {
            activity = fragment.getActivity();
        }
        text += TimeSlotUtils.formatTimeSlot(slot) + "\n";
        text += TimeSlotUtils.getDaysDescription(activity, slot.getMultiplePattern());
        return text;
    }

    /**
     * True when some selected slot has the same formatted time and, ignoring case, the same
     * non-null day pattern and label, or both labels null. For example, "homework" matches a
     * selected "Homework" with the same time and pattern, but a null label never matches a
     * non-null one. A null day pattern on either side never matches, and a null or empty selection
     * gives false.
     */
    private boolean isDuplicate(TimeSlots ts) {
        boolean isDuplicate = false;
        String formattedTimeSelected;
        String formattedTimeList;
        if (selectedTimeSlots != null && selectedTimeSlots.size() > 0) {
            for (TimeSlots timeSelected : (List<TimeSlots>) selectedTimeSlots) {
                formattedTimeSelected = TimeSlotUtils.formatTimeSlot(ts);
                formattedTimeList = TimeSlotUtils.formatTimeSlot(timeSelected);
                if (formattedTimeList != null && formattedTimeSelected != null) {
                    if (formattedTimeList.equalsIgnoreCase(formattedTimeSelected)) {
                        if (timeSelected.getMultiplePattern() != null && ts.getMultiplePattern() != null && timeSelected.getMultiplePattern().equalsIgnoreCase(ts.getMultiplePattern())) {
                            if (timeSelected.getLabel() != null && ts.getLabel() != null) {
                                if (timeSelected.getLabel().equalsIgnoreCase(ts.getLabel()))
                                    isDuplicate = true;
                            } else if (timeSelected.getLabel() == null && ts.getLabel() == null) {
                                isDuplicate = true;
                            }

                        }
                    }
                }

            }
            return isDuplicate;
        }
        return false;
    }

    /**
     * Reads the slot from the button's tag, which getView sets on every bind, so a recycled
     * checkbox reports the slot it currently shows.
     */
    private void notifyToggled(CompoundButton buttonView, boolean isChecked) {
        TimeSlots ts = (TimeSlots) buttonView.getTag();
        try {
            toggleListener = (ScheduleToggleListener) fragment;
            toggleListener.onScheduleEnableDisableInSchedulesAdapter(ts, isChecked);
        } catch (ClassCastException ex) {
            // Rethrown with a message naming the interface the fragment lacks.
            throw new ClassCastException("Must implement OnScheduleEnableDisableInSchedulesAdapter");
        }
    }

    /**
     * Runs the checks in a fixed order: location tracking, time limits, safe driving, app control,
     * app groups, then the iOS schedule. The first check that returns phones shows its toast and
     * returns, so at most one reason is shown per tap.
     */
    private void confirmDelete(View v) {
        TimeSlots ts = (TimeSlots) v.getTag();

        TrackLocationHelper.getInstance().setActivity(fragment.getActivity());
        // The same kid phone id list is passed to every check below.
        List phoneIds = ParentAppHelper.getKidsPhoneIds(fragment.getActivity());

        List selectedPhones = null;
        selectedPhones = TrackLocationHelper.filterKidsByTimeSlot(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            // The toast joins the check's message resource with the returned phones as a
            // parenthesized list.
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_location) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        TimeLimitManager.getInstance().setActivity(fragment.getActivity());
        selectedPhones = TimeLimitManager.filterPhonesWithTimeLimitSlot(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_time_limits) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        SafeDrivingManager.getInstance().setActivity(fragment.getActivity());
        selectedPhones = SafeDrivingManager.filterMatchingPhones(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_safe_driving) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        selectedPhones = AppControlHelper.getPhonesWithTimeSlot(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_app_control) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        // App control is checked twice, for slots set on the phones directly and for slots inside
        // app groups.
        selectedPhones = AppControlHelper.getPhonesWithTimeSlotInGroups(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_app_groups) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        selectedPhones = TimeLimitManager.filterPhonesWithIosAppSlot(fragment.getActivity(), ts, phoneIds);
        if (!selectedPhones.isEmpty()) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getString(R.string.time_slot_used_ios_schedule) + ParentAppHelper.joinAsParenthesizedList(selectedPhones), Toast.LENGTH_SHORT).show();
            return;
        }

        // Reached only when all six checks returned empty lists.
        try {
            deleteListener = (ScheduleDeleteListener) fragment;
            deleteListener.onClickDeleteScheduleInSchedulesAdapter(ts);
        } catch (ClassCastException ex) {
            throw new ClassCastException("Must implement OnClickInSchedulesAdapter");
        }
    }

    @Override
    public int getCount() {
        if (allTimeSlots != null) {
            return allTimeSlots.size();
        } else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        // No null check, since the list view asks only for positions below getCount, which is 0
        // when the list is null.
        return allTimeSlots.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ScheduleViewHolder holder;

        // The fragment must be attached here, since getActivity() is used without a null check.
        LayoutInflater inflater = (LayoutInflater) fragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        TimeSlots ts = (TimeSlots) this.getItem(position);

        if (convertView == null) {
            view = inflater.inflate(R.layout.row_schedule_list, null);
            holder = new ScheduleViewHolder();
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.subtitle = (TextView) view.findViewById(R.id.subtitle);
            holder.checkBox = (CheckBox) view.findViewById(R.id.duplicate_check_box);
            // Set once per inflated row; it reads the slot from the tag, so it stays right after
            // the row is recycled.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    notifyToggled(buttonView, isChecked);
                }
            });
            // Final copy so the click listener can read this row's checkbox when it fires later.
            final ScheduleViewHolder clickedHolder = holder;
            holder.deleteButton = (ImageButton) view.findViewById(R.id.schedule_delete_button);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked row, one matching a selected slot, cannot be deleted; the toast
                    // shows instead of the checks.
                    if (clickedHolder.checkBox != null && clickedHolder.checkBox.isChecked())
                        Toast.makeText(fragment.getActivity(), R.string.time_slot_row_checked, Toast.LENGTH_SHORT).show();

                    else
                        confirmDelete(v);
                }
            });
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ScheduleViewHolder) convertView.getTag();
        }

        if (ts.getLabel() != null) {
            holder.title.setText(ts.getLabel());
        } else {
            holder.title.setText(R.string.unnamed_item);
        }
        holder.subtitle.setText(describeSlot(ts));
        // Tags are set before setChecked, because a change of checked state runs the listener
        // above, which reads the slot from the tag.
        holder.deleteButton.setTag(ts);
        holder.checkBox.setTag(ts);
        holder.checkBox.setChecked(isDuplicate(ts));
        return view;
    }


    private static class ScheduleViewHolder {

        TextView title;
        TextView subtitle;
        CheckBox checkBox;
        ImageButton deleteButton;
    }
}
