/*
 * ListView that reports taps landing outside any row to a registered NoItemClickListener. Each
 * touch event is inspected in dispatchTouchEvent and then always passed on to normal ListView
 * handling, so rows, scrolling and item clicks keep working.
 */
package com.teldelin.parentapp.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.teldelin.parentapp.util.DebugLog;

public class AllowClickOnEmptyAreaListView extends ListView {

    /**
     * Null until setOnNoItemClickListener is called; while null, empty-area taps are ignored.
     */
    private NoItemClickListener noItemClickListener;

    public AllowClickOnEmptyAreaListView(Context context) {
        super(context);
    }

    public AllowClickOnEmptyAreaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AllowClickOnEmptyAreaListView(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the finger-up action matters, so a tap is judged where it ends, not where it
        // starts.
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                DebugLog.verbose("ListView", "it is down");
                break;
            case MotionEvent.ACTION_UP:
                DebugLog.verbose("ListView", "it is up");
                // pointToPosition gives -1 (INVALID_POSITION) when the point is on no row, such as
                // the space below the last item of a short list.
                int position =  pointToPosition((int) (ev.getX() * ev.getXPrecision()), (int) (ev.getY() * ev.getYPrecision()));
                if (position == -1){
                    if (ev.getAction() == MotionEvent.ACTION_UP )
                        if (noItemClickListener!=null)
                            noItemClickListener.onNoItemClicked();

                }
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }
        // The event is never consumed here, so the listener runs before, and in addition to, the
        // ListView's own touch handling.
        return super.dispatchTouchEvent(ev);
    }

    public void setOnNoItemClickListener(NoItemClickListener listener){
        this.noItemClickListener = listener;
    }


    /**
     * Callback for a finger lifted over the list where no row is present.
     */
    public interface NoItemClickListener {
        public void onNoItemClicked();
    }

}
