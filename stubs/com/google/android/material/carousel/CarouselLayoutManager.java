// Stand-in for com.google.android.material.carousel.CarouselLayoutManager (Material Components).
package com.google.android.material.carousel;

/**
 * Lays out a carousel's items. Nothing in the app shows a carousel; only the step that it posts
 * after a size change is called (merged TaskRunner case 2), under its obfuscated name, as the
 * real name cannot be seen from the caller.
 */
public class CarouselLayoutManager {
    /** Recomputes the item sizes; the stand-in keeps none. */
    public void p0() {
    }
}
