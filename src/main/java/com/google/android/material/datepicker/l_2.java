/*
 * On a click, briefly dims the target view to half alpha and then brings it back, 120 ms each way.
 */
package com.google.android.material.datepicker;

import android.view.View;

/**
 * The app's click listeners, merged under this name; kind 6 is a map callout's. The map passes a
 * tap on a callout on to it (performClick, which also plays the click sound), and the callout
 * answers by dimming briefly, so the user sees which callout took the tap while the screen the
 * tap opens is being made.
 */
public final class l_2 implements View.OnClickListener {
    /** How long the callout takes to dim and to come back. */
    public static final long FLASH_MILLIS = 120L;

    public final Object target;
    public final int kind;

    public l_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // This listener only works if target is a View; anything else fails the cast on every
        // click.
        final View callout = (View) target;
        // Cancelling the running animation makes a quick second tap start from the current alpha,
        // instead of stacking a second animation.
        callout.animate().cancel();
        callout.animate().alpha(0.5f).setDuration(FLASH_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // This runs only after the dim ends, so the whole flash takes 2 × 120 = 240 ms.
                callout.animate().alpha(1f).setDuration(FLASH_MILLIS);
            }
        });
    }
}
