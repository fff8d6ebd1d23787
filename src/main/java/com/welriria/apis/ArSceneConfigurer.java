/*
 * Once the loaded source arrives, builds a GlobeViewController over the fragment's map data and
 * places it in the scene shown by the fragment's sceneView, then sets up the camera, gesture
 * handlers, lighting and color grading. The accepted value is attached to the globe node, and any
 * instance built from an earlier source is released first. The node is added to the scene, and a
 * ModelWrapper sharing the same mapConfig goes into a list held by the scene. Light, indirect
 * light, skybox and color grading are all set on the fragment's one renderer, so a repeated accept
 * applies them again to the same view.
 */
package com.welriria.apis;

import com.google.android.filament.ColorGrading;
import com.google.android.filament.Engine;
import com.google.android.filament.LightManager;
import com.google.ar.sceneform.rendering.EngineInstance;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * Holding the fragment gives accept its resources, map data, scene view and renderer.
 */
public final class ArSceneConfigurer implements Consumer<com.google.ar.sceneform.rendering.r0_2> {
    public final TrackMapFragment arFragment;

    public ArSceneConfigurer(TrackMapFragment fragment) {
        this.arFragment = fragment;
    }

    /**
     * One mapConfig instance is passed to both the globe node and the ModelWrapper below, so both
     * read the same display metrics.
     */
    @Override 
    public final void accept(com.google.ar.sceneform.rendering.r0_2 loadedSource) {
        TrackMapFragment fragment = this.arFragment;
        wb.c_2 mapConfig = new wb.c_2(fragment.getResources().getDisplayMetrics(), new j2.i_2(1));
        GlobeViewController globeNode = new GlobeViewController(fragment.mapData, mapConfig);
        ca.i_2 scene = fragment.sceneView.getScene();
        ca.c_2 camera = scene.g;
        ga.c_2 cameraTarget = new ga.c_2(0.0f, 0.0f, 500.0f);
        // When J is set, the method throws before any scene, node or renderer change, so nothing
        // below runs.
        if (camera.J) {
            throw new UnsupportedOperationException("Camera's position cannot be changed, it is controller by the ARCore camera pose.");
        }

        // Move the camera back from the globe and refresh its view matrix
        camera.j.k(cameraTarget);
        camera.j(63, camera);
        ga.a_2.d(camera.h(), camera.E);
        ia.a_2.a();
        com.google.ar.sceneform.rendering.a1_2 radiographNode = globeNode.x;
        // The attached instance is swapped only when loadedSource differs from the one already
        // held; passing the same source again leaves x and w alone and skips k().
        if (radiographNode == null || radiographNode.b != loadedSource) {
            // The previous instance is released, and when its source is an e1 its resource data is
            // evicted, all before x is cleared.
            if (radiographNode != null) {
                radiographNode.b();
                com.google.ar.sceneform.rendering.j source = radiographNode.b.a;
                if (source instanceof com.google.ar.sceneform.rendering.e1) {
                    ((com.google.ar.sceneform.rendering.e1) source).c.evictResourceData();
                }

                globeNode.x = null;
            }

            // A null source leaves the node with no instance and w reset to 0.
            if (loadedSource != null) {
                com.google.ar.sceneform.rendering.a1_2 instance = new com.google.ar.sceneform.rendering.a1_2(globeNode, loadedSource);

                // The renderer is handed to the new instance right away only when u is set and the
                // node already has a scene f; otherwise x is stored without it.
                if (globeNode.u) {
                    ca.i_2 myScene = globeNode.f;

                    if (myScene != null) {
                        if (myScene == null)
                            throw new IllegalStateException("Unable to get Renderer.");

                        com.google.ar.sceneform.rendering.f1_2 renderer = myScene.g().getRenderer();
                        instance.a(renderer);
                    }
                }

                globeNode.x = instance;
                globeNode.w = loadedSource.i.a;
            } else {
                globeNode.w = 0;
            }

            globeNode.k();
        }

        fragment.sceneView.getScene().b(globeNode);
        globeNode.s();

        ModelWrapper hook = new ModelWrapper(mapConfig);
        // contains() uses equals, so whether a repeated accept adds another hook depends on
        // ModelWrapper's equals.
        ArrayList hooks = (ArrayList) fragment.sceneView.getScene().i.e;
        if (!hooks.contains(hook)) {
            hooks.add(hook);
        }

        ja.i_2 zoomHandler = globeNode.zoomHandler;
        zoomHandler.f = 0.05f;
        zoomHandler.g = 0.5f;
        zoomHandler.h = 0.2f;

        ja.b_2 rotateObj = globeNode.rotateHandler;
        rotateObj.d = false;
        rotateObj.g();

        // The sun light points along negative z, from the camera position at z=500 toward the
        // origin, and casts no shadows; the returned Integer is passed to the renderer's c.
        Integer sunlightObj = ud.e_2.a(new LightManager.Builder(LightManager.Type.SUN)
                .intensity(150000.0f)
                .direction(0.0f, 0.0f, -1.0f)
                .castShadows(false));

        fragment.sceneView.getRenderer().c(sunlightObj);
        // With the indirect light and skybox cleared, the sun light added above is the only
        // lighting set here, and no skybox is drawn.
        fragment.sceneView.getRenderer().p.setIndirectLight(null);
        fragment.sceneView.getRenderer().p.setSkybox(null);

        // Linear tone mapping with contrast 1.0 is built on the engine held by EngineInstance and
        // applied to the renderer's view l.
        com.google.android.filament.View v = fragment.sceneView.getRenderer().l;
        Engine engine = (Engine) EngineInstance.a().b;

        v.setColorGrading(new ColorGrading.Builder()
                .contrast(1.0f)
                .toneMapping(ColorGrading.ToneMapping.LINEAR)
                .build(engine));
    }
}
