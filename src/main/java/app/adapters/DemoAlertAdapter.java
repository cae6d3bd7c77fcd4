/*
 * Shows a list of demo alerts, one row each, with the alert's display name and a button. getView
 * inflates a new row on every call and ties the button to that row's DemoAlertItem. A click passes
 * the item to the listener, if one has been set through setListener. The button's content
 * description adds the alert name to a fixed string, so each button is labelled for accessibility.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.DemoAlertItem;

import java.util.ArrayList;

public class DemoAlertAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList items;
    private View view;
    /**
     * Stays null until setListener is called; until then, button clicks do nothing.
     */
    private OnDemoAlertClickListener listener;

    public DemoAlertAdapter(Activity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    public void setListener(OnDemoAlertClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        DemoAlertItem item = (DemoAlertItem) items.get(index);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.view_reboot_button, null);
        LinearLayout content = view.findViewById(R.id.ll_content);
        TextView name = view.findViewById(R.id.info);
        name.setText(item.getDemoDisplayedName());

        // The click handler keeps this row's item, so each button reports its own alert even
        // though every row uses the same view ids.
        view.findViewById(R.id.bt_reboot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(item);
                }
            }
        });
        // Builds the label from the trigger_alert string, a space and the alert name.
        view.findViewById(R.id.bt_reboot).setContentDescription(activity.getString(R.string.trigger_alert) + " " + item.getDemoDisplayedName());
        return view;
    }

    public interface OnDemoAlertClickListener {
        void onClick(DemoAlertItem element);
    }

}
