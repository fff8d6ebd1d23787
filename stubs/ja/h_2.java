// Stand-in for Sceneform-ux's RotationController, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's rotation (twist) controller (obfuscated ja.h_2), with the rotation
 * rate the app sets (f).
 */
public class h_2 extends b_2 {
    public float f;

    public h_2(ca.f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }
}
