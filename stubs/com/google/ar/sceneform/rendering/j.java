// Stand-in for Sceneform's renderable internal data, under the name the code uses.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's renderable internal data (obfuscated rendering.j): the loaded model's
 * renderer resources. Nothing is loaded here, so it holds none.
 */
public class j {}
