// Stand-in for Filament's com.google.android.filament.gltfio.ResourceLoader.
package com.google.android.filament.gltfio;

/**
 * Stand-in for Filament's glTF com.google.android.filament.gltfio.ResourceLoader, which keeps the
 * decoded model data; nothing is decoded here.
 */
public class ResourceLoader {
    /**
     * Nothing is held here, so nothing is freed, unlike Filament, which drops its decoded buffers.
     */
    public void evictResourceData() {}
}
