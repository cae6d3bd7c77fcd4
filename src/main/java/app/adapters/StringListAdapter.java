/*
 * Binds a list of strings into RecyclerView rows, each with a title and an icon. Tapping a row's
 * icon reports that row's position to the listener given at construction, if there is one.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.teldelin.parentapp.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter {

    /**
     * Each entry is cast to String when it is bound.
     */
    private List items;

    private OnItemClickListener listener;

    public StringListAdapter(List items, OnItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * The view argument is not used, and with no listener the click does nothing.
     */
    private void dispatchClick(int position, View v) {
        if (listener != null) {
            listener.onItemClick(position);
        }
    }

    public void bindHolder(@NonNull StringViewHolder holder, int position) {

        holder.titleText.setText((String) items.get(position));

        // The lambda captures the position at bind time, so it reports that value until the row is
        // bound again.
        holder.iconImage.setOnClickListener(v -> StringListAdapter.this.dispatchClick(position, v));

    }

    @NonNull
    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parentView, int position) {
        // The row is inflated against the parent without being attached, so the parent's layout
        // params apply while RecyclerView adds the view itself.
        View v = LayoutInflater.from(parentView.getContext()).inflate(R.layout.app_string_row, parentView, false);
        return new StringViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((StringViewHolder) holder, position);
    }

    static class StringViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView iconImage;
        TextView titleText;

        StringViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.parameter_text_item);
            iconImage = itemView.findViewById(R.id.parameter_image_icon);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
