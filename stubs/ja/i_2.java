// Stand-in for Sceneform-ux's ScaleController, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's scale (pinch) controller (obfuscated ja.i_2), with the tuning factors
 * the app sets: f minimum and g maximum scale, h sensitivity, i elasticity.
 */
public class i_2 extends b_2 {
    public float f;
    public float g;
    public float h;
    public float i;

    public i_2(ca.f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }
}
