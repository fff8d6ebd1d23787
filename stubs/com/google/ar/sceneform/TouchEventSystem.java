// Stand-in for Sceneform's scene touch dispatch.
package com.google.ar.sceneform;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's scene touch dispatch (the scene's field `i`): the touch listener slot
 * `d` and the list of peek-touch listeners `e`. The plain SceneView stand-in delivers no touches to
 * the scene, so both are only kept.
 */
public class TouchEventSystem {
    /** Typed Object: the code sets its own listener object here. */
    public Object d;
    public final ArrayList<Object> e = new ArrayList<>();
}
