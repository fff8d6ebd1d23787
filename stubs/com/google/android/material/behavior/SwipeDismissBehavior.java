// Stand-in for com.google.android.material.behavior.SwipeDismissBehavior (Material Components).
package com.google.android.material.behavior;

import android.view.View;

import drag.DragHelper;

/** Swipe-to-dismiss for a view; only its drag helper is read, by the merged settle case. */
public class SwipeDismissBehavior<V extends View> {
    public DragHelper viewDragHelper;
}
