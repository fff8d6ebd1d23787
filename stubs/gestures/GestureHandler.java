// Stand-in for Sceneform-ux's BaseGesture, under the name the code uses.
package gestures;

import android.view.MotionEvent;

/**
 * Stand-in for Sceneform-ux's BaseGesture, under the name the map gestures use (not the app's
 * gesture.GestureHandler, a transformation controller). A gesture follows pointers held in the
 * shared {@link PointerTracker}; cancelling it lets them go.
 */
public abstract class GestureHandler {
    public final PointerTracker tracker;

    public GestureHandler(PointerTracker tracker) {
        this.tracker = tracker;
    }

    /** Whether the event starts (or keeps) this gesture. */
    public abstract boolean matchesGesture(MotionEvent event);

    /** The gesture itself, typed as its concrete class by subclasses. */
    public abstract GestureHandler asBase();

    /** Lets go of the pointers this gesture holds. */
    public abstract void releasePointers();

    /** Records the positions after an event was handled. */
    public abstract void updatePosition(MotionEvent event);

    /** Follows the event; true when the gesture moved. */
    public abstract boolean trackMovement(MotionEvent event);

    /** Ends the gesture without completing it, letting go of its pointers. */
    public void cancel() {
        // Here cancel only lets go of the pointers, while Sceneform's BaseGesture.cancel also
        // marks the gesture cancelled and reports it finished.
        releasePointers();
    }
}
