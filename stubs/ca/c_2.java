// Stand-in for Sceneform's Camera, under the name the code uses.
package ca;

/**
 * Stand-in for Sceneform's Camera (obfuscated ca.c_2), the scene's camera node, with the fields the
 * code reads: whether ARCore drives it (J), its view matrix (E) and its projection matrix (F).
 */
public class c_2 extends f_2 {
    public boolean J;
    public final ga.a_2 E = new ga.a_2(0);
    public final ga.a_2 F = new ga.a_2(0);
}
