// Stand-in for androidx.drawerlayout.widget.DrawerLayout.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import drawer.DrawerParams;

/**
 * Holds the content and the drawers, children whose layout_gravity names an edge. Drawers are not
 * dragged here; closing one hides it.
 */
public class DrawerLayout extends FrameLayout {
    private static final int LOCK_MODE_UNLOCKED = 0;

    /** Set once the children have been sent a cancel for the current peek. */
    public boolean childrenCanceledTouch;

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Returns the drawer at the edge of the absolute gravity (3 left, 5 right), or null. */
    public View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childGravity = Gravity.getAbsoluteGravity(((DrawerParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (childGravity == gravity) return child;
        }
        return null;
    }

    /** Drawers are never locked here. */
    public int getDrawerLockMode(View drawer) {
        return LOCK_MODE_UNLOCKED;
    }

    public void closeDrawer(View drawer) {
        // Hides the view at once, with no slide and no check that it is a drawer, unlike androidx,
        // which animates it closed and throws for a view that is not a drawer.
        drawer.setVisibility(GONE);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new DrawerParams(getContext(), attrs);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new DrawerParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof DrawerParams ? params : new DrawerParams(params);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof DrawerParams;
    }
}
