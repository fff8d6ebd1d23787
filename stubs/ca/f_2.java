// Stand-in for Sceneform's Node, under the name the code uses.
package ca;

import com.google.ar.sceneform.rendering.a1_2;

/**
 * Stand-in for Sceneform's Node (obfuscated ca.f_2), the base of the app's GlobeViewController, with
 * the fields and members the code uses. It keeps the transform that the code sets; nothing draws it.
 */
public class f_2 {
    /** The node most recently built as a controller view (GlobeViewController keeps itself here). */
    public static f_2 z;
    public Object D;

    /** The scene the node is in, set when it is added to one. */
    public i_2 f;
    /** Local position. */
    public final ga.c_2 j = new ga.c_2();
    /** World position. */
    public final ga.c_2 l = new ga.c_2();
    /** True while the node is in a scene. */
    public boolean u;
    /** Id of the renderable shown (0 for none) and its instance. */
    public int w;
    public a1_2 x;

    private f_2 parent;
    private ga.b_2 rotation = new ga.b_2(0.0f, ga.c_2.m());
    private final ga.a_2 worldMatrix = new ga.a_2(0);

    /** Marks the transform of this node and of its children as changed; the flags say which parts. */
    public void j(int flags, f_2 source) {}

    /** The node's world model matrix. */
    public ga.a_2 h() {
        return worldMatrix;
    }

    /** Called after the renderable changed. */
    public void k() {}

    /** Called after the node was added to the scene. */
    public void s() {}

    /** Sets the parent node; null detaches the node. */
    public void l(f_2 parent) {
        this.parent = parent;
    }

    /** Sets the local position. */
    public void n(ga.c_2 position) {
        // Only the local position changes in this stub; the world position l and the matrix from
        // h() stay as they were, unlike Sceneform's Node, where setting a local position moves the
        // world transform too.
        j.k(position);
    }

    /** Sets the local rotation. */
    public void o(ga.b_2 rotation) {
        this.rotation = rotation;
    }
}
