// Stand-in for Sceneform's com.google.ar.sceneform.SceneView (a plain SurfaceView here).
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.sceneform.rendering.f1_2;

/**
 * Stand-in for Sceneform's com.google.ar.sceneform.SceneView (the 3D track map's view, inflated from
 * the layout). No renderer is built here: it is a plain SurfaceView that holds its scene and
 * renderer objects so that the code setting them up runs, and draws nothing.
 */
public class SceneView extends SurfaceView {
    private final ca.i_2 scene = new ca.i_2(this);
    private final f1_2 renderer = new f1_2();

    public SceneView(Context context) {
        super(context);
    }

    public SceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ca.i_2 getScene() {
        return scene;
    }

    public f1_2 getRenderer() {
        return renderer;
    }

    /** Destroys the view's renderer; there is none to release. */
    public void a() {}

    /** Pauses rendering. */
    public void d() {}

    /** Resumes rendering; a real renderer may find the camera taken, this one never does. */
    public void e() throws CameraNotAvailableException {}
}
