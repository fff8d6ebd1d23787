/*
 * Adapts ViewPager2 page-change events to one of two targets, chosen once by the constructor and
 * fixed in the final mode field. The no-argument constructor pairs mode 1 with an empty list and
 * forwards every scroll, selection and scroll-state event to each listed callback in list order.
 * The fragment constructor pairs mode 0 with the fragment and passes on only page selections. Each
 * method casts callbacks according to mode, so the two fields must stay paired as the constructors
 * set them.
 */
package com.welriria.apis;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

// Mode 0 forwards page selection to the onboarding fragment; mode 1 dispatches to a list of callbacks
public final
class CompositeCallback extends ViewPager2.OnPageChangeCallback {
    public final int mode;
    public final Object callbacks;

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // Only mode 1 reacts here; in mode 0 scroll events are dropped.
        switch (mode) {
            case 1:
                try {
                    for (Object callback : (ArrayList) callbacks) {
                        ((ViewPager2.OnPageChangeCallback) callback).onPageScrolled(position, offset, offsetPixels);
                    }
                } catch (ConcurrentModificationException e) {
                    // If a callback adds to or removes from the list while the for-each loop runs,
                    // the iterator throws, and that exception is rethrown with the original as its
                    // cause.
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        switch (mode) {
            case 0:
                ((OnboardingFragment) callbacks).updateIndicator(position);
                break;
            // Any mode other than 0 is treated as the list mode here.
            default:
                try {
                    for (Object callback : (ArrayList) callbacks) {
                        ((ViewPager2.OnPageChangeCallback) callback).onPageSelected(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        switch (mode) {
            case 1:
                try {
                    for (Object item : (ArrayList) callbacks) {
                        ((ViewPager2.OnPageChangeCallback) item).onPageScrollStateChanged(i);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    public CompositeCallback(OnboardingFragment grid) {
        super();
        this.mode = 0;
        this.callbacks = grid;
    }

    public CompositeCallback() {
        super();
        this.mode = 1;
        this.callbacks = new ArrayList<ViewPager2.OnPageChangeCallback>(3);
    }
}
