// Stand-in for androidx.dynamicanimation's duration-scale listener, under the name that the code uses.
package spring;

import android.animation.ValueAnimator;

public interface DurationScaleListener extends ValueAnimator.DurationScaleChangeListener {
}
