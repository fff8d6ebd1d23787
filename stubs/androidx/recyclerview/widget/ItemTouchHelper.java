// Stand-in for androidx.recyclerview.widget.ItemTouchHelper (with its Callback, RecoverAnimation and
// ItemTouchHelperGestureListener).
package androidx.recyclerview.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;

/**
 * Holds a swipe/drag callback for a list. The callers attach it themselves by setting its fields
 * and registering it with the list, so its state is public. It does not track gestures: nothing is
 * ever selected, so the callback's drawing and scrolling hooks are only reached from the callers.
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration {
    public final Callback callback;
    public RecyclerView recyclerView;
    public final RecyclerView.OnItemTouchListener onItemTouchListener = new RecyclerView.OnItemTouchListener() {
    };
    public final ArrayList<RecoverAnimation> recoverAnimations = new ArrayList<>();
    public View overdrawChild;
    public VelocityTracker velocityTracker;
    public ItemTouchHelperGestureListener itemTouchHelperGestureCallback;
    public GestureDetector gestureDetector;
    public float swipeEscapeVelocity;
    public float maxSwipeVelocity;
    public int slop;

    /** The held row and its drag offsets; null while nothing is held. */
    public RecyclerView.ViewHolder selected;
    public float selectedStartX;
    public float selectedStartY;
    public float dX;
    public float dY;
    public long dragScrollStartTime = Long.MIN_VALUE;
    public Rect tmpRect;
    public Runnable scrollRunnable;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    /** Rows are never moved by dragging here, so there is nothing to swap. */
    public void moveIfNecessary(RecyclerView.ViewHolder holder) {
    }

    /** Says how rows react to swipes and drags, and draws a row while it is moved. */
    public abstract static class Callback {
        /** Largest scroll step while a held row is past the list's edge; -1 until first computed. */
        private int cachedMaxScrollSpeed = -1;

        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder,
                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Only translates the row; the library's default also raises its elevation while it is
            // held, on newer platform versions.
            holder.itemView.setTranslationX(dX);
            holder.itemView.setTranslationY(dY);
        }

        /** Puts a row back where it was laid out. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            holder.itemView.setTranslationX(0f);
            holder.itemView.setTranslationY(0f);
        }

        /** Scrolls at most 20 dp a frame, and at least 1 px, towards the side the row is past. */
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int outOfBounds, long msSinceStart) {
            if (cachedMaxScrollSpeed == -1) {
                cachedMaxScrollSpeed = (int) (20 * recyclerView.getResources().getDisplayMetrics().density);
            }
            // viewSize and msSinceStart are ignored here. The library scales the step by how far
            // the row is past the edge relative to its size, and ramps it up over the first two
            // seconds.
            int step = Math.max(1, Math.min(Math.abs(outOfBounds), cachedMaxScrollSpeed));
            return outOfBounds < 0 ? -step : step;
        }
    }

    /** The animation that takes a released row back to its place. */
    public static class RecoverAnimation {
        public RecyclerView.ViewHolder viewHolder;
        public ValueAnimator valueAnimator;
        public boolean overridden;
        public boolean ended;
    }

    /** Long presses start a drag only while this listener is active. */
    public static class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {
        public final ItemTouchHelper helper;
        public boolean shouldReactToLongPress = true;

        public ItemTouchHelperGestureListener(ItemTouchHelper helper) {
            this.helper = helper;
        }
    }
}
