// Stand-in for Sceneform's Color, under the name the code uses.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's Color (obfuscated rendering.g_2), made from an ARGB int.
 */
public class g_2 {
    private final int argb;

    public g_2(int argb) {
        this.argb = argb;
    }
}
