package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;
import com.teldelin.parentapp.vo.kidsPhoneId;

import java.util.Collections;
import java.util.List;

/**
 * Adapter for displaying and managing a list of kids' phones.
 * Supports moving and removing items through ItemTouchHelperAdapter.
 */
public class KidsPhoneAdapter extends RecyclerView.Adapter implements ItemTouchHelperCallback.ItemTouchHelperAdapter {
    private List kidsPhones;
    private int layout;
    /**
     * Set in onCreateViewHolder. The holder constructor reads it, so holders must be created
     * through onCreateViewHolder.
     */
    private Context context;

    /**
     * ViewHolder for kids phone items in the RecyclerView.
     */
    public class KidsPhoneViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;

        /**
         * Constructor for the ViewHolder.
         * Sets up the view's dimensions based on screen width.
         * @param view The root view of the item
         */
        public KidsPhoneViewHolder(View view) {
            super(view);
            // Row height is a seventh of the screen width by integer division, e.g. 1080 px gives
            // 154 px.
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // Non-null because onCreateViewHolder inflates with the parent and attachToRoot false.
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.height = width / 7;
            view.setLayoutParams(lp);
            this.nameText = view.findViewById(R.id.kidNameText);
        }
    }

    /**
     * Constructor for the adapter.
     * @param layout The layout resource ID for the item view
     * @param kidsPhones List of kids' phones to display
     */
    public KidsPhoneAdapter(int layout, List kidsPhones) {
        this.kidsPhones = kidsPhones;
        this.layout = layout;
    }

    /**
     * Removes the item at the given position.
     * @param position The position of the removed item
     */
    @Override
    public void onItemDismiss(int position) {
        // Uses the index form of remove, since position is an int.
        this.kidsPhones.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Binds the data to the ViewHolder.
     * @param holder The ViewHolder to bind data to
     * @param position Position in the list
     */
    public void bindKidsPhone(KidsPhoneViewHolder holder, int position) {
        holder.nameText.setText(((kidsPhoneId) this.kidsPhones.get(position)).getDisplayName());
    }

    /**
     * Creates new ViewHolder instances.
     * @param parent The ViewGroup into which the new View will be added
     * @param viewType The view type of the new View
     * @return A new KidsPhoneViewHolder
     */
    @Override
    public KidsPhoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(this.layout, parent, false);
        return new KidsPhoneViewHolder(view);
    }

    /**
     * Returns the total number of items in the data set.
     * @return The size of the data set
     */
    @Override
    public int getItemCount() {
        return this.kidsPhones.size();
    }

    /**
     * Called by RecyclerView to display the data at the specified position.
     * @param holder The ViewHolder which should be updated
     * @param position The position of the item within the adapter's data set
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindKidsPhone((KidsPhoneViewHolder) holder, position);
    }

    /**
     * Moves an item by swapping it step by step toward the target position.
     * Positions equal to the list size are ignored.
     * @param fromPosition The initial position of the item
     * @param toPosition The target position of the item
     */
    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (fromPosition != kidsPhones.size() && toPosition != kidsPhones.size()) {
            // Adjacent swaps shift the items in between rather than exchanging two items. For
            // example, moving 0 to 3 turns [A,B,C,D] into [B,C,D,A].
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(this.kidsPhones, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(this.kidsPhones, i, i - 1);
                }
            }
            // A single move notification matches that remove-and-insert result.
            notifyItemMoved(fromPosition, toPosition);
        }
    }

}
