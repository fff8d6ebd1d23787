/*
 * Routes touches on a swipe-to-delete list by their raw screen Y. The row at the callback's
 * swipePosition is found through the RecyclerView and its on-screen bounds are measured. The touch
 * then either goes to the callback's gestureDetector or closes that row. It always returns false,
 * so the list still gets every touch for its own scrolling and clicks.
 */
package ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.mapui.SwipeToDeleteCallback;

/**
 * The app's touch listeners, merged into one class under this name; kind 2 watches the list of a
 * swipe-to-delete table. A touch on the swiped-open row goes to the callback's gesture detector,
 * so a tap on a revealed button works; a touch anywhere else closes that row again.
 */
public final class GridCell implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public GridCell(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        SwipeToDeleteCallback callback = (SwipeToDeleteCallback) target;
        int position = callback.swipePosition;
        // A negative swipePosition (NO_POSITION is -1) means no row is open.
        if (position < 0) {
            return false;
        }
        RecyclerView.ViewHolder holder = callback.recyclerView.findViewHolderForAdapterPosition(position);
        // The open row may have scrolled out of view, leaving no holder to measure.
        if (holder == null) {
            return false;
        }
        Rect rowRect = new Rect();
        holder.itemView.getGlobalVisibleRect(rowRect);
        int y = (int) event.getRawY();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
            // Only the vertical bounds are checked, and both edges count as outside.
            if (rowRect.top < y && y < rowRect.bottom) {
                callback.gestureDetector.onTouchEvent(event);
            } else {
                // The open row is queued for its refresh, which draws it closed.
                callback.pendingDeletions.add(Integer.valueOf(position));
                callback.swipePosition = RecyclerView.NO_POSITION;
                callback.processPendingDeletions();
            }
        }
        return false;
    }
}
