// Stand-in for Sceneform-ux's GesturePointersUtility, under the name the map gestures use.
package gestures;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

import geometry.Vector2;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Sceneform-ux's gesture pointer helper, under the name the map gestures use: the
 * display metrics that distances are measured in, and the pointers that gestures in progress hold,
 * so that two gestures never follow the same finger.
 */
public class PointerTracker {
    public final DisplayMetrics displayMetrics;
    private final Set<Integer> held = new HashSet<>();

    public PointerTracker(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /** The screen position of the pointer with the given id in the event. */
    public static Vector2 getPointerPosition(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        return new Vector2(event.getX(index), event.getY(index));
    }

    /** Holds the pointer for the calling gesture. */
    public void trackPointer(int pointerId) {
        held.add(pointerId);
    }

    public void releasePointer(int pointerId) {
        held.remove(pointerId);
    }

    /** Whether a gesture holds the pointer, so it is lost to any other. */
    public boolean isPointerLost(int pointerId) {
        return held.contains(pointerId);
    }
}
