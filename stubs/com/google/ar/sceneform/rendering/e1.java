// Stand-in for Sceneform's glTF renderable data, under the name the code uses.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.gltfio.ResourceLoader;

/**
 * Stand-in for Sceneform's glTF renderable data (obfuscated rendering.e1), whose resource loader
 * (c) ArSceneConfigurer empties when the model is replaced.
 */
public class e1 extends j {
    public final ResourceLoader c = new ResourceLoader();
}
