// Stand-in for androidx.customview.widget.ViewDragHelper, under the name that the code uses.
package drag;

import android.view.View;

/**
 * Moves a child view of a parent to a target place. The stand-in does not animate: a slide puts
 * the view in place at once, so there is never anything left to settle.
 */
public class DragHelper {
    public static final int STATE_IDLE = 0;

    /** Width in pixels of the edge strip that starts an edge drag. */
    public int edgeSize;
    private int dragState = STATE_IDLE;

    public void setDragState(int state) {
        dragState = state;
    }

    /** Returns whether a slide is still under way; it never is here. */
    public boolean continueSettling() {
        return false;
    }

    /** Puts the view's top left corner at (left, top); returns whether settling goes on. */
    public boolean smoothSlideViewTo(View view, int left, int top) {
        // Moves the view in one step; ViewDragHelper would enter STATE_SETTLING and scroll the
        // view over time.
        view.offsetLeftAndRight(left - view.getLeft());
        view.offsetTopAndBottom(top - view.getTop());
        setDragState(STATE_IDLE);
        return false;
    }
}
