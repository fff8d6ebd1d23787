// Stand-in for Sceneform's Renderer, under the name the code uses.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Scene;
import com.google.android.filament.View;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's Renderer (obfuscated rendering.f1_2): its filament view (l) and scene
 * (p), the clear colour and the lights added. It draws nothing.
 */
public class f1_2 {
    public final View l = new View();
    public final Scene p = new Scene();

    private g_2 clearColor;
    private final ArrayList<Integer> lights = new ArrayList<>();

    /** Sets the colour the view is cleared to. */
    public void a(g_2 color) {
        this.clearColor = color;
    }

    /** Adds a light entity. */
    public void c(Integer light) {
        lights.add(light);
    }
}
