/*
 * Shows a RecyclerView list of critical app permissions, one row each, with the permission's name
 * and a status icon. onCreateViewHolder inflates a shared item layout, and the holder hides the
 * parts of it this list doesn't use. onBindViewHolder passes each position to bindItem, which
 * reads the item from the list at bind time. A null entry gives a blank row, and isActive chooses
 * one of three icons.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.CriticalAppPermissionItem;

import java.util.List;

public class CriticalPermissionAdapter extends RecyclerView.Adapter {
    private Context context;
    private List items;

    /**
     * Hides views of the shared layout once, when the holder is built. The status button starts
     * invisible and only becomes visible when bindItem binds a non-null item.
     */
    public static class CriticalPermissionViewHolder extends RecyclerView.ViewHolder {
        protected TextView nameView;
        protected ImageButton statusButton;

        public CriticalPermissionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            statusButton = itemView.findViewById(R.id.bt_status);
            statusButton.setVisibility(View.INVISIBLE);
            itemView.findViewById(R.id.tv_disable).setVisibility(View.GONE);
            itemView.findViewById(R.id.pb_connecting).setVisibility(View.GONE);
            itemView.findViewById(R.id.layout_layer).setVisibility(View.GONE);
            itemView.findViewById(R.id.content).setVisibility(View.GONE);
        }
    }

    /**
     * index must fall inside items; the list is read fresh on each bind, so edits show after the
     * RecyclerView is notified.
     */
    public void bindItem(CriticalPermissionViewHolder item,
                         final int index) {
        CriticalAppPermissionItem data = (CriticalAppPermissionItem) items.get(index);
        // A null entry clears the row and returns.
        if (data == null) {
            item.nameView.setText(null);
            item.statusButton.setVisibility(View.INVISIBLE);
            return;
        }
        item.nameView.setText(data.getName());
        item.statusButton.setVisibility(View.VISIBLE);
        // isActive has three states: null shows the disabled drawable, true shows the flat button
        // and false shows the action-required icon.
        if (data.isActive() == null) {
            item.statusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_diable));
        }
        else if (data.isActive()) {
            item.statusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.button_flat));
        }
        else {
            item.statusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.action_required));
        }
    }

    public CriticalPermissionAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CriticalPermissionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recyclerview, parent, false);
        return new CriticalPermissionAdapter.CriticalPermissionViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it follows the row's place in the list, not the item.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates
        // CriticalPermissionViewHolder.
        bindItem((CriticalPermissionViewHolder) holder, position);
    }
}
