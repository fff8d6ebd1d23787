package com.welriria.apis;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

// Mode 0 forwards page selection to the onboarding fragment; mode 1 dispatches to a list of callbacks
public final
class CompositeCallback extends p5.h_2 {
    public final int mode;
    public final Object callbacks;

    @Override
    public void b(int position, float offset, int offsetPixels) {
        // With no case for mode 0, scroll events are ignored in fragment mode.
        switch (mode) {
            case 1:
                try {
                    // The list must not change during dispatch; a ConcurrentModificationException
                    // is rethrown as IllegalStateException.
                    for (Object callback : (ArrayList) callbacks) {
                        ((p5.h_2) callback).b(position, offset, offsetPixels);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public final void c(int position) {
        // Only page selection reaches the fragment, where it moves the page indicator.
        switch (mode) {
            case 0:
                ((OnboardingFragment) callbacks).updateIndicator(position);
                break;
            default:
                try {
                    for (Object callback : (ArrayList) callbacks) {
                        ((p5.h_2) callback).c(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
        }
    }

    @Override
    public void a(int i) {
        switch (mode) {
            case 1:
                try {
                    for (Object item : (ArrayList) callbacks) {
                        ((p5.h_2) item).a(i);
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
        this.callbacks = new ArrayList<p5.h_2>(3);
    }
}
