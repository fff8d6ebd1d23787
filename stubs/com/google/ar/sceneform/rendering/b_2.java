// Stand-in for Sceneform's model-load failure handler, under the name the code uses.
package com.google.ar.sceneform.rendering;

import android.util.Log;

import java.util.function.Function;

/**
 * Stand-in for Sceneform's merged failure handler (obfuscated rendering.b_2): TrackMapFragment
 * passes kind 10 to the model load future's exceptionally(), which reports the failure.
 */
public class b_2 implements Function<Throwable, Void> {
    public final int kind;

    public b_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Void apply(Throwable throwable) {
        Log.e("ModelRenderable", "Unable to load renderable", throwable);
        return null;
    }
}
