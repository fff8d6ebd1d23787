/*
 * Shows or hides a FadingPanel as its animations run, telling the two fades apart by comparing the
 * animation with the panel's own fadeInAnimation and fadeOutAnimation.
 */
package ui;

import android.view.View;
import android.view.animation.Animation;

import com.welriria.core.FadingPanel;

/**
 * The app's animation listeners, merged into one class under this name; kind 2 serves both fades
 * of a FadingPanel: the panel shows when its fade-in starts and is gone when its fade-out ends.
 */
public final class App implements Animation.AnimationListener {
    public final Object target;
    public final int kind;

    public App(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The target is cast on every call, so a target that is not a FadingPanel throws
        // ClassCastException.
        FadingPanel panel = (FadingPanel) target;
        // The comparison is by identity, so any other animation on the panel leaves its visibility
        // alone.
        if (animation == panel.fadeInAnimation) {
            panel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        FadingPanel panel = (FadingPanel) target;
        if (animation == panel.fadeOutAnimation) {
            panel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // The fades run once; there is no repeat to follow.
    }
}
