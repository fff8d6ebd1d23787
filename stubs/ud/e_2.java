// Stand-in for Sceneform's light-entity helper, under the name the code uses.
package ud;

import com.google.android.filament.LightManager;

/**
 * Stand-in for Sceneform's light-entity helper (obfuscated ud.e_2): builds a light and answers its
 * entity id, which the renderer then adds.
 */
public final class e_2 {
    private static int nextEntity = 1;

    private e_2() {}

    public static synchronized Integer a(LightManager.Builder builder) {
        return nextEntity++;
    }
}
