package com.teldelin.parentapp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.teldelin.parentapp.R;

/**
 * RecyclerView whose rows open to the right: swiping a row to the left shows its secondaryRow (the
 * delete action), swiping it to the right hides it again, and a tap on the shown secondaryRow is
 * reported to the OnRightClickListener. A long press on a row is reported to the
 * OnItemLongClickListener. Rows without a secondaryRow just ignore the swipe.
 */
public class SwipeRecyclerView extends RecyclerView {

    public interface OnItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public interface OnRightClickListener {
        void onRightClick(int position, String id);
    }

    private OnItemLongClickListener onItemLongClickListener;
    private OnRightClickListener rightClickListener;
    private GestureDetectorCompat gestureDetector;
    private int touchSlop;
    private float downX;
    private float downY;
    private View touchedRow;
    private View openRow;

    public SwipeRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetectorCompat(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                View row = findChildViewUnder(e.getX(), e.getY());
                if (row != null && onItemLongClickListener != null) {
                    int position = getChildAdapterPosition(row);
                    if (position != NO_POSITION) {
                        onItemLongClickListener.onItemLongClick(row, position);
                    }
                }
            }
        });
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setRightClickListener(OnRightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Watches every gesture for a long press, and takes over a horizontal move that starts on a
     * row, which opens or closes that row instead of reaching the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                touchedRow = findChildViewUnder(downX, downY);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getX() - downX;
                float dy = e.getY() - downY;
                if (touchedRow != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    showRightSide(touchedRow, dx < 0);
                    touchedRow = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    /**
     * Only one row is open at a time: opening a row closes the one open before.
     */
    private void showRightSide(final View row, boolean show) {
        if (show && openRow != null && openRow != row) {
            showRightSide(openRow, false);
        }
        View secondaryRow = row.findViewById(R.id.secondaryRow);
        if (secondaryRow == null) {
            return;
        }
        if (show) {
            secondaryRow.setVisibility(View.VISIBLE);
            secondaryRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getChildAdapterPosition(row);
                    showRightSide(row, false);
                    if (rightClickListener != null && position != NO_POSITION) {
                        rightClickListener.onRightClick(position, String.valueOf(getAdapter().getItemId(position)));
                    }
                }
            });
            openRow = row;
        } else {
            secondaryRow.setVisibility(View.GONE);
            secondaryRow.setOnClickListener(null);
            if (openRow == row) {
                openRow = null;
            }
        }
    }
}
