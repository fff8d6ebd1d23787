// Stand-in for Sceneform's reference-counted resource, under the name the code uses.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's shared, reference-counted renderer resource (obfuscated rendering.y_2).
 * The merged runnables count the references (b) down themselves and call m() when none is left.
 */
public class y_2 {
    public int b = 1;

    /** Releases the resource; the stand-in holds none. */
    public void m() {}
}
