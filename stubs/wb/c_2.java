// Stand-in for Sceneform-ux's TransformationSystem, under the name the code uses.
package wb;

import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform-ux's TransformationSystem (obfuscated wb.c_2; ModelWrapper named it
 * config.MapConfig): the shared pointer helper (b), the drag, pinch and twist recognizers (c, d, e),
 * the list of all recognizers (f), the selection visualizer (g) and the selected node (h).
 */
public class c_2 {
    public final ja.e_2 b;
    public final ja.d_2 c;
    public final ja.d_2 d;
    public final ja.d_2 e;
    /** Raw, because the app adds its own recognizers through an ArrayList&lt;Object&gt; cast. */
    public final ArrayList f = new ArrayList();
    public final j2.i_2 g;
    public ca.f_2 h;

    @SuppressWarnings("unchecked")
    public c_2(DisplayMetrics metrics, j2.i_2 visualizer) {
        b = new ja.e_2(metrics);
        c = new ja.d_2(b, 0);
        d = new ja.d_2(b, 1);
        e = new ja.d_2(b, 2);
        f.add(c);
        f.add(d);
        f.add(e);
        g = visualizer;
    }
}
