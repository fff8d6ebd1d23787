// Stand-in for Filament's com.google.android.filament.Engine.
package com.google.android.filament;

/**
 * Stand-in for Filament's com.google.android.filament.Engine. There is no GPU renderer here; the
 * engine stays valid and destroying its objects releases nothing.
 */
public class Engine {
    public boolean isValid() {
        return true;
    }

    /**
     * Nothing is freed in this stub, unlike Filament, which releases the texture's native memory.
     */
    public void destroyTexture(Texture texture) {}

    public void destroyStream(Stream stream) {}
}
