// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components).
package com.google.android.material.bottomsheet;

import android.view.View;

import drag.DragHelper;

/**
 * The sheet's drag and settle state. Only the merged library cases use it: a settle step that
 * finds the drag helper idle puts the sheet into its target state.
 */
public class BottomSheetBehavior<V extends View> {
    public DragHelper viewDragHelper;
    public int state;

    public void setStateInternal(int state) {
        // This only stores the state. The real behavior also tells its registered callbacks of the
        // change.
        this.state = state;
    }
}
