// Stand-in for Sceneform-ux's SelectionVisualizer, under the name the code uses.
package j2;

/**
 * Stand-in for Sceneform-ux's selection visualizer (obfuscated j2.i_2): a marker node (a) that is
 * moved under the selected node. The argument is not used; the code always passes 1.
 */
public class i_2 {
    public final ca.f_2 a = new ca.f_2();

    public i_2(int unused) {}
}
