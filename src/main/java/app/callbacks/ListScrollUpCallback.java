/*
 * Tells SwipeRefreshLayout whether its list can still scroll up. While it can, a downward pull
 * scrolls the list instead of refreshing, and a missing child never blocks a refresh.
 */
package app.callbacks;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh check of the lists: a pull refreshes only when the list is already scrolled
 * to its top.
 */
public final class ListScrollUpCallback implements SwipeRefreshLayout.OnChildScrollUpCallback {
    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // -1 asks whether the list can still scroll towards its top.
        return child != null && child.canScrollVertically(-1);
    }
}
