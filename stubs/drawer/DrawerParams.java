// Stand-in for androidx.drawerlayout.widget.DrawerLayout.LayoutParams, under the name that the code uses.
package drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A DrawerLayout child's params: its gravity says which edge a drawer belongs to. */
public class DrawerParams extends FrameLayout.LayoutParams {
    /** Set while the drawer peeks out from its edge. */
    public boolean peeking;

    /**
     * Unset gravity reads as FrameLayout's -1 here, not DrawerLayout's NO_GRAVITY, which is 0.
     */
    public DrawerParams(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawerParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
