package y5;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * One small callback class for several uses; kind picks the use. Kind 6 is the pull-to-refresh
 * check of the lists: a pull refreshes only when the list is already scrolled to its top.
 */
public final class f_2 implements SwipeRefreshLayout.OnChildScrollUpCallback {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // -1 asks whether the list can still scroll towards its top.
        return child != null && child.canScrollVertically(-1);
    }
}
