/*
 * Builds one card per app control group showing its name, weekday and weekend limit texts, how
 * many of the kid's apps belong to it, and a short time slot summary. At construction it loads the
 * kid's app inventory once through ParentAppHelper and tallies apps per group id into
 * appCountByGroup, which getView then reads. The adapter is its own click listener. The menu
 * button opens a popup menu, and taps on the name, app count, limit or schedule areas become
 * numbered steps. Both kinds of selection are passed, with the tapped group, to the
 * SelectionListener set by the caller.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.util.AppControlHelper;
import com.teldelin.parentapp.util.ParentAppHelper;
import com.teldelin.parentapp.vo.AppControlAppGroup;
import com.teldelin.parentapp.vo.KidsApplication;
import com.teldelin.parentapp.vo.RefreshAppControlResponse;
import com.teldelin.parentapp.vo.TimeSlots;

import java.util.HashMap;
import java.util.List;

public class AppControlGroupAdapter extends BaseAdapter implements View.OnClickListener {
    private List groups;
    private FragmentActivity activity;
    private String[] usageFormats;
    private Long kidId;
    private SelectionListener selectionListener;
    /**
     * Maps a group id to the number of apps whose control group id equals it; it is empty when no
     * inventory could be loaded.
     */
    private HashMap appCountByGroup;

    public AppControlGroupAdapter(FragmentActivity activity, List groups, String[] usageFormats, Long kidId) {
        this.activity = activity;
        this.groups = groups;
        this.usageFormats = usageFormats;
        this.kidId = kidId;

        // Counting happens only here, so later changes to the inventory do not reach the counts
        // held by this adapter instance.
        List apps = fetchAppInventories();
        if (apps != null) {
            countAppsByGroup(apps);
        } else appCountByGroup = new HashMap();
    }

    /**
     * Returns the kid's app inventory, or null if it is not available
     */
    private List fetchAppInventories() {
        AppControlHelper.getInstance().setActivity(activity);
        // A missing level anywhere in the chain (response, its data, or the inventory list) yields
        // null, which the constructor turns into an empty count map.
        RefreshAppControlResponse response = ParentAppHelper.loadAppControl(activity, kidId);
        if (response == null) return null;

        if (response.getData() == null) return null;

        List apps = response.getData().getAppInventories();
        if (apps == null) return null;

        return apps;
    }

    /**
     * Lists the labels of up to three time slots, one per line
     */
    private String summarizeTimeSlots(AppControlAppGroup group) {
        StringBuilder builder = new StringBuilder();

        List timeSlots = group.getTimeSlots();
        if (timeSlots != null) {
            if (timeSlots.size() > 0) {
                // count is 1-based and only the first three slots are written. Each slot is
                // followed by a newline except the third, which ends with " ...". For example,
                // five slots A to E give A, newline, B, newline, C ..., while two slots give A,
                // newline, B, newline, with the trailing newline kept.
                int count = 1;
                for (Object obj : timeSlots) { // For each Time slot defined in the Group
                    if (count < 4) // If the count reaches 3, this will be the last line
                    {
                        TimeSlots slot = (TimeSlots) obj;
                        // A slot with no label shows the GroupName string in its place.
                        if (slot.getLabel() != null) {
                            builder.append(slot.getLabel());
                        } else builder.append(activity.getResources().getString(R.string.GroupName));

                        if (count == 3) builder.append(" ...");
                        else builder.append("\n");

                        count++;
                    }
                }

            } else { // If no slots are defined, show the default text
                builder.append(activity.getString(R.string.app_control_timeslots_default));
            }
        } else { // If no slots are defined, show the default text
            builder.append(activity.getString(R.string.app_control_timeslots_default));
        }

        return builder.toString();
    }

    /**
     * Make a Map of group ID and their app count
     */
    private void countAppsByGroup(List apps)
    {
        // The map is created lazily and then cleared, so a repeated call replaces the earlier
        // counts instead of adding to them.
        if (appCountByGroup == null) appCountByGroup = new HashMap();
        appCountByGroup.clear();

        if (groups != null)
        {
            for (int inx=0;inx<groups.size();inx++)
            {
                AppControlAppGroup group = (AppControlAppGroup) groups.get(inx);
                String groupId = group.getId();

                int appCount=0;
                // Each group scans the whole app list, so the work grows with groups times apps;
                // apps with a null group id are never counted.
                for (Object obj : apps) {
                    KidsApplication app = (KidsApplication) obj;
                    if (app.getControlGroupId() != null && app.getControlGroupId().equals(groupId))
                        appCount++;
                }

                // Every group gets an entry, including 0 when no app matches.
                appCountByGroup.put(groupId, appCount);
            }
        }
    }

    /**
     * onSelected receives a popup menu choice. onSelectedByStep receives a step number from
     * onClick: 1 for the name, 2 for the app count, 3 for the limit area, 4 for the schedule area.
     */
    public interface SelectionListener {
        void onSelected(MenuItem menuItem, AppControlAppGroup group);
        void onSelectedByStep(int step, AppControlAppGroup group);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getCount() {
        // A null group list counts as empty.
        if (groups != null)
            return groups.size();
        else return 0;
    }

    @Override
    public Object getItem(int location) {
        return groups.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vi = convertView;
        GroupViewHolder groupViewHolder;
        AppControlAppGroup mAppGroup = (AppControlAppGroup)groups.get(position);

        if (vi == null) {
            // inflate a new view and setup the view holder for future use
            vi = inflater.inflate(R.layout.card_layout_app_control_2_group, null);

            groupViewHolder = new GroupViewHolder();
            groupViewHolder.cardView = (CardView) vi.findViewById(R.id.cardt);
            groupViewHolder.nameText = (TextView) vi.findViewById(R.id.group_name_text);
            groupViewHolder.weekdayText = (TextView) vi.findViewById(R.id.allowed_time_text);
            groupViewHolder.weekendText = (TextView) vi.findViewById(R.id.blocked_time_text);
            groupViewHolder.appCountText = (TextView) vi.findViewById(R.id.group_app_count_text);
            groupViewHolder.timeSlotsText = (TextView) vi.findViewById(R.id.allowed_time_span_text);
            groupViewHolder.menuButton = vi.findViewById(R.id.button1);
            groupViewHolder.limitLayout = (LinearLayout) vi.findViewById(R.id.case1);
            groupViewHolder.scheduleLayout = (LinearLayout) vi.findViewById(R.id.case2);
            vi.setTag(groupViewHolder);
        } else {
            // view already defined - retrieve view holder and avoid
            // findViewById calls
            groupViewHolder = (GroupViewHolder) vi.getTag();
        }

        if (mAppGroup != null) {
            if (mAppGroup.getName() != null) {
                groupViewHolder.nameText.setText(mAppGroup.getName());
            } else groupViewHolder.nameText.setText(R.string.GroupName);

            // The weekday text comes from getAllowedTimeText and the weekend text from
            // getBlockedTimeText, both formatted with the same usageFormats array.
            groupViewHolder.weekdayText.setText(AppControlHelper.getAllowedTimeText(activity, usageFormats, mAppGroup.getWeekDayUsageLimit()));

            groupViewHolder.weekendText.setText(AppControlHelper.getBlockedTimeText(activity, usageFormats, mAppGroup.getWeekEndUsageLimit()));
            // A group missing from the map, for example when no inventory was loaded, shows 0.
            String appCount = appCountByGroup.containsKey(mAppGroup.getId().toString()) ? ((Integer) appCountByGroup.get(mAppGroup.getId())).toString() : "0";
            StringBuilder appCountBuilder = (new StringBuilder()).append(activity.getString(R.string.ProtectionGroupAppCountText)).append(" ").append(appCount);
            groupViewHolder.appCountText.setText(appCountBuilder);
            // Each clickable view carries its group in its tag, because onClick identifies the
            // group only through the tapped view. Recycled views are re-tagged here with the group
            // for their new position.
            groupViewHolder.appCountText.setTag(mAppGroup);
            groupViewHolder.appCountText.setOnClickListener(this);

            String summary = summarizeTimeSlots(mAppGroup);
            groupViewHolder.timeSlotsText.setText(summary);

            groupViewHolder.menuButton.setTag(mAppGroup);
            groupViewHolder.menuButton.setOnClickListener(this);

            groupViewHolder.menuButton.setTag(mAppGroup);
            groupViewHolder.menuButton.setOnClickListener(this);

            groupViewHolder.nameText.setTag(mAppGroup);
            groupViewHolder.nameText.setOnClickListener(this);

            groupViewHolder.limitLayout.setTag(mAppGroup);
            groupViewHolder.limitLayout.setOnClickListener(this);

            groupViewHolder.scheduleLayout.setTag(mAppGroup);
            groupViewHolder.scheduleLayout.setOnClickListener(this);
        }

        return vi;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only forwards to the base class; the app counts are not recalculated.
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(final View view) {

        if (view.getId() == R.id.button1) {
            /* Show the group's action popup menu */
            PopupMenu actionPopup = new PopupMenu(new ContextThemeWrapper(activity, R.style.oPopupMenu), view);
            MenuInflater inflater = actionPopup.getMenuInflater();
            inflater.inflate(R.menu.menu_caregiversetup, actionPopup.getMenu());
            actionPopup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    if (selectionListener != null) {
                        // view is final so this listener can read the group from its tag when an
                        // item is chosen later. Returning true marks the click as handled even
                        // when no listener is set.
                        selectionListener.onSelected(item, (AppControlAppGroup) view.getTag());
                    }
                    return true;
                }

            });

            actionPopup.show();
        } else {
            // -1 means the tapped view is none of the four step areas, so nothing is sent.
            int step = -1;

            if (view.getId() == R.id.group_app_count_text) step = 2; // Show group app lists
            if (view.getId() == R.id.group_name_text) step = 1; // Show group edit
            if (view.getId() == R.id.case1) step = 3; // Show limit edit
            if (view.getId() == R.id.case2) step = 4; // Show schedule edit

            if (step > -1)
            {
                // Only views bound to a group in getView carry an AppControlAppGroup tag, so other
                // views are ignored.
                if (view.getTag() != null && view.getTag() instanceof AppControlAppGroup) {
                    if (selectionListener != null) {
                        selectionListener.onSelectedByStep(step, (AppControlAppGroup) view.getTag());
                    }
                }
            }
        }
    }

    /**
     * Caches the card's child views in the row's tag so that recycled rows skip the findViewById
     * lookups.
     */
    private static class GroupViewHolder {
        CardView cardView;
        TextView nameText;
        TextView weekdayText;
        TextView weekendText;
        TextView appCountText;
        TextView timeSlotsText;
        View menuButton;
        LinearLayout limitLayout;
        LinearLayout scheduleLayout;
    }
}
