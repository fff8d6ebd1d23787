// Stand-in for a Sceneform renderer object, under the name the code uses.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for a Sceneform renderer object (obfuscated rendering.v_2) that the merged DispatchRunnable
 * (kind 2) destroys with a() on the UI thread. The stand-in holds nothing.
 */
public class v_2 {
    public void a() {}
}
