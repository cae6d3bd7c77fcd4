package app.adapters;

/**
 * Holds the adapter side of drag-to-reorder: what a list adapter does when the touch helper moves
 * or dismisses one of its rows.
 */
public class ItemTouchHelperCallback {

    public interface ItemTouchHelperAdapter {
        void onMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
