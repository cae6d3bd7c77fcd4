package adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.KidsPhoneAdapter;

/**
 * Lets the kid phone list be reordered by dragging a row up or down. Dragging is started by the
 * screen itself on a long press; rows can't be swiped away.
 */
public class KidsPhoneDragCallback extends ItemTouchHelper.Callback {

    /**
     * Told when the user lets go of a dragged row.
     */
    public interface DragFinishListener {
        void onFinishDrag();
    }

    private final KidsPhoneAdapter adapter;

    public KidsPhoneDragCallback(KidsPhoneAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        adapter.onMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
