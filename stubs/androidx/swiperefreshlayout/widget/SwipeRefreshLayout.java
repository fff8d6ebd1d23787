// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Frames the list that it wraps and keeps its refresh listeners and state. The pull gesture and
 * the spinner are not drawn here; the list shows as it is.
 */
public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener refreshListener;
    private OnChildScrollUpCallback childScrollUpCallback;
    private boolean refreshing;
    private int spinnerOffsetStart;
    private int spinnerOffsetEnd;

    public SwipeRefreshLayout(Context context) {
        super(context);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        childScrollUpCallback = callback;
    }

    public void setRefreshing(boolean refreshing) {
        // Only stores the flag, unlike the library, which also shows or hides the spinner; no
        // gesture here ever calls the refresh listener.
        this.refreshing = refreshing;
    }

    /** Sets where the spinner starts and ends, then resets it. */
    public void setProgressViewOffset(boolean scale, int start, int end) {
        // scale is ignored here, while the library keeps it to scale the spinner.
        spinnerOffsetStart = start;
        spinnerOffsetEnd = end;
        reset();
    }

    /** Puts the spinner back in its resting state. */
    public void reset() {
        refreshing = false;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }
}
