// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior (Material Components).
package com.google.android.material.behavior;

import android.view.View;

import drag.DragHelper;

/** Swipe-to-dismiss for a view; its drag helper and dismiss listener are read by the merged settle case. */
public class SwipeDismissBehavior<V extends View> {
    public DragHelper viewDragHelper;
    public OnDismissListener listener;

    /** Told when a swiped view has settled off its place. */
    public interface OnDismissListener {
        void onDismiss(View view);
    }
}
