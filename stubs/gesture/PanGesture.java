// Stand-in for Sceneform-ux's DragGesture, under the name the code uses.
package gesture;

import geometry.Vector2;
import gestures.GestureHandler;
import gestures.PointerTracker;

/**
 * Stand-in for Sceneform-ux's one-finger drag gesture, under the name PanZoomAnimation uses: the
 * movement of the finger since the previous event (firstLast). The stand-in's recognizers feed no
 * touches, so none is ever made; subclasses supply the tracking.
 */
public abstract class PanGesture extends GestureHandler {
    public final Vector2 firstLast = new Vector2();

    public PanGesture(PointerTracker tracker) {
        super(tracker);
    }
}
