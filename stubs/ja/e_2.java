// Stand-in for Sceneform-ux's GesturePointersUtility, under the name the code uses.
package ja;

import android.util.DisplayMetrics;

/**
 * Stand-in for Sceneform-ux's gesture pointer helper (obfuscated ja.e_2), which the gesture
 * recognizers share; it keeps the display metrics that gesture thresholds are measured in.
 */
public class e_2 {
    private final DisplayMetrics metrics;

    /**
     * Keeps only the metrics; GesturePointersUtility also tracks which pointer ids gestures
     * retain.
     */
    public e_2(DisplayMetrics metrics) {
        this.metrics = metrics;
    }
}
