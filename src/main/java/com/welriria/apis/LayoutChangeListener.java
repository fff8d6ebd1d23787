package com.welriria.apis;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.core.AppManager;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int mode;
    public final Fragment owner;

    public LayoutChangeListener(Fragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Mode 0 fits the image after each layout; any other mode hands off to
     * MapViewFragment.applyLayoutOnce.
     */
    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        switch (mode) {
            case 0: {
            ImageViewerFragment ivc = (ImageViewerFragment) owner;
            Drawable d = ivc.imageView.getDrawable();
            if (d != null) {
                int iw = d.getIntrinsicWidth();
                int ih = d.getIntrinsicHeight();

                // A zero or negative intrinsic size (for example a color drawable) skips the zoom
                // setup, so division by zero cannot happen.
                if (iw > 0 && ih > 0) {
                    float vw = ivc.imageView.getWidth();
                    float vh = ivc.imageView.getHeight();

                    // Calculate the minimum zoom level needed to fill the view (remove whitespace)
                    float zoomToFillWidth = vw / iw;
                    float zoomToFillHeight = vh / ih;

                    // Set the minimum zoom to be large enough to cover both dimensions
                    float finalMinZoom = Math.max(zoomToFillWidth, zoomToFillHeight);
                    ivc.imageView.setMinZoom(finalMinZoom);

                    // Ensure current zoom doesn't go below new minimum
                    if (ivc.imageView.getCurrentZoom() < finalMinZoom) {
                        ivc.imageView.setZoom(finalMinZoom);
                    }

                    // The starting zoom is applied only once; later layouts only raise the minimum
                    // zoom.
                    if (!ivc.zoomInitialized) {
                        if (ivc.fillMode) {
                            // Fill mode: zoom to fill the view
                            ivc.imageView.setZoom(finalMinZoom);
                        } else {
                            if (ih < vh) {
                                // Image is shorter than the view: use the default zoom
                                ivc.imageView.setZoom(AppManager.defaultZoom);
                            } else {
                                // Image is taller: scale the default zoom by the height ratio
                                ivc.imageView.setZoom((vh / ih) * AppManager.defaultZoom);
                            }
                        }
                        ivc.zoomInitialized = true;
                    }
                }
            }
            } return;
            default: MapViewFragment.applyLayoutOnce((MapViewFragment) owner);
                // The map grows when the bars hide over it: its least zoom fills the view again.
                ((MapViewFragment) owner).setMinScale();
        }
    }
}
