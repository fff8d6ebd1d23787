// Stand-in for Sceneform-ux's BaseTransformationController, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's transformation controller base (obfuscated ja.b_2): it moves a node
 * with the gestures of one recognizer while enabled (d).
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
}
