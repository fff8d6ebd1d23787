/*
 * Rebuilds the track map scene's projection matrix each time its view is laid out, so the vertical
 * scale follows the view's aspect ratio.
 */
package com.welriria.apis;

import android.view.View;

public final class SceneLayoutListener implements View.OnLayoutChangeListener {
    public final TrackMapFragment owner;

    public SceneLayoutListener(TrackMapFragment trackMapFragment) {
        this.owner = trackMapFragment;
    }

    @Override
    public final void onLayoutChange(View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        TrackMapFragment trackMapFragment = this.owner;
        // The y scale is width / (5 × height); for example, 1000 × 500 gives 1 / 2.5 = 0.4,
        // against the fixed x scale of 0.2.
        float[] projection = {0.2f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f / ((trackMapFragment.sceneView.getHeight() * 5.0f) / trackMapFragment.sceneView.getWidth()), 0.0f, 0.0f, 0.0f, 0.0f, -0.001f, 0.0f, 0.0f, 0.0f, -1.0f, 1.0f};
        ga.a_2 matrix = new ga.a_2(0);
        float[] values = new float[16];
        matrix.a = values;
        matrix.f(projection);
        trackMapFragment.sceneView.getScene().g.F.f(values);
    }
}
