// Stand-in for Sceneform-ux's gesture recognizers, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's gesture recognizers (obfuscated ja.d_2, one class for all kinds):
 * kind 0 drag, 1 pinch, 2 twist; the app adds its own kind 3. The plain SceneView stand-in feeds
 * no touches, so a recognizer only keeps what it is built from.
 */
public class d_2 {
    private final e_2 pointers;
    private final int kind;

    /**
     * Keeps only its arguments; Sceneform-ux's recognizers turn touch events into gestures.
     */
    public d_2(e_2 pointers, int kind) {
        this.pointers = pointers;
        this.kind = kind;
    }
}
