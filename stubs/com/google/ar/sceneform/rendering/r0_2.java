// Stand-in for Sceneform's ModelRenderable and its Builder, under the name the code uses.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.utilities.ChangeId;

import java.util.concurrent.CompletableFuture;

/**
 * Stand-in for Sceneform's ModelRenderable (obfuscated rendering.r0_2) and its builder. No renderer
 * exists here: a build loads nothing and completes at once with an empty renderable, so the code
 * that places the model in the scene runs.
 */
public class r0_2 {
    /** Seconds a cached model file may be used when stale ("max-stale"): one week. */
    public static final int j = 7 * 24 * 60 * 60;

    /** The renderer resources of the model. */
    public final com.google.ar.sceneform.rendering.j a = new com.google.ar.sceneform.rendering.j();
    /** Identifies this renderable to the nodes that show it. */
    public final ChangeId i = new ChangeId();

    public static Builder a() {
        return new Builder();
    }

    /**
     * The builder's fields as the code sets them: a (the source is glTF), b (the registry id), c
     * (the context), d (the source Uri) and e (the opener of the source stream).
     */
    public static class Builder {
        public boolean a;
        public Object b;
        public Object c;
        public Object d;
        public Object e;

        /**
         * Completes at once with an empty renderable whatever source is set, unlike Sceneform's
         * build, which loads the model asynchronously and fails on a missing or unreadable source.
         */
        public CompletableFuture<r0_2> a() {
            return CompletableFuture.completedFuture(new r0_2());
        }
    }
}
