// Stand-in for Sceneform-ux's TranslationController, under the name the code uses.
package ja;

/**
 * Stand-in for Sceneform-ux's translation (drag) controller (obfuscated ja.j).
 */
public class j extends b_2 {
    public j(ca.f_2 node, d_2 recognizer) {
        super(node, recognizer);
    }
}
