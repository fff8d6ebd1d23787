// Stand-in for androidx.viewpager.widget.ViewPager.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Only its scroll state is named, from a deferred task that settles it to idle. */
public class ViewPager extends FrameLayout {
    private static final int SCROLL_STATE_IDLE = 0;

    private int scrollState = SCROLL_STATE_IDLE;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollState(int state) {
        // Only stores the state, unlike the library, which also tells its page change listeners.
        scrollState = state;
    }
}
