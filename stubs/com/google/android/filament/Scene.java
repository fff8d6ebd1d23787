// Stand-in for Filament's com.google.android.filament.Scene.
package com.google.android.filament;

/**
 * Stand-in for Filament's com.google.android.filament.Scene: the image-based light and the skybox
 * that the 3D map turns off.
 */
public class Scene {
    private IndirectLight indirectLight;
    private Skybox skybox;

    public void setIndirectLight(IndirectLight light) {
        this.indirectLight = light;
    }

    public void setSkybox(Skybox skybox) {
        this.skybox = skybox;
    }
}
