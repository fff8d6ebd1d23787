// Stand-in for Sceneform's Scene, under the name the code uses.
package ca;

import com.google.ar.sceneform.SceneView;
import com.google.ar.sceneform.TouchEventSystem;

import java.util.ArrayList;

/**
 * Stand-in for Sceneform's Scene (obfuscated ca.i_2): its camera (g), its touch dispatch (i), its
 * view (g()) and the nodes added to it.
 */
public class i_2 {
    public final c_2 g = new c_2();
    public final TouchEventSystem i = new TouchEventSystem();

    private final SceneView view;
    private final ArrayList<f_2> children = new ArrayList<>();

    public i_2(SceneView view) {
        this.view = view;
    }

    public SceneView g() {
        return view;
    }

    /** Adds a node to the scene. */
    public void b(f_2 node) {
        if (!children.contains(node)) children.add(node);
        node.f = this;
        node.u = true;
    }
}
