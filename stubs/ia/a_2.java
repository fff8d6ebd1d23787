// Stand-in for a Sceneform precondition helper, under the name the code uses.
package ia;

/**
 * Stand-in for a Sceneform precondition helper (obfuscated ia.a_2) that ArSceneConfigurer calls
 * after moving the camera. The stand-in has nothing to check.
 */
public final class a_2 {
    private a_2() {}

    public static void a() {}
}
