// Stand-in for androidx.recyclerview.widget.FastScroller, under the name that the code uses.
package recycler;

import android.animation.ValueAnimator;

/** Only its show/hide fade is named, from a deferred task that hides the bar. */
public class FastScrollBar {
    /** 0 hidden, 1 fading in, 2 shown, 3 fading out. */
    public int animationState;
    public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0f, 1f);
}
