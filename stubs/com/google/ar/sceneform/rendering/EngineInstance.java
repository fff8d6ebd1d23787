// Stand-in for Sceneform's EngineInstance.
package com.google.ar.sceneform.rendering;

import com.google.android.filament.Engine;

/**
 * Stand-in for Sceneform's EngineInstance: a() is the shared engine holder, whose b is the filament
 * Engine.
 */
public class EngineInstance {
    private static final EngineInstance instance = new EngineInstance();

    /** Typed Object because the code casts it to Engine. */
    public final Object b = new Engine();

    public static EngineInstance a() {
        return instance;
    }
}
