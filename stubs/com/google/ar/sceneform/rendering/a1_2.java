// Stand-in for Sceneform's RenderableInstance, under the name the code uses.
package com.google.ar.sceneform.rendering;

/**
 * Stand-in for Sceneform's RenderableInstance (obfuscated rendering.a1_2): one renderable (b) shown
 * by one node, attached to a renderer while the node is in a scene.
 */
public class a1_2 {
    private final ca.f_2 node;
    public final r0_2 b;
    private f1_2 renderer;

    public a1_2(ca.f_2 node, r0_2 renderable) {
        this.node = node;
        this.b = renderable;
    }

    /** Attaches the instance to the renderer. */
    public void a(f1_2 renderer) {
        this.renderer = renderer;
    }

    /** Detaches the instance from its renderer. */
    public void b() {
        this.renderer = null;
    }
}
