/*
 * Backs a selectable list of app groups in which each row is an AppControl3GroupSelectRowCheckable
 * built in code rather than inflated. Rows are recycled through a small holder stored in the
 * view's tag. Every getView call hands the row the group at that position.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.teldelin.parentapp.adapter.AppControl3GroupSelectRowCheckable;
import com.teldelin.parentapp.vo.AppControlAppGroup;

import java.util.List;

public class GroupSelectAdapter extends BaseAdapter {
    private List groups;
    private Context context;

    public GroupSelectAdapter(Context context, List results) {
        this.groups = results;
        this.context = context;
    }

    @Override
    public int getCount() {
        return groups.size();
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
        AppControlAppGroup mAppGroup = (AppControlAppGroup) groups.get(position);
        GroupSelectViewHolder groupViewHolder;
        View mView = convertView;

        if (mView == null) {
            // create a new row view and setup the view holder for future use
            groupViewHolder = new GroupSelectViewHolder();

            // The row view is the whole list item; the holder only keeps a typed reference to it.
            mView = new AppControl3GroupSelectRowCheckable(context);
            groupViewHolder.rowView = (AppControl3GroupSelectRowCheckable) mView;

            mView.setTag(groupViewHolder);
        } else {
            // view already defined - retrieve view holder
            groupViewHolder = (GroupSelectViewHolder) mView.getTag();
        }

        // This runs for both new and recycled rows, so a recycled row always shows the group for
        // its current position.
        groupViewHolder.rowView.setAppControlAppGroup(mAppGroup);
        return mView;
    }

    private static class GroupSelectViewHolder {
        AppControl3GroupSelectRowCheckable rowView;
    }
}
