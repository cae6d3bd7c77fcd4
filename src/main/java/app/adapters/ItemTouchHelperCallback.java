package app.adapters;

/**
 * Holds the contract between a drag-and-drop list adapter and the ItemTouchHelper callback that
 * moves its rows (adapters.KidsPhoneDragCallback for the kid phone list).
 */
public class ItemTouchHelperCallback {

    /**
     * Implemented by an adapter whose rows can be moved or removed by touch.
     */
    public interface ItemTouchHelperAdapter {
        void onMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }
}
