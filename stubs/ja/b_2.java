// Stand-in for Sceneform-ux's BaseTransformationController, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's transformation controller base (obfuscated ja.b_2; PanZoomAnimation
 * named it gesture.GestureHandler): it moves a node with the gestures of one recognizer (ja.d_2,
 * named gesture.SceneNode there) while enabled (d).
 */
public class b_2 {
    private final ca.f_2 node;
    private final d_2 recognizer;
    public boolean d = true;
    private boolean transforming;

    public b_2(ca.f_2 node, d_2 recognizer) {
        this.node = node;
        this.recognizer = recognizer;
    }

    /** Whether a gesture is moving the node now; without touches, never. */
    public boolean b() {
        return transforming;
    }

    /** Applies the enabled flag: a disabled controller drops a gesture in progress. */
    public void g() {
        if (!d) transforming = false;
    }

    /**
     * Hooks that app controllers (PanZoomAnimation) override: whether a gesture may move the node
     * now, activation, each step of a gesture and its end. The stand-in's recognizers feed no
     * touches, so only the app's own code calls them.
     */
    public boolean isCurrent(gestures.GestureHandler gesture) {
        return d;
    }

    public void begin() {}

    public void update(gestures.GestureHandler gesture) {
        transforming = true;
    }

    public void finish(gestures.GestureHandler gesture) {
        transforming = false;
    }

    /** Drops the gesture in progress, if any. */
    public void endGesture() {
        transforming = false;
    }
}
