// Stand-in for androidx.constraintlayout.widget.ConstraintLayout.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The rows only find these layouts and show or hide them, so the stand-in lays its children out as
 * a LinearLayout (android:orientation) rather than by constraints.
 */
public class ConstraintLayout extends LinearLayout {
    /**
     * Extends LinearLayout here, unlike the library, whose ConstraintLayout extends ViewGroup.
     */
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
